package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Default node: a classifier that components are deployed on.
 */
public class UNodeImp extends UClassifierImp implements UNode {

	static final long serialVersionUID = -3650286386950329283L;

	protected List deployedComponent = new ArrayList(0);

	public UNodeImp() {
		super();
	}

	/**
	 * Returns the live list; changes made through it skip setChanged.
	 */
	public List getAllDeployedComponents() {
		return deployedComponent;
	}

	public void addDeployedComponent(UComponent component) {
		deployedComponent.add(component);
		setChanged();
	}

	public void removeDeployedComponent(UComponent component) {
		deployedComponent.remove(component);
		setChanged();
	}

	public void removeAllDeployedComponents() {
		deployedComponent.clear();
		setChanged();
	}

	public String getSearchableTypeString() {
		return "Node";
	}

	public void storeState(Hashtable h) {
		super.storeState(h);
		// Key nd.d0 is shared with restoreState, which keeps the current list when the key is
		// absent.
		h.put("nd.d0", CollectionUtil.copyList(deployedComponent));
	}

	public void restoreState(Hashtable h) {
		List list = (List) h.get("nd.d0");
		if (list != null) {
			deployedComponent = CollectionUtil.copyList(list);
		}
		super.restoreState(h);
	}

	public Object clone() {
		UNodeImp copy = (UNodeImp) super.clone();
		// Unlike mergeClone, a plain clone keeps the deployed components.
		copy.deployedComponent = JomtUtilities.getReferenceCollection(deployedComponent);
		return copy;
	}

	public List getXMISubset() {
		List list = super.getXMISubset();
		list.addAll(deployedComponent);
		return list;
	}

	public Object mergeClone() {
		UNode node = (UNode) super.mergeClone();
		// A merge copy starts with no deployed components.
		node.removeAllDeployedComponents();
		return node;
	}
}
