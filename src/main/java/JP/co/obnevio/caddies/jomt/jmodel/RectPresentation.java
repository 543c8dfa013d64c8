/*
 * Rectangular presentation that keeps its own width and height, takes its position from the
 * superclass location, and derives its edges, centre, bounds and relative ratios from these. The
 * size setters mark the object changed only when the stored value differs. storeState and
 * restoreState save and load the size in a Hashtable and then hand over to the superclass. The
 * body colour is kept not in a field but in the style map, through PresentationShapeChecks, and
 * deserialization moves any legacy baseColor there. Style handling supports six keys, prefixes
 * them with "rect." and supplies system defaults for line and fill.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Observable;

import unnamed.IColorValue;
import unnamed.GraphicsFactory;

public class RectPresentation extends JomtPresentation implements
        IRectPresentation {
    static final long serialVersionUID = -582497952433499079L;

    /** 幅. */
    private double width = 0.0d;

    /** 高さ. */
    private double height = 0.0d;

    /** body color. */
    protected int bodyColor = 0;
    
    /**
     * has been replaced to bodyColor.
     * javaの標準カラーを使用していたのをやめたため、不要になった。
     * これがnon-nullの場合は何か色がセットされていたと判断しても良い。
     * @see #readObject(ObjectInputStream)
     */
    private Color baseColor = null;

    /**
     * Width is set before height. Each setter marks the object changed only if its own value
     * differs.
     */
    public void setSize(double w, double h) {
        setWidth(w);
        setHeight(h);
    }

    /**
     * The point's x is used as the width and its y as the height.
     */
    public void setSize(Pnt2d size) {
        setSize(size.getX(), size.getY());
    }

    /**
     * An equal value changes nothing and does not mark the object changed.
     */
    public void setWidth(double w) {
        if (width != w) {
            setChanged();
            width = w;
        }
    }

    /**
     * The text must parse as a double; a non-numeric string throws NumberFormatException and null
     * throws NullPointerException.
     */
    public void setWidth(String s) {
        setWidth(Double.parseDouble(s));
    }

    public void setHeight(double h) {
        if (height != h) {
            setChanged();
            height = h;
        }
    }

    public void setHeight(String s) {
        setHeight(Double.parseDouble(s));
    }

    /**
     * The edges use getLocation alone, without localMovement, unlike getRect.
     */
    public double getMinX() {
        return getLocation().x;
    }

    public double getMaxX() {
        return getMinX() + getWidth();
    }

    public double getMinY() {
        return getLocation().y;
    }

    public double getMaxY() {
        return getMinY() + getHeight();
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /**
     * Both minimums are fixed at 10, whatever the current size is.
     */
    public double getMinWidth() {
        return 10;
    }

    public double getMinHeight() {
        return 10;
    }

    /**
     * Adding localMovement to the location makes the rectangle follow a pending move that the min
     * and max getters do not include.
     */
    public Rectangle2d getRect() {
        return new Rectangle2d(location.x + localMovement.x,
                location.y + localMovement.y, width, height);
    }

    public Rectangle2d getBoundsRect() {
        return getRect();
    }

    public Rectangle2d getTextScrollRect() {
        return getBoundsRect();
    }

    /**
     * The arg of the notification is not passed on; the superclass always receives null.
     */
    public void update(Observable o, Object arg) {
        super.update(o, null);
    }

    /**
     * The size is stored as Double under "width" and "height", next to whatever the superclass
     * stores.
     */
    public void storeState(Hashtable h) {
        h.put("width", new Double(width));
        h.put("height", new Double(height));
        super.storeState(h);
    }

    public void restoreState(Hashtable h) {
        // The fields below are assigned directly, bypassing the setters' checks, so the object is
        // marked changed up front. A missing key keeps the current value, and a present key must
        // hold a Double or the cast throws.
        setChanged();
        Object widthValue = h.get("width");
        if (widthValue != null) {
            width = ((Double) widthValue).doubleValue();
        }
        Object heightValue = h.get("height");
        if (heightValue != null) {
            height = ((Double) heightValue).doubleValue();
        }
        super.restoreState(h);
    }

    public Object clone() {
        return super.clone();
    }

    /**
     * Gives the position across the width as a fraction. For example, location x 100, width 50 and
     * coordinate 125 give (125 - 100) / 50 = 0.5. A width of 0 gives an infinite or NaN result
     * from double division.
     */
    public double getRatioX(double widthCoordinate) {
        return (widthCoordinate - getLocation().x) / getWidth();
    }

    public double getRatioY(double heightCoordinate) {
        return (heightCoordinate - getLocation().y) / getHeight();
    }

    public void setBodyColor(IColorValue color) {
    	// A null colour is ignored and leaves the current fill as it is.
    	if (color == null) {
    		return;
    	}
    	setChanged();
    	// The write is skipped when the new colour equals the current one, but the object has
    	// already been marked changed by then.
    	IColorValue current = PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) this);
    	if (current == null) {
    		PresentationShapeChecks.setFillColor((StyleMapHolder) this, color);
    	} else {
    		if (color.equals(current)) {
    			return;
    		}
    		PresentationShapeChecks.setFillColor((StyleMapHolder) this, color);
    	}
    }

    /**
     * 赤が256近似されてしまうのでそれをとめる。
     * @param red 赤
     */
    public void setRedColorForBody(String red){
    	// The other two channels are kept from the current body colour, or set to 0 when there is
    	// none. For example, current (10, 20, 30) and red "200" give (200, 20, 30). The text must
    	// parse as an int.
    	int blue = 0;
		int green = 0;
    	if (getBodyColor() != null) {
    		blue = getBodyColor().getBlue();
    		green = getBodyColor().getGreen();
    	}
    	setBodyColor(GraphicsFactory.getInstance().createRgbPaint(Integer.parseInt(red),green, blue));

    }
    /**
     * 青が256近似されてしまうのでそれをとめる。
     * @param blue 青
     */
    public void setBlueColorForBody(String blue){
    	// Keeps the red and green of the current body colour, or 0 for each when there is none,
    	// and parses the blue from the text.
    	int red = 0;
    	int green = 0;
    	if (getBodyColor() != null) {
    		red = getBodyColor().getRed();
    		green = getBodyColor().getGreen();
    	}
    	setBodyColor(GraphicsFactory.getInstance().createRgbPaint(red,green, Integer.parseInt(blue)));
    }

    /**
     * 緑が256近似されてしまうのでそれをとめる。
     * @param green 緑
     */
    public void setGreenColorForBody(String green){
    	// Keeps the red and blue of the current body colour, or 0 for each when there is none, and
    	// parses the green from the text.
    	int red = 0;
    	int blue = 0;
    	if (getBodyColor() != null) {
    		red = getBodyColor().getRed();
    		blue = getBodyColor().getBlue();
    	}
    	setBodyColor(GraphicsFactory.getInstance().createRgbPaint(red,Integer.parseInt(green), blue));
    }


    /**
     *
     * @return body color
     */
    public IColorValue getBodyColor() {
    	// The colour is read from the style map, not from the bodyColor field.
    	return PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) this);
    }

    /**
     * The centre is the location plus half the size; for example, x 100 and width 50 give 125.
     */
    public double getCenterX() {
        return getLocation().x + getWidth() / 2;
    }

    public double getCenterY() {
        return getLocation().y + getHeight() / 2;
    }

    /*
     * baseColorがある場合はそちらを優先する。
     * baseColorがnullであってもbodyColorがnullでないケースも考慮する。
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    	in.defaultReadObject();
    	// There are three cases. If there is no legacy baseColor and no stored fill, the fill that
    	// getFillColorWithAuto reports is taken, or white when it reports none. If a legacy
    	// baseColor exists, it is converted, stored as the fill and dropped. If there is no
    	// baseColor but a stored fill, that fill is kept as it is.
    	IColorValue match = PresentationShapeChecks.getFillColor((StyleMapHolder) this);
    	if (baseColor == null && match == null) {
    		match = PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) this);
    		if (match == null) {
        		match = GraphicsFactory.getInstance().createPaint(Color.white);
    		}
    	} else if (baseColor != null) {
    		match = GraphicsFactory.getInstance().createPaint(baseColor);
    		PresentationShapeChecks.setFillColor((StyleMapHolder) this, match);

    		baseColor = null;
    	}
		// Passing the chosen colour through setBodyColor writes it only when it differs from the
		// current one.
		setBodyColor(match);
	}

    /**
     * プロパティからデフォルトの色を設定する。
     *
     * astah.color_util_classの設定が必須
     */
    public void setBodyColorWithDefault() {
        IColorValue color = getColorWithDefault();
        // When no default colour can be obtained, the current body colour stays as it is.
        if (color != null) {
            setBodyColor(color);
        }
    }

    /**
     * プロパティからデフォルトの色を取得する。
     *
     * astah.color_util_classの設定が必須
     */
    private IColorValue getColorWithDefault(){
    	ConfigReader configReader = MessageBundles.getJudeProps();
    	if (configReader != null) {
    		try {
    			// The class named by the configured color utility property is loaded, and its
    			// getDefaultColor(RectPresentation) is invoked with no target, so that method must
    			// be static. Each reflective failure listed is printed and leads to a null result.
    			Class colorUtilClass = Class.forName(configReader.getProperty("astah.color_util_class"));
    			java.lang.reflect.Method method = colorUtilClass.getMethod("getDefaultColor", new Class[]{RectPresentation.class});
    			return (IColorValue)method.invoke(null, new Object[]{this});
    		} catch (ClassNotFoundException e) {
    			e.printStackTrace();
    		} catch (SecurityException e) {
    			e.printStackTrace();
    		} catch (NoSuchMethodException e) {
    			e.printStackTrace();
    		} catch (IllegalArgumentException e) {
    			e.printStackTrace();
    		} catch (IllegalAccessException e) {
    			e.printStackTrace();
    		} catch (InvocationTargetException e) {
    			e.printStackTrace();
    		}
    	}

    	return null;
    }


    public void validate(JomtEntityStore context) {
        super.validate(context);
    }

    public boolean attributesEqual(UPresentation obj){
        // The sizes are compared exactly with != before the superclass compares the rest, so a
        // width of 10.0 and one of 10.0000001 count as different.
        if(!(obj instanceof RectPresentation)){
            return false;
        }
        RectPresentation rp  = (RectPresentation)obj;
        if(rp.width != width){
            return false;
        }
        if(rp.height != height){
            return false;
        }

        return super.attributesEqual(rp);
    }

    public void attributesCopy(UPresentation obj){
        // The superclass copy runs first; the size is copied only when the source is also a
        // RectPresentation.
        super.attributesCopy(obj);
        if(!(obj instanceof RectPresentation)){
            return;
        }
        RectPresentation rp = (RectPresentation)obj;
        width = rp.width;
        height = rp.height;
    }

    public boolean isSupportedStyleKey(String key) {
        // These six keys are the only ones supported; any other key gives false.
        if (key.equals("line.width") ||
        		key.equals("line.type") ||
        		key.equals("line.color") ||
        		key.equals("rect.type") ||
        		key.equals("isfilled.color") ||
        		key.equals("fill.color")) {
        	return true;
        }
        return false;
    }

    protected String getStyleForCopy(String key) {
		String val = getValueStringWithAuto(key);
		// A missing "isfilled.color" is copied as "false", so the copy carries an explicit value
		// rather than none.
		if ("isfilled.color".equals(key)) {
			if (val == null) {
				return String.valueOf(false);
			}
		}
        return val;
    }

    public String getStyleKeyForDiagram(String keyWithoutPrefix) {
        // Diagram keys get the "rect." prefix, and system keys use the same prefix, because
        // getStyleKeyForSystem calls this method.
        return "rect." + keyWithoutPrefix;
    }

    public String getStyleKeyForSystem(String keyWithoutPrefix) {
        return getStyleKeyForDiagram(keyWithoutPrefix);
    }

    public String getDefaultStyleFromSystem(String key) {
        // Plain keys map to fixed defaults: line width "1", line type "line", line colour
        // "#000000" and fill colour "#FFFFFF". "rect.type" has no default and gives null, and
        // every other key is left to the superclass.
        if (key.equals("line.width")) {
        	return "1";
        }
        if (key.equals("line.type")) {
        	return "line";
        }
        if (key.equals("line.color")) {
        	return "#000000";
        }
        if (key.equals("fill.color")) {
        	return "#FFFFFF";
        }
        if (key.equals("rect.type")) {
        	return null;
        }
        return super.getDefaultStyleFromSystem(key);
    }
}
