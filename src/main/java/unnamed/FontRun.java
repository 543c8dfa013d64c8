package unnamed;

import java.awt.Font;

/**
 * 特定のフォントを持った文字列の一群です。
 * 
 */
public class FontRun {

	private String text;

	private Font font;

	/**
	 * This is the splitter that created this run.
	 */
	final FontRunSplitter owner;

	public FontRun(FontRunSplitter owner, String text, Font font) {
		this.owner = owner;
		this.font = font;
		this.text = text;
	}

	/**
	 * @return Returns the font.
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * @return Returns the text.
	 */
	public String getText() {
		return text;
	}

}
