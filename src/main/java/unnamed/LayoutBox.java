package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * A box with a top-left position and a size, as laid out by DiagramLayout.
 */
public abstract class LayoutBox {

	protected Pnt2d position = new Pnt2d(0d, 0d);
	protected double width;
	protected double height;

	public Pnt2d getPosition() {
		return position;
	}

	public void setPosition(double x, double y) {
		position = new Pnt2d(x, y);
	}

	public void setPosition(Pnt2d p) {
		setPosition(p.x, p.y);
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}
}
