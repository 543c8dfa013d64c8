package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Default property: a structural feature that connector ends attach to, either directly or as the
 * part that holds the port an end attaches to.
 */
public class UPropertyImp extends UStructuralFeatureImp implements UProperty {

	static final long serialVersionUID = 6310398213447201795L;

	/** Connector ends attached to this property. */
	protected List connectorEnd = new ArrayList(0);

	/** Connector ends that attach to a port of this property. */
	protected List partWithPortInv = new ArrayList(0);

	protected UExpression propertyInitialValue;

	/**
	 * A new property has no aggregation, so isComposite is false until one is set.
	 */
	protected UAggregationKind propertyAggregation = UAggregationKind.NONE;

	public UPropertyImp() {
		super();
	}

	public List getConnectorEnds() {
		return connectorEnd;
	}

	public void addConnectorEnd(UConnectorEnd end) {
		connectorEnd.add(end);
		setChanged();
	}

	public void removeConnectorEnd(UConnectorEnd end) {
		connectorEnd.remove(end);
		setChanged();
	}

	public void removeAllConnectorEnds() {
		connectorEnd.clear();
		setChanged();
	}

	public List getPartWithPortInvs() {
		return partWithPortInv;
	}

	public void addPartWithPortInv(UConnectorEnd end) {
		partWithPortInv.add(end);
		setChanged();
	}

	public void removePartWithPortInv(UConnectorEnd end) {
		partWithPortInv.remove(end);
		setChanged();
	}

	public void removeAllPartWithPortInvs() {
		partWithPortInv.clear();
		setChanged();
	}

	public UExpression getInitialValue() {
		return propertyInitialValue;
	}

	public void setInitialValue(UExpression value) {
		propertyInitialValue = value;
		setChanged();
	}

	public UAggregationKind getAggregation() {
		return propertyAggregation;
	}

	public void setAggregation(UAggregationKind kind) {
		propertyAggregation = kind;
		setChanged();
	}

	/**
	 * A plain property belongs to no association; association ends override this.
	 */
	public UAssociation getAssociation() {
		return null;
	}

	public boolean isComposite() {
		// The constant is compared first, so a null aggregation gives false rather than an
		// exception.
		return UAggregationKind.COMPOSITE.equals(getAggregation());
	}

	/**
	 * Both connector lists are stored as copies. Initial value and aggregation share one array, so
	 * restoring writes both of them even when they are null.
	 */
	public void storeState(Hashtable h) {
		super.storeState(h);
		h.put("pr.c23", CollectionUtil.copyList(connectorEnd));
		h.put("pr.p6", CollectionUtil.copyList(partWithPortInv));
		h.put("pr.p7", new Object[] {propertyInitialValue, propertyAggregation});
	}

	/**
	 * A missing key keeps the current value. This class's state is restored before the
	 * superclass's.
	 */
	public void restoreState(Hashtable h) {
		List list = (List) h.get("pr.c23");
		if (list != null) {
			connectorEnd = CollectionUtil.copyList(list);
		}
		list = (List) h.get("pr.p6");
		if (list != null) {
			partWithPortInv = CollectionUtil.copyList(list);
		}
		Object[] v = (Object[]) h.get("pr.p7");
		if (v != null) {
			propertyInitialValue = (UExpression) v[0];
			propertyAggregation = (UAggregationKind) v[1];
		}
		super.restoreState(h);
	}

	/**
	 * The copy is attached to no connector.
	 */
	public Object clone() {
		UPropertyImp copy = (UPropertyImp) super.clone();
		copy.connectorEnd = new ArrayList(0);
		copy.partWithPortInv = new ArrayList(0);
		return copy;
	}

	/**
	 * Going down, the connector ends attached to this property go with it.
	 */
	public List getSurviveTogetherElements(boolean isFrom, List list) {
		super.getSurviveTogetherElements(isFrom, list);
		// Only when going down. Ends attached directly and ends attached through a held port are
		// both added. They are gathered into a new list, so the helper never gets the fields
		// themselves.
		if (!isFrom) {
			List sub = new ArrayList(connectorEnd);
			sub.addAll(partWithPortInv);
			addSubElementsIntoSurviveTogetherElements(isFrom, list, sub);
		}
		return list;
	}
}
