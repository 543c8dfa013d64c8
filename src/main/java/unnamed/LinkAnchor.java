/*
 * Marks an iText Anchor with a link role: createStart sets 0, createMiddle 1 and createEnd 2,
 * while the plain constructor leaves -1. RtfHyperlinkAnchor reads the value through getType to
 * choose how the hyperlink field instruction is written.
 */
package unnamed;

import com.lowagie.text.Anchor;
import com.lowagie.text.Chunk;

/**
 * RTFのリンク用アンカークラス
 */
public class LinkAnchor extends Anchor {
    /**
     * -1 stays for anchors made with the constructor directly; RtfHyperlinkAnchor writes them
     * through the superclass, like middle anchors.
     */
    private int type = -1;

    /**
     * コンストラクタ
     * @param chunkContent
     */
    public LinkAnchor(Chunk chunkContent) {
        super(chunkContent);
    }

    /**
     * 始点
     * @param chunkContent
     * @return
     */
    public static LinkAnchor createStart(Chunk chunkContent) {
        LinkAnchor anchor=new LinkAnchor(chunkContent);
        anchor.setType(0);
        return anchor;
    }

    /**
     * 終点
     * @param chunkContent
     * @return
     */
    public static LinkAnchor createEnd(Chunk chunkContent) {
        LinkAnchor anchor=new LinkAnchor(chunkContent);
        anchor.setType(2);
        return anchor;
    }

    /**
     * 中間点
     * @param chunkContent
     * @return
     */
    public static LinkAnchor createMiddle(Chunk chunkContent) {
        LinkAnchor anchor=new LinkAnchor(chunkContent);
        anchor.setType(1);
        return anchor;
    }

    private void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
