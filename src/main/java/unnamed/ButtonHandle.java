/*
 * A clickable icon figure that carries a command label built from a hint text, an index, and a set
 * of state flags and layout values kept through setters. Hit tests use the icon's own rectangle at
 * the origin, while the reported button size adds padding on each side. Every position setter goes
 * through moveTo, so moving the button also rebuilds any knobs and highlight that are shown.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;


public class ButtonHandle extends IconFigure {
    private CommandAction label;
    private int index;
    private int level;
    private boolean hovered = false;
    private boolean buttonEnabled = true;
    private boolean active;
    private boolean dropEnabled;
    private int handleKind;
    private int direction;
    private int buttonState;
    private int alignment;
    private int padding;

    /**
     * The icon must not be null, because the superclass reads its size from it at once. That size
     * is what hit tests and the centre distance use.
     */
    public ButtonHandle(IconData title, String hint, int index) {
        super(title);
        label = new CommandAction(hint);
        this.index = index;
    }

    @Override
    public boolean overlaps(Rectangle2d rBounds) {
        if (this == null) {
            return false;
        }
        // The rectangle is built fresh from the origin and icon size on each call, so it follows
        // moves and resizes.
        Rectangle2d rc = new Rectangle2d(originX, originY, this.getWidth(), this.getHeight());
        return rBounds.intersects(rc);
    }

    /**
     * Reporting one shape lets the inherited hit test reach its overlap check. With no real shape
     * to test, the figure is then hit by this class's rectangle.
     */
    @Override
    public int getShapeCount() {
        return 1;
    }

    public int getIndex() {
        return index;
    }

    public CommandAction getLabel() {
        return label;
    }

    public void setLabel(CommandAction label) {
        this.label = label;
    }

    public boolean containsPoint(double x, double y) {
        if (this == null) {
            return false;
        }
        // Padding is not part of this rectangle, so a point in the padded margin misses the
        // button.
        Rectangle2d rc = new Rectangle2d(originX, originY, this.getWidth(), this.getHeight());
        return rc.contains(x, y);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * While the painter is locked for printing, nothing is drawn, children included.
     */
    @Override
    public void render(GraphicsContext painter) {
        if (painter.locked) {
            return;
        }
        super.render(painter);
    }

    /** Whether the button reacts to clicks. */
    public void setEnabled(boolean buttonEnabled) {
        this.buttonEnabled = buttonEnabled;
    }

    public boolean isEnabled() {
        return buttonEnabled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setHandleKind(int handleKind) {
        this.handleKind = handleKind;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setButtonState(int buttonState) {
        this.buttonState = buttonState;
    }

    public void setDropEnabled(boolean dropEnabled) {
        this.dropEnabled = dropEnabled;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /** Blank space around the icon, counted in the button size. */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * This is the icon width plus padding on both sides; for example, 16 wide with padding 2 gives
     * 20.
     */
    public double getButtonWidth() {
        return getWidth() + 2 * padding;
    }

    public double getButtonHeight() {
        return getHeight() + 2 * padding;
    }

    /**
     * Only the drawn image changes. The width and height taken from the first icon stay, so a new
     * icon is scaled into the old size.
     */
    public void setIcon(IconHolder icon) {
        setImage(icon);
    }

    /** Places the button's top-left corner at the point. */
    public void setPosition(Pnt2d p) {
        moveTo(p);
    }

    public void setLocation(Pnt2d p) {
        moveTo(p);
    }

    public void setAnchor(Pnt2d p) {
        moveTo(p);
    }

    public void setHandleType(Pnt2d p) {
        moveTo(p);
    }

    public boolean isHovered() {
        return hovered;
    }

    public void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    public double distanceTo(double x2, double y2) {
        // The distance is measured from the icon centre; for example, origin (10, 20) and a 16 by
        // 16 icon give the centre (18, 28).
        Pnt2d p0 = new Pnt2d(originX + this.getWidth() / 2, originY + this.getHeight() / 2);
        return p0.distance(x2, y2);
    }

}
