package JP.co.obnevio.caddies.uml.mindmap;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapBalancedLayout;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Default mind map diagram. Layout and moves are done by MindMapBalancedLayout.
 */
public class UMindMapDiagramImp extends UDiagramImp implements UMindMapDiagram {

	/**
	 * Fixed so serialized diagrams stay readable while the class changes.
	 */
	static final long serialVersionUID = -5125013446233560744L;

	protected IMMTopicPresentation root;

	protected List floatingTopics = new ArrayList(0);

	protected int customEdgeColorCounter = 0;

	public UMindMapDiagramImp() {
		super();
	}

	public IMMTopicPresentation getRoot() {
		return root;
	}

	public void setRoot(IMMTopicPresentation root) {
		this.root = root;
		setChanged();
	}

	/**
	 * The live list: changing it directly does not call setChanged.
	 */
	public List getFloatingTopics() {
		return floatingTopics;
	}

	public void addFloatingTopic(IMMTopicPresentation topic) {
		floatingTopics.add(topic);
		setChanged();
	}

	public void removeFloatingTopic(IMMTopicPresentation topic) {
		floatingTopics.remove(topic);
		setChanged();
	}

	public void startLayout() {
		if (root != null) {
			// With no root nothing is laid out, floating topics included.
			new MindMapBalancedLayout(this).execute();
		}
	}

	public void startLayout(String position) {
		if (root != null) {
			// null is passed on as "", which lays out both sides.
			new MindMapBalancedLayout(this).execute(position == null ? "" : position);
		}
	}

	public void move(IMMTopicPresentation topic, Vec2d offset) {
		new MindMapBalancedLayout(this).moveTopic(topic, offset);
	}

	public int increaseCounterForCustomEdgeColor() {
		customEdgeColorCounter++;
		setChanged();
		return customEdgeColorCounter;
	}

	public String getSearchableTypeString() {
		return "MindMapDiagram";
	}

	public void storeState(Hashtable h) {
		super.storeState(h);
		// root and the counter are saved as one pair; restoreState reads index 0 as root and index
		// 1 as the counter.
		h.put("mm.r0", new Object[] {root, Integer.valueOf(customEdgeColorCounter)});
		h.put("mm.f0", CollectionUtil.copyList(floatingTopics));
	}

	public void restoreState(Hashtable h) {
		Object[] v = (Object[]) h.get("mm.r0");
		// A missing key leaves the current value as it is.
		if (v != null) {
			root = (IMMTopicPresentation) v[0];
			customEdgeColorCounter = ((Integer) v[1]).intValue();
		}
		List list = (List) h.get("mm.f0");
		if (list != null) {
			floatingTopics = CollectionUtil.copyList(list);
		}
		super.restoreState(h);
	}

	/**
	 * The copy starts with no topics; its presentations are its own.
	 */
	public Object clone() {
		UMindMapDiagramImp copy = (UMindMapDiagramImp) super.clone();
		// The copy is cleared so it holds none of this diagram's topic presentations.
		copy.root = null;
		copy.floatingTopics = new ArrayList(0);
		return copy;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// defaultReadObject leaves the list null when the stream has no value for it; resetting
		// keeps getFloatingTopics from returning null.
		if (floatingTopics == null) {
			floatingTopics = new ArrayList(0);
		}
	}
}
