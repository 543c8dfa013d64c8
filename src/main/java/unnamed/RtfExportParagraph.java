package unnamed;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;

import java.awt.Color;

/**
 * RTF出力中のパラグラフ
 */
public class RtfExportParagraph extends Paragraph {
    private int level = 0;
    private boolean visible = true;

    /**
     * 段落の参照先
     */
    private String tag;

    /**
     *
     * @param text
     */
    public RtfExportParagraph(String text) {
        // Level -1 gets the heading colour and a heading font size for that level.
        this(text, -1);
    }

    /**
     *
     * @param text
     * @param level
     */
    public RtfExportParagraph(String text, int level) {
        this(new Chunk(text, RtfHelper.createDocumentFont()), level);
    }

    public RtfExportParagraph(int level, String text) {
        this(text);
        // The indent is 20 points plus 10 for each level above 1, capped at level 6. For example,
        // level 3 gives 40.
        setIndentationLeft(indentFor(level)+20);
    }

    private int indentFor(int level) {
        switch (level) {
            case 1: return 0;
            case 2: return 10;
            case 3: return 20;
            case 4: return 30;
            case 5: return 40;
            default: return 50;
        }
    }

    /**
     *
     * @param chunk
     * @param level
     */
    public RtfExportParagraph(Chunk chunk, int level) {
        this(chunk, level, true, true);
    }

    /**
     *
     * @param chunk
     * @param level
     */
    public RtfExportParagraph(Chunk chunk, int level, boolean color, boolean enlarge) {
        super(chunk);
        this.level = level;
        if (color) {
            applyColor(chunk.font(), level);
        }
        if (enlarge) {
            chunk.font().setSize(RtfStylesheet.headingFontSize(level));
            chunk.font().setStyle(Font.BOLD);
        }
    }

    /**
     *
     * @param text
     * @param level
     * @param tag
     */
    public RtfExportParagraph(String text, int level, String tag) {
        this(text, level);
        this.tag = tag;
    }

    /**
     *
     * @param visible
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     *
     * @return
     */
    public boolean isVisible() {
        return visible;
    }

    private void applyColor(Font font, int level) {
        // Level 0 is black; every other level, including -1, is navy.
        if (level != 0) {
            font.setColor(0, 0, 128);
        } else {
            font.setColor(Color.BLACK);
        }
    }

    /**
     * Returns the level of the paragraph.
     *
     * @return Returns the level of the paragraph.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Returns the tag of the paragraph.
     *
     * @return Returns the tag of the paragraph.
     */
    public String getTag() {
        return tag;
    }
}
