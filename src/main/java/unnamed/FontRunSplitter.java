/*
 * Splits a string into runs of consecutive characters that resolve to the same font and returns
 * them as FontRun objects in text order. splitRuns first calls stripPrefix, which records any
 * leading two-character marker in the shared fields hasPrefix and prefix. The marker is then put
 * back in front of the first run, and hasPrefix is cleared once the call ends. The font for each
 * character comes from findFont, using the family, style, size and tag given to the constructor.
 */
package unnamed;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FontRunSplitter {

	private int style;

	private int size;

	private String tag = "";

	private String familyName;

	private boolean hasPrefix = false;

	private String prefix = "";

	/**
	 * 論理フォント名
	 */
	private static final String[] LOGICAL_FONT_NAMES = { "dialog",
		"dialoginput", "serif", "sansserif", "monospaced" };

	private static final Logger LOG = LoggerFactory
		.getLogger(FontRunSplitter.class);

	/**
	 * @param name
	 *            フォント名
	 * @param style
	 *            スタイル
	 * @param size
	 *            サイズ
	 * @param tag
	 *            言語LOCALEタグ
	 */
	public FontRunSplitter(String name, int style, int size, String tag) {
		this.familyName = name;
		this.style = style;
		this.size = size;
		this.tag = tag;
	}

	/**
	 * 論理フォントであれば <code>true</code>
	 * 
	 * @param font
	 * 
	 * @return <code>true</code> 　論理フォントの場合
	 */
	public static boolean isLogicalFont(Font font) {
		for (int i = 0; i < LOGICAL_FONT_NAMES.length; i++) {
			if (font.getName().toLowerCase().equals(LOGICAL_FONT_NAMES[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 文字がFontを切り替えるタイミングでsplitする。
	 * 
	 * @param orgText
	 * @return List（元のtext文字列をフォントで分割したリスト）
	 */
	public List splitRuns(String orgText) {
		// For "+ ab", text becomes "ab" and prefix becomes "+ ". If both characters resolve to one
		// font, the result is a single run "+ ab".
		String text = stripPrefix(orgText);
		char[] cs = text.toCharArray();
		List stringList = new ArrayList();
		Font prevFont = null;
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			Font font = findFont(c);
			if (prevFont == null) {
				if (hasPrefix) {
					str.append(prefix).append(c);
					prevFont = font;
					continue;
				}
				str.append(c);
				prevFont = font;
			} else if (font.equals(prevFont)) {
				str.append(c);
			} else {
				// When the font changes, the text so far is closed as a run with the previous
				// font, and a new run starts at this character.
				stringList.add(
					new FontRun(this, new String(str), prevFont));
				str = new StringBuilder();
				str.append(c);
				prevFont = font;
			}
		}
		// The final run is added even when no character was read. So an empty or prefix-only
		// string gives one run with empty text and a null font.
		stringList.add(new FontRun(this, new String(str), prevFont));
		hasPrefix = false;
		return stringList;
	}

	/**
	 * 先頭の可視性記号（"+ ", "- ", "# ", "~ "）を取り除きます。
	 * 
	 * @param text
	 * @return 記号を除いた文字列
	 */
	private String stripPrefix(String text) {
		if (text.startsWith("+ ") || text.startsWith("- ")
			|| text.startsWith("# ") || text.startsWith("~ ")) {
			hasPrefix = true;
			prefix = text.substring(0, 2);
			return text.substring(2);
		}
		return text;
	}

	/**
	 * 指定文字に対応するフォントを取得
	 * 
	 * @param c
	 * @return フォント
	 */
	private Font findFont(char c) {
		FontFinder finder = null;
		try {
			// A finder is created by class name, once for each character.
			finder = (FontFinder) Class.forName("unnamed.DefaultFontFinder").newInstance();
			return finder.findFont(c, style, size, familyName, tag);
		} catch (ClassNotFoundException e) {
			LOG.error("error has occurred.", e);
		} catch (InstantiationException e) {
			LOG.error("error has occurred.", e);
		} catch (IllegalAccessException e) {
			LOG.error("error has occurred.", e);
		}
		// If the finder class cannot be loaded or created, the plain constructor font is used.
		return new Font(familyName, style, size);
	}

}
