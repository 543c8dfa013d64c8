package unnamed;

import com.lowagie.text.Image;

/**
 * RTFに組み込むイメージ要素を表す {@link Image} 拡張
 */
public class ImageFileElement extends Image {

    private String path;
    private boolean flagged;

    /**
     * @param path イメージ ファイルのパス
     * @param flagged フラグがついているか
     */
    public ImageFileElement(String path, boolean flagged) throws java.net.MalformedURLException {
        super(new java.io.File(path).toURI().toURL());
        this.path = path;
        this.flagged = flagged;
    }

    /**
     * Returns a fixed element type code of 32.
     */
    public int type() {
        return 32;
    }

    /**
     * イメージ ファイルのパスの取得
     * @return イメージ ファイルのパス
     */
    public String getPath() {
        return path;
    }

    /**
     * フラグがついているか.
     * @return true:フラグがついている, false:フラグがついていない
     */
    public boolean isFlagged() {
        return flagged;
    }
}
