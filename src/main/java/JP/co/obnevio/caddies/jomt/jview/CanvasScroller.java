/*
 * Scrolls a DiagramView so that the mouse or a set of selected rectangle presentations stays on
 * screen. scrollCanvas and scrollCanvasForMouse pan by how far the point is inside a 35-pixel band
 * at an allowed edge. scrollToPresentations and scrollToPresentationsAt keep only the rectangle
 * presentations, union their bounds and pan only when the union overflows an edge and the mouse is
 * near that edge. keepPresentationsVisible does the same with text-scroll bounds and no mouse
 * condition. Every path reuses one scrollOffset vector, resets it first, divides it by the camera
 * scale, then calls translateView followed by refreshView.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Viewport;

/**
 * スクロールするクラス。
 * 選択要素リスト（selectedRects）が見えるようにスクロールする
 * スクロールするのは、選択要素リスト（selectedRects）が見切れているときのみ
 */
public class CanvasScroller {
	/** スクロールさせるキャンバス。 */
	protected DiagramView canvas;
	/** 移動量 */
	private Vec2d scrollOffset;
	/**
	 * RectPresentationのリスト。
	 */
	private List selectedRects;

	private final static Logger logger = LoggerFactory.getLogger(CanvasScroller.class);
	/**
	 * 新しく CanvasScroller を構築します。
	 * 
	 * @param c
	 *            スクロールさせるキャンバス。
	 */
	public CanvasScroller(DiagramView c) {
		canvas = c;
	}



    /**
     * マウスイベントの位置から自動スクロールします。
     * @param me イベント
     * @param l 左 [true | false]
     * @param r 右 [true | false]
     * @param t 上 [true | false]
     * @param b 下 [true | false]
     */
    public void scrollCanvasForMouse(MouseEvent me,boolean l,boolean r,boolean t, boolean b){
		scrollCanvas(me.getX(), me.getY(),l,r,t,b);
	}
    /*
     ***************************************************************************
     * 指定したポイントから自動スクロールします。位置はViewport基準
     *
     * @param mex X座標
     * @param mey Y座標
     * @param l 左 [true | false]
     * @param r 右 [true | false]
     * @param t 上 [true | false]
     * @param b 下 [true | false]
     ***************************************************************************
     *
     */
    public void scrollCanvas(double mex,double mey,boolean l,boolean r,boolean t, boolean b){
		// A point counts as at an edge when it lies within 35 screen pixels of it. For example, a
		// 800-wide element list gives rightMargin 765.
		double margin = 35D; // 許容すべりしろ
		// キャンバスの幅から表示可能サイズを減算
		double rightMargin = canvas.getElementList().getWidth() - margin;
		// キャンバスの高さから表示可能サイズを減算
		double bottomMargin = canvas.getElementList().getHeight() - margin;
		boolean isScrolled = false;
		// The vector is created once and shared by every scroll method, so it is zeroed at the
		// start of each call.
		if(scrollOffset == null)
			scrollOffset = new Vec2d();
		scrollOffset.set(0, 0);
		// The left band takes priority over the right, so a view narrower than 70 pixels only ever
		// scrolls left on this axis. Example: mex 10 gives -25, and mex -40 gives -75, clamped to
		// -55.
		if(mex < margin && l){		// もし、マウスが左端（ビュー内左端）にあれば
			// 最大-55
			scrollOffset.x = Math.max(mex - margin, -55D);
			isScrolled = true;
		} else if(mex > rightMargin && r){	// もし、マウスが右端（ビュー内右端）にあれば
			// 最大55
			scrollOffset.x = Math.min(mex - rightMargin, 55D);
		    isScrolled = true;
        }

		if (mey < margin && t) {	// もし、マウスが上にあれば
			// 最大-55
			scrollOffset.y = Math.max(mey - margin, -55D);
		    isScrolled = true;
		} else if (mey > bottomMargin && b) {		// もし、マウスが下にあれば
			// 最大55
			scrollOffset.y = Math.min(mey - bottomMargin, 55D);
		    isScrolled = true;
        }

		if (isScrolled) {
			// ズームを考慮する
			scrollOffset.scale(0.5 / canvas.getCamera().getScale());
			canvas.translateView(scrollOffset);
			canvas.refreshView();
			logger.debug("canvas scrolled");
		}
	}

	/**
	 * IUPresentationのリストより選択要素を得て、データのスクロールが必要ならばスクロールします。
	 *
	 * @param elems
	 *            選択要素リスト
	 * @param me
	 *            マウスイベント
	 */
	public void scrollToPresentations(IUPresentation[] elems, MouseEvent me) {

		// An empty array does nothing. A null array fails on length, so callers must pass an
		// array.
		if (elems.length == 0)
			return;
		if (selectedRects == null)
			selectedRects = new ArrayList();
		else
			selectedRects.clear();
		// 矩形情報を持っているPresentationだけ抜き出す
		for (int i = 0; i < elems.length; i++) {
			// Only RectPresentation instances are kept here, because getRectBounds casts every
			// element to RectPresentation. The list is cleared rather than reallocated on each
			// call.
			if (elems[i] instanceof RectPresentation) {
				selectedRects.add(elems[i]);
			}
		}
		if (!selectedRects.isEmpty()) {
			scrollToListByEvent(selectedRects, me);
		}
	}

    /**
     * IUPresentationのリストより選択要素を得て、データのスクロールが必要ならばスクロールします。
     *
     * @param elems
     *            選択要素リスト
     * @param mex,mey
     *            マウス位置
     */
    public void scrollToPresentationsAt(IUPresentation[] elems,double mex,double mey) {

        if (elems.length == 0)
            return;
        if (selectedRects == null)
            selectedRects = new ArrayList();
        else
            selectedRects.clear();
        // 矩形情報を持っているPresentationだけ抜き出す
        for (int i = 0; i < elems.length; i++) {
            // This variant accepts any IRectPresentation, while getRectBounds later casts each
            // kept element to RectPresentation.
            if (elems[i] instanceof IRectPresentation) {
                selectedRects.add(elems[i]);
            }
        }
        if (!selectedRects.isEmpty()) {
            scrollToList(selectedRects, mex,mey);
        }
    }

    /**
	 * 指定の選択要素の位置にスクロールします。
	 *
	 * @param selectedPresentations
	 *            選択要素リスト
	 * @param me
	 *            マウスイベント
	 */
	private void scrollToListByEvent(List selectedPresentations, MouseEvent me) {
        scrollToList(selectedPresentations,me.getX(),me.getY());
    }

    /**
     * Converts the union bounds to screen coordinates and compares them with the element list's
     * 0..width and 0..height area. An axis whose bounds overflow both ends is left alone.
     * Otherwise the overflow plus 5 pixels is applied, but only when the mouse is within 35 pixels
     * of that edge. Example: width 800, psMaxX 830, mex 780 gives x = 5 + 30 = 35. The same psMaxX
     * with mex 500 gives no scroll.
     */
    private void scrollToList(List selectedPresentations,double mex,double mey){
        // スクロールさせるキャンバス(=親コンポーネント)の大きさを取得します。
        // 画面座標系の左上座標
        double canvasMinX = 0;
        double canvasMinY = 0;

        // 右下座標
        double canvasMaxX = canvas.getElementList().getWidth();
        double canvasMaxY = canvas.getElementList().getHeight();

        // 選択されpresentationの大きさを取得します。
        double[] p = getRectBounds(selectedPresentations);
        Viewport vp = canvas.getCamera();
        // スクリーン座標
        // 選択矩形の左
        double psMinX = vp.toScreenX(p[0]);
        // 選択矩形の上
        double psMinY = vp.toScreenY(p[1]);
        // 選択矩形の右
        double psMaxX = vp.toScreenX(p[2]);
        // 選択矩形の下
        double psMaxY = vp.toScreenY(p[3]);

        // 表示への移動量
        if(scrollOffset == null)
            scrollOffset = new Vec2d();
        scrollOffset.set(0, 0);
        if(logger.isDebugEnabled()){
            logger.debug("psMinX ={}",psMinX);
            logger.debug("psMinY ={}",psMinY);
            logger.debug("psMaxX ={}",psMaxX);
            logger.debug("psMaxY ={}",psMaxY);
            logger.debug("canvasMinX ={}",canvasMinX);
            logger.debug("canvasMinY ={}",canvasMinY);
            logger.debug("canvasMaxX ={}",canvasMaxX);
            logger.debug("canvasMaxY ={}",canvasMaxY);
        }
        // 選択矩形が画面に入りきらないか
        if((psMinX < canvasMinX) &&  (psMaxX > canvasMaxX)){
            // 入りきらないときはマウスで移動できるようにスクロール量は設定しない
            ;
        }else if(psMinX < canvasMinX){
            // 左にはみ出る
            // はみ出ている量だけ戻す＆少々の余裕をプラス
            if(mex < (canvasMinX + 35D))
                scrollOffset.x = -5D  -(canvasMinX -psMinX);
        }else if(psMaxX > canvasMaxX){
            // 右にはみ出る
            // はみ出ている量だけ戻す＆少々の余裕をプラス
            if(mex > (canvasMaxX - 35D))
                scrollOffset.x = 5D + (psMaxX - canvasMaxX);
        }
        // 選択矩形が画面に入りきらないか
        if((psMinY < canvasMinY) &&  (psMaxY > canvasMaxY)){
            // 入りきらないときは何もしない
            ;
        }else if(psMinY < canvasMinY){
            // 上にはみ出る
            // はみ出ている量だけ戻す＆少々の余裕をプラス
            if(mey < (canvasMinY + 35D))
                scrollOffset.y = -5D  -(canvasMinY -psMinY);
        }else if(psMaxY > canvasMaxY){
            // 下にはみ出る
            // はみ出ている量だけ戻す＆少々の余裕をプラス
            if(mey > (canvasMaxY - 35D))
                scrollOffset.y = 5D + (psMaxY - canvasMaxY);
        }

        // Dividing by the viewport scale turns the screen overflow into view units. At scale 2,
        // the 35-pixel example becomes 17.5.
        if (scrollOffset.x != 0 || scrollOffset.y != 0) {
            // ズームを考慮する
            scrollOffset.scale(1.0 / vp.getScale());
            canvas.translateView(scrollOffset);
            canvas.refreshView();
            logger.debug("canvas moved");
        }
    }

	/**
	 * RectPresentationのリストより領域の大きさを得る
	 *
	 * @param l
	 *            選択要素リスト
	 * @return Min と Max から領域矩形を返す。順に、最小[X, Y]、最大[X, Y]　の配列
	 */
	public static double[] getRectBounds(List l) {
		// The minimums start at positive infinity and the maximums at negative infinity, so each
		// element can only widen the box. An empty list returns those infinities unchanged, with
		// min greater than max.
		double minX = java.lang.Double.POSITIVE_INFINITY;
		double minY = java.lang.Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;

		for (int i = 0; i < l.size(); i++) {
			// Each list element must be a RectPresentation, or the cast throws ClassCastException.
			RectPresentation rect = (RectPresentation) l.get(i);
			double tempMinX = rect.getMinX();
			double tempMinY = rect.getMinY();
			double tempMaxX = rect.getMaxX();
			double tempMaxY = rect.getMaxY();
			if (tempMinX < minX){
				minX = tempMinX;
			}
			if (tempMaxX > maxX){
				maxX = tempMaxX;
			}
			if (tempMinY < minY){
				minY = tempMinY;
			}
			if (tempMaxY > maxY){
				maxY = tempMaxY;
			}
		}
		return new double[] { minX, minY, maxX, maxY };
	}

	/**
	 * RectPresentationのリストよりテキストのスクロールバーの領域の大きさを得る
	 *
	 * @param l
	 *            選択要素リスト
	 * @return Min と Max から領域矩形を返す。順に、最小[X, Y]、最大[X, Y]　の配列
	 */
	public static double[] getTextScrollBounds(List l) {
		double minX = java.lang.Double.POSITIVE_INFINITY;
		double minY = java.lang.Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;

		for (int i = 0; i < l.size(); i++) {
			
			// Uses each presentation's text-scroll rectangle instead of its own bounds, under the
			// same union rule and cast requirement as getRectBounds.
			Rectangle2d rect =((RectPresentation) l.get(i)).getTextScrollRect();
			
			double tempMinX = rect.getMinX();
			double tempMinY = rect.getMinY();
			double tempMaxX = rect.getMaxX();
			double tempMaxY = rect.getMaxY();
			if (tempMinX < minX){
				minX = tempMinX;
			}
			if (tempMaxX > maxX){
				maxX = tempMaxX;
			}
			if (tempMinY < minY){
				minY = tempMinY;
			}
			if (tempMaxY > maxY){
				maxY = tempMaxY;
			}
		}
		return new double[] { minX, minY, maxX, maxY };
	}

	/**
	 * 移動した要素が選択可能範囲から消えないようスクロールします。<br>
	 *
	 * @param elems
	 *            選択要素リスト
	 */
	public void keepPresentationsVisible(IUPresentation[] elems) {
		// Same filtering as scrollToPresentationsAt, but the result goes to scrollListIntoView,
		// which ignores the mouse position.
		if (elems.length == 0)
			return;
		if (selectedRects == null)
			selectedRects = new ArrayList();
		else
			selectedRects.clear();
		// 矩形情報を持っているPresentationだけ抜き出す
		for (int i = 0; i < elems.length; i++) {
		    if (elems[i] instanceof IRectPresentation) {
				selectedRects.add(elems[i]);
			}
		}
		if (!selectedRects.isEmpty()) {
			scrollListIntoView(selectedRects);
		}
	}

	/**
	 * 指定の選択要素の位置にスクロールします。<br>
	 *
	 * @param selectedPresentations
	 *            選択要素リスト
	 */
	private void scrollListIntoView(List selectedPresentations) {
		// スクロールさせるキャンバス(=親コンポーネント)の大きさを取得します。
		// 画面座標系の左上座標で考える

		// 左上座標
		double canvasMinX = 0;
		double canvasMinY = 0;

		// 右下座標
		double canvasMaxX = canvas.getElementList().getWidth();
		double canvasMaxY = canvas.getElementList().getHeight();

		// 選択されpresentationの大きさを取得します。
		double[] p = getTextScrollBounds(selectedPresentations);
		Viewport vp = canvas.getCamera();
		// スクリーン座標
		// 選択矩形の左
		double psMinX = vp.toScreenX(p[0]);
		// 選択矩形の上
		double psMinY = vp.toScreenY(p[1]);
		// 選択矩形の右
		double psMaxX = vp.toScreenX(p[2]);
		// 選択矩形の下
		double psMaxY = vp.toScreenY(p[3]);

		// 表示への移動量
		if(scrollOffset == null)
			scrollOffset = new Vec2d();
		// Unlike scrollToList, there is no mouse-position condition and no skip when the bounds
		// overflow both ends.
		scrollOffset.set(0, 0);
		logger.debug("psMinX ={}", psMinX);
		logger.debug("psMinY ={}", psMinY);
		logger.debug("psMaxX ={}", psMaxX);
		logger.debug("psMaxY ={}", psMaxY);
		logger.debug("canvasMinX ={}", canvasMinX);
		logger.debug("canvasMinY ={}", canvasMinY);
		logger.debug("canvasMaxX ={}", canvasMaxX);
		logger.debug("canvasMaxY ={}", canvasMaxY);

		// 選択矩形がキャンバスから欠ける場合に
		// 欠けた分だけ移動させる
		if (canvasMaxX < psMaxX) {
			// 右にはみ出る
			// はみ出ている量だけ戻す＆少々の余裕をプラス
			scrollOffset.x = 5D + (psMaxX - canvasMaxX);
		}
		if (canvasMaxY < psMaxY) {
			// 下にはみ出る
			// はみ出ている量だけ戻す＆少々の余裕をプラス
			scrollOffset.y = 5D + (psMaxY - canvasMaxY);
		}
		// The left and top checks run after the right and bottom checks, so when both ends
		// overflow, the left or top value wins. Example: width 800, psMinX -10, psMaxX 900 first
		// gives x = 105, then x = -15.
		if (canvasMinX > psMinX) {
			// 左にはみ出る
			// はみ出ている量だけ戻す＆少々の余裕をプラス
			scrollOffset.x = -5D - (canvasMinX - psMinX);
		}
		if (canvasMinY > psMinY) {
			// 上にはみ出る
			// はみ出ている量だけ戻す＆少々の余裕をプラス
			scrollOffset.y = -5D - (canvasMinY - psMinY);
		}

		// The scaling matches scrollToList: the screen offset is divided by the viewport scale
		// before the view is translated and refreshed.
		if (scrollOffset.x != 0 || scrollOffset.y != 0) {
			// ズームを考慮する
			scrollOffset.scale(1.0 / vp.getScale());
			canvas.translateView(scrollOffset);
			canvas.refreshView();
			logger.debug("canvas moved");
		}
	}
}
