/*
 * Draws a containment relation as a line with a marker near its first point: a filled 10-unit
 * circle crossed by a short horizontal line and a short vertical line. The presentation is read
 * only from the user object set in the constructor. onReset takes the depth from the presentation,
 * builds any missing parts through initialize, lays out the line and then places the marker on the
 * line's first segment. update repeats this for each notification while the presentation is valid.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;

import java.util.Observable;

import unnamed.Ellipse;
import unnamed.Polyline;
import unnamed.SelectionListener;
import unnamed.IColorValue;

/**
 * <p>Title: ContainmentView</p>
 * <p>Description: <code>Containment</code> のビュークラスです。</p>
 */
public class ContainmentView extends BinaryRelationView {

	/**
	 * 親クラスのown side を表す円
	 */
	private Ellipse handle;

	/**
	 * 親クラスのown side を表す水平線
	 */
	private Polyline horizontalLine;

	/**
	 * 親クラスのown side を表す垂直線
	 */
	private Polyline verticalLine;

	/**
	 * コンストラクタ
	 *
	 * @param p Containment
	 */
	public ContainmentView(IContainmentPresentation p) {

		setUserObject(new ModelElementUserObject(p.getModel(), p));
		initialize();
		onReset();
	}

	public void initialize() {
		createLineParts();

		// パーツ(本体)を作成
		createHandle();
		createLines();

		updateStyle();
		refresh();
	}

	/** @inheritDoc */
	@Override
	public void updateStyle() {
		super.updateStyle();

		// All three marker parts take the same line colour as the relation line.
		IColorValue color = getLineColor();
		handle.setLineColor(color);
		horizontalLine.setLineColor(color);
		verticalLine.setLineColor(color);
	}

	/**
	 * 親クラスのown sideラインを作成します。
	 */
	private void createLines() {

		ModelElementUserObject uobj =
			(ModelElementUserObject) getUserObject();
		// Each line is built once, and both the line itself and this view listen to its selection
		// events.
		if (horizontalLine == null) {
			horizontalLine = new Polyline();
			horizontalLine.setLineStyle(1);
			horizontalLine.setUserObject(uobj);
			horizontalLine.setLineWidth(2);
			horizontalLine.setFlags(1 | 8);
	
			horizontalLine.addSelectionListener((SelectionListener) horizontalLine);
			horizontalLine.addSelectionListener((SelectionListener) this);
	
			addChildPending(horizontalLine);
		}

		if (verticalLine == null) {
			verticalLine = new Polyline();
			verticalLine.setLineStyle(1);
			verticalLine.setUserObject(uobj);
			verticalLine.setLineWidth(2);
			verticalLine.setFlags(1 | 8);
	
			verticalLine.addSelectionListener((SelectionListener) verticalLine);
			verticalLine.addSelectionListener((SelectionListener) this);
	
			addChildPending(verticalLine);
		}
	}

	/**
	 * 親クラスのown sideを表す Anchor を作成します。
	 */
	private void createHandle() {

		ModelElementUserObject uobj =
			(ModelElementUserObject) getUserObject();
		if (handle == null) {
			// The handle is a 10 by 10 ellipse, so updateLinePositions offsets its location by 5
			// to centre it.
			handle = new Ellipse(0.0, 0.0, 10.0, 10.0);
			handle.setLineStyle(1);
			handle.setFilled(true);
			handle.setUserObject(uobj);
			handle.setLineWidth(2);
			handle.setFlags(1 | 8);

			handle.addSelectionListener((SelectionListener) handle);
			handle.addSelectionListener((SelectionListener) this);

			addChildPending(handle);
		}
	}

	/**
	 * 内容をリセットします。
	 */
	@Override
	public void onReset() {

		// モデルエレメントの presentation を保持しているFigureを取得
		ModelElementUserObject uobj =
			(ModelElementUserObject) getUserObject();
		IContainmentPresentation cp =
			(IContainmentPresentation) uobj.getPresentation();
		setDepth(cp.getDepth());

		// updateDepth reaches the handle and both cross lines, so it relies on the constructor
		// having run initialize before the first onReset.
		updateDepth();

		// ライン再設定
		initialize();

		// ライン位置を更新
		updateLayout();

		// ハンドル位置の更新
		updateLinePositions();
	}

	/**
	 * ハンドルと own side ラインの位置を更新します。
	 */
	private void updateLinePositions() {

		// The marker centre lies 5 units from the first point toward the second. For points (0, 0)
		// and (30, 40), atan(30 / 40) gives a sine of 0.6 and a cosine of 0.8, so dx = 3, dy = 4
		// and the centre is (3, 4).
		Pnt2d[] points = line.getPoints();
		double rad = Math.atan((points[1].x - points[0].x)/(points[1].y - points[0].y));
		double dx = 5 * Math.sin(rad);
		double dy = 5 * Math.cos(rad);
		// The angle from atan loses the direction when the segment goes toward smaller y, so the
		// offset is negated in that case. For (0, 0) to (-30, -40), the centre becomes (-3, -4).
		int reverse = (points[1].y >= points[0].y)? 1 : -1;
		double x = points[0].x + dx * reverse;
		// The centre is clamped so it never passes the second point. For (0, 0) to (1, 2), it
		// would be about (2.24, 4.47) and is cut back to (1, 2).
		if (points[0].x < points[1].x) {
			x = Math.min(x, points[1].x);
		} else {
			x = Math.max(x, points[1].x);
		}
		double y = points[0].y + dy * reverse;
		if (points[0].y < points[1].y) {
			y = Math.min(y, points[1].y);
		} else {
			y = Math.max(y, points[1].y);
		}
		handle.setLocation(x - 5 ,y - 5);	//中心点を描画

		// The cross arms reach 5 units from the centre in each direction, the same as the handle's
		// radius.
		horizontalLine.setPoints(new Pnt2d[] {
			new Pnt2d(x - 5, y),
			new Pnt2d(x + 5, y)
		});
		verticalLine.setPoints(new Pnt2d[] {
			new Pnt2d(x, y - 5),
			new Pnt2d(x, y + 5)
		});
	}
	
	/**
	 * 深さを更新します。
	 */
	public void updateDepth() {
		int d = getDepth();
		setLineWidthValue(d - 2);

		handle.setDepth(d - 3);
		horizontalLine.setDepth(d - 4);
		verticalLine.setDepth(d - 4);

	}

	/** @inheritDoc */
	@Override
	public void update(Observable o, Object arg) {
		ModelElementUserObject uobj =
			(ModelElementUserObject) getUserObject();
		if (!uobj.getPresentation().isValid()){ 
			return;
		}
		onReset();
	}

}
