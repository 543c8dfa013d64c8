package unnamed;

/**
 * Box figure that frames a view's contents (states, entities, fork and join bars, diagram frames):
 * a rectangle, with rounded corners when a corner radius is set.
 */
public class FrameFigure extends BodyRect {

	public FrameFigure() {
		super();
	}

	public FrameFigure(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	@Override
	public BaseFigure copy() {
		FrameFigure f = new FrameFigure(x, y, width, height);
		f.setCornerRadius((float) cornerRadius);
		f.setLineWidth(lineWidth);
		return f;
	}
}
