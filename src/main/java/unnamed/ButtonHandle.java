package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;


/**
 * Clickable icon that carries a command label. Hits use the icon rectangle at the origin.
 */
public class ButtonHandle extends IconFigure {
    private CommandAction label;
    private int index;
    private int level;
    private boolean hovered = false;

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
        Rectangle2d rc = new Rectangle2d(originX, originY, this.getWidth(), this.getHeight());
        return rBounds.intersects(rc);
    }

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

    public boolean contains2(double x, double y) {
        if (this == null) {
            return false;
        }
        Rectangle2d rc = new Rectangle2d(originX, originY, this.getWidth(), this.getHeight());
        return rc.contains(x, y);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public void render(GraphicsContext painter) {
        // Hidden entirely on a locked layer.
        if (painter.locked) {
            return;
        }
        super.render(painter);
    }

    public boolean isHovered() {
        return hovered;
    }

    public void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    /**
     * Measured from the icon centre. For example, origin (10, 20) with a 16x16 icon gives the
     * centre (18, 28).
     */
    public double distanceTo(double x2, double y2) {
        Pnt2d p0 = new Pnt2d(originX + this.getWidth() / 2, originY + this.getHeight() / 2);
        return p0.distance(x2, y2);
    }

}
