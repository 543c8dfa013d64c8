package unnamed;

import java.awt.Color;

/**
 * A color value handed between models and views; the UI side wraps a java.awt.Color (see ColorValue).
 */
public interface IColorValue {
    int getRed();

    int getGreen();

    int getBlue();

    Color getColor();

    /** The same AWT color as getColor. */
    Color toColor();

    /** The raw value held. */
    Object getValue();

    /** The color as a URL-encoded "#RRGGBB" string. */
    String getEncodedValue();
}
