package unnamed;

import JP.co.obnevio.caddies.golf.util.GolfProperties;

import java.awt.Color;
import java.awt.Component;
import java.io.InputStream;

import javax.swing.ProgressMonitorInputStream;

/**
    * 色やビューを生成するファクトリ
    */
public class DefaultGraphicsFactory extends GraphicsFactory {
	private DefaultGraphicsFactory() {
	}

	/**
	 * Lazily creates the shared instance held in the inherited instance field; later calls return
	 * the same object.
	 */
	public static GraphicsFactory getInstance3() {
		if( instance == null ) {
			instance = new DefaultGraphicsFactory();
		}
		return instance;
	}

    @Override
    public ColorValue2 createPaint( Color color ) {
        return new ColorValue( color );
    }

    @Override
    public ColorValue2 createPrimaryPaint() {
        return new ColorValue( Color.WHITE );
    }

    @Override
    public ColorValue2 createSecondaryPaint() {
        return new ColorValue( Color.RED );
    }

    @Override
    public ColorValue2 createTextPaint() {
        return new ColorValue( Color.PINK );
    }

	@Override
	public ColorValue2 createShadowPaint(ColorValue2 base, float value, float alpha) {
		// value has only a lower bound of 0, so values above 1 brighten and each channel is capped
		// at 255 below. alpha is clamped to 0..1.
		if( value < 0 ) {
			value = 0.0f;
		}
		if( alpha < 0 ) {
			alpha = 0.0f;
		}
		if( alpha > 1.0 ) {
			alpha = 1.0f;
		}
		// Zero alpha returns createRgbPaint(0, 0, 0), which is fully opaque black.
		if( alpha == 0 ) {
			return createRgbPaint( 0, 0, 0 );
		}
		// When no change is requested, the base object itself is returned, not a new one.
		if( value == 1.0 && alpha == 1.0 ) {
			return base;
		}
		// Example: red 200 with value 1.5 gives 300, capped to 255; with value 0.5 it gives 100.
		// Alpha 0.5 becomes round(127.5) = 128.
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
        // parent must be a ComponentWrapper; a null AWT component throws IllegalStateException.
        Component comp = ((ComponentWrapper) parent).getAwtComponent();
        if( comp == null ) {
            throw new IllegalStateException("component is null.");
        }
        // The progress monitor uses comp as its parent and name as its message.
        return new ProgressMonitorInputStream(comp, name, in);
    }

    @Override
    public ColorValue2 createRgbPaint( int r, int g, int b ) {
        return new ColorValue( new Color( r, g, b ) );
    }

  	@Override
    public JP.co.obnevio.caddies.golf.view.swing.TabBarSettings createPanel() {
         return new JP.co.obnevio.caddies.golf.view.swing.PreferencesFacade();
     }
}
