/*
 * FilterPanel whose boolean, string and color lookups read first from a map given to setValues.
 * They fall back to FilterPanel's own lookups when no map is set or the key is absent, and setting
 * a map rebuilds the layout from it.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.util.Map;

import unnamed.IColorValue;

public class MapSettings extends FilterPanel {

    private Map values;

    @Override
    protected boolean getBoolean(String s) {
        if (values != null) {
            // Entries read here must be Boolean, and those read by getValue must be IColorValue,
            // or the cast throws ClassCastException.
            Boolean b = (Boolean) values.get(s);
            if (b != null) {
                return b.booleanValue();
            }
        }
        return super.getBoolean(s);
    }

    @Override
    protected String getString(String s) {
        if (values != null) {
            // String settings may be stored as String or Integer in the map; the value's
            // text form is returned.
            Object n = values.get(s);
            if (n != null) {
                return n.toString();
            }
        }
        return super.getString(s);
    }

    @Override
    protected IColorValue getValue(String s) {
        if (values != null) {
            IColorValue color = (IColorValue) values.get(s);
            if (color != null) {
                return color;
            }
        }
        return super.getValue(s);
    }

    public void setValues(Map values) {
        this.values = values;
        // The layout is rebuilt after the map is stored, so the controls read the new values.
        buildLayout();
    }

}
