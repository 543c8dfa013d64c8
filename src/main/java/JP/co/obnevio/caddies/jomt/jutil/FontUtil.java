package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.Font;

/**
 * 既定のフォントを返すユーティリティ: the system default as a JFont, the current project's font as a Font.
 */
public class FontUtil {

    /**
     * getDefaultFont and getSystemFont return the same system font; only getProjectFont follows
     * the project.
     */
    public static JFont getDefaultFont() {
        return TextMetrics.getDefaultJFont();
    }

    public static JFont getSystemFont() {
        return TextMetrics.getSystemFont();
    }

    public static Font getProjectFont() {
        return TextMetrics.getProjectFont();
    }
}
