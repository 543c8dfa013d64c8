/*
 * Resolves display style values. A value stored for the current project's model is preferred, and
 * the application settings are the fallback. The boolean, string and color getters share
 * getStyleKey. The stereotype lookups build on the string and color getters to find a color for a
 * stereotype name, first among 30 numbered definitions and then in the settings' stereotype
 * colors.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import unnamed.ColorValue;
import unnamed.IColorValue;

public class ProjectStyles {

    /**
     * プロジェクト固有のスタイル値を返す。プロジェクトがなければnull。
     * @param key
     * @return string
     */
    private static String getStyleKey(String key) {
        // Returns null when no project context or project is present, which sends every getter to
        // AppState.settings.
        if (AppState.projectContext != null && AppState.projectContext.getProject() != null) {
            return ModelQueries.getProjectModel(AppState.projectContext.getProject().doc).getStyleKeyForProject(key);
        }
        return null;
    }

    /**
     * 色文字列を解析する。解析できなければnull。
     * @param key
     * @return color
     */
    private static IColorValue createStyleColor(String key) {
        ColorValue com = null;

        try {
            // Color.decode reads the text as a decimal, octal, "#" or "0x" hexadecimal integer,
            // such as "#FF0000". Any exception leaves the result null, with no fallback to the
            // settings.
            Color col = Color.decode(key);
            com = new ColorValue(col);
        } catch (Exception e) {
        }
        return com;
    }

    public static boolean getBooleanStyle(String key) {
        String val = getStyleKey(key);

        if (val == null || "".equals(val)) {
            return AppState.settings.getBoolean(key);
        }
        // parseBoolean is true only for "true", ignoring case. Any other non-empty project value
        // gives false and does not fall back.
        return Boolean.parseBoolean(val);
    }

    public static String getStringStyle(String key) {
        String val = getStyleKey(key);

        // Unlike the boolean and color getters, only null falls back here. An empty project value
        // is returned as "".
        if (val == null) {
            val = AppState.settings.getString(key);
        }
        return val;
    }

    public static IColorValue getColorStyle(String key) {
        IColorValue col = null;
        String val = getStyleKey(key);

        if (val == null || "".equals(val)) {
            col = AppState.settings.getColor(key);
        } else {
            col = createStyleColor(val);
        }
        return col;
    }

    public static IColorValue findStereotypeColorByName(String name) {
        IColorValue color = null;

        // Check Defined Stereotype 
        for (int i = 0; i < 30; i++) {
            // Checks slots 0 to 29 and skips slots with no name. Names compare ignoring case, and
            // the first match ends the search, even if its color is null.
            String key = "uml.stereotype.name." + i;
            String sname = getStringStyle(key);
            if (sname == null || sname.equals("")) {
                continue;
            }
            IColorValue scol = getColorStyle("uml.stereotype.color." + i);
            if (name.equalsIgnoreCase(sname)) {
                color = scol;
                break;
            }
        }

        // Reached when no slot matched or the matching slot's color was null. The settings'
        // per-name stereotype color is then tried.
        if (color == null) {
            IColorValue scol = AppState.settings.getStereotypeColor(name);
            if (scol != null) {
                color = scol;
            }
        }
        if (color != null)
             {
            return color;
        }
        return null;
    }

    public static IColorValue findStereotypeColor(List stereotypes) {
        IColorValue color = null;

        // Check Defined Stereotype 
        for (Iterator i = stereotypes.iterator(); i.hasNext(); ) {
            UStereotype st = (UStereotype)i.next();

            String name = st.getNameString();
            // The list order decides: the first stereotype that yields a color wins, and null
            // means none did.
            IColorValue scol = findStereotypeColorByName(name);
            if (scol != null) {
                color = scol;
                break;
            }
        }

        if (color != null)
             {
            return color;
        }
        return null;
    }
}
