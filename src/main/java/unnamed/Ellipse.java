package unnamed;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * Ellipse figure inscribed in its box: use-case bodies, anchor dots, toggle buttons and the other
 * round shapes of the views.
 */
public class Ellipse extends BodyRect {

	public Ellipse() {
		super();
	}

	public Ellipse(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	@Override
	public Shape getShape(int i) {
		// The ellipse fills the whole box, so a square box gives a circle.
		return new Ellipse2D.Double(x, y, width, height);
	}

	/** Fills the ellipse with the palette colour of the given index. */
	public void setColorMode(int colorIndex) {
		setFillColor(colorIndex);
	}

	/** The outline's level (a control's 7, as the other icons' setPattern), not its width. */
	public void setBorderSize(int level) {
		setLinePattern(level);
	}

	@Override
	public BaseFigure copy() {
		// Only the bounds and the line width are carried over to the copy.
		Ellipse e = new Ellipse(x, y, width, height);
		e.setLineWidth(lineWidth);
		return e;
	}
}
