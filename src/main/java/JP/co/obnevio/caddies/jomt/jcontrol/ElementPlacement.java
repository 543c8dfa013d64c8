/*
 * Holds a model element to be added together with its start point, an optional end point and an
 * optional color value, plus visible and enabled flags that both start as true. The constructors
 * chain, so endPoint stays null with the two-argument form and style stays null unless the
 * four-argument form is used.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.IColorValue;

/**
 * 追加するエレメントと、その始点、終点の座標を保持するクラス。
 */
public class ElementPlacement {

    /**
     * Used when an element needs only one point; getEndPoint and getStyle then return null.
     */
    public ElementPlacement(final UModelElement element, final Pnt2d startPoint) {
        super();
        this.element = element;
        this.startPoint = startPoint;
    }

    public ElementPlacement(final UModelElement element, final Pnt2d startPoint,
            final Pnt2d endPoint) {
        this(element, startPoint);
        this.endPoint = endPoint;
    }

    public ElementPlacement(final UModelElement element, final Pnt2d startPoint,
            final Pnt2d endPoint, final IColorValue value) {
        this(element, startPoint, endPoint);
        style = value;
    }

    public UModelElement getElement() {
        return this.element;
    }

    public Pnt2d getStartPoint() {
        return this.startPoint;
    }

    public Pnt2d getEndPoint() {
        return this.endPoint;
    }

    public IColorValue getStyle() {
        return style;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(final boolean isVisible) {
        this.visible = isVisible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    private UModelElement element;

    private Pnt2d startPoint;

    private Pnt2d endPoint;

    private IColorValue style;
    
    private boolean visible = true;
    
    private boolean enabled = true;
}
