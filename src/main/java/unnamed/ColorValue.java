package unnamed;

import java.awt.Color;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

/**
 * An IColorValue that wraps a java.awt.Color.
 */
public class ColorValue implements IColorValue {
    private final Color color;

    public ColorValue(Color color) {
        this.color = color;
    }

    public int getRed() {
        return color.getRed();
    }

    public int getGreen() {
        return color.getGreen();
    }

    public int getBlue() {
        return color.getBlue();
    }

    public Color getColor() {
        return color;
    }

    public Color toColor() {
        return color;
    }

    public Object getValue() {
        return color;
    }

    public String getEncodedValue() {
        return CollectionUtil.urlEncode(CollectionUtil.toHexColor(color));
    }

    public boolean equals(Object o) {
        return o instanceof ColorValue && color.equals(((ColorValue) o).color);
    }

    public int hashCode() {
        return color.hashCode();
    }

    public String toString() {
        return CollectionUtil.toHexColor(color);
    }
}
