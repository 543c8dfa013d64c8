/*
 * Concrete GraphicsFactory, kept as one lazily made instance, that builds ColorValue paints from
 * AWT colors, the color chooser view, progress-monitored resource streams and a font panel. Fixed
 * paints come from constant colors, and the shadow paint scales a base color's channels and sets
 * its alpha. The font panel is a TextPanel adapter that forwards each call to a FontSelector, here
 * a PreferencesFacade.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.golf.view.swing.FontSelector;
import JP.co.obnevio.caddies.golf.view.swing.PreferencesFacade;
import JP.co.obnevio.caddies.golf.view.swing.TextPanel;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.InputStream;

import javax.swing.ProgressMonitorInputStream;

/**
    * 色やビューを生成するファクトリ
    */
public class DefaultGraphicsFactory extends GraphicsFactory {
	private DefaultGraphicsFactory() {
	}

	public static GraphicsFactory getInstance() {
		// Creates the factory on the first call and returns the same object after that; the
		// instance field is not declared in this class, so it is shared with GraphicsFactory.
		if( instance == null ) {
			instance = new DefaultGraphicsFactory();
		}
		return instance;
	}

    @Override
    public IColorValue createPaint( Color color ) {
        return new ColorValue( color );
    }

    @Override
    public IColorValue createPrimaryPaint() {
        // Fixed defaults: the primary paint is white, the secondary red and the text pink, each a
        // new ColorValue per call.
        return new ColorValue( Color.WHITE );
    }

    @Override
    public IColorValue createSecondaryPaint() {
        return new ColorValue( Color.RED );
    }

    @Override
    public IColorValue createTextPaint() {
        return new ColorValue( Color.PINK );
    }

	@Override
	public IColorValue createShadowPaint(IColorValue base, float value, float alpha) {
		// A negative value becomes 0, which gives black. Values above 1 are allowed and brighten
		// the color, with each channel capped at 255. Alpha is clamped to the range 0 to 1.
		if( value < 0 ) {
			value = 0.0f;
		}
		if( alpha < 0 ) {
			alpha = 0.0f;
		}
		if( alpha > 1.0 ) {
			alpha = 1.0f;
		}
		// A fully transparent request returns opaque black from createRgbPaint, not a transparent
		// color.
		if( alpha == 0 ) {
			return createRgbPaint( 0, 0, 0 );
		}
		// Unchanged brightness with full alpha returns base itself rather than a copy.
		if( value == 1.0 && alpha == 1.0 ) {
			return base;
		}
		// Example: base (200, 100, 50) with value 0.5 and alpha 0.5 gives (100, 50, 25) and alpha
		// round(127.5) = 128; a value of 2 would give red min(400, 255) = 255.
		int r = Math.min( Math.round( base.getRed() * value ), 255 );
		int g = Math.min( Math.round( base.getGreen() * value ), 255 );
		int b = Math.min( Math.round( base.getBlue() * value ), 255 );
		return new ColorValue( new Color( r, g, b, Math.round( 255 * alpha ) ) );
	}

    @Override
    public JP.co.obnevio.caddies.golf.view.swing.ColorableView createView(JP.co.obnevio.caddies.golf.util.ConfigReader res, GolfProperties config) {
        return new JP.co.obnevio.caddies.golf.view.swing.ColorChooserDialog(res, config);
    }

    @Override
    public InputStream openResource(AppContext parent, String name, InputStream in) {
        // Parent must be a ComponentWrapper or the cast throws ClassCastException; the wrapped AWT
        // component parents the progress dialog.
        Component comp = ((ComponentWrapper) parent).getAwtComponent();
        if( comp == null ) {
            throw new IllegalStateException("component is null.");
        }
        // ProgressMonitorInputStream shows name as its message and reports progress as the caller
        // reads the returned stream, which wraps in.
        return new ProgressMonitorInputStream(comp, name, in);
    }

    @Override
    public IColorValue createRgbPaint( int r, int g, int b ) {
        return new ColorValue( new Color( r, g, b ) );
    }

  	@Override
    public TextPanel createPanel() {
         // Each call makes a new panel around a new PreferencesFacade, which serves as the
         // FontSelector.
         return new FontDialogPanel(new PreferencesFacade());
     }

    /**
     * The font dialog behind FontViewManager: the TextPanel calls go to the font chooser. The
     * "measured" value is the dialog's result, which the callers compare with getTextHeight (the
     * chooser's cancel result) and getTextWidth (its result when closed without a choice).
     */
    private static class FontDialogPanel implements TextPanel {
        private final FontSelector chooser;

        FontDialogPanel(FontSelector chooser) {
            this.chooser = chooser;
        }

        /**
         * Passes title to showDialog and returns its int result code.
         */
        public int measureText(String title) { return chooser.showDialog(title); }
        public void refreshText() { chooser.resetSizeRange(); }
        public void setDimensions(int min, int max) { chooser.setSizeRange(min, max); }
        public Font getTextFont() { return chooser.getSelectedFont(); }
        public int getTextHeight() { return chooser.getCancelOption(); }
        /** FontChooser's result when its window is closed without OK or Cancel. */
        public int getTextWidth() { return -1; }
        public void setFirstFlag(boolean flag) { chooser.setAutoName(flag); }
        public void setSecondFlag(boolean flag) { chooser.setAutoStyle(flag); }
        /**
         * setFontSpecified and setFontEditable both set the chooser's use-defaults flag, so
         * whichever is called last decides it.
         */
        public void setFontSpecified(boolean specified) { chooser.setUseDefaults(specified); }
        public void setFontEditable(boolean editable) { chooser.setUseDefaults(editable); }
        public void setFontName(String name) { chooser.setDefaultFontName(name); }
        public void setFontStyle(String style) { chooser.setDefaultStyleName(style); }
        public void setFontSize(int size) { chooser.setDefaultSize(size); }
        public void setFontString(String fontString) {
            // Decodes the string with JFont.decode, converts the result to an AWT Font with
            // TextMetrics.toFont and selects that font.
            chooser.setSelectedFont(TextMetrics.toFont(JFont.decode(fontString)));
        }
        public void setSelectedFont(Font font) { chooser.setSelectedFont(font); }
        public void setUnderlined(boolean underlined) { chooser.setUnderlined(underlined); }
        public void setStruckthrough(boolean struck) { chooser.setStrikeThrough(struck); }
        // The six switches the callers turn off while the dialog is prepared (and on after it):
        // the chooser's "default" choices for name, style and size and its extra styles. The two
        // mind map panels name them differently, in the same order.
        public void setNameUpdateEnabled(boolean enabled) { chooser.setAutoNameVisible(enabled); }
        public void setStyleUpdateEnabled(boolean enabled) { chooser.setAutoStyleVisible(enabled); }
        public void setSizeUpdateEnabled(boolean enabled) { chooser.setAutoSizeVisible(enabled); }
        /**
         * The underline, strike and color switches all drive the single extra-styles visibility,
         * so the last of them to be called wins.
         */
        public void setUnderlineUpdateEnabled(boolean enabled) { chooser.setExtraStylesVisible(enabled); }
        public void setStrikeUpdateEnabled(boolean enabled) { chooser.setExtraStylesVisible(enabled); }
        public void setColorUpdateEnabled(boolean enabled) { chooser.setExtraStylesVisible(enabled); }
        /**
         * The second group of six repeats the first mapping: color to name, background to style,
         * effect to size, and bold, italic and preview to extra styles.
         */
        public void setColorEnabled(boolean enabled) { chooser.setAutoNameVisible(enabled); }
        public void setBackgroundEnabled(boolean enabled) { chooser.setAutoStyleVisible(enabled); }
        public void setEffectEnabled(boolean enabled) { chooser.setAutoSizeVisible(enabled); }
        public void setBoldEnabled(boolean enabled) { chooser.setExtraStylesVisible(enabled); }
        public void setItalicEnabled(boolean enabled) { chooser.setExtraStylesVisible(enabled); }
        public void setPreviewEnabled(boolean enabled) { chooser.setExtraStylesVisible(enabled); }
    }
}
