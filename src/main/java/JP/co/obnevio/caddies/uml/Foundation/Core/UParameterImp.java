package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Default parameter of a behavioral feature: type, direction kind and default value. Connector
 * ends can attach to it.
 */
public class UParameterImp extends UParameterableElementImp implements UParameter {

	static final long serialVersionUID = 3355730404981624526L;

	protected UClassifier type;
	/**
	 * Defaults: direction IN and a fresh UExpression, so getDefaultValue starts non-null.
	 */
	protected UParameterDirectionKind kind = UParameterDirectionKind.IN;
	protected UExpression defaultValue = new UExpression();
	protected UBehavioralFeature behavioralFeature;
	protected List connectorEnd = new ArrayList(0);

	public UParameterImp() {
		super();
	}

	public UClassifier getType() {
		return type;
	}

	public void setType(UClassifier type) {
		this.type = type;
		setChanged();
	}

	/**
	 * The name of the type, or "" when there is none.
	 */
	public String getTypeString() {
		return type == null ? "" : type.getNameString();
	}

	public UParameterDirectionKind getKind() {
		return kind;
	}

	public void setKind(UParameterDirectionKind kind) {
		this.kind = kind;
		setChanged();
	}

	public UExpression getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(UExpression value) {
		defaultValue = value;
		setChanged();
	}

	public UBehavioralFeature getBehavioralFeature() {
		return behavioralFeature;
	}

	public void setBehavioralFeature(UBehavioralFeature feature) {
		behavioralFeature = feature;
		setChanged();
	}

	public List getConnectorEnds() {
		// Live list; changes made through it skip setChanged.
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

	public String getSearchableTypeString() {
		return "Parameter";
	}

	/**
	 * A parameter is placed under its behavioral feature.
	 */
	public UElement getXMINamespace() {
		// Without a behavioral feature the parameter falls back to the inherited XMI namespace.
		return behavioralFeature != null ? behavioralFeature : super.getXMINamespace();
	}

	public void storeState(Hashtable h) {
		super.storeState(h);
		// Array order type, kind, defaultValue, behavioralFeature must match the indexes read in
		// restoreState.
		h.put("pa.p9", new Object[] {type, kind, defaultValue, behavioralFeature});
		h.put("pa.c23", CollectionUtil.copyList(connectorEnd));
	}

	public void restoreState(Hashtable h) {
		Object[] v = (Object[]) h.get("pa.p9");
		if (v != null) {
			type = (UClassifier) v[0];
			kind = (UParameterDirectionKind) v[1];
			defaultValue = (UExpression) v[2];
			behavioralFeature = (UBehavioralFeature) v[3];
		}
		List list = (List) h.get("pa.c23");
		if (list != null) {
			connectorEnd = CollectionUtil.copyList(list);
		}
		super.restoreState(h);
	}

	public Object clone() {
		UParameterImp copy = (UParameterImp) super.clone();
		// The copy gets defaultValue.clone() rather than the same expression object, and no
		// connector ends.
		if (defaultValue != null) {
			copy.defaultValue = (UExpression) defaultValue.clone();
		}
		copy.connectorEnd = new ArrayList(0);
		return copy;
	}

	public boolean attributesEqual(UElement element) {
		if (!(element instanceof UParameter) || !super.attributesEqual(element)) {
			return false;
		}
		UParameter p = (UParameter) element;
		// Type and behavioral feature are not compared; copyAttributes likewise copies only kind
		// and default value.
		return JomtUtilities.isEqualAttribute(kind, p.getKind())
				&& JomtUtilities.isEqualAttribute(defaultValue, p.getDefaultValue());
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		UParameter p = (UParameter) element;
		kind = p.getKind();
		// A null default value stays null; otherwise its clone is taken, as in clone.
		defaultValue = p.getDefaultValue() == null ? null : (UExpression) p.getDefaultValue().clone();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Field initializers do not run on deserialization, so a stream without this field leaves
		// it null.
		if (connectorEnd == null) connectorEnd = new ArrayList(0);
	}
}
