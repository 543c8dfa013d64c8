/*
 * Shows a UML node on a diagram as a rectangle that grows to enclose the child presentations
 * placed inside it. Size work starts in getInternalBodyBlockRect, which takes the bounding box of
 * the children plus a 15-unit margin. That box feeds getResizeRect, the default width and height,
 * and the min-resize limits, and resize applies the result through setSize, setLocation and
 * resizeContainer. Changes to name visibility or to the children mark the presentation changed
 * before delegating to the superclass. setDepth passes depth down to the children, to connected
 * relations and to note anchors reached through presentations of components deployed on the node.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import unnamed.AliasResolver;
import unnamed.BodyRect;

/**
 * UMLのノードエンティティのプレゼンテーションを表現するためのクラス。
 *
 */
public class NodePresentation extends ClassifierPresentation implements INodePresentation {
	/**
	 * Keeping this value unchanged lets streams written with the same value deserialize into this
	 * class.
	 */
	static final long serialVersionUID = 3929218447013730165L;

	// ノード名とステレオタイプ、観点の領域との間のオフセット。
	/** Nodeの名前とステレオタイプ、観点領域の間のオフセット（上辺側）。 */
	public static final double NAME_TOP_OFFSET = 8.0;
	/** Nodeの名前とステレオタイプ、観点領域の間のオフセット（下辺側）。 */
	public static final double NAME_BOTTOM_OFFSET = 8.0;
	/** Nodeの名前とステレオタイプ、観点領域の間のオフセット（左辺側）。 */
	public static final double NAME_BB_OFFSET = 4.0;
	/** Nodeの名前とステレオタイプ、観点領域の間のオフセット（右辺側）。 */
	public static final double NAME_BT_OFFSET = 4.0;
	/** Nodeのノード名と内部ボディ領域との間の線分の長さ。 */
	public static final double LINE_OFFSET = 0.0;
	/**
	 * 内部ボディ領域の縦の幅を決定する時の上下のマージン。
	 */
	public static final double HEIGHT_OFFSET = 15.0;
	/**
	 * 内部ボディ領域の横幅を決定する時の左右のマージン。
	 */
	public static final double INTERNAL_BLOCK_VERTICAL_OFFSET = 15.0;
	/**
	 * 内部ボディ領域の縦幅を決定する時の上下のマージン。
	 */
	public static final double INTERNAL_BLOCK_HORIZON_OFFSET = 15.0;

	/**
	 * 子であるプレゼンテーションを格納するList。
	 */
	private List subElements = new ArrayList(0);

	/**
	 * 新しく作成する際に、このプレゼンテーションが適切に構築可能なモデルであるか否かをチェックし、
	 * そうであるならtrue,そうでないならfalseを返す。
	 *
	 * @param	model	チェック対象のモデル
	 * @return	チェック後に、引数で渡ってきたモデルが適切なものであれば、true、そうでないならfalse
	 */
	public boolean isValidModel(UModelElement model) {
		// Both checks must pass; the short-circuit means the superclass check only runs for UNode
		// models, so later casts of the model to UNode hold for accepted models.
		if (!(model instanceof UNode) || !super.isValidModel(model)) {
			return false;
		}
		return true;
	}

	/**
	 * このプレゼンテーションのラベル(名前フィールド)の文字列を取得
	 *
	 * @return	ラベルの文字列
	 */
	public String getLabel() {
		// The label is empty when the name is hidden; when shown it is getName, which is null if
		// no model is attached.
		String label = "";
		if (getNameVisibility()) {
			label = getName();
		}
		return label;
	}

	/**
	 * このプレゼンテーションの名前が表示されているかどうかを取得。
	 *
	 * @return	表示状態の場合、true、そうでない場合は、false
	 */
	public boolean getNameVisibility() {
		return super.isNameVisibility();
	}

	/**
	 * このプレゼンテーションの名前プロパティの表示状態を切り替える
	 *
	 * @param	nameVisibility	表示する場合、true、しない場合、false
	 */
	public void setNameVisibility(boolean nameVisibility) {
		setChanged();
		super.setNameVisibility(nameVisibility);
		// The resize must follow the visibility change because getDefaultWidth and
		// getDefaultHeight measure getLabel, which depends on it.
		resize();

	}

	/**
	 * 名前の幅を返す。
	 *
	 * @return	名前の幅
	 */
	public double getNameWidth() {
		return TextMetrics.measureWidth(getFont(), getLabel());
	}

	/*
	 * 指定プロパティ群の状態を復元する。
	 * (non-Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation#restoreState(java.util.Hashtable)
	 */
	public void restoreState(Hashtable table) {
		super.restoreState(table);
	}

	/*
	 * 指定プロパティ群の状態を保存する
	 * (non-Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation#storeState(java.util.Hashtable)
	 */
	public void storeState(Hashtable table) {
		super.storeState(table);
	}

	/*
	 * Observer.update()
	 * 当インスタンスのObservableが変更された時に呼び出される。
	 * (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable o, Object arg) {
		if (!isValid()) {
			return;       // 削除されたときは何もしない
		}

		// 親のupdateを呼ぶ。
		super.update(o, null);
		// Observers of this node are told only after the superclass has handled the change; both
		// calls pass null instead of the incoming argument.
		this.notifyObservers(null);
	}

	/**
	 * このノードの名前を取得する。
	 * UXXX.getName()の代わりにAliasResolver.getDisplayText(model)を使用する。
	 *
	 * @return	ノードが持つ名前。
	 */
	public String getName() {
		// With no model there is nothing to resolve, so null is returned and getLabel passes it
		// on.
		if (model == null) {
			return null;
		}

		return AliasResolver.getDisplayText((Object) model);
	}

	/*
	 * (non-Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation#getAllSubElements()
	 */
	public List getAllSubElements() {
		return super.getAllSubElements();
	}

	/**
	 * 引数で指定された要素を、現在のこのエンティティの子として登録する。
	 *
	 * @param	element	このエンティティの子として登録するエンティティ。
	 */
	public void addSubElement(IJomtPresentation element) {
		// Only marks the change and delegates; neither this nor the two removal methods below
		// resize the node or notify observers.
		setChanged();
		super.addSubElement(element);
	}

	/**
	 * このプレゼンテーションの子として、引数で指定されたプレゼンテーションを削除する。
	 * 注:このメソッドでは、プレゼンテーションの子を削除するのみであり、
	 * 永続化データを保持するモデルからは削除されないので注意すること。
	 *
	 * @param	element	子リストから削除するプレゼンテーション
	 */
	public void removeSubElement(IJomtPresentation element) {
		setChanged();
		super.removeSubElement(element);
	}

	/**
	 * このプレゼンテーションの子として、所有する全てのエンティティを削除する。
	 * 注:このメソッドでは、プレゼンテーションの子を削除するのみであり、
	 * 永続化データを保持するモデルからは削除されないので注意すること。
	 */
	public void removeAllSubElements() {
		setChanged();
		super.removeAllSubElements();
	}

	/**
	 * このノードの子要素と、子要素がノードやコンポーネントの場合はその子孫要素を、
	 * 引数のリストに追加して返す。
	 *
	 * @param List 要素を追加するリスト
	 * @return 子孫要素を追加したリスト
	 */
	public List getAllSubSubElements(List List) {
		// Direct children are appended first, then node, component and component-instance children
		// add their own descendants recursively. For example, a node holding node B, which holds
		// component C, yields [B, C, ...]. The caller's list is filled in place and no duplicates
		// are filtered.
		List.addAll(super.subElements);

		for (Iterator it = super.subElements.iterator(); it.hasNext(); ) {
			IJomtPresentation entity = (IJomtPresentation) it.next();

			if (entity instanceof INodePresentation) {
				// The returned list is reassigned in case the callee hands back a different list
				// object.
				List = ((INodePresentation) entity).getAllSubSubElements(List);
			}
			else if (entity instanceof IComponentPresentation) {
				List = ((IComponentPresentation) entity).getAllSubSubElements(List);
			}
			else if (entity instanceof IComponentInstancePresentation) {
				List = ((IComponentInstancePresentation) entity).getAllSubSubElements(List);
			}
		}
		return List;
	}

	/**
	 * Applies getResizeRect to this node's bounds, then lets the container adjust; skipped while
	 * resizing is suppressed or when no model is attached.
	 */
	public void resize() {
		//リサイズ抑止中なら、抜ける。
		if (this.suppressResize) {
			return;
		}
		if (getModel() == null) {
			return;
		}

		// The rectangle covers both the current bounds and the padded child area, so children that
		// stick out left or up move the origin as well as the size.
		BodyRect resizedInternalBlockRect = getResizeRect();

		// サイズを正規化して、リサイズする。
		setSize(resizedInternalBlockRect.getWidth(), resizedInternalBlockRect.getHeight());

		// 位置の補正もする。
		setLocation(new Pnt2d(resizedInternalBlockRect.getX(), resizedInternalBlockRect.getY()));

		// The container is resized after this node so it sees the new bounds.
		resizeContainer();
	}

	/*
	 * (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jmodel.INodePresentation#getResizeWidth()
	 */
	public double getResizeWidth() {
		// Each call recomputes the whole rectangle, including a pass over all children.
		return getResizeRect().getWidth();
	}

	/*
	 * (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jmodel.INodePresentation#getResizeHeight()
	 */
	public double getResizeHeight() {
		return getResizeRect().getHeight();
	}

	/*
	 * (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jmodel.INodePresentation#getResizeRect()
	 */
	public BodyRect getResizeRect() {
		// The BodyRect from getInternalBodyBlockRect is reused and overwritten. A zero width is
		// read as having no children, since with any child the width includes two 15-unit margins.
		BodyRect resize = getInternalBodyBlockRect();
		Pnt2d location = getLocation();

		double w = 0.0;
		double h = 0.0;
		// 子ノードがない場合
		if (resize.getWidth() == 0.0) {
			// For notation type 2 with an icon, auto-resize snaps to the default size and
			// otherwise the current size is kept, even below the default. Other notations never go
			// below the default.
			if (getNotationType() == 2 && getIconID() != null) {
				w = doAutoResize ? getDefaultWidth() : getWidth();
				h = doAutoResize ? getDefaultHeight() : getHeight();
			}
			else {
				w = Math.max(getDefaultWidth(), getWidth());
				h = Math.max(getDefaultHeight(), getHeight());
			}
			resize.setBoundsAll(location.getX(), location.getY(), w, h);
			return resize;
		}

		// 自身の矩形と内部ボディ領域を包含する矩形を計算する。
		double lx = Math.min(location.getX(), resize.getX());
		double ly = Math.min(location.getY(), resize.getY());
		double rx = Math.max(location.getX() + getWidth(),
							 resize.getX() + resize.getWidth());
		double ry = Math.max(location.getY() + getHeight(),
							 resize.getY() + resize.getHeight());

		w = Math.max(rx - lx, getDefaultWidth());
		h = Math.max(ry - ly, getDefaultHeight());

		resize.setBoundsAll(lx, ly, w, h);
		return resize;
	}

	/*
	 * (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jmodel.INodePresentation#getInternalBodyBlockRect()
	 */
	public BodyRect getInternalBodyBlockRect() {
		// Every child must be an IRectPresentation or the cast fails. The corners start at
		// positive and negative infinity so the first child sets all four.
		BodyRect rect = new BodyRect();
		//子ノードがない場合
		if (super.subElements.size() == 0) {
			return rect;
		}
		// 子ノードの領域を計算
		double[] corner = {
			Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
			Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
		for (int i = 0; i < super.subElements.size(); i++) {
			corner = getCorner((IRectPresentation) super.subElements.get(i), corner);
		}

		double corner_lx = corner[0];
		double corner_ly = corner[1];
		double corner_rx = corner[2];
		double corner_ry = corner[3];

		// 子ノード領域にマージンを追加
		double lx = corner_lx - INTERNAL_BLOCK_VERTICAL_OFFSET;
		double ly = corner_ly - INTERNAL_BLOCK_HORIZON_OFFSET;
		double width = corner_rx + INTERNAL_BLOCK_VERTICAL_OFFSET - lx;
		double height = corner_ry + INTERNAL_BLOCK_HORIZON_OFFSET - ly;

		rect.setBoundsAll(lx, ly, width, height);

		return rect;
	}

	/**
	 * The array is ordered left, top, right, bottom, updated in place and returned; each edge only
	 * widens.
	 */
	private double[] getCorner(IRectPresentation rect, double[] corner) {
		Pnt2d p = rect.getLocation();
		double left = corner[0];
		double top = corner[1];
		double right = corner[2];
		double bottom = corner[3];
		if (p.getX() < left) {
			corner[0] = p.getX();
		}
		if (p.getX() + rect.getWidth() > right) {
			corner[2] = p.getX() + rect.getWidth();
		}
		if (p.getY() < top) {
			corner[1] = p.getY();
		}
		if (p.getY() + rect.getHeight() > bottom) {
			corner[3] = p.getY() + rect.getHeight();
		}
		return corner;
	}

	/*
	 * (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jmodel.INodePresentation#getMaxResizeRightWidth()
	 */
	public double getMaxResizeRightWidth() {
		// Without a container growth is unbounded. In a subsystem the limit is the edge of the
		// compartment, specification or realization, that holds this node; otherwise it is the
		// container's right edge. Example: edge 400, node minX 100 gives 400-100-15 = 285.
		double result = Double.MAX_VALUE;
		if (container == null) {
			return result;
		}

		double r = 0;
		if (container instanceof ISubsystemPresentation) {
			ISubsystemPresentation subsystem = (ISubsystemPresentation) container;
			Rectangle2d rect = null;
			List specElements = subsystem.getAllSpecificationElements();

			// 仕様要素か実現要素かの判断
			if (specElements.contains(this)) {
				rect = subsystem.getInternalBlockRect(specElements);
			}
			else {
				rect = subsystem.getInternalBlockRect(subsystem.getAllRealizationElements());
			}
			r = rect.getX() + rect.getWidth();
		}
		else {
			r = container.getMinX() + container.getWidth();
		}

		result = r - getMinX() - HEIGHT_OFFSET;

		return result;
	}

	/*
	 * (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jmodel.INodePresentation#getMaxResizeDownHeight()
	 */
	public double getMaxResizeDownHeight() {
		// Unlike the other three limits, this one always uses the container's own bounds, with no
		// subsystem compartment check. Example: container y 50 height 300, node y 120 gives
		// 350-120-15 = 215.
		double result = Double.MAX_VALUE;
		if (container != null) {
			result = container.getLocation().getY() + container.getHeight()
					 - getLocation().getY() - HEIGHT_OFFSET;
		}
		return result;
	}

	/*
	 * (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jmodel.INodePresentation#getMaxResizeLeftWidth()
	 */
	public double getMaxResizeLeftWidth() {
		// Measured from this node's right edge to the left limit, less 15. Example: node minX 100
		// width 80, limit 20 gives 180-20-15 = 145.
		double result = Double.MAX_VALUE;
		if (container == null) {
			return result;
		}

		double l = 0;
		if (container instanceof ISubsystemPresentation) {
			ISubsystemPresentation subsystem = (ISubsystemPresentation) container;
			Rectangle2d rect = null;
			List specElements = subsystem.getAllSpecificationElements();
			// 仕様要素か実現要素かの判断
			if (specElements.contains(this)) {
				rect = subsystem.getInternalBlockRect(specElements);
			}
			else {
				rect = subsystem.getInternalBlockRect(subsystem.getAllRealizationElements());
			}
			l = rect.getX();
		}
		else {
			l = container.getMinX();
		}

		result = getMinX() + getWidth() - l - HEIGHT_OFFSET;
		return result;
	}

	/*
	 * (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jmodel.INodePresentation#getMaxResizeUpHeight()
	 */
	public double getMaxResizeUpHeight() {
		// Measured from this node's bottom edge to the top limit, less 15, with the same subsystem
		// compartment choice as the horizontal limits.
		double result = Double.MAX_VALUE;
		if (container == null) {
			return result;
		}
		double t = 0;
		if (container instanceof ISubsystemPresentation) {
			ISubsystemPresentation subsystem = (ISubsystemPresentation) container;
			Rectangle2d rect = null;
			List specElements = subsystem.getAllSpecificationElements();
			// 仕様要素か実現要素かの判断
			if (specElements.contains(this)) {
				rect = subsystem.getInternalBlockRect(specElements);
			}
			else {
				rect = subsystem.getInternalBlockRect(subsystem.getAllRealizationElements());
			}
			t = rect.getY();
		}
		else {
			t = container.getMinY();
		}
		result = getMinY() + getHeight() - t - HEIGHT_OFFSET;
		return result;
	}

	/*
	 * (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jmodel.INodePresentation#getMinResizeLeftWidth()
	 */
	public double getMinResizeLeftWidth() {
		// A custom icon in notation type 2 fixes the minimum at 20. Otherwise the node must reach
		// from the child area's left margin to its current right edge; example right 200, area x
		// 60 gives 140, unless the default width is larger.
		double result = 0.0;
		if (notationType == 2 && isValidCustomIcon()) {
			return 20.0;
		}
		if (!super.subElements.isEmpty()) {
			BodyRect rect = getInternalBodyBlockRect();
			double right = getLocation().x + getWidth();
			double w = right - rect.getX();
			result = Math.max(getDefaultWidth(), w);
		}
		else {
			result = getDefaultWidth();
		}
		return result;
	}

	/*
	 * (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jmodel.INodePresentation#getMinResizeUpHeight()
	 */
	public double getMinResizeUpHeight() {
		// Here the icon case defers to the superclass instead of a fixed 20, unlike the width
		// limits.
		if (notationType == 2 && isValidCustomIcon()) {
			return super.getMinResizeUpHeight();
		}
		double result = 0.0;
		if (!super.subElements.isEmpty()) {
			BodyRect rect = getInternalBodyBlockRect();
			double bottom = getLocation().y + getHeight();
			double w = bottom - rect.getY();
			result = Math.max(getDefaultHeight(), w);
		}
		else {
			result = getDefaultHeight();
		}
		return result;
	}

	/*
	 * (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jmodel.INodePresentation#getMinResizeRightWidth()
	 */
	public double getMinResizeRightWidth() {
		// Span from this node's left edge to the right edge of the padded child area, never below
		// the default width.
		double result = 0.0;
		if (notationType == 2 && isValidCustomIcon()) {
			return 20.0;
		}
		if (!super.subElements.isEmpty()) {
			BodyRect rect = getInternalBodyBlockRect();
			double r = rect.getX() + rect.getWidth();
			double w = r - getLocation().x;
			result = Math.max(getDefaultWidth(), w);
		}
		else {
			result = getDefaultWidth();
		}
		return result;
	}

	/*
	 * (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jmodel.INodePresentation#getMinResizeDownHeight()
	 */
	public double getMinResizeDownHeight() {
		// Span from this node's top edge to the bottom of the padded child area, never below the
		// default height.
		if (notationType == 2 && isValidCustomIcon()) {
			return super.getMinResizeDownHeight();
		}
		double result = 0.0;
		if (!super.subElements.isEmpty()) {
			BodyRect rect = getInternalBodyBlockRect();
			double b = rect.getY() + rect.getHeight();
			double w = b - getLocation().y;

			result = Math.max(getDefaultHeight(), w);
		}
		else {
			result = getDefaultHeight();
		}
		return result;
	}

	// IJomtPresentation Interface
	/**
	 * このプレゼンテーションとその子のプレゼンテーションの奥行きを設定する。
	 * 注意：既存の奥行きに対する相対座標を指定するものではない。
	 *
	 * @param	depth	このプレゼンテーションに設定する奥行き
	 */
	public void setDepth(int depth) {
		// getDepth is read after super.setDepth, so children get the new depth minus their
		// position. Example: depth 10 with three children gives 9, 8, 7. Node children are skipped
		// after setDepth because their own setDepth already notifies and updates relations and
		// anchors.
		super.setDepth(depth);
		this.notifyObservers(null);
		setRelationsDepth(this);
		setNoteAnchorDepth(this);

		if (!super.subElements.isEmpty()) {
			for (int i = 1; i <= super.subElements.size(); i++) {
				IJomtPresentation sub = (IJomtPresentation) super.subElements.get(i - 1);
				sub.setDepth(getDepth() - i);
				//ノードはsetDepth()で更新通知しているのでスルー
				if (sub instanceof INodePresentation) {
					continue;
				}
				sub.notifyObservers(null);
				setRelationsDepth(sub);
				setNoteAnchorDepth(sub);
			}
		}
	}

	/**
	 * ノートと所属元との深さをあわせる
	 *
	 * @param presentation このプレゼンテーションの場合は、ノードとなる。
	 */
	private void setNoteAnchorDepth(IJomtPresentation presentation) {
		// Uses this node's model even when the presentation is a child, so anchors are looked up
		// among the clients of presentations of components deployed on this node.
		UModelElement model = getModel();
		if (model == null) {
			return;
		}
		Iterator i = getClient(model).iterator();
		int newDepth = presentation.getDepth();
		while (i.hasNext()) {
			Object obj = i.next();
			if (obj instanceof INoteAnchorPresentation) {
				INoteAnchorPresentation note = (INoteAnchorPresentation) obj;
				// Only anchors targeting this exact presentation instance take its depth; the null
				// check rules out anchors with no target.
				if (note.getTargetPresentation() != null && note.getTargetPresentation() == presentation) {
					note.setDepth(newDepth);
					note.notifyObservers(null);
				}
			}
		}
	}

	private List getClient(UModelElement model) {
		// The cast holds for models accepted by isValidModel. Clients seen through several
		// presentations are kept as duplicates.
		List dc = ((UNode) model).getAllDeployedComponents();
		List widall = new ArrayList();
		for (int i = 0; i < dc.size(); i++) {
			widall.addAll(((UModelElement) dc.get(i)).getPresentations());
		}

		List allclient = new ArrayList();

		for (int i = 0; i < widall.size(); i++) {
			allclient.addAll(((IJomtPresentation) widall.get(i)).getClients());
		}

		return allclient;

	}

	/*
	 * (non-Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation#setRelationsDepth(JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation)
	 */
	public void setRelationsDepth(IJomtPresentation presentation) {
		// Relations take the presentation's current depth, so this must run after that depth is
		// set.
		setIncomingsAndOutgoingsDepth(presentation.getDepth(), presentation.getClients());
	}

	/*
	 * (non-Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation#setIncomingsAndOutgoingsDepth(int, java.util.List)
	 */
	public void setIncomingsAndOutgoingsDepth(int presentationDepth, List clients) {
		if (!clients.isEmpty()) {
			Object[] array = clients.toArray();
			for (int i = 0; i < array.length; i++) {
				if (array[i] instanceof IJomtPresentation) {
					IJomtPresentation client = (IJomtPresentation) array[i];
					// Depth is only ever lowered: a client at 5 with a presentation at 3 becomes
					// 3, a client at 2 stays 2. Iterating an array copy keeps changes to the
					// clients list during the loop from affecting the iteration.
					client.setDepth(Math.min(client.getDepth(), presentationDepth));
					client.notifyObservers(null);
				}
			}
		}
	}

	/**
	 * このノードのデフォルト高さを計算して返す。
	 *
	 * @return このノードのデフォルト高さ。
	 */
	public double getDefaultHeight() {
		// モデルエレメント名の高さ
		double height = TextMetrics.measureHeight(getFont(), getLabel());

		// アイコン
		if (notationType == 2 && isValidCustomIcon()) {
			// With a valid custom icon the height is the label height plus the icon height,
			// ignoring stereotypes, offsets and children.
			return height + getCustomIconHeight();
		}
		// ステレオタイプと名前の高さにオフセットとマージンを足したもの、
		// 内部ボディ領域の高さ、最小の高さのうち最大のもの
		height = Math.max(
				Math.max(
						Math.max(NAME_TOP_OFFSET + getStereotypesHeight() + height + NAME_BOTTOM_OFFSET + HEIGHT_OFFSET,
								getMinHeight()),
						getInternalBodyBlockRect().getHeight()),
				getMinHeight());

		// Otherwise, example: stereotype height 12 and label height 14 give 8+12+14+8+15 = 57, and
		// the larger of that, getMinHeight and the child area height is returned.
		return height;
	}

	/**
	 * このノードのデフォルト幅を計算して返す。
	 *
	 * @return このノードのデフォルト幅。
	 */
	public double getDefaultWidth() {
		// アイコン
		if (notationType == 2 && isValidCustomIcon()) {
			// The icon width alone is used; label and stereotype widths are ignored.
			return getCustomIconWidth();
		}

		double width = 0.0;
		// ステレオタイプの幅
		double stereotypeWidth = getStereotypesWidth();
		// モデルエレメントの幅
		double nameAreaWidth = TextMetrics.measureWidth(getFont(), getLabel());

		// ステレオタイプと名前の大きい方の幅に左右の余白を足したもの、
		// 内部ボディ領域の幅、最小の幅のうち最大のもの
		width = Math.max(
				Math.max(
						10.0 + Math.max(10.0 + Math.max(stereotypeWidth, nameAreaWidth) + 10.0, getMinWidth()) + 10.0,
						getInternalBodyBlockRect().getWidth()),
				getMinWidth());

		// Example: stereotypes 40 wide, label 60 wide gives 10+60+10 = 80; with min width 50 that
		// stays 80, plus 20 gives 100, then compared with the child area width. When the min width
		// wins inside, the result is min width plus 20.
		return width;
	}

	public Object clone() {
		return super.clone();
	}

	/**
	 * シリアライズされたオブジェクトの復元を行う。
	 *
	 * @param in 復元対象オブジェクトを内包したObjectInputStream。
	 * @exception IOException 入出力例外。
	 * @exception ClassNotFoundException クラス存在例外。
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// シリアライズ可能な属性を復元する
		pathVisibility = 0;
		// defaultReadObject restores only the fields declared in this class.
		in.defaultReadObject();

		// 旧形式で保存された子要素を親クラスのリストへ移す
		if (!subElements.isEmpty()) {
			// Children read into this class's own list are moved into the superclass list, which
			// every other method reads, and the local list is emptied.
			super.subElements = CollectionUtil.copyList(subElements);
			subElements.clear();
		}
	}

	/**
	 * Only package presentations are accepted as a parent; null and every other type give false.
	 */
	public boolean isLegalParent(IJomtPresentation parent) {
		if (parent instanceof IPackagePresentation) {
			return true;
		}
		else {
			return false;
		}
	}

	/*
	 * @see JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation#remove()
	 */
	public void remove() {
		// 子プレゼンテーションも削除
		Object[] elements = getAllSubElements().toArray();
		// Children are removed before this node, over an array copy so that changes to the child
		// list during removal don't disturb the loop.
		for (int i = 0; i < elements.length; i++) {
			((IJomtPresentation) elements[i]).remove();
		}

		super.remove();
	}

	/*
	 * 文字長表現
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Produces "[Node," followed by the superclass string and "]".
		StringBuilder buff = new StringBuilder();
		buff.append("[");
		buff.append("Node");
		buff.append(",");
		buff.append(super.toString());
		buff.append("]");
		return buff.toString();
	}

	// < For diagnosing.>
	public void validate(JomtEntityStore entityStore) {
		// The diagram is checked first, then the children, then the superclass state.
		validateDiagram(entityStore);
		validateSubElements(entityStore);
		super.validate(entityStore);
	}

	// ----------------------------------------- Validation Methods

	private void validateDiagram(JomtEntityStore entityStore) {
		UDiagram diagram = getDiagram();
		// A node with no diagram skips this check; otherwise the diagram must be in the store and
		// must list this node among its presentations.
		if (null != diagram) {
			if (!entityStore.containsEntity(diagram)) {
				entityErrorMsg(this, "diagram");
			}
			if (!diagram.getPresentations().contains(this)) {
				inverseErrorMsg(this, "diagram");
			}
		}
	}

	private void validateSubElements(JomtEntityStore entityStore) {
		// Each child must be in the store and must name this node as its container; every failing
		// child is reported under the same "subElement" label.
		Iterator subs = getAllSubElements().iterator();
		while (subs.hasNext()) {
			IJomtPresentation sub = (IJomtPresentation) subs.next();
			if (!entityStore.containsEntity(sub)) {
				entityErrorMsg(this, "subElement");
			}
			if (sub.getContainer() != this) {
				inverseErrorMsg(this, "subElement");
			}
		}
	}
}
