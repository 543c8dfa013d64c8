package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UCallConcurrencyKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Default operation. Besides the behavioral feature it keeps the root, leaf and abstract flags,
 * concurrency, methods, pre-, post- and body conditions, the call actions that invoke it and the
 * collaborations that realize it.
 */
public class UOperationImp extends UBehavioralFeatureImp implements UOperation {

	static final long serialVersionUID = -4309560873626262893L;

	protected boolean root = false;
	protected boolean leaf = false;
	protected boolean abst = false;
	/**
	 * Defaults: all flags false, concurrency sequential, no body condition.
	 */
	protected UCallConcurrencyKind concurrency = UCallConcurrencyKind.SEQUENTIAL;
	protected List method = new ArrayList(0);
	protected List preCondition = new ArrayList(0);
	protected List postCondition = new ArrayList(0);
	protected UConstraint bodyCondition;
	protected List operationInv = new ArrayList(0);
	protected List representedOperationInv = new ArrayList(0);

	public UOperationImp() {
		super();
	}

	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
		setChanged();
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
		setChanged();
	}

	public boolean isAbstract() {
		return abst;
	}

	public void setAbstract(boolean abst) {
		this.abst = abst;
		setChanged();
	}

	public UCallConcurrencyKind getConcurrency() {
		return concurrency;
	}

	public void setConcurrency(UCallConcurrencyKind concurrency) {
		this.concurrency = concurrency;
		setChanged();
	}

	public List getMethods() {
		return method;
	}

	public void addMethod(UMethod m) {
		method.add(m);
		setChanged();
	}

	public void removeMethod(UMethod m) {
		method.remove(m);
		setChanged();
	}

	public List getPreConditions() {
		return preCondition;
	}

	public void addPreCondition(UConstraint c) {
		preCondition.add(c);
		setChanged();
	}

	public void removePreCondition(UConstraint c) {
		preCondition.remove(c);
		setChanged();
	}

	public void removeAllPreConditions() {
		preCondition.clear();
		setChanged();
	}

	public List getPostConditions() {
		return postCondition;
	}

	public void addPostCondition(UConstraint c) {
		postCondition.add(c);
		setChanged();
	}

	public void removePostCondition(UConstraint c) {
		postCondition.remove(c);
		setChanged();
	}

	public void removeAllPostConditions() {
		postCondition.clear();
		setChanged();
	}

	public UConstraint getBodyCondition() {
		return bodyCondition;
	}

	public void setBodyCondition(UConstraint c) {
		bodyCondition = c;
		setChanged();
	}

	public List getOperationInv() {
		return operationInv;
	}

	public void addOperationInv(UAction action) {
		operationInv.add(action);
		setChanged();
	}

	public void removeOperationInv(UAction action) {
		operationInv.remove(action);
		setChanged();
	}

	public List getRepresentedOperationInv() {
		return representedOperationInv;
	}

	public void addRepresentedOperationInv(UCollaboration c) {
		representedOperationInv.add(c);
		setChanged();
	}

	public void removeRepresentedOperationInv(UCollaboration c) {
		representedOperationInv.remove(c);
		setChanged();
	}

	public List getParametersWithoutReturnKind() {
		return getParameters(false);
	}

	public List getReturnParameters() {
		return getParameters(true);
	}

	private List getParameters(boolean returnKind) {
		List list = new ArrayList();
		for (Iterator it = getParameters().iterator(); it.hasNext();) {
			UParameter p = (UParameter) it.next();
			// A null kind is not RETURN, so it lands in the non-return list. Example: a (IN), b
			// (OUT), r (RETURN) give [a, b] and [r].
			if (UParameterDirectionKind.RETURN.equals(p.getKind()) == returnKind) {
				list.add(p);
			}
		}
		return list;
	}

	public String getSearchableTypeString() {
		return "Operation";
	}

	public void storeState(Hashtable h) {
		super.storeState(h);
		// Array order root, leaf, abst, concurrency, bodyCondition must match the indexes read in
		// restoreState.
		h.put("op.o7", new Object[] {Boolean.valueOf(root), Boolean.valueOf(leaf),
				Boolean.valueOf(abst), concurrency, bodyCondition});
		h.put("op.m2", CollectionUtil.copyList(method));
		h.put("op.p11", CollectionUtil.copyList(preCondition));
		h.put("op.p12", CollectionUtil.copyList(postCondition));
		h.put("op.o8", CollectionUtil.copyList(operationInv));
		h.put("op.r17", CollectionUtil.copyList(representedOperationInv));
	}

	public void restoreState(Hashtable h) {
		Object[] v = (Object[]) h.get("op.o7");
		if (v != null) {
			// Unboxing relies on storeState having stored the three flags as Boolean.
			root = ((Boolean) v[0]).booleanValue();
			leaf = ((Boolean) v[1]).booleanValue();
			abst = ((Boolean) v[2]).booleanValue();
			concurrency = (UCallConcurrencyKind) v[3];
			bodyCondition = (UConstraint) v[4];
		}
		// Each list keeps its current value when its key is absent.
		method = restore(h, "op.m2", method);
		preCondition = restore(h, "op.p11", preCondition);
		postCondition = restore(h, "op.p12", postCondition);
		operationInv = restore(h, "op.o8", operationInv);
		representedOperationInv = restore(h, "op.r17", representedOperationInv);
		super.restoreState(h);
	}

	private static List restore(Hashtable h, String key, List current) {
		List list = (List) h.get(key);
		return list == null ? current : CollectionUtil.copyList(list);
	}

	public Object clone() {
		UOperationImp copy = (UOperationImp) super.clone();
		// The copy starts with no methods, call actions or realizing collaborations; pre- and
		// post-conditions are kept through reference collections.
		copy.method = new ArrayList(0);
		copy.preCondition = JomtUtilities.getReferenceCollection(preCondition);
		copy.postCondition = JomtUtilities.getReferenceCollection(postCondition);
		copy.operationInv = new ArrayList(0);
		copy.representedOperationInv = new ArrayList(0);
		return copy;
	}

	public boolean attributesEqual(UElement element) {
		if (!(element instanceof UOperation) || !super.attributesEqual(element)) {
			return false;
		}
		UOperation o = (UOperation) element;
		// Compares only the flags and concurrency; copyAttributes copies the same set, so keep the
		// two in step.
		return root == o.isRoot() && leaf == o.isLeaf() && abst == o.isAbstract()
				&& JomtUtilities.isEqualAttribute(concurrency, o.getConcurrency());
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		UOperation o = (UOperation) element;
		root = o.isRoot();
		leaf = o.isLeaf();
		abst = o.isAbstract();
		concurrency = o.getConcurrency();
	}

	public List getXMISubset() {
		List list = super.getXMISubset();
		// Conditions go out with the operation; methods and call actions do not.
		list.addAll(preCondition);
		list.addAll(postCondition);
		if (bodyCondition != null) {
			list.add(bodyCondition);
		}
		return list;
	}

	/**
	 * Going down, the conditions and methods go with the operation.
	 */
	public List getSurviveTogetherElements(boolean isFrom, List list) {
		super.getSurviveTogetherElements(isFrom, list);
		if (!isFrom) {
			// Order: pre-conditions, post-conditions, body condition if set, then methods.
			List sub = new ArrayList(preCondition);
			sub.addAll(postCondition);
			if (bodyCondition != null) {
				sub.add(bodyCondition);
			}
			sub.addAll(method);
			addSubElementsIntoSurviveTogetherElements(isFrom, list, sub);
		}
		return list;
	}
}
