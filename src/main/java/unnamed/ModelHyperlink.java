/*
 * Wraps a hyperlink so it can be read through the API. Name, path and comment are forwarded
 * unchanged, and the link kind is decided by comparing the type string.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;

import com.fenralia.jude.api.inf.model.IHyperlink;

/**
 * {@link Hyperlink}をラップします。
 */
public class ModelHyperlink implements IHyperlink {
    private Hyperlink hyperlink = null;

    /**
     * インスタンスを生成します。
     *
     * @param hyperlink
     *            ハイパーリンク
     */
    public ModelHyperlink(Hyperlink hyperlink) {
        this.hyperlink = hyperlink;
    }

    @Override
    public boolean isFile() {
        // The kind tests compare exact strings: "file", "url" and "model". A type with any other
        // text or case makes all three false. The type must not be null, because equals is called
        // on it.
        if (hyperlink.getType().equals("file")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isURL() {
        if (hyperlink.getType().equals("url")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isModel() {
        if (hyperlink.getType().equals("model")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getName() {
        return hyperlink.getName();
    }

    @Override
    public String getPath() {
        return hyperlink.getPath();
    }

    @Override
    public String getComment() {
        return hyperlink.getComment();
    }

    /**
     * {@link IHyperlink}がラップしているハイパーリンクを取得します。
     *
     * @return {@link IHyperlink}がラップしているハイパーリンク
     */
    public Hyperlink getHyperlink() {
        // Returns the same object given to the constructor, so changes made through it are seen
        // through this wrapper as well.
        return hyperlink;
    }

}
