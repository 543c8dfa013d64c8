/*
 * Draws a UML node instance as a box that holds nested child presentations, and sizes the box to
 * fit both its label and the block its children occupy. The child list is the shared state. Adding
 * or removing a child marks the object changed, and move and remove pass on to each child.
 * setDepth puts children one level below this box and lowers the depth of related links and note
 * anchors. The resize methods derive their limits from getInternalBodyBlockRect and the
 * container's bounds. storeState and restoreState move the child list through a state table under
 * the key "subElements", and validate checks the diagram and child back-references against an
 * entity store.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import unnamed.AliasResolver;
import unnamed.BodyRect;

/**
 * The presentation concering to node instance.
 */
public class NodeInstancePresentation extends InstancePresentation
		implements INodeInstancePresentation {

	static final long serialVersionUID = 8941188606589008175L;

	public static final double NAME_TOP_OFFSET = 8.0;

	public static final double NAME_BOTTOM_OFFSET = 8.0;

	public static final double NAME_BB_OFFSET = 4.0;

	public static final double NAME_BT_OFFSET = 4.0;

	public static final double LINE_OFFSET = 0.0;

	/**
	 * Padding added on every side of the children's bounding box in getInternalBodyBlockRect, and
	 * added once more to the label-based height in getDefaultHeight.
	 */
	public static final double HEIGHT_OFFSET = 15.0;

	/**
	 * Gap kept between this box and the container's top or bottom edge when computing the largest
	 * allowed vertical resize.
	 */
	public static final double INTERNAL_BLOCK_VERTICAL_OFFSET = 15;

	/**
	 * Gap kept between this box and the container's left or right edge when computing the largest
	 * allowed horizontal resize.
	 */
	public static final double INTERNAL_BLOCK_HORIZON_OFFSET = 15;

    /**
     * Nested child presentations; clone and readObject replace it with an empty list.
     * getInternalBodyBlockRect casts each entry to IRectPresentation, so entries are expected to
     * implement that interface.
     */
    protected List subElements = new ArrayList(0);

	public boolean isValidModel(UModelElement element) {
		if (element instanceof UNodeInstance) {
			return true;
		}
		return false;
	}

	/**
	 * The name part is empty when instance-name visibility is off. " : " plus the type text is
	 * appended only when the model exists, has classifiers, type visibility is on and the first
	 * classifier is a UNode; e.g. name "srv1" with type text "Server" gives "srv1 : Server", and a
	 * hidden name gives " : Server".
	 */
	public String getLabel() {
		String name = "";
		if (getInstanceNameVisibility()) {
			name = getName();
		}
		UNodeInstance instance = (UNodeInstance)getModel();
		if(instance==null){
			return name;
		}
		List classifiers = instance.getAllClassifiers();
		if (classifiers == null || classifiers.size() == 0
				|| !getInstanceTypeVisibility()) {
			return name;
		}
		if (!(classifiers.get(0) instanceof UNode)) {
			return name;
		}
		name += " : "
				+ AliasResolver.getDisplayText(instance.getAllClassifiers().get(0));
		return name;
	}

	public String getLabelForDBTest() {
		return label;
	}

	public double getNameWidth() {
		return TextMetrics.getTextWidth(getFont(),
				getLabel());
	}

	public double getMinWidth() {
		return 40.0;
	}

	public double getMinHeight() {
		return 30.0;
	}

	/**
	 * Calls setChanged before replacing anything so that a later notifyObservers reports the
	 * restore. An absent "subElements" entry leaves the current list in place, and superclass
	 * state is restored last.
	 */
	public void restoreState(Hashtable stateTable) {
		setChanged();

		List l = null;

		Object rep = stateTable.get("subElements");
		if (rep != null) {
			subElements = CollectionUtil.copy((List) rep);
		}

		super.restoreState(stateTable);
	}

	/**
	 * Writes the same key that restoreState reads, and skips it when the list is null.
	 */
	public void storeState(Hashtable stateTable) {
		if (subElements != null) {
			stateTable.put("subElements", CollectionUtil
					.copy(subElements));
		}

		super.storeState(stateTable);
	}

	/**
	 * @see java.util.Observer#update(Observable, Object)
	 */
	public void update(Observable observable, Object arg) {
		// Does nothing while invalid; otherwise forwards to the superclass with a null argument
		// instead of the received one, then notifies this object's own observers.
		if (isValid()) {
			super.update(observable, null);
			notifyObservers(null);
		}
	}

	/**
	 * Returns the live list, so changes made by callers go straight into this presentation's
	 * children; remove and setDepth iterate over array snapshots of it.
	 */
	public List getAllSubElements() {
		return subElements;
	}

	public void addSubElement(IJomtPresentation presentation) {
		setChanged();
		subElements.add(presentation);
	}

	public void removeSubElement(IJomtPresentation presentation) {
		setChanged();
		subElements.remove(presentation);
	}

	public void removeAllSubElements() {
		setChanged();
		subElements.clear();
	}

	/**
	 * Flattens all descendants into one container: the direct children are appended first, then
	 * each child that is a node instance, component or component instance appends its own
	 * descendants to the same list. For children B (which holds C) and D, the result is B, D, C.
	 */
	public List getAllSubSubElements(List container) {
		container.addAll(subElements);
		Iterator i = subElements.iterator();
		while (i.hasNext()) {
			IJomtPresentation p = (IJomtPresentation) i.next();
			if (p instanceof INodeInstancePresentation) {
				container = ((INodeInstancePresentation) p)
						.getAllSubSubElements(container);
			} else if (p instanceof IComponentPresentation) {
				container = ((IComponentPresentation) p)
						.getAllSubSubElements(container);
			} else if (p instanceof IComponentInstancePresentation) {
				container = ((IComponentInstancePresentation) p)
						.getAllSubSubElements(container);
			}
		}

		return container;
	}

	/**
	 * Skipped while suppressResize is set or there is no model. After the new bounds are applied,
	 * resizeContainer is called so the parent can adjust to this box.
	 */
	public void resize() {
		if (suppressResize) {
			return;
		}
		if (getModel() == null) {
			return;
		}
		// リサイズの大きさを取得
		BodyRect r = getResizeRect();

		// Sizeをセット
		setSize(r.getWidth(), r.getHeight());

		// Locationをセット
		setLocation(new Pnt2d(r.getX(),
				r.getY()));

		//親の包含関係を整える
		resizeContainer();

	}

	public double getResizeWidth() {
		// リサイズの大きさを取得
		BodyRect r = getResizeRect();
		return r.getWidth();
	}

	public double getResizeHeight() {
		// リサイズの大きさを取得
		BodyRect r = getResizeRect();
		return r.getHeight();
	}

	/**
	 * With no children, the location is kept and the size only grows to the default. Otherwise the
	 * result is the union of this box and the children's block; e.g. location (100,100) and size
	 * 80x50 with block (90,120,60,60) gives left 90, top 100, right 180 and bottom 180, so the
	 * rect is (90,100,90,80) before the default minimums apply.
	 */
	public BodyRect getResizeRect() {
		// リサイズの大きさを取得
		BodyRect internalBodyRect = getInternalBodyBlockRect();

		Pnt2d location = getLocation();

		// bodyRectを計算
		double x = 0.0;
		double y = 0.0;
		double width = 0.0;
		double height = 0.0;

		// 子要素が無い場合
		if (internalBodyRect.getWidth() == 0) {
			//bodyがDefaultの大きさより小さくなった場合にそれをリセットするようにする。
			width = Math.max(getDefaultWidth(), getWidth());
			height = Math.max(getDefaultHeight(), getHeight());

			// The BodyRect returned by getInternalBodyBlockRect is reused as the result object.
			internalBodyRect.setRect(location.x, location.y,
					width, height);
			return internalBodyRect;
		}

		// Locationを取得
		double leftX = Math.min(location.x, internalBodyRect.getX());
		double topY = Math.min(location.y, internalBodyRect.getY());
		double rightX = Math.max(location
				.x
				+ getWidth(), internalBodyRect.getX()
				+ internalBodyRect.getWidth());
		double bottomY = Math.max(location
				.y
				+ getHeight(), internalBodyRect.getY()
				+ internalBodyRect.getHeight());

		// width,heightを計算
		width = rightX - leftX;
		height = bottomY - topY;

		//bodyがDefaultの大きさより小さくなった場合にそれをリセットするようにする。
		width = Math.max(width, getDefaultWidth());
		height = Math.max(height, getDefaultHeight());

		// bodyRectをセット
		x = leftX;
		y = topY;
		internalBodyRect.setRect(x, y, width, height);

		return internalBodyRect;
	}

	/**
	 * Bounding box of all children, padded by HEIGHT_OFFSET (15) on each side. Children at
	 * (100,100) 40x20 and (160,130) 30x30 span (100,100) to (190,160), giving (85,85,120,90).
	 */
	public BodyRect getInternalBodyBlockRect() {
		BodyRect r = new BodyRect();

		if (subElements.size() == 0) {
			return r;
		}

		// 左上座標のMax値を取得
		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;

		// The running minimum and maximum start at the infinities, so the first child sets all
		// four values.
		double[] minMax = { minX, minY, maxX, maxY };
		// 各NodeElementの左上座標、左下座標を抜き出し、それらから左上座標と右下座標を取得する
		for (int i = 0; i < subElements.size(); i++) {
			IRectPresentation rect = (IRectPresentation) subElements.get(i);
			minMax = getCorner(rect, minMax);
		}

		minX = minMax[0];
		minY = minMax[1];
		maxX = minMax[2];
		maxY = minMax[3];

		// 子要素を囲むRectを算出
		double top_x = minX - HEIGHT_OFFSET;
		double top_y = minY - HEIGHT_OFFSET;
		double width = (maxX + HEIGHT_OFFSET) - top_x;
		double height = (maxY + HEIGHT_OFFSET) - top_y;

		// 座標をセット
		r.setRect(top_x, top_y, width, height);
		return r;
	}

	/**
	 * 配置されている最大、最小座標を算出する。
	 */
	private double[] getCorner(IRectPresentation rect, double[] minMax) {
		Pnt2d p = rect.getLocation();
		double minX = minMax[0];
		double minY = minMax[1];
		double maxX = minMax[2];
		double maxY = minMax[3];
		// 左上座標aと左下座標（＝左上座標＋Width、左下＋Height）から順次Max、Minを算出
		// Min左上Max右下の順に入れる。
		if (p.x < minX) {
			minMax[0] = p.x;
		}
		if ((p.x + rect.getWidth()) > maxX) {
			minMax[2] = (p.x + rect.getWidth());
		}
		if (p.y < minY) {
			minMax[1] = p.y;
		}
		if ((p.y + rect.getHeight()) > maxY) {
			minMax[3] = (p.y + rect.getHeight());
		}
		return minMax;
	}

	/**
	 * Widest size allowed when dragging the right edge: the distance from this box's left edge to
	 * the container's right edge, minus 15. A subsystem container uses the right edge of whichever
	 * block, specification or realization, holds this box. Without a container there is no limit,
	 * e.g. a container with minX 0 and width 300 and a box at minX 100 gives 185.
	 */
	public double getMaxResizeRightWidth() {
		double w = Double.MAX_VALUE;
		if (container != null) {
			double rightx = 0;
			if (container instanceof ISubsystemPresentation) {
				// Subsystemが親の場合
				ISubsystemPresentation container = (ISubsystemPresentation) this.container;
				Rectangle2d rect = null;
				List elements = container.getAllSpecificationElements();
				// The specification block is used when it lists this box; otherwise the
				// realization block is used.
				if (elements.contains(this)) {
					rect = container.getInternalBlockRect(elements);
				} else {
					elements = container.getAllRealizationElements();
					rect = container.getInternalBlockRect(elements);

				}
				rightx = rect.getX() + rect.getWidth();
			} else {
				// それ以外は普通
				rightx = container.getMinX() + container.getWidth();
			}
			w = rightx - getMinX()
					- NodeInstancePresentation.INTERNAL_BLOCK_HORIZON_OFFSET;
		}
		return w;
	}

	/**
	 * Uses the container's plain bottom edge with no subsystem case: container y 0 and height 200
	 * with this box at y 50 give 135.
	 */
	public double getMaxResizeDownHeight() {
		double h = Double.MAX_VALUE;
		if (container != null) {
			h = container.getLocation().getY()
					+ container.getHeight()
					- getLocation().getY()
					- NodeInstancePresentation.INTERNAL_BLOCK_VERTICAL_OFFSET;
		}
		return h;
	}

	/**
	 * Widest size allowed when dragging the left edge with the right edge fixed: from this box's
	 * right edge to the container's (or block's) left edge, minus 15.
	 */
	public double getMaxResizeLeftWidth() {
		double w = Double.MAX_VALUE;
		if (container != null) {
			double leftx = 0;
			if (container instanceof ISubsystemPresentation) {
				// Subsystemが親の場合
				ISubsystemPresentation container = (ISubsystemPresentation) this.container;
				Rectangle2d rect = null;
				List elements = container.getAllSpecificationElements();
				if (elements.contains(this)) {
					rect = container.getInternalBlockRect(elements);
				} else {
					elements = container.getAllRealizationElements();
					rect = container.getInternalBlockRect(elements);

				}
				leftx = rect.getX();
			} else {
				// それ以外は普通
				leftx = container.getMinX();
			}
			w = getMinX()
					+ getWidth()
					- leftx
					- NodeInstancePresentation.INTERNAL_BLOCK_HORIZON_OFFSET;
		}
		return w;
	}

	/**
	 * Tallest size allowed when dragging the top edge with the bottom edge fixed, measured to the
	 * container's (or block's) top edge, minus 15.
	 */
	public double getMaxResizeUpHeight() {
		double h = Double.MAX_VALUE;
		if (container != null) {
			double topy = 0;
			if (container instanceof ISubsystemPresentation) {
				// Subsystemが親の場合
				ISubsystemPresentation container = (ISubsystemPresentation) this.container;
				Rectangle2d rect = null;
				List elements = container.getAllSpecificationElements();
				if (elements.contains(this)) {
					rect = container.getInternalBlockRect(elements);
				} else {
					elements = container.getAllRealizationElements();
					rect = container.getInternalBlockRect(elements);

				}
				topy = rect.getY();
			} else {
				// それ以外は普通
				topy = container.getMinY();
			}
			h = getMinY()
					+ getHeight()
					- topy
					- NodeInstancePresentation.INTERNAL_BLOCK_VERTICAL_OFFSET;
		}
		return h;
	}

	/**
	 * Smallest width when dragging the left edge, so that the box still covers the children's
	 * padded block and is at least the default width. With x 100, width 200 and block x 85, the
	 * result is 215.
	 */
	public double getMinResizeLeftWidth() {
		double w = 0;
		if (!subElements.isEmpty()) {
			BodyRect r = getInternalBodyBlockRect();

			w = getLocation().x + getWidth()
					- r.getX();
			w = Math.max(getDefaultWidth(), w);
		} else {
			w = getDefaultWidth();
		}
		return w;
	}

	/**
	 * Smallest height when dragging the top edge: from this box's bottom edge to the block's top,
	 * and no less than the default height.
	 */
	public double getMinResizeUpHeight() {
		double h = 0;
		if (!subElements.isEmpty()) {
			BodyRect r = getInternalBodyBlockRect();

			h = getLocation().y + getHeight()
					- r.getY();
			h = Math.max(getDefaultHeight(), h);

		} else {
			h = getDefaultHeight();
		}
		return h;
	}

	/**
	 * Smallest width when dragging the right edge: from this box's left edge to the block's right
	 * edge, and no less than the default width.
	 */
	public double getMinResizeRightWidth() {
		double w = 0;
		if (!subElements.isEmpty()) {
			BodyRect r = getInternalBodyBlockRect();

			w = r.getX()
					+ r.getWidth() - getLocation().x;
			w = Math.max(getDefaultWidth(), w);

		} else {
			w = getDefaultWidth();
		}
		return w;
	}

	/**
	 * Smallest height when dragging the bottom edge: from this box's top to the block's bottom,
	 * and no less than the default height.
	 */
	public double getMinResizeDownHeight() {
		double h = 0;
		if (!subElements.isEmpty()) {
			BodyRect r = getInternalBodyBlockRect();

			h = r.getY()
					+ r.getHeight() - getLocation().y;
			h = Math.max(getDefaultHeight(), h);

		} else {
			h = getDefaultHeight();
		}
		return h;
	}

	/**
	 * Each child is set one level below this box. Non-node children are notified and have their
	 * relations and anchors lowered here; node-instance children are skipped in that step.
	 */
	public void setDepth(int depth) {
		super.setDepth(depth);
		notifyObservers(null);
		setRelationsDepth(this);
		setNoteAnchorDepth(this);
		if (!subElements.isEmpty()) {
			Object[] array = subElements.toArray();
			for (int i = 0; i < array.length; i++) {
				IJomtPresentation p = (IJomtPresentation) array[i];
				// Reads the depth back through getDepth rather than using the argument, so the
				// child level follows whatever the superclass stored.
				p.setDepth(this.getDepth() - 1);
				if (!(p instanceof INodeInstancePresentation)) {
					p.notifyObservers(null);
					setRelationsDepth(p);
					setNoteAnchorDepth(p);
				}
			}
		}
	}

	/**
	 * Searches the clients of this instance's residents' presentations for note anchors that
	 * target p, and gives them p's depth.
	 */
	private void setNoteAnchorDepth(IJomtPresentation p) {
		UModelElement element = getModel();
		if (element == null) {
			return;
		}
		
		Iterator iter = getClient(element).iterator();
		int depth = p.getDepth();
		while (iter.hasNext()) {
			Object pp = iter.next();
			if (pp instanceof INoteAnchorPresentation) {
				INoteAnchorPresentation anchor = (INoteAnchorPresentation) pp;
				if (anchor.getTargetPresentation() != null
						&& anchor.getTargetPresentation() == p) {
					anchor.setDepth(depth);
					anchor.notifyObservers(null);
				}
			}
		}
	}
	
	/**
	 * Collects the presentations of each resident of the node instance, then all clients of those
	 * presentations; duplicates are kept.
	 */
	private List getClient(UModelElement e) {
		List list = ((UNodeInstance)e).getAllResidents();
		List element = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			element.addAll(((UModelElement) list.get(i)).getPresentations());
		}
		List client = new ArrayList();
		for (int i = 0; i < element.size(); i++) {
			client.addAll(((IJomtPresentation) element.get(i)).getClients());
		}
		return client;
	}
	
	public void setRelationsDepth(IJomtPresentation p) {
		setIncomingsAndOutgoingsDepth(p.getDepth(), p.getClients());
	}

	/**
	 * Only lowers a depth, never raises it: a relation at depth 5 with depth 3 becomes 3, and one
	 * at depth 2 stays 2.
	 */
	public void setIncomingsAndOutgoingsDepth(int depth, List relations) {
		if (!relations.isEmpty()) {
			Object[] array = relations.toArray();
			for (int i = 0; i < array.length; i++) {
				if (array[i] instanceof IJomtPresentation) {
					IJomtPresentation p = (IJomtPresentation) array[i];
					p.setDepth(Math.min(p.getDepth(), depth));
					p.notifyObservers(null);
				}
			}
		}
	}

	/**
	 * Children get the same delta, so they keep their place inside the moved box.
	 */
	public void move(Vec2d delta) {
		super.move(delta);

		// 自分の子要素を移動
		Iterator i = subElements.iterator();
		while (i.hasNext()) {
			IJomtPresentation p = (IJomtPresentation) i.next();
			p.move(delta);
		}
	}

	/**
	 * Label height plus 8, the stereotype height, 8 and 15, with at least 30 and at least the
	 * children's block height. A 12-high label with no stereotypes gives 43.
	 */
	public double getDefaultHeight() {
		double height = TextMetrics.getTextHeight(getFont(), getLabel());
		height += NAME_TOP_OFFSET + getStereotypesHeight()
				+ NAME_BOTTOM_OFFSET
				+ HEIGHT_OFFSET;
		height = Math.max(height, getMinHeight());
		double bodyH = getInternalBodyBlockRect().getHeight();
		height = Math.max(height, bodyH);
		return Math.max(height, getMinHeight());
	}

	/**
	 * 10 + max(label width + 20, 40) + 10, with at least the children's block width. A 50-wide
	 * label gives 90; a 10-wide label gives 60.
	 */
	public double getDefaultWidth() {
		double width = 10.0;
		width += Math.max(10.0 + TextMetrics.getTextWidth(getFont(),
				getLabel()) + 10.0, getMinWidth())
				+ 10.0;
		double bodyW = getInternalBodyBlockRect().getWidth();
		width = Math.max(width, bodyW);
		return Math.max(width, getMinWidth());
	}

	/**
	 * The copy gets its own empty child list, so it shares no children with the source.
	 */
	public Object clone() {
		NodeInstancePresentation aNodeInstancePresentation = (NodeInstancePresentation) super
				.clone();
		aNodeInstancePresentation.subElements = new ArrayList();
		return aNodeInstancePresentation;
	}

	/**
	 * Iterates over a snapshot because each child's removal may change the live list.
	 */
	public void remove() {
		Object[] array = getAllSubElements().toArray();
		for (int i = 0; i < array.length; i++) {
			((IJomtPresentation) array[i]).remove();
		}
		super.remove();
	}

	/**
	 * Streams that leave the field null get an empty list, so later calls never meet a null child
	 * list.
	 */
	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException,
			ClassNotFoundException {
		s.defaultReadObject();

		if (this.subElements == null) {
			subElements = new ArrayList();
		}
	}

	public String toString() {
		StringBuilder stbuf = new StringBuilder("");
		stbuf.append("[NodeInstance,");
		stbuf.append(super.toString());
		stbuf.append("]");

		return stbuf.toString();
	}

	/**
	 * Checks the diagram and the children before the superclass checks.
	 */
	public void validate(JomtEntityStore store) {
		validateDiagram(store);
		validateSubElements(store);

		super.validate(store);
	}

	/**
	 * A null diagram is accepted. Otherwise the diagram must be in the store and must list this
	 * presentation.
	 */
	private void validateDiagram(JomtEntityStore store) {
		UDiagram diagram = getDiagram();
		
		if (diagram == null) {
			return;
		}

		// [0..1] diagram
		if (!store.containsEntity(diagram)) {
			entityErrorMsg(this, "diagram");
		}

		List presentations = null;
		presentations = diagram.getPresentations();

		if (!presentations.contains(this)) {
			inverseErrorMsg(this, "diagram");
		}
	}

	/**
	 * Each child must be in the store and name this presentation as its container; an error is
	 * reported for each child that fails.
	 */
	private void validateSubElements(JomtEntityStore store) {
		List subElements = null;
		subElements = getAllSubElements();

		Iterator it = subElements.iterator();
		while (it.hasNext()) {
			IJomtPresentation pres = (IJomtPresentation) it.next();

			// [0..*] subElements
			if (!store.containsEntity(pres)) {
				entityErrorMsg(this, "subElement");
			}

			if (pres.getContainer() != this) {
				inverseErrorMsg(this, "subElement");
			}
		}
	}
}
