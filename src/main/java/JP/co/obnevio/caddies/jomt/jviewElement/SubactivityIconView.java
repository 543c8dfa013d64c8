/*
 * Draws the small subactivity marker in the bottom-right corner of a subactivity state in one of
 * two notations, chosen by an application setting that is read again on every call. The standard
 * notation is a three-sided polyline crossed by a vertical line. The UML 1.4 notation is two small
 * bars joined by an arrow. The constructor creates all five children. updateGeometry positions the
 * set for the current notation and then shows only that set. setZOrder, setAlpha and setFont touch
 * only the current set, so after the setting changes the other set keeps its earlier values.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import unnamed.DecoratedPolyline;
import unnamed.IColorValue;
import unnamed.DiagramElement;
import unnamed.FrameFigure;
import unnamed.Polyline;

public class SubactivityIconView extends DiagramElement {

	private FrameFigure topBar;
	private FrameFigure bottomBar;
	private DecoratedPolyline arrowLine;
	private Polyline notationPolygon;
	private Polyline notationLine;

	private ISubactivityStatePresentation presentation;

	public SubactivityIconView(ISubactivityStatePresentation presentation) {
		this.presentation = presentation;

		notationPolygon = new Polyline();
		notationPolygon.setZOrder(-2);
		notationPolygon.setLayer(2);
		addChildPending(notationPolygon);
		
		notationLine = new Polyline();
		notationLine.setZOrder(-2);
		notationLine.setLayer(2);
		addChildPending(notationLine);
		
		// icon bars
		topBar = new FrameFigure();
		topBar.setZOrder(-2);
		topBar.setLayer(1);
		addChildPending(topBar);

		bottomBar = new FrameFigure();
		bottomBar.setZOrder(-2);
		bottomBar.setLayer(1);
		addChildPending(bottomBar);
		
		// icon arrow
		arrowLine = new DecoratedPolyline();
		arrowLine.setPoints(new Pnt2d[] {
			new Pnt2d(), new Pnt2d()
		});
		arrowLine.setZOrder(-2);
		arrowLine.setLayer(1);
		arrowLine.setOffset(5d);
		addChildPending(arrowLine);
	}

	@Override
	public void setZOrder(int zOrder) {
		super.setZOrder(zOrder);

		if ( isStandardNotation() ) {
			notationPolygon.setZOrder(zOrder);
			notationLine.setZOrder(zOrder);
		}
		else {
			topBar.setZOrder(zOrder);
			bottomBar.setZOrder(zOrder);
			arrowLine.setZOrder(zOrder);
		}
	}

	public void updateGeometry() {
		Pnt2d location = presentation.getLocation();
		// (x, y) is the state's bottom-right corner, and every icon point is measured back from
		// it.
		double x = location.x + presentation.getWidth();
		double y = location.y + presentation.getHeight();

		double iconWidth = 12d;
		double lineWidth = 3d;

		if ( isStandardNotation() ) {
			
			// 15 - 3 - 3 gives a 9-unit tall, 11-unit wide figure.
			double rectHeight = 15d - lineWidth - 3d;
			double rectWidth = 11d;
			
			// With corner (200,100): rectX 188 and rectY 97. The polyline runs (188,97),
			// (188,92.5), (177,92.5), (177,97), and the line runs at x 182.5 from y 97 to 88.
			double rectX = x - iconWidth;
			double rectY = y - lineWidth;
			
			Pnt2d tmps[] = new Pnt2d[4];
			tmps[0] = new Pnt2d(rectX, rectY);
			tmps[1] = new Pnt2d(rectX, rectY - rectHeight/2);
			tmps[2] = new Pnt2d(rectX - rectWidth, rectY - rectHeight/2);
			tmps[3] = new Pnt2d(rectX - rectWidth, rectY);
			notationPolygon.setPoints(tmps);
			
			tmps = new Pnt2d[2];
			tmps[0] = new Pnt2d(rectX - rectWidth/2, rectY);
			tmps[1] = new Pnt2d(rectX - rectWidth/2, rectY - rectHeight);
			notationLine.setPoints(tmps);
			
			topBar.setVisible(false);
			bottomBar.setVisible(false);
			arrowLine.setVisible(false);
		}
		else {
			// top bar
			double topBarWidth = 6d;
			double topbarHeight = 5d;
			double topBarR1 = 7d;

			// With corner (200,100): the top bar sits at (169,92) and the bottom bar at (182,88),
			// both 6 by 5. The arrow runs from (175,94.5) to (182,90.5).
			topBar.setBounds(x - topBarWidth * 2 - topBarR1 - iconWidth,
				y - topbarHeight - lineWidth, topBarWidth, topbarHeight);

			// bottom bar
			double bottomBarWidth = 6d;
			double bottomBarHeight = 5d;
			double bottomBarR1 = 4d;

			bottomBar.setBounds(x - bottomBarWidth - iconWidth,
				y - bottomBarHeight - lineWidth - bottomBarR1, bottomBarWidth,
				bottomBarHeight);

			// arrow

			Pnt2d tmps[] = arrowLine.getPoints();
			tmps[0].set(x - iconWidth - topBarWidth - topBarR1,
				y - lineWidth - bottomBarHeight / 2);
			tmps[1].set(x - iconWidth - bottomBarWidth,
				y - lineWidth - bottomBarHeight / 2 - bottomBarR1);
			arrowLine.setPoints(tmps);
			arrowLine.setStyle(1, 1);

		}
		
		// Runs after either branch so that exactly one notation set stays visible.
		updateVisibility();
	}
	
	private void updateVisibility() {
		if ( isStandardNotation() ) {
			topBar.setVisible(false);
			bottomBar.setVisible(false);
			arrowLine.setVisible(false);
			notationPolygon.setVisible(true);
			notationLine.setVisible(true);
		}
		else {
			topBar.setVisible(true);
			bottomBar.setVisible(true);
			arrowLine.setVisible(true);
			notationPolygon.setVisible(false);
			notationLine.setVisible(false);
		}
	}

	@Override
	public void setStyleFlags(int flags) {
		super.setStyleFlags(flags);
	}

	/**
	 * The given value is passed straight to the draw mode of the active set.
	 */
	public void setAlpha(int alpha) {
		if ( isStandardNotation() ) {
            notationPolygon.setDrawMode(alpha);  
            notationLine.setDrawMode(alpha);  
		}
		else {
			topBar.setDrawMode(alpha);
			bottomBar.setDrawMode(alpha);
			arrowLine.setDrawMode(alpha);
		}
	}

	public void setFont(IColorValue fontColor) {
		if ( isStandardNotation() ) {
            notationPolygon.setColor(fontColor);
            notationLine.setColor(fontColor);
		}
		else {
			topBar.setColor(fontColor);
			bottomBar.setColor(fontColor);
		}
	}
	
	/**
	 * UML2.0とUML1.4の表記法の切替の設定を取得する。
	 * @return UML2.0の表記ならばtrue、UML1.4の表記ならばfalseを返す。
	 */
	private boolean isStandardNotation() {
		// Read from the settings on every call, so switching the option takes effect on the next
		// geometry or style update.
		return !AppState.settings.getBoolean("basic.show_with_uml14_notation");
	}

}
