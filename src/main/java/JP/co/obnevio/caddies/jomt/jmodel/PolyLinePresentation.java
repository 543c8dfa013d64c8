/*
 * Keeps a polyline as an array of points. The bounds, moves and scaling are all computed from
 * those points. storeState, restoreState, clone and attributesCopy copy each point, so the
 * resulting arrays share no points with their source. The supported style keys and their defaults
 * depend on whether the shape style is "highlighter". A highlighter takes an alpha key in place of
 * an arrow type and has a wider default line.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.Hashtable;

/**
 * <p>PolyLinePresentation </p> 
 * <HR>
 *	PolyLine(折れ線)のプレゼンテーションです。
 *<HR>
 */
public class PolyLinePresentation 
	extends LinePresentation implements IPolyLinePresentation {

	/**このクラスのシリアルバージョンID。*/
	static final long serialVersionUID	= -5345322049294038590L;

	/**
	 * 点
	 */
	private Pnt2d[] points = new Pnt2d[0];

	/**
	 * 全ての点を包含する矩形領域を返します。
	 * @return 点を包含する矩形領域
	 */
	public Rectangle2d getBoundsRect() {
		Rectangle2d rec = new Rectangle2d();
		Pnt2d baseLoc;
		boolean first = true;

		// The first point seeds a 1-by-1 rectangle and each later point enlarges it. A single
		// point therefore gives a 1-by-1 rectangle, and an empty array leaves the rectangle as
		// newly constructed.
		if (points != null) {
			for (int i = 0; i < points.length; i++) {
				baseLoc = points[i];
			    if (first == true) {
					// BoundsRect矩形を初期化
					rec.setRect(baseLoc.x, baseLoc.y, 1.0d, 1.0d);
					first = false;
				}
				else {
					// 点を内包するBoundsRect矩形に修正
					rec.add(baseLoc);
				}
			}
		}
		return rec;
	}

	/**
	 * 文字列表現を返します。
	 *
	 * @return 文字列表現。
	 */
	public String toString() {
		StringBuffer buf;

		buf = new StringBuffer();
		buf.append("[PolyLine,");
		buf.append(super.toString());
		buf.append("]");
		return buf.toString();
	}
	/**
	 * スタイルキーに対応しているかを返します。
	 * @param key スタイルキー
	 * @return 対応するキーならtrue
	 */
	public boolean isSupportedStyleKey(String key){
		// Highlighters support alpha but not the arrow type. Other polylines support the arrow
		// type but not alpha.
		if ("highlighter".equals(PresentationShapeChecks.getShapeStyle(this))){
			if (	key.equals("line.width")
			||	key.equals("line.type")
			||	key.equals("line.color")
			||	key.equals("alpha")
			){
				return true;
			}
		}else{
			if (	key.equals("line.width")
			||	key.equals("line.type")
			||	key.equals("line.arrow.type") 
			||	key.equals("line.color")
			){
				return true;
			}
		}
		return false;

	}
	/**
	 * スタイルキーに対する既定のスタイルをシステムから取得します。
	 * @param key スタイルキー
	 * @return スタイル値
	 */
	public String getDefaultStyleFromSystem(String key){
		// Highlighters default to width 15 and alpha 0.3, other polylines to width 5. Any key not
		// listed returns null.
		if ("highlighter".equals(PresentationShapeChecks.getShapeStyle(this))){
			if (key.equals("line.width")){
				return "15";
			}
			else if (key.equals("line.type")){
				return "line";
			}
			else if (key.equals("line.arrow.type")){
				return "noarrow";
			}
			else if (key.equals("line.color")){
				return "#FF0000";
			}
			else if (key.equals("alpha")){
				return "0.3";
			}
		}else{
			if (key.equals("line.width")){
				return "5";
			}
			else if (key.equals("line.type")){
				return "line";
			}
			else if (key.equals("line.arrow.type")){
				return "noarrow";
			}
			else if (key.equals("line.color")){
				return "#FF0000";
			}
		}
		return null;
	}
	/**
	 * 折れ線配列を設定します。
	 * @param p 折れ線配列
	 */
	public void setPoints(Pnt2d[] p) {
		setChanged();
		// The given array is kept as it is, not copied. Later changes to it, or calls to move, act
		// on the caller's points as well.
		points = p;
	}

	/**
	 * 折れ線配列を取得します。
	 * @return 折れ線配列
	 */
	public Pnt2d[] getPoints() {
		return points;
	}

	/**
	 * プレゼンテーションを移動します。
	 * この段階では各プレゼンテーションが持つモデルはまだ影響を受けていません。
	 *
	 * @param amt 移動量
	 * @see ILocatable
	 */
	public void move (Vec2d amt) {
		setChanged();
		// Moves the stored points in place, so any arrays shared through getPoints
		// move as well.
		for ( int i = 0; i < points.length; i++){
			points[i].add(amt);
		}
	}

	/**
	 * プレゼンテーションの内部状態を復旧します。
	 *
	 * @param hashtable UMLPreseinetationの状態を保存する HashTable。(null不可)
	 */
	public void restoreState(Hashtable hashtable){
		Object points = hashtable.get("points");
		if (points != null) {
			// The stored value must be a Pnt2d[]. Each point is copied, so moving this
			// presentation afterwards leaves the stored snapshot unchanged.
			Pnt2d[] newp = (Pnt2d[])points;
			this.points = new Pnt2d[newp.length];

			for(int i=0; i < this.points.length; i++) {
				this.points[i] = new Pnt2d(newp[i]);
			}

		}

		super.restoreState(hashtable);
	}

	/**
	 * プレゼンテーションの内部状態を記録します。
	 *
	 * @param hashtable this.storeStateの状態を保存する HashTable。
	 */
	public void storeState(Hashtable hashtable){
		if (points != null) {
			// Point copies are stored, so the snapshot does not follow later moves.
			Pnt2d[] newp = new Pnt2d[points.length];

			for(int i=0; i < points.length; i++) {
				newp[i] = new Pnt2d(points[i]);
			}

			hashtable.put("points", newp);

		}

		super.storeState(hashtable);

	}

	/**
	 * 自身のクローンを作成します。
	 * @return PolyLinePresentationのクローン
	 */
	public Object clone() {
		PolyLinePresentation poly = (PolyLinePresentation)super.clone();

		// The points are copied point by point, so the clone and the original move independently.
		// setPoints also marks the clone as changed.
		Pnt2d[] p = new Pnt2d[points.length];

		for (int i = 0; i < p.length; i++) {
			p[i] = new Pnt2d(points[i]);
		}

		poly.setPoints(p);

		return poly;

	}

	/**
	 * 包含する矩形領域を設定します。
	 * @param x 横位置
	 * @param y 縦位置
	 * @param w 幅
	 * @param h 高さ
	 */
	public void setBoundRect(double x,double y, double w, double h) {
		// The bounds are measured before the move, and all later comparisons use them. The
		// polyline is moved so that the bounds start at (x,y). Then x coordinates are scaled about
		// x and y coordinates about y.
		Rectangle2d rect = getBoundsRect();

		Vec2d vec = new Vec2d(x - rect.x,y - rect.y);
		move(vec);

		//再構築
		if(w != rect.width){
			Pnt2d p[] = new Pnt2d[points.length];
			// Example: bounds (0,0,10,10) with setBoundRect(5,5,20,10). The move gives a point at
			// (15,15), and the ratio 2 maps it to x = 5 + (15 - 5) × 2 = 25. The height is equal,
			// so y stays 15.
			double ratio = w / rect.width;
			for (int i = 0; i < p.length; i++) {
				p[i] = new Pnt2d(x + (points[i].x - x) * ratio,points[i].y);
			}
			this.setPoints(p);
		}

		if(h != rect.height){
			Pnt2d p[] = new Pnt2d[points.length];
			double ratio = h / rect.height;
			for (int i = 0; i < p.length; i++) {
				p[i] = new Pnt2d(points[i].x,y + (points[i].y - y) * ratio);
			}
			this.setPoints(p);
		}
	}

	/**
	 * プレゼンテーションの属性が等しいかどうかを返します。
	 * @param up 比較するプレゼンテーション
	 * @return 等しければ true
	 */
	public boolean attributesEqual(UPresentation up) {
		if (!(up instanceof PolyLinePresentation)) {
			return false;
		}
		PolyLinePresentation pp = (PolyLinePresentation)up;

		// The points must match in number and in order, pair by pair with Pnt2d.equals, before the
		// superclass attributes are compared.
		if(pp.points.length == this.points.length) {
			for(int i=0; i < this.points.length; i++) {
				if(!pp.points[i].equals(this.points[i])) {
					return false;
				}
			}
		} else {
			return false;
		}

		return super.attributesEqual(pp);
	}

	/**
	 * プレゼンテーションの属性をコピーします。
	 * @param up コピーするプレゼンテーション。
	 */
	public void attributesCopy(UPresentation up) {
		super.attributesCopy(up);
		if (!(up instanceof PolyLinePresentation)) {
			return;
		}
		PolyLinePresentation pp = (PolyLinePresentation)up;
		// The points are copied, so moving either presentation leaves the other's points alone.
		Pnt2d[] src = pp.getPoints();
		// A null source array leaves this presentation with null points.
		Pnt2d[] newp = (src == null) ? null : new Pnt2d[src.length];
		for (int i = 0; newp != null && i < newp.length; i++) {
			newp[i] = new Pnt2d(src[i]);
		}
		this.points = newp;
	}
}
