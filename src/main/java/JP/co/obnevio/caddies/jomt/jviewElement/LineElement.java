/*
 * The constructor and every update on a valid presentation go through updateLayout. updateLayout
 * sets depths, calls createShape, reapplies dash and arrow styles and line width, and finally
 * reads the start and end points from the presentation again. createShape builds and attaches the
 * polyline only on its first call; later calls just restyle it. The polyline must exist before
 * updateLayout runs, because updateDepth uses it before createShape is reached; the constructor
 * guarantees this by calling createShape first.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;

import java.util.Observable;

/**
 * Draws an ILinePresentation as one two-point DecoratedPolyline child, kept one z-order step below
 * this element's depth.
 */
public class LineElement extends BaseViewElement {

	private unnamed.DecoratedPolyline line;

	public LineElement(ILinePresentation presentation) {
		super.setUserObject(new ModelElementUserObject(null, presentation));
		setZOrder(presentation.getDepth());
		createShape();
		updateLayout();
	}

	public void createShape() {
		ILinePresentation presentation = (ILinePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
		int create_depth = presentation.getDepth();
		Pnt2d[] create_points = new Pnt2d[]{presentation.getStartLocation(), presentation.getEndLocation()};
		if(line == null) {
			line = new unnamed.DecoratedPolyline();
			line.setPoints(create_points);
			// Called only after line is assigned, because it writes directly to the polyline.
			updateShapeColors();
			int styleFlags = 0 | 1 | 0x100;
			line.setFlags(styleFlags);
			line.setZOrder(create_depth-1);
			line.setUserData(getUserObject());
			line.setAttached(true);
			// The polyline listens to its own selection events and forwards them to this element
			// too.
			line.addSelectionListener((unnamed.SelectionListener) line);
			line.addSelectionListener((unnamed.SelectionListener) this);
			addChild(line, true);
		}
		updateLineStyle();
		updateZOrder();
	}

	public void updateShapeColors() {
{
		ILinePresentation presentation = (ILinePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
		// Sets a dash unit of 5 together with the presentation's dash index, then the start arrow
		// in style slot 0 and the end arrow in slot 1.
		line.setDashUnit(5);
		line.setLineStyle(PresentationShapeChecks.getLineDashIndex(presentation));
		line.setStyle(0, PresentationShapeChecks.getStartArrowFlag(presentation));
		line.setStyle(1, PresentationShapeChecks.getEndArrowFlag(presentation));
	 }
	}

	public void updateLineStyle() {
{
		ILinePresentation presentation = (ILinePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
		line.setLineShape(2);
		line.setContext(PresentationShapeChecks.getLineColorWithAuto(presentation));
		line.setMode(7);
	 }
	}

	public void updateZOrder() {
		line.setStyleFlags(3);
	}

	@Override
	public void update(Observable observable, Object value) {
		ILinePresentation presentation = (ILinePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
		if(!presentation.isValid()) {
			return;
		}
		updateLayout();
	}

	/**
	 * 配置のリセット。
	 *
	 * @see BaseViewElement#updateLayout()
	 */
	@Override
	public void updateLayout() {
{
		ILinePresentation presentation = (ILinePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
		setZOrder(presentation.getDepth());
		// Uses the z-order set just above, so the child ends one step below the presentation
		// depth.
		updateDepth();
		createShape();
		updateShapeColors();
		updateLineAttributes();
		Pnt2d[] points = new Pnt2d[]{presentation.getStartLocation(), presentation.getEndLocation()};
		// Points are set last and are rebuilt from the presentation each time, so moving either
		// end only needs a new layout.
		line.setPoints(points);
	 }
	}

	public void updateDepth() {
		int depth = getDepth();
		line.setZOrder(depth-1);
	}

	public void updateLineAttributes() {
		ILinePresentation presentation = (ILinePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
		line.setLineWidth(PresentationShapeChecks.getLineWidth(presentation));
	}

	/** 交差判定を行う。
	 */
	@Override
	public boolean overlaps(Rectangle2d rect) {
		// An empty rectangle counts as overlapping; otherwise only the polyline is tested.
		if(rect.isEmpty()) {
			return true;
		}
		if(line == null) {
			return false;
		}
		if(line.overlaps(rect)) {
			return true;
		}
		return false;
	}

}
