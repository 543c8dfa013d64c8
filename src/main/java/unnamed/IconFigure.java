/*
 * A figure that draws one image scaled into a rectangle at its origin, sized from the image when
 * built and resizable afterwards. It reports no vector shapes, so the inherited hit test finds it
 * only when a subclass reports some. Its four corners serve as the knob points.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;


public class IconFigure extends GraphicObject {

    private IconData image;

    private Pnt2d[] points;
    private double width = 0.0;
    private double height = 0.0;

    public IconFigure(IconData image) {
        this.image = image;
        // The image size is read once, with a null argument; setImage later keeps this size.
        width = image.getXOf(null);
        height = image.getYOf(null);

    }

    @Override
    public void setOrigin(double originX, double originY) {
        super.setOrigin(originX, originY);
    }

    public void setWidth(double w) {
        width = w;
        this.refresh();
    }

    public void setHeight(double h) {
        height = h;
        this.refresh();
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    @Override
    public int getShapeCount() {
        return 0;
    }

    @Override
    public int getPaintCount() {
        return 1;
    }

    @Override
    public IconData getImage(int i) {
        return image;
    }

    @Override
    public Pnt2d[] getPoints() {
        // One array of four points is reused and refilled on each call, so the returned points
        // change when the figure moves. For example, origin (10, 20) and a 16 by 8 size give (10,
        // 20), (10, 28), (26, 28) and (26, 20).
        if (points == null) {
            points = new Pnt2d[4];
            points[0] = new Pnt2d();
            points[1] = new Pnt2d();
            points[2] = new Pnt2d();
            points[3] = new Pnt2d();
        }
        double w = this.getWidth();
        double h = this.getHeight();
        points[0].set(originX, originY);
        points[1].set(originX, originY + h);
        points[2].set(originX + w, originY + h);
        points[3].set(originX + w, originY);
        return points;
    }

    @Override
    void paintShape(DrawContext g2d, IColorValue sb, IColorValue fb) {
        int n = this.getPaintCount();
        for (int i = 0; i < n; i++) {
            // The stroke and fill paints are ignored. Position and size are rounded to whole
            // pixels, so 10.5 becomes 11.
            g2d.drawImage(this.getImage(i).getImageSource(),
                    (int) Math.round(this.getOriginX()), (int) Math.round(this.getOriginY()),
                    (int) Math.round(this.getWidth()), (int) Math.round(this.getHeight()), null);
        }
    }

    public void setImage(IconData image) {
        this.image = image;
    }

    /** The edit flags set through setEditFlags; mini icons carry 4096. */
    public int getEditFlags() {
        return editFlags;
    }

    @Override
    public String toString() {
        return "GImage";
    }

}
