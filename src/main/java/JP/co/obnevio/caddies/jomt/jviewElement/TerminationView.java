/*
 * Draws a termination mark as a rectangle crossed by two diagonal polylines, all sized from the
 * presentation's location, width and height. The constructor wraps the presentation and its model
 * in a ModelElementUserObject, builds the three child figures once, and lays them out. Later,
 * update repeats the layout only while the presentation reports itself valid. updateLayout first
 * takes the view depth from the presentation, then stacks the rectangle one level and the
 * diagonals two levels below it, and finally writes the coordinates. Selecting the rectangle
 * notifies the view and both diagonals through its selection listeners.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Observable;

import unnamed.BodyRect;
import unnamed.Polyline;

public class TerminationView extends BaseViewElement {

	private Polyline diagonalA;
	private Polyline diagonalB;
	private BodyRect connector;

	public TerminationView(IUPresentation modelView) {
		super();
		// Every later method reads the presentation back through this user object, so it must be
		// set before initElements and updateLayout run.
		ModelElementUserObject ao = new ModelElementUserObject(modelView
				.getModel(), modelView);

		setUserObject(ao);
		initElements();
		updateLayout();
	}

	@Override
	public void update(Observable subject, Object fig) {
		ITerminationPresentation iTerminationPresentation = (ITerminationPresentation) ((ModelElementUserObject) getUserObject())
				.getPresentation();
		if (iTerminationPresentation.isValid() == false) {
			return;
		}
		updateLayout();
	}
	
	@Override
	public void updateLayout() {
		ITerminationPresentation term = (ITerminationPresentation) ((ModelElementUserObject) getUserObject())
				.getPresentation();
		// The depth must be set before layoutLines, which derives the child depths from getZOrder;
		// for example, depth 10 puts the rectangle at 9 and both diagonals at 8.
		setZOrder(term.getDepth());
		layoutLines();
		updateGeometry();
	}

	/**
	 * 終端要素を生成します。
	 */
	private void initElements() {
		// The diagonals must be created first, because createConnector registers them as selection
		// listeners of the rectangle.
		createFirstDiagonal();
		createSecondDiagonal();
		createConnector();
		setLineStyles();
		applyEndStyles();
	}

	public void layoutLines() {
		int i = getZOrder();
		connector.setZOrder(i - 1);
		diagonalA.setZOrder(i - 2);
		diagonalB.setZOrder(i - 2);
	}
	/**
	 * 対角線を生成します。
	 */
	private void createFirstDiagonal() {

		if (diagonalA == null) {
			// These two points are placeholders; updateGeometry writes the real endpoints.
			Pnt2d points[] = new Pnt2d[2];
			points[0] = new Pnt2d();
			points[1] = new Pnt2d();

			this.diagonalA = new Polyline();
			diagonalA.setPoints(points);
			diagonalA.setLineRole(2);
			// This depth is provisional until layoutLines recomputes it from the view depth.
			diagonalA.setZOrder(-2);
			// drawn in the line colour, as the rectangle's outline is
			diagonalA.setStrokeWidth(0.0F);

			addChildPending(diagonalA);
		}
	}

	private void createSecondDiagonal() {

		if (diagonalB == null) {
			Pnt2d points[] = new Pnt2d[2];
			points[0] = new Pnt2d();
			points[1] = new Pnt2d();

			this.diagonalB = new Polyline();
			diagonalB.setPoints(points);
			diagonalB.setLineRole(2);
			diagonalB.setZOrder(-2);
			diagonalB.setStrokeWidth(0.0F);

			addChildPending(diagonalB);
		}
	}

	/**
	 * 長方形 本線を生成
	 */
	private void createConnector() {

		ModelElementUserObject ao = (ModelElementUserObject) getUserObject();
		// The rectangle starts one level below the presentation depth, the same offset that
		// layoutLines later applies.
		int i = ((ITerminationPresentation) ao.getPresentation()).getDepth();

		if (connector == null) {
			connector = new BodyRect();
			int selectMask = 0 | 1 | 4;
			connector.setGroupMask(selectMask);
			connector.setUserData(ao);
			connector.setZOrder(i - 1);
			connector.setStrokeWidth(0.0F);
			// The rectangle forwards its selection to itself, to this view and to both diagonals,
			// so a click on the rectangle highlights the whole mark.
			connector.addSelectionListener(connector);
			connector.addSelectionListener(this);
			connector.addSelectionListener(this.diagonalA);
			connector.addSelectionListener(this.diagonalB);

			addChild(connector, true);
		}
	}

	/**
	 * スタイルのセットアップを行う。
	 */
	public void setLineStyles() {
		diagonalA.setPattern(2);
		diagonalA.setLineStyle(2);
		diagonalA.setLineShape(7);

		diagonalB.setPattern(2);
		diagonalB.setLineStyle(2);
		diagonalB.setLineShape(7);

		connector.setLineStyle(2);
	}

	public void applyEndStyles() {
		diagonalA.setStyleFlags(2);
		diagonalB.setStyleFlags(2);
	}

	public void updateGeometry() {
		ITerminationPresentation terminationPresentation = (ITerminationPresentation) ((ModelElementUserObject) getUserObject())
				.getPresentation();
		Pnt2d topLeft = terminationPresentation.getLocation();
		double width = terminationPresentation.getWidth();
		double height = terminationPresentation.getHeight();

		this.connector.setOrigin(topLeft.x, topLeft.y);
		this.connector.setWidth(width);
		this.connector.setHeight(height);

		// The new coordinates are written into the arrays returned by getPoints and then handed
		// back through setPoints.
		Pnt2d[] points = diagonalA.getPoints();
		points[0].set(topLeft.x, topLeft.y);
		// For location (10,20), width 100 and height 40, diagonalA runs from (10,20) to (110,60)
		// and diagonalB from (110,20) to (10,60).
		points[1].set(topLeft.x + width, topLeft.y + height);
		diagonalA.setPoints(points);

		Pnt2d[] points2 = diagonalB.getPoints();
		points2[0].set(topLeft.x + width, topLeft.y);
		points2[1].set(topLeft.x, topLeft.y + height);
		diagonalB.setPoints(points2);
	}
}
