/*
 * Abstract factory for colour values, views, text panels and resource streams, reached through one
 * static instance. getInstance fills that instance from DefaultGraphicsFactory on first use unless
 * it was already set, then returns the same object on every call. getDefaultColor is the only
 * concrete method and returns whatever createPrimaryPaint yields.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.golf.view.swing.ColorableView;
import JP.co.obnevio.caddies.golf.view.swing.TextPanel;

import java.awt.Color;
import java.io.InputStream;

public abstract class GraphicsFactory {

	/**
	 * Protected so a subclass can install itself before the first getInstance call. Once set,
	 * getInstance never replaces it.
	 */
	protected static GraphicsFactory instance = null;

	public static GraphicsFactory getInstance() {

        // Created on first use as the DefaultGraphicsFactory; a subclass may set instance beforehand.
        if (instance == null) {

            instance = DefaultGraphicsFactory.getInstance();
        }

        return instance;
	}
	
	public abstract IColorValue createPrimaryPaint();

	/** The colour a figure takes when none is set: the primary paint. */
	public IColorValue getDefaultColor() {
		return createPrimaryPaint();
	}

	public abstract IColorValue createSecondaryPaint();

	public abstract IColorValue createTextPaint();

    public abstract IColorValue createPaint(Color paint);

    public abstract IColorValue createShadowPaint(IColorValue paint, float offsetX, float offsetY);

	public abstract IColorValue createRgbPaint(int c0, int c1, int c2);

	public abstract ColorableView createView(ConfigReader config, GolfProperties app);

	/**
	 * Receives both a URI and an already opened stream. How the two are used is up to the
	 * implementation.
	 */
	public abstract InputStream openResource(AppContext app, String uri, InputStream is);

	public abstract TextPanel createPanel();
}
