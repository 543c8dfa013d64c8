/*
 * Draws a pin as a fixed 15-by-15 square that sits on the border of a parent presentation, which
 * is its first server. It owns two label presentations, one for the name and one for the state.
 * Each label is created lazily and attached to the pin as a composite child. Whenever the pin is
 * notified or moved, both labels get fresh text and size and are placed again relative to the pin
 * and the parent's bounds. getNearestPinLocation snaps a point onto the nearest side of the
 * parent, and adjustLocation keeps the pin on the border of a moved parent. storeState,
 * restoreState and clone carry cloned labels rather than the pin's own label objects.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.Font;
import java.awt.geom.Line2D;
import java.util.Hashtable;
import java.util.Observable;

/**
 * ObjectFlowStateのプレゼンテーション、ピンのプレゼンテーションのスーパークラス。
 */
public abstract class PinPresentation 
	extends ObjectFlowStatePresentation implements IPinPresentation{
	private static final long serialVersionUID = 7684617437111329967L;

	/** 表示デフォルトサイズ */
	public static final double DEFAULT_SIZE = 15;

	/**
	 * 状態ラベルプレゼンテーション
	 */
	private ILabelPresentation statePresentation;

	/**
	 * 名前ラベルプレゼンテーション
	 */
	private ILabelPresentation namePresentation;

	/**
	 * 通知を受け取ります。
	 * @param o 通知を発信した通知オブジェクト。
	 * @param arg 通知付属情報。
	 */
	public void update(Observable o, Object arg) {
		// The pin's depth is kept one less than the parent label's depth. getServer(0) is the same
		// object that getParentPresentation returns.
		if(getServer(0) != null) {
			setDepth(((ILabelPresentation) getServer(0)).getDepth() - 1);
		} 

		// コンポジットの中にプレゼンテーションも描画されるようにchangeを通知します。
		super.update(o, null);

		// The labels are refreshed after super.update so that their positions come from the pin's
		// current bounds.
		updateNamePresentation();
		updateStatePresentation();


	}


	/**
	 * プレゼンテーションを移動します。
	 * この段階では各プレゼンテーションが持つモデルはまだ影響を受けていません。
	 *
	 * @param amt 移動量
	 * @see ILocatable
	 */
	public void move(Vec2d amt) {
		// The labels are positioned again only after super.move, so they follow the pin's new
		// location.
		super.move(amt);
		updateNamePresentation();
		updateStatePresentation();
	}

	/**
	 * 名前ラベルプレゼンテーションを取得します。
	 * @return 名前ラベルプレゼンテーション
	 */
	public ILabelPresentation getNamePresentation() {
		if(namePresentation == null) {
			setChanged();
			// The label is attached before getDefaultNamePnt is called, because that method skips
			// its parent-relative placement while namePresentation is null.
			setNamePresentation(new LabelPresentation());

			Pnt2d center = getDefaultNamePnt();
			if (center!=null){
				// Callers subtract half the label width, so the x of the default point becomes the
				// label's horizontal center.
				center.setLocation(center.x - (namePresentation.getWidth()/2), center.y);
				namePresentation.setLocation(center);
			}

			// プレゼンテーションの値を初期化します。
			updateNamePresentation();
		}
		return namePresentation;
	}


	/**
	 * 名前ラベルプレゼンテーションを設定します。
	 * @param namePresentation 設定する名前ラベルプレゼンテーション
	 */
	public void setNamePresentation(ILabelPresentation namePresentation) {
		setChanged();

		if(this.namePresentation != null) {
			this.namePresentation.setCompositeParent(null);
		}
		this.namePresentation = namePresentation;

		this.namePresentation.setCompositeParent((IUPresentation) this);
	}

	/**
	 * 名前ラベルプレゼンテーションの表示を更新します。
	 * コンポジット情報は更新しません。
	 */
	public void updateNamePresentation() {
		if(namePresentation == null) {
			return;
		}
		setChanged();

		// When there is no model, the label's text is the empty string.
		if(model == null) {			
			namePresentation.setLabel("");
		} else {
			namePresentation.setLabel(getLabel());
		}

		// The label is resized before it is placed, because centering uses its new width.
		namePresentation.resize();

		Pnt2d center = getDefaultNamePnt();
		if (center!=null){
			center.setLocation(center.x - (namePresentation.getWidth()/2), center.y);
			namePresentation.setLocation(center);
		}

		if(namePresentation.getName()==null || namePresentation.getName().equals(""))		{

		}
	}

	/**
	 * 名前ラベルのデフォルト位置を取得します。
	 * @return 名前ラベルのデフォルト位置
	 */
	public Pnt2d getDefaultNamePnt() {
		// The default is the pin's bottom center. It is used when there is no parent or no name
		// label yet. It is also used when the pin sticks out past the parent's left or right edge,
		// that is, when it sits on a side edge.
		Pnt2d pnt = new Pnt2d(getCenterX(), getMaxY());
		ILabelPresentation parentPresentation = getParentPresentation();
		if(parentPresentation == null) {
			return pnt;
		}
		if(namePresentation == null) {
			return pnt;
		}

		// 親の左右からはみ出していない場合のみ位置を調整します。
		if(!(getMinX()<parentPresentation.getMinX()) && !(getMaxX()>parentPresentation.getMaxX())){
			// Suppose the pin spans minY 45 and the parent's top is at 50: the pin sticks out
			// above the parent. Then the label goes 5 units right of the pin and ends 5 units
			// above the pin's top (y = 45 - 5 - h). Otherwise its top sits 5 units below the pin's
			// top.
			if(getMinY()<parentPresentation.getMinY()){
				pnt.x = getMaxX() + 5 + namePresentation.getWidth()/2;
				pnt.y = getMinY() - 5 - namePresentation.getHeight();

			}else {
				pnt.x = getMaxX() + 5 + namePresentation.getWidth()/2;
				pnt.y = getMinY() + 5;
			}
		}

		return pnt;
	}

	/**
	 * 状態ラベルプレゼンテーションを取得します。
	 * @return 状態ラベルプレゼンテーション
	 */
	public ILabelPresentation getStatePresentation() {
		if(statePresentation == null) {
			setChanged();
			setStatePresentation(new LabelPresentation());

			Pnt2d center = getDefaultStatePnt();
			if (center!=null){
				center.setLocation(center.x - (statePresentation.getWidth()/2), center.y);
				statePresentation.setLocation(center);
			}

			// プレゼンテーションの値を初期化します。
			updateStatePresentation();
		}
		return statePresentation;
	}


	/**
	 * 親プレゼンテーションを返します。
	 * @return 親プレゼンテーション。無ければnull
	 */
	public ILabelPresentation getParentPresentation() {
		// The parent is the first server. The result is null when there are no servers.
		if(servers == null || servers.isEmpty() == true) {
			return null;
		}
		ILabelPresentation parent = (ILabelPresentation)servers.get(0);
		return parent;
	}

	/**
	 * 状態ラベルプレゼンテーションを設定します。
	 * @param statePresentation 設定する状態ラベルプレゼンテーション
	 */
	public void setStatePresentation(ILabelPresentation statePresentation) {
		setChanged();

		if(this.statePresentation != null) {
			this.statePresentation.setCompositeParent(null);
		}
		this.statePresentation = statePresentation;

		this.statePresentation.setCompositeParent((IUPresentation) this);
	}

	/**
	 * 状態ラベルプレゼンテーションの表示を更新します。
	 * コンポジット情報は更新しません。
	 */
	public void updateStatePresentation() {
		if(statePresentation == null) {
			return;
		}
		setChanged();

		if(model == null) {
			statePresentation.setLabel("");
		} else {
			statePresentation.setLabel(getStateLabel());
		}

		statePresentation.resize();

		// 大きさを設定する。
		Font font = statePresentation.getFont();
		String label = statePresentation.getLabel();
		// The size from resize is replaced by the text's measured width and height in the label's
		// own font.
		statePresentation.setWidth(TextMetrics.getWidth(font,label));
		statePresentation.setHeight(TextMetrics.getHeight(font,label));

		Pnt2d center = getDefaultStatePnt();
		if (center!=null){
			center.setLocation(center.x - (statePresentation.getWidth()/2), center.y);
			statePresentation.setLocation(center);
		}
	}

	/**
	 * 状態ラベルのデフォルト位置を取得します。
	 * @return 状態ラベルのデフォルト位置
	 */
	public Pnt2d getDefaultStatePnt() {
		// The default is 15 units below the pin's bottom center. It uses the same parent test as
		// the name label. Above the parent, the state label's y is minY - 5, which is the bottom
		// of the name label's slot. Otherwise it is minY + 5 + stateHeight, one state-label height
		// below the name label's y.
		Pnt2d pnt = new Pnt2d(getCenterX(), getMaxY() + 15);
		ILabelPresentation parentPresentation = getParentPresentation();
		if(parentPresentation == null) {
			return pnt;
		}
		if(statePresentation == null) {
			return pnt;
		}

		// 親の左右からはみ出していない場合のみ位置を調整します。
		if(!(getMinX()<parentPresentation.getMinX()) && !(getMaxX()>parentPresentation.getMaxX())){
			if(getMinY()<parentPresentation.getMinY()){
				pnt.x = getMaxX() + 5 + statePresentation.getWidth()/2;
				pnt.y = getMinY() - 5;

			}else {
				pnt.x = getMaxX() + 5 + statePresentation.getWidth()/2;
				pnt.y = getMinY() + 5 + statePresentation.getHeight();
			}
		}

		return pnt;
	}

	/**
	 * プロパティパネルのデフォルト位置を返します。
	 * 
	 * 
	 * @return プロパティパネルのデフォルト位置。
	 */
	public Pnt2d getDefaultPropertyPnt() {
		// This point is taken before the getters below create any missing labels. If no name label
		// existed yet, it is therefore the plain bottom-center point. It then moves down by the
		// height of each label that has non-empty text.
		Pnt2d pnt = getDefaultNamePnt();
		ILabelPresentation namep = getNamePresentation();
		if (namep.getLabel() != null && namep.getLabel().length() > 0) {
			pnt.y += namep.getHeight();
		}
		ILabelPresentation statep = getStatePresentation();
		if (statep.getLabel() != null && statep.getLabel().length() > 0) {
			pnt.y += statep.getHeight();
		}
		return pnt;
	}

	/**
	 * プレゼンテーションの内部状態を記録します。
	 *
	 * @param hashtable this.storeStateの状態を保存する HashTable。
	 */
	public void storeState(Hashtable hashtable) {
		// Only labels that exist are stored. A missing key leaves the current label in place when
		// the state is restored.
		if(namePresentation != null) {
			hashtable.put("namePresentation", namePresentation.clone());
		}

		if(statePresentation != null) {
			hashtable.put("statePresentation", statePresentation.clone());
		}

		super.storeState(hashtable);
	}

	/**
	 * プレゼンテーションの内部状態を復旧します。
	 *
	 * @param hashtable UMLPreseinetationの状態を保存する HashTable。(null不可)
	 */
	public void restoreState(Hashtable hashtable) {
		Object obj = hashtable.get("namePresentation");
		// The instanceof test also passes over a missing key, which gives null. A restored label
		// is attached to this pin again as its composite parent.
		if(obj instanceof ILabelPresentation) {
			namePresentation = (ILabelPresentation) obj;
			namePresentation.setCompositeParent(this);
		}

		obj = hashtable.get("statePresentation");
		if(obj instanceof ILabelPresentation) {
			statePresentation = (ILabelPresentation) obj;
			statePresentation.setCompositeParent(this);
		}

		super.restoreState(hashtable);
	}

	/**
	 * 自身のクローンを作成します。
	 * @return PinPresentationのクローン
	 */
	public Object clone() {
		PinPresentation pp = (PinPresentation)super.clone();

		if(namePresentation != null) {
			// super.clone copies the label references. The copy's field is set to null first, so
			// that setNamePresentation does not detach the original's label from the original pin.
			// removeAllClients then empties the client list of the cloned label.
			pp.namePresentation = null;
			pp.setNamePresentation((ILabelPresentation) namePresentation.clone());
			pp.namePresentation.removeAllClients();
		}

		if(statePresentation != null) {
			pp.statePresentation = null;
			pp.setStatePresentation((ILabelPresentation) statePresentation.clone());
			pp.statePresentation.removeAllClients();
		}
		return pp;
	}

	/**
	 * プレゼンテーションの最小幅を返却します。
	 *
	 * @return プレゼンテーションの最小幅。
	 * @see IRectPresentation
	 */
	public double getMinWidth() {
		// Every minimum, default and resize limit below returns DEFAULT_SIZE (15). The pin
		// therefore stays 15 by 15.
		return getDefaultSize();
	}

	/**
	 * プレゼンテーションの最小高さを返却します。
	 *
	 * @return プレゼンテーションの最小高さ。
	 */
	public double getMinHeight() {
		return getDefaultSize();
	}

	/**
	 * プレゼンテーションのデフォルト幅を返却します。
	 *
	 * @see IRectPresentation
	 * @return プレゼンテーションのデフォルト幅。
	 */
	public double getDefaultWidth() {
		return getDefaultSize();
	}

	/**
	 * プレゼンテーションのデフォルト高さを返却します。
	 *
	 * @return プレゼンテーションのデフォルト高さ。
	 */
	public double getDefaultHeight() {
		return getDefaultSize();
	}


	/**
	 * デフォルトの大きさを取得します。
	 * @return デフォルトの大きさ
	 */
	private double getDefaultSize() {
		return DEFAULT_SIZE;
	}

	/**
	 * どの線に一番近いのかを探して、
	 * そこのポイントを接着する場所として戻します。
	 *
	 * @return Pnt2dコンテナー
	 * @param point 座標
	 */
	public Pnt2d getNearestPinLocation(Pnt2d point) {
		return getNearestPinLocation(point,getParentPresentation());
	}

	/**
	 * The parent must be non-null. The one-argument form passes getParentPresentation, which can
	 * be null. Line2D.ptLineDist measures the distance to the infinite line through each edge. The
	 * parent's location x and y are used as its left and top edges.
	 */
	public Pnt2d getNearestPinLocation(Pnt2d p,IRectPresentation parentPresentation) {
		Pnt2d loc    = new Pnt2d(p);
		Pnt2d parent = parentPresentation.getLocation();

		// 各線分との距離を計算
		double bottom;
		double top;
		double left;
		double right;

		// 線分は足さない、左上を中心にする。
		left   = Line2D.ptLineDist(parent.x, parent.y,
										 parent.x, parentPresentation.getMaxY(),
										 p.x, p.y);
		top    = Line2D.ptLineDist(parent.x, parent.y,
										 parentPresentation.getMaxX(), parent.y,
										 p.x, p.y);
		right  = Line2D.ptLineDist(parentPresentation.getMaxX(), parent.y,
										 parentPresentation.getMaxX(), parentPresentation.getMaxY(),
										 p.x, p.y);
		bottom = Line2D.ptLineDist(parent.x, parentPresentation.getMaxY(),
										 parentPresentation.getMaxX(), parentPresentation.getMaxY(),
										 p.x, p.y);

		boolean upDown;

		// The flag is true when the nearer vertical edge is closer than the nearer horizontal
		// edge. In that case the pin attaches to the left or right side. Example: parent
		// (100,100)-(300,200) and p = (105,150) give left 5, right 195, top 50 and bottom 50. That
		// picks the left side, and loc becomes (85,150).
		upDown = (Math.min(left, right) < Math.min(top, bottom));

		if(upDown) {
			// 左右のどちらかに付く
			if(left < right) {
				// On the left side the pin lies just outside the edge (x - 15). On the right side
				// its left edge sits on maxX.
				loc.x = parent.x - DEFAULT_SIZE;
			} else {
				loc.x = parentPresentation.getMaxX();
			}

			// y is clamped to [minY, maxY - 15] so that the whole pin stays within the parent's
			// height. Values already inside that range keep p.y.
			if(p.y<parentPresentation.getMinY()) {
				loc.y = parentPresentation.getMinY();
			} else if(p.y>parentPresentation.getMaxY()-DEFAULT_SIZE) {
				loc.y = parentPresentation.getMaxY() -DEFAULT_SIZE;
			}
		} else {
			// 上下のどちらかに付く.
			if(top < bottom) {
				// This is the same rule turned 90 degrees. The pin lies just above the top or just
				// below the bottom, and x is clamped to [minX, maxX - 15].
				loc.y = parent.y - DEFAULT_SIZE;
			} else {
				loc.y = parentPresentation.getMaxY();
			}
			if(p.x<parentPresentation.getMinX()) {
				loc.x = parentPresentation.getMinX();
			} else if(p.x>parentPresentation.getMaxX()-DEFAULT_SIZE) {
				loc.x = parentPresentation.getMaxX() -DEFAULT_SIZE;
			}

		}

		return loc;
	}

	/**
	 * 与えられた領域内に収まるように位置を調整します。
	 * @param ownerRect 親領域
	 * @param movedRect move後の mover Rectangleのイメージ
	 */
	public void adjustLocation(Rectangle2d ownerRect, Rectangle2d movedRect) {

		// The allowed band runs from one pin width left of the moved rectangle (pin just outside
		// its left edge) to the moved rectangle's maxX (pin just outside its right edge). The same
		// holds vertically.
		double minX = movedRect.getMinX() - getWidth();
		double maxX = movedRect.getMaxX();

		double minY = movedRect.getMinY() - getHeight();
		double maxY = movedRect.getMaxY();

		// 上下左右にはみ出すものは、親の領域に収める。
		// 部分的にはみ出すものはkeep。
		double x = Math.min(maxX, Math.max(minX, getMinX()));
		double y = Math.min(maxY, Math.max(minY, getMinY()));

		// Only the first side on which the pin sticks out of ownerRect is applied, and it snaps
		// onto that side of movedRect. Example: a 15-wide pin at minX 85, ownerRect minX 100 and
		// movedRect minX 120 give x = 105. The pin stays just outside the moved left edge.
		if(getMinX() < ownerRect.getMinX()) {
			x = minX;
		} else if(getMaxX() > ownerRect.getMaxX()) {
			x = maxX;
		} else if(getMinY() < ownerRect.getMinY()) {
			y = minY;
		} else if(getMaxY() > ownerRect.getMaxY()) {
			y = maxY;
		}

		Pnt2d pnt = new Pnt2d(x, y);
		setLocation(pnt);
	}


	/**
	 * 水平最大リサイズ用幅を返します。
	 * ピンのデフォルト幅を返します。
	 * @return リサイズ可能な最大の幅。
	 */
	public double getMaxResizeRightWidth() { return getDefaultWidth(); }

	/**
	 * 垂直最大リサイズ用高さを返します。
	 * ピンのデフォルト高さを返します。
	 * @return リサイズ可能な最大の高さ。
	 */
	public double getMaxResizeDownHeight() { return getDefaultHeight(); }

	/**
	 * 水平最大リサイズ用幅を返します。
	 * ピンのデフォルト幅を返します。
	 * @return リサイズ可能な最大の幅。
	 */
	public double getMaxResizeLeftWidth() { return getDefaultWidth(); }

	/**
	 * 垂直最大リサイズ用高さを返します。
	 * ピンのデフォルト高さを返します。
	 * @return リサイズ可能な最大の高さ。
	 */
	public double getMaxResizeUpHeight() { return getDefaultHeight(); }

	/**
	 * 水平最小リサイズ用幅を返します。
	 *
	 * @return リサイズ可能な最小の幅。
	 */
	public double getMinResizeLeftWidth() {
		return getDefaultWidth();
	}

	/**
	 * 水平最小リサイズ用幅を返します。
	 *
	 * @return リサイズ可能な最小の幅。
	 */
	public double getMinResizeRightWidth() {
		return getDefaultWidth();

	}

	/**
	 * 垂直最小リサイズ用高さを返します。
	 *
	 * @return リサイズ可能な最小の高さ。
	 */
	public double getMinResizeUpHeight() {
		return getDefaultHeight();
	}

	/**
	 * 垂直最小リサイズ用高さを返します。
	 *
	 * @return リサイズ可能な最小の高さ。
	 */
	public double getMinResizeDownHeight() {
		return getDefaultHeight();
	}

	/**
	 * デフォルトの大きさにリサイズします。
	 */
	public void resize() {
		setSize(getDefaultSize(),getDefaultSize());
	}

	/**
	 * 例外プレゼンテーションの座標を設定します。
	 *
	 * @param pnt 座標
	 */
	protected void updateExceptionPresentationPoint(Pnt2d pnt) {
		double defSize = getDefaultSize();
		// The exception marker is 15 wide and 15 / 2 × √2 ≈ 10.61 high. Without a parent it gets
		// this size, but its location is not set.
		exceptionPresentation.setWidth(defSize);
		exceptionPresentation.setHeight(defSize / 2 * Math.sqrt(2));

		ILabelPresentation parentPresentation = getParentPresentation();
		if(parentPresentation == null) {
			return;
		}

		if(getMinX() < parentPresentation.getMinX()) {
			// The marker is placed on the side where the pin sticks out. On the left or top it
			// moves left by 7.5 + 5 + 15 = 27.5 and up by its height. On the right it moves right
			// by 12.5 and up. In the remaining case it moves left by 27.5 and down.
			pnt.x = pnt.x - (defSize / 2 + 5 + exceptionPresentation.getWidth());
			pnt.y = pnt.y - exceptionPresentation.getHeight();

		} else if(getMaxX() > parentPresentation.getMaxX()) {
			pnt.x = pnt.x + (defSize / 2 + 5);
			pnt.y = pnt.y - exceptionPresentation.getHeight();

		} else if(getMinY() < parentPresentation.getMinY()) {
			pnt.x = pnt.x - (defSize / 2 + 5 + exceptionPresentation.getWidth());
			pnt.y = pnt.y - exceptionPresentation.getHeight();

		} else {
			pnt.x = pnt.x - (defSize / 2 + 5 + exceptionPresentation.getWidth());
			pnt.y = pnt.y + exceptionPresentation.getHeight();
		}

		exceptionPresentation.setLocation(pnt);
	}

	/**
	 * プレゼンテーションが正しい状態へあるかチェックします。
	 * @return 正ならtrue
	 */
	public boolean isValid() {
		// A pin is valid only with exactly one server, its parent.
		return getServerNum() == 1 && super.isValid();
	}
}
