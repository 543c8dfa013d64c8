package JP.co.obnevio.caddies.golf.util;

import java.util.Properties;

import unnamed.IColorValue;
import unnamed.GraphicsFactory;

/**
 * 文字列の値を型ごとに読み書きできるプロパティです。<br>
 * 値の無いキーや解釈できない値には、数値なら 0、真偽値なら false、色なら null を返します。
 */
public class GolfProperties extends Properties {

    public GolfProperties() {
    }

    public GolfProperties(Properties defaults) {
        super(defaults);
    }

    public String getString(String key) {
        return getProperty(key);
    }

    public void setString(String key, String value) {
        if (value == null) {
            remove(key);
        } else {
            setProperty(key, value);
        }
    }

    public int getInt(String key) {
        return parseInt(getString(key));
    }

    public int getIntWithDefault(String key) {
        return parseInt(getString(key));
    }

    public void setInt(String key, int value) {
        setProperty(key, String.valueOf(value));
    }

    public void setBoolean(String key, boolean value) {
        setProperty(key, String.valueOf(value));
    }

    public IColorValue getColor(String key) {
        return toColor(getString(key));
    }

    public void setColor(String key, IColorValue color) {
        setProperty(key, CollectionUtil.colorValueToRgbString(color));
    }

    /** 数値に変換します。null や数値でない文字列は 0 です。 */
    protected int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    protected double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return 0.0;
        }
    }

    /** "true" (大小文字を区別しない) のときだけ true です。 */
    protected boolean toBoolean(String value) {
        return value != null && Boolean.valueOf(value.trim()).booleanValue();
    }

    /** "r,g,b" 形式の文字列を色に変換します。解釈できなければ null です。 */
    protected IColorValue toColor(String value) {
        try {
            java.awt.Color c = CollectionUtil.parseColor(value == null ? null : value.trim());
            return c == null ? null : GraphicsFactory.getInstance().createPaint(c);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
