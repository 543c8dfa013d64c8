/*
 * Computes where a floating tool button goes beside a diagram element, as a point in diagram
 * coordinates, or null when no spot applies. Most box placers build the element's rectangle and
 * ask findSideAtPointer which side the mouse pointer is on. That method splits the rectangle into
 * four triangles meeting at a centroid and also checks a 25-unit band outside each side. The
 * lifeline, activation, interaction-use, frame and link placers read the pointer directly and put
 * the button at the pointer's height beside an edge or the nearest link segment. Pointer-based
 * results follow the current editor and live mouse position, so they can change between calls.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramRenderer;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Polygon;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import unnamed.ButtonHandle;
import unnamed.ComboToolButton;
import unnamed.PanelWidgetImpl;
import unnamed.Viewport;

/**
 * ダイアグラム上の要素に対するツールボタンの配置位置を計算するクラス。
 */
public class PresentationPlacement {

    /**
     * マウスポインタが矩形のどの辺の側にあるかを返します。
     * 辺のインデックスは 0:左、1:下、2:右、3:上 です。
     *
     * @param r          対象となるものを囲む矩形
     * @param centroid   対象図形の中心座標(nullの場合は矩形の中心)
     * @param crossLines 辺のインデックスごとに判定領域へ追加する座標
     * @return ポインタのある辺のインデックス。見つからない場合は-1
     */
    public static int findSideAtPointer(Rectangle2d r, Pnt2d centroid, Map crossLines) {
        // Corners run top-left, bottom-left, bottom-right, top-right. Pairing corner i with i+1
        // gives side i, which is why the indices come out as 0 left, 1 bottom, 2 right and 3 top.
        Pnt2d[] p = getCorners(r);
        if (centroid == null) {
            centroid = new Pnt2d(r.getCenterX(), r.getCenterY());
        }
        Pnt2d pointer = getPointerLocation();
        if (pointer == null) {
            return -1;
        }
        // For each side, the triangle test runs before that side's band test, and both run before
        // the next side. The first match wins. Example: for r=(0,0,100,50) with centroid (50,25),
        // the pointer (10,25) lies in the triangle (0,0),(0,50),(50,25), so the result is 0.
        for (int i = 0; i < p.length; i++) {
            int v = i;
            int w = i + 1;
            // Wrapping to corner 0 closes side 3 from top-right back to top-left.
            if (w >= p.length) {
                w = 0;
            }
            Polygon pl = new Polygon();
            // java.awt.Polygon stores int vertices, so corners and centroid lose their fractions
            // here.
            pl.addPoint((int) p[v].x, (int) p[v].y);
            pl.addPoint((int) p[w].x, (int) p[w].y);
            pl.addPoint((int) centroid.x, (int) centroid.y);
            if (pl.contains(pointer)) {
                return i;
            }
            Rectangle2d q = getSideBand(r, i);
            if (crossLines != null) {
                // Lookup uses the autoboxed Integer i, so map keys must be Integer side indices;
                // getOverlapMap supplies key 3.
                Pnt2d p0 = (Pnt2d) crossLines.get(i);
                if (p0 != null) {
                    // Adding the extra point grows this side's band so the detection area reaches
                    // a button that was moved sideways.
                    q.add(p0);
                }
            }
            if (q.contains(pointer)) {
                return i;
            }
        }
        // Reached when the pointer is more than 25 units outside the rectangle, or diagonally off
        // a corner, since each band spans only its own side. Example: r=(0,0,100,50) and pointer
        // (-10,-10) gives -1.
        return -1;
    }

    /**
     * 与えられたsideIndexの辺の外側に接する帯状の矩形を返します。
     */
    private static Rectangle2d getSideBand(Rectangle2d rectangle, int sideIndex) {
        // The band depth is fixed at 25 units. Example: for rectangle (10,20,100,50), side 1 gives
        // the band (10,70,100,25).
        int extend = 25;
        Rectangle2d rect = null;
        if (sideIndex == 3) {
            rect = new Rectangle2d(
                    (int) rectangle.x,
                    (int) (rectangle.y - extend),
                    rectangle.getWidth(),
                    extend);
        } else if (sideIndex == 0) {
            rect = new Rectangle2d(
                    (int) (rectangle.x - extend),
                    (int) rectangle.y,
                    extend,
                    rectangle.getHeight());
        } else if (sideIndex == 1) {
            rect = new Rectangle2d(
                    (int) rectangle.x,
                    (int) (rectangle.y + rectangle.getHeight()),
                    rectangle.getWidth(),
                    extend);
        } else if (sideIndex == 2) {
            rect = new Rectangle2d(
                    (int) (rectangle.x + rectangle.getWidth()),
                    (int) rectangle.y,
                    extend,
                    rectangle.getHeight());
        }
        // Only indices 0 to 3 produce a band; findSideAtPointer passes only those.
        return rect;
    }

    /**
     * ポインタの論理座標を返します。
     * ポインタがダイアグラムエディタ上にない場合はnullが返ります。
     *
     * @return ポインタの論理座標
     */
    private static Pnt2d getPointerLocation() {
        // The pointer can only be mapped through the active diagram editor, so with no editor
        // there is no location.
        DiagramView view = AppState.uiState.getCurrentDiagramEditor();
        if (view == null) {
            return null;
        }
        Viewport vp = view.getViewport();
        PointerInfo mi = MouseInfo.getPointerInfo();
        if (mi == null) {
            return null;
        }
        Point p = mi.getLocation();
        DiagramRenderer r = (DiagramRenderer) ((PanelWidgetImpl) view.getPanelWidget()).getRenderer();
        // This rewrites p in place from screen pixels into the renderer component's pixel space.
        SwingUtilities.convertPointFromScreen(p, r);
        if (!r.contains(p.x, p.y)) {
            // 画面上のポインタがドローイングエリア外にある。
            return null;
        }
        // Conversion through the viewport puts the pointer in the same logical space as the
        // presentations' locations and sizes.
        return new Pnt2d(vp.toLogicalX(p.x), vp.toLogicalY(p.y));
    }

    private static Pnt2d[] getCorners(Rectangle2d r) {
        Pnt2d[] p = new Pnt2d[4];
        p[0] = new Pnt2d(r.x, r.y);
        p[1] = new Pnt2d(r.x, r.y + r.height);
        p[2] = new Pnt2d(r.x + r.width, r.y + r.height);
        p[3] = new Pnt2d(r.x + r.width, r.y);
        return p;
    }

    /**
     * マインドマップのトピックに対するボタンの位置を返します。
     *
     * @param mt     対象となるトピック
     * @param button 配置するボタン
     * @return 対象位置。配置できない場合はnull
     */
    public static Pnt2d getTopicAnchor(IMMTopicPresentation mt, ButtonHandle button) {
        // The side is chosen with the rectangle centre as centroid. Example: topic
        // (100,200,80,60), a 20x20 button and the pointer on the left give sx=100-10=90 and
        // sy=200+10-10=200.
        Pnt2d location = mt.getLocation();
        double ax = location.x;
        double ay = location.y;
        double aw = mt.getWidth();
        double ah = mt.getHeight();
        double bw = button.getButtonWidth();
        double bh = button.getButtonHeight();
        double sx = 0;
        double sy = 0;

        // ポインタのあるサイドを探す。
        // トップトピックの上下には配置しない。
        int sideIndex = findSideAtPointer(new Rectangle2d(ax, ay, aw, ah), null, null);
        // Top and bottom buttons are centred horizontally with a 1-unit gap from the edge. A top
        // topic never gets a button above or below.
        if (3 == sideIndex) {
            if (mt.isTop()) {
                return null;
            }
            sx = ax + aw / 2d - bw / 2d;
            sy = ay - bh - 1;
        } else if (0 == sideIndex) {
            // Left and right buttons straddle the edge by half their width and are centred at one
            // sixth of the topic height, not at its middle.
            sx = ax - bw / 2d;
            sy = ay + ah / 6d - bh / 2d;
        } else if (1 == sideIndex) {
            if (mt.isTop()) {
                return null;
            }
            sx = ax + aw / 2d - bw / 2d;
            sy = ay + ah + 1;
        } else if (2 == sideIndex) {
            sx = ax + aw - bw / 2d;
            sy = ay + ah / 6d - bh / 2d;
        } else {
            return null;
        }

        return new Pnt2d(sx, sy);
    }

    /**
     * classifierRoleのライフラインに対するアンカーポイントを返します。
     *
     * @param role   対象となるもの
     * @param button 配置するボタン
     */
    public static Pnt2d getLifelineAnchor(IClassifierRolePresentation role, ButtonHandle button) {
        Pnt2d pointer = getPointerLocation();
        if (pointer == null) {
            return null;
        }
        double bw = button.getButtonWidth();
        double bh = button.getButtonHeight();
        double sx = 0;
        double sy = 0;

        // The button follows the pointer vertically. Horizontally it sits 12 units right of the
        // lifeline, or 20 units left when the pointer is left of it. Example: lifeline x=300,
        // bw=bh=16, pointer (320,150) gives (304,142); pointer x=290 gives sx=272.
        double offsetDp = 12;
        if (pointer.x < role.getLifelineLocX()) {
            offsetDp = -20;
        }

        sx = role.getLifelineLocX() - bw / 2d + offsetDp;
        sy = pointer.y - bh / 2d;

        return new Pnt2d(sx, sy);
    }

    /**
     * Activationのアンカーポイントを返します。
     *
     * @param anchor 対象となるもの
     * @param button 配置するボタン
     */
    public static Pnt2d getActivationAnchor(IActivationPresentation anchor, ButtonHandle button) {
        Pnt2d pointer = getPointerLocation();
        if (pointer == null) {
            return null;
        }

        double bw = button.getButtonWidth();
        double bh = button.getButtonHeight();

        // The same scheme as the lifeline is measured from the activation centre, with offsets 18
        // and -26. Example: centre 200, bw=20 and the pointer left of centre give
        // sx=200-10-26=164.
        double offsetDp = 18;
        if (pointer.x < anchor.getCenterX()) {
            offsetDp = -26;
        }

        double sx = anchor.getCenterX() - bw / 2d + offsetDp;
        double sy = pointer.y - bh / 2d;

        return new Pnt2d(sx, sy);
    }

    /**
     * 相互作用使用のアンカーポイントを返します。
     *
     * @param anchor 対象となるもの
     * @param button 配置するボタン
     */
    public static Pnt2d getInteractionUseAnchor(IInteractionUsePresentation anchor, ButtonHandle button) {
        Pnt2d pointer = getPointerLocation();
        if (pointer == null) {
            return null;
        }
        double bw = button.getButtonWidth();
        double bh = button.getButtonHeight();

        double TOLERABLE_WIDTH = 10;

        Pnt2d location = null;
        // The left test has no lower bound, so any pointer left of minX+10 counts. Example:
        // minX=100, maxX=300, bw=20: x=105 gives sx=70, x=295 gives sx=301, and x=200 gives null.
        if (pointer.x < anchor.getMinX() + TOLERABLE_WIDTH) { // 移動対象の左端
            location = new Pnt2d(anchor.getMinX() - bw / 2d - 20, pointer.y - bh / 2d);
        } else if (pointer.x > anchor.getMaxX() - TOLERABLE_WIDTH) { // 移動対象の右端
            location = new Pnt2d(anchor.getMaxX() - bw / 2d + 11, pointer.y - bh / 2d);
        } else { // その他の場合
            location = null;
        }
        return location;
    }

    /**
     * フレームのアンカーポイントを返します。
     *
     * @param anchor 対象となるもの
     * @param button 配置するボタン
     */
    public static Pnt2d getFrameAnchor(IFramePresentation anchor, ButtonHandle button) {
        Pnt2d pointer = getPointerLocation();
        if (pointer == null) {
            return null;
        }
        double bw = button.getButtonWidth();
        double bh = button.getButtonHeight();

        double margin = 5;
        double TOLERABLE_WIDTH = 25;

        Pnt2d location = null;
        // Each edge zone runs from 5 units outside to 25 units inside the frame. On a frame
        // narrower than 50, both zones overlap and the left one wins because it is tested first.
        // Example: minX=0, maxX=400, bw=20: x=10 gives sx=3, x=390 gives sx=370, and x=-10 gives
        // null.
        if (pointer.x < anchor.getMinX() + TOLERABLE_WIDTH
                && pointer.x > anchor.getMinX() - margin) { // 移動対象の左端

            location = new Pnt2d(anchor.getMinX() - bw / 2d + 13, pointer.y - bh / 2d);
        } else if (pointer.x > anchor.getMaxX() - TOLERABLE_WIDTH
                && pointer.x < anchor.getMaxX() + margin) { // 移動対象の右端

            location = new Pnt2d(anchor.getMaxX() - bw / 2d - 20, pointer.y - bh / 2d);
        } else { // その他の場合
            location = null;
        }
        return location;
    }

    /**
     * ERエンティティのアンカーポイントを返します。
     *
     * @param er     対象となるもの
     * @param button 配置するボタン
     */
    public static Pnt2d getEntityAnchor(IEREntityPresentation er, ComboToolButton button) {
        Pnt2d location = er.getLocation();
        double ax = location.x;
        double ay = location.y;
        double _ay = er.getBodyLocationY();
        double aw = er.getWidth();
        double ah = er.getHeight();
        double _ah = er.getBodyHeight();
        double bw = button.getButtonWidth();
        double bh = button.getButtonHeight();
        double sx = 0;
        double sy = 0;
        double sd = button.getComboWidth();

        // The whole entity rectangle is tested, but the triangles meet at the centre of the body
        // area, so side zones follow the body rather than the full height.
        int sideIndex = findSideAtPointer(
                new Rectangle2d(ax, ay, aw, ah),
                getCenterPoint(ax, _ay, aw, _ah), null);
        if (3 == sideIndex) {
            // A combo button's run is bw plus the combo width sd, and it is centred as a whole. At
            // entity level the run sits fully above the top; otherwise half its height overlaps
            // the edge.
            sx = ax + aw / 2d - (bw + sd) / 2d;
            if (er.isEntityLevel()) {
            	sy = ay - bh;
            } else {
            	sy = ay - bh / 2d;
            }
		} else if (0 == sideIndex) {
            // Left, right and bottom positions use the body's y and height. Example: body y=130,
            // body height=40, bh=20 gives sy=130+20-10=140 on either side.
            sx = ax - (bw + sd);
            sy = _ay + _ah / 2d - bh / 2d;
        } else if (1 == sideIndex) {
            sx = ax + aw / 2d - (bw + sd) / 2d;
            sy = _ay + _ah;
        } else if (2 == sideIndex) {
            sx = ax + aw;
            sy = _ay + _ah / 2d - bh / 2d;
        } else {
            return null;
        }

        return new Pnt2d(sx, sy);
    }

    /**
     * 与えられた矩形形状の中心座標を返します。
     *
     * @param x     矩形のX座標値
     * @param y     矩形のY座標値
     * @param w     矩形の幅
     * @param h     矩形の高さ
     * @return 中心座標
     */
    private static Pnt2d getCenterPoint(double x, double y, double w, double h) {
        // Building a Rectangle2d reuses its centre arithmetic, so the result is (x+w/2, y+h/2)
        // when Rectangle2d follows the usual getCenterX/getCenterY meaning.
        Rectangle2d r = new Rectangle2d(x, y, w, h);
        return new Pnt2d(r.getCenterX(), r.getCenterY());
    }

    /**
     * classifierをターゲットとした場合のアンカーポイントを返します。
     *
     * @param anchor 対象となるもの
     * @param button 配置するボタン
     * @param flag   テンプレートパラメータの領域を避けるかどうか
     * @return アンカー点となる座標
     */
    public static Pnt2d getClassifierAnchor(IClassifierPresentation anchor, ComboToolButton button,
                                            boolean flag) {
        Pnt2d location = anchor.getLocation();
        double ax = location.x;
        double ay = location.y;
        double aw = anchor.getWidth();
        double ah = anchor.getHeight();
        double bw = button.getButtonWidth();
        double bh = button.getButtonHeight();
        double sd = button.getComboWidth();
        double sx = 0;
        double sy = 0;

        // The default is a run centred above the top edge. Example: classifier (100,100,200,80),
        // bw=20, sd=10, bh=20 gives the button rectangle (185,80,30,20).
        Rectangle2d target = createRectangle(ax, ay, aw, ah);
        sx = centerAlignedStart(ax, aw, bw + sd);
        sy = difference(ay, bh);
        Rectangle2d button2D = createRectangle(sx, sy, bw + sd, bh);

        Rectangle2d rect = anchor.getTemplateParameterRect();

        // The overlap map is null unless flag is set and the default run hits the
        // template-parameter rectangle; findSideAtPointer accepts null.
        Map crossLines = getOverlapMap(button2D, rect, flag);
        int sideIndex = findSideAtPointer(target, null, crossLines);
        if (3 == sideIndex) {
            // デフォルト値はボタン矩形の位置のまま。
            // テンプレートパラメータと重なる場合はその左に寄せる。
            if (flag && rect.intersects(button2D)) {
                // The run is moved so its right edge meets the template rectangle's left edge.
                // Example: a template rectangle at x=200 and a run width of 30 give sx=170.
                sx = rect.x - (bw + sd);
            }
        } else if (0 == sideIndex) {
            sx = ax - (bw + sd);
            sy = ay + ah / 2d - bh / 2d;
        } else if (1 == sideIndex) {
            sx = ax + aw / 2.0 - (bw + sd) / 2.0;
            sy = ay + ah;
        } else if (2 == sideIndex) {
            sx = ax + aw;
            sy = ay + ah / 2d - bh / 2d;
        } else {
            return null;
        }

        return new Pnt2d(sx, sy);
    }

    /**
     * 指定したXY座標から矩形を新しく作ります。
     */
	private static Rectangle2d createRectangle(double x, double y, double w,
			double h) {
		return new Rectangle2d(x, y, w, h);
	}

	private static double difference(double x, double w) {
		// Subtracting the button height from the top y places the button's bottom exactly on the
		// top edge.
		return x - w;
	}

	/**
	 * 外形の中でボタン列の開始点が中央寄せとなるようにX座標算出
	 * @param x rect の開始点
	 * @param w rect の横幅
	 * @param btnW ボタン列の横幅
	 * @return rect内の中央寄せするためのキーとなるx座標
	 */
	private static double centerAlignedStart(double x, double w, double btnW) {
		return x + w / 2.0 - btnW / 2.0;
	}

    /**
     * ボタン矩形がテンプレートパラメータの矩形と重なる場合、
     * 上辺の判定領域に追加する座標を返します。
     * @param button2D ボタン矩形
     * @param rect テンプレートパラメータの矩形
     * @param overlap 重なりを考慮するかどうか
     * @return 辺のインデックスと座標の対応。重ならない場合はnull
     */
	private static Map getOverlapMap(Rectangle2d button2D,	Rectangle2d rect, boolean overlap) {
		Map crossLines = null;
		// Only side 3 gets an entry. Its point lies where the moved run starts, at rect.x minus
		// the run width and the run's y, so hovering over the moved button still selects the top
		// side.
		if (overlap && rect.intersects(button2D)) {
			crossLines = new HashMap();
			crossLines.put(3, new Pnt2d(rect.x
			        - button2D.width, button2D.y));
		}
		return crossLines;
	}

    /**
     * boxがターゲットとなった場合にアンカーポイントを返します。
     *
     * @param anchor 対象となるもの
     * @param button 配置するボタン
     */
    public static Pnt2d getRectAnchor(IRectPresentation anchor, ButtonHandle button) {
        // A label paired with a combo button is sent to getLabelAnchor so the combo width counts;
        // every other pairing is placed by button width only.
        if (anchor instanceof ILabelPresentation
                && button instanceof ComboToolButton) {
            return getLabelAnchor((ILabelPresentation) anchor, (ComboToolButton) button);
        }

        Pnt2d location = anchor.getLocation();
        double ax = location.x;
        double ay = location.y;
        double aw = anchor.getWidth();
        double ah = anchor.getHeight();
        double bw = button.getButtonWidth();
        double bh = button.getButtonHeight();
        double sx = 0;
        double sy = 0;

        int sideIndex = findSideAtPointer(
                new Rectangle2d(ax, ay, aw, ah), null, null);
        // Buttons sit flush outside the chosen side: centred above or below, or vertically centred
        // left or right. Example: box (0,0,100,60), a 20x20 button and the pointer on the right
        // give (100,20).
        if (3 == sideIndex) {
            sx = ax + aw / 2d - bw / 2d;
            sy = ay - bh;
        } else if (0 == sideIndex) {
            sx = ax - bw;
            sy = ay + ah / 2d - bh / 2d;
        } else if (1 == sideIndex) {
            sx = ax + aw / 2d - bw / 2d;
            sy = ay + ah;
        } else if (2 == sideIndex) {
            sx = ax + aw;
            sy = ay + ah / 2d - bh / 2d;
        } else {
            return null;
        }

        return new Pnt2d(sx, sy);
    }

    /**
     * ラベルをターゲットとした場合のアンカーポイントを返します。
     *
     * @param anchor 対象となるもの
     * @param button 配置するボタン
     */
    public static Pnt2d getLabelAnchor(ILabelPresentation anchor, ComboToolButton button) {
        Pnt2d location = anchor.getLocation();
        double ax = location.x;
        double ay = location.y;
        double aw = anchor.getWidth();
        double ah = anchor.getHeight();
        double bw = button.getButtonWidth();
        double bh = button.getButtonHeight();
        double sd = button.getComboWidth();
        double sx = 0;
        double sy = 0;

        int sideIndex = findSideAtPointer(
                new Rectangle2d(ax, ay, aw, ah), null, null);
        // This matches getRectAnchor except the run width is bw+sd. Example: aw=100, bw=20, sd=10
        // on the top side gives sx=ax+35.
        if (3 == sideIndex) {
            sx = ax + aw / 2d - (bw + sd) / 2d;;
            sy = ay - bh;
        } else if (0 == sideIndex) {
			sx = ax - (bw + sd);
            sy = ay + ah / 2d - bh / 2d;
        } else if (1 == sideIndex) {
            sx = ax + aw / 2d - (bw + sd) / 2d;
            sy = ay + ah;
        } else if (2 == sideIndex) {
            sx = ax + aw;
            sy = ay + ah / 2d - bh / 2d;
        } else {
            return null;
        }

        return new Pnt2d(sx, sy);
    }

    /**
     * boxがターゲットとなった場合に最右端アンカーポイントを返します。
     *
     * @param anchor 対象となるもの
     * @param button 配置するボタン
     *
     */
    public static Pnt2d getRightAnchor(IRectPresentation anchor, ButtonHandle button) {
        Pnt2d location = anchor.getLocation();
        double ax = location.x;
        double ay = location.y;
        double aw = anchor.getWidth();
        double ah = anchor.getHeight();
        double bh = button.getButtonHeight();

		// No pointer lookup is made, so the result is always the right edge, vertically centred;
		// button width plays no part.
		double sx = ax + aw;
        double sy = ay + ah / 2d - bh / 2d;;

        return new Pnt2d(sx, sy);
    }

    /**
     * boxがターゲットとなった場合に末端のアンカーポイントを返します。
     *
     * @param anchor 対象となるもの
     * @param button 配置するボタン
     */
    public static Pnt2d getBottomAnchor(IRectPresentation anchor, ButtonHandle button) {
        Pnt2d location = anchor.getLocation();
        double ax = location.x;
        double ay = location.y;
        double aw = anchor.getWidth();
        double ah = anchor.getHeight();

        // This always places the button below the bottom edge, centred horizontally, with no
        // pointer lookup.
        double sx = ax + aw / 2d - button.getButtonWidth() / 2d;;
        double sy = ay + ah;

        return new Pnt2d(sx, sy);
    }

    /**
     * A presentation without a diagram counts as not a requirement diagram; the type must match
     * the string exactly.
     */
    public static boolean isRequirementDiagram(IUPresentation presentation) {
        UDiagram d = presentation.getDiagram();
        return (d != null)
                && "Requirement Diagram".equals(d.getDiagramType());
    }

    /**
     * The same null and exact-match rules apply for component diagrams.
     */
    public static boolean isComponentDiagram(IUPresentation presentation) {
        UDiagram d = presentation.getDiagram();
        return (d != null)
                && "Component Diagram".equals(d.getDiagramType());
    }

    /**
     * Linkのアンカーポイントを返します。
     *
     * @param link   対象となるもの
     * @param button 配置するボタン
     * @return アンカーポイント。配置できない場合はnull
     */
    public static Pnt2d getLinkAnchor(ILinkPresentation link, ButtonHandle button) {
        Pnt2d p = getPointerLocation();
        if (p == null) {
            return null;
        }
        double aw = button.getButtonWidth();
        double bh = button.getButtonHeight();

        // With fewer than two outer points the loop never runs, and the result is null.
        Pnt2d[] points = link.getOuterPoints();
        if (points == null) {
            return null;
        }
        // -1 marks that no segment has been measured yet; after that, only a strictly closer
        // segment recomputes outPoint.
        double ptLineDist = -1;
        Pnt2d outPoint = new Pnt2d();
        Pnt2d anchorPoint = null;
        double b = 0;
        for (int i = 0; i < points.length - 1; i++) {
            Line2d l = new Line2d(points[i], points[i + 1]);
            if (ptLineDist == -1 || ptLineDist > l.ptLineDist(p)) {
                ptLineDist = l.ptLineDist(p);
                // A vertical segment puts the spot beside it at the pointer's y: 11 units left or
                // 12 units right, depending on the pointer's side.
                if (points[i].x == points[i + 1].x) {
                    outPoint.x = points[i].x + (p.x < points[i].x ? -11 : 12);
                    outPoint.y = p.y;
                } else if (points[i].y == points[i + 1].y) {
                    outPoint.x = p.x;
                    outPoint.y = points[i].y + (p.y < points[i].y ? -10 : 12);
                } else {
                    b = (points[i + 1].y - points[i].y)
                            / (points[i + 1].x - points[i].x);
                    // A shallow slope is solved for y at the pointer's x. Example: segment
                    // (0,0)-(100,50) gives b=0.5; pointer (40,10) gives line y=20, and since 10<20
                    // it becomes 20-12=8, so the spot is (40,8).
                    if (Math.abs(b) <= 1) {
                        outPoint.x = p.x;
                        outPoint.y = points[i].y - (b * points[i].x);
                        outPoint.y += (b * p.x);
                        outPoint.y += (p.y < outPoint.y ? -12 : 15);
                    } else {
                        // A steep slope uses the inverse slope to find the line's x at the
                        // pointer's y, then shifts 13 units toward the pointer's side.
                        b = (points[i + 1].x - points[i].x)
                                / (points[i + 1].y - points[i].y);
                        outPoint.x = points[i].x - (b * points[i].y);
                        outPoint.x += (b * p.y);
                        outPoint.x += (p.x < outPoint.x ? -13 : 13);
                        outPoint.y = p.y;
                    }
                }
            }
            // The check uses the current segment's endpoints even when outPoint came from an
            // earlier closer segment. A spot within 15 units of an endpoint is skipped.
            if (outPoint.distance(points[i]) < 15
                    || outPoint.distance(points[i + 1]) < 15) {
                continue;
            }
            // This centres the button on outPoint. Each later passing iteration overwrites it, so
            // the last passing segment decides. Example: horizontal segment (0,0)-(100,0), pointer
            // (50,-5) and a 20x20 button give (40,-20).
            anchorPoint = new Pnt2d(outPoint.x - aw / 2d, outPoint.y - bh / 2d);
        }

        return anchorPoint;
    }

    /**
     * 入場点・退場点・ポート・ノート・最終状態・パッケージ・サブシステムのアンカーポイントを返します。
     * They are placed as boxes by getRectAnchor; a label with a combo button includes the combo width.
     */
    public static Pnt2d getEntryPointAnchor(IRectPresentation anchor, ButtonHandle button) {
        return getRectAnchor(anchor, button);
    }

    /**
     * Exit points, like the other shape kinds below, are placed exactly as boxes, with no
     * shape-specific rule.
     */
    public static Pnt2d getExitPointAnchor(IRectPresentation anchor, ButtonHandle button) {
        return getRectAnchor(anchor, button);
    }

    public static Pnt2d getPortAnchor(IRectPresentation anchor, ButtonHandle button) {
        return getRectAnchor(anchor, button);
    }

    public static Pnt2d getNoteAnchor(IRectPresentation anchor, ButtonHandle button) {
        return getRectAnchor(anchor, button);
    }

    public static Pnt2d getFinalStateAnchor(IRectPresentation anchor, ButtonHandle button) {
        return getRectAnchor(anchor, button);
    }

    public static Pnt2d getPackageAnchor(IRectPresentation anchor, ButtonHandle button) {
        return getRectAnchor(anchor, button);
    }

    public static Pnt2d getSubsystemAnchor(IRectPresentation anchor, ButtonHandle button) {
        return getRectAnchor(anchor, button);
    }

    /**
     * ボタンを表示しない場合に true を返します: no presentation, or its diagram is read-only.
     */
    public static boolean isButtonHidden(IUPresentation presentation) {
        return presentation == null
                || (presentation.getDiagram() != null && presentation.getDiagram().isReadOnly());
    }
}
