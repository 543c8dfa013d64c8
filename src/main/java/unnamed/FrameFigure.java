package unnamed;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * Box figure that frames a view's contents (states, entities, fork and join bars, diagram frames):
 * a rectangle, with rounded corners when a corner radius or corner arcs are set.
 */
public class FrameFigure extends BodyRect {

	/** Width and height of the corner arcs; while zero the corners follow the corner radius. */
	private double arcWidth;
	private double arcHeight;

	public FrameFigure() {
		super();
	}

	public FrameFigure(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	/** Sets the bounds and the width and height of the corner arcs. */
	public void setRoundedBounds(double x, double y, double width, double height,
			double arcWidth, double arcHeight) {
		// Zero arcs here put the corners back under the corner radius.
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
		setBounds(x, y, width, height);
	}

	public void setRoundBounds(double x, double y, double width, double height,
			int arcWidth, int arcHeight) {
		// The int arcs widen to double; otherwise this is the same as setRoundedBounds.
		setRoundedBounds(x, y, width, height, arcWidth, arcHeight);
	}

	@Override
	public Shape getShape(int i) {
		// Both arcs must be positive. Example: arcs of 8 and 0 fall back to BodyRect's shape,
		// which follows the corner radius.
		if (arcWidth > 0 && arcHeight > 0) {
			return new RoundRectangle2D.Double(x, y, width, height, arcWidth, arcHeight);
		}
		return super.getShape(i);
	}

	@Override
	public BaseFigure copy() {
		FrameFigure f = new FrameFigure(x, y, width, height);
		// The radius is narrowed to float for setCornerRadius.
		f.setCornerRadius((float) cornerRadius);
		// The arcs are copied directly, so the copy keeps the same rounded corners.
		f.arcWidth = arcWidth;
		f.arcHeight = arcHeight;
		f.setLineWidth(lineWidth);
		return f;
	}
}
