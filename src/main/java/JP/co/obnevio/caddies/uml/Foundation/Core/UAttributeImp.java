/*
 * Models a UML attribute on top of the property base class: an initial value expression, an
 * optional association end, a list of attribute links and an aggregation kind, each setter marking
 * the element changed. storeState and restoreState move these fields through a shared Hashtable
 * under short keys, copying the link list in each direction. readObject fills in fields that a
 * serialized stream may lack, and equality, copying and cloning extend the superclass versions
 * with the attribute's own fields.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UAttributeImp extends UPropertyImp implements UAttribute {

	static final long serialVersionUID = -3567593160696680151L;

	public UAttributeImp() {
		super();

		// Starts with an empty expression rather than null, so getInitialValue is non-null until
		// setInitialValue or copyAttributes replaces it.
		initialValue = new UExpression();
	}

	protected UExpression initialValue;

	protected UAssociationEnd associationEnd = null;

	protected List attributeLinks = new ArrayList();

	protected UAggregationKind aggregation = UAggregationKind.NONE;

	public UAssociationEnd getAssociationEnd() {
		return associationEnd;
	}

	public void setAssociationEnd(UAssociationEnd associationEnd) {
		this.associationEnd = associationEnd;

		setChanged();
	}

	public void addAttributeLink(UAttributeLink link) {
		attributeLinks.add(link);

		setChanged();
	}

	public List getAllAttributeLinks() {
		// Returns the live list, so callers that change it directly bypass setChanged.
		return attributeLinks;
	}

	public void removeAllAttributeLinks() {
		attributeLinks.clear();

		setChanged();
	}

	public void removeAttributeLink(UAttributeLink link) {
		attributeLinks.remove(link);

		setChanged();
	}

	public UAggregationKind getAggregation() {
		return aggregation;
	}

	public void setAggregation(UAggregationKind aggregation) {
		this.aggregation = aggregation;

		setChanged();
	}

	public boolean isComposite() {
		// Calling equals on the COMPOSITE constant makes a null aggregation yield false instead of
		// throwing.
		return UAggregationKind.COMPOSITE.equals(aggregation);
	}

	public void setComposite(UAggregationKind value) {
		// Replaces the whole aggregation kind, exactly as setAggregation does; any kind may be
		// passed, not only COMPOSITE.
		aggregation = value;

		setChanged();

	}


	/**
	 * Throws only when the other element is an attribute in the very same namespace object
	 * (compared by identity) with an equal name string; two attributes named "id" in one namespace
	 * fail, while the same name in different namespaces passes.
	 */
	public void ensureName(UModelElement element) {
		if (!(element instanceof UAttribute)) {
			return;
		}
		if (this.getNamespace() != element.getNamespace()) {
			return;
		}
		if (this.getNameString().equals(element.getNameString())) {
			throw new UMLSemanticsException("attribute_unique_name_error.message");
		}
	}


	/**
	 * Null fields are not written, so restoreState later leaves the matching field unchanged.
	 */
	public void storeState(Hashtable elementTable) {
		super.storeState(elementTable);

		if (initialValue != null) {
			elementTable.put("i4", initialValue);
		}
		if (associationEnd != null) {
			elementTable.put("a1", associationEnd);
		}
		if (attributeLinks != null) {
			elementTable.put("a20", CollectionUtil.copyList(attributeLinks));
		}
		if (aggregation != null) {
			elementTable.put("a3", aggregation);
		}
	}

	/**
	 * The attribute's own fields are restored before super.restoreState, the reverse of
	 * storeState; a missing key keeps the current value rather than clearing it.
	 */
	public void restoreState(Hashtable elementTable) {
		UExpression uExpression = (UExpression) elementTable.get("i4");
		if (uExpression != null) {
			initialValue = uExpression;
		}

		UAssociationEnd uAE = (UAssociationEnd) elementTable.get("a1");
		if (uAE != null) {
			associationEnd = uAE;
		}

		List attributeLinkList = (List) elementTable.get("a20");
		if (attributeLinkList != null) {
			attributeLinks = CollectionUtil.copyList(attributeLinkList);
		}

		UAggregationKind value = (UAggregationKind) elementTable.get("a3");
		if (value != null) {
			aggregation = value;
		}
		super.restoreState(elementTable);
	}

	public String toString() {
		// Delegates to the configured target model utility class, if any.
		try {
			String className = MessageBundles.getJudeProps().getJudePropClass(
					"jude.target_model_util");
			// Any failure here (unset property, unknown class, no toString(Object), or an
			// exception from the call) is caught below and falls through to the superclass text;
			// for a static method the Class object passed as target is ignored.
			Class clazz = Class.forName(className);

			Method method = clazz.getMethod("toString",
					new Class[] { java.lang.Object.class });
			String str_tmp = (String) method.invoke(clazz,
					new Object[] { this });

			// A null or empty result also falls back to super.toString.
			if (str_tmp != null && !str_tmp.equals("")) {
				return str_tmp;
			}
		} catch (Exception e) {
		}
		return super.toString();
	}

	public String getSearchableTypeString() {
		return "Attribute";
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {

		// Fields absent from the stream come back null after default deserialization, so each is
		// reset to NONE or an empty list; connectorEnd and partWithPortInv are inherited lists
		// treated the same way.
		in.defaultReadObject();

		if (this.aggregation == null)
			this.aggregation = UAggregationKind.NONE;

		if (this.attributeLinks == null)
			this.attributeLinks = new ArrayList(0);

		if (connectorEnd == null)
			connectorEnd = new ArrayList(0);

		if (partWithPortInv == null)
			partWithPortInv = new ArrayList(0);
	}

	public boolean equivalent(UElement element) {

		// Once the superclass test passes, the element is cast to UAttribute; two attributes match
		// when both lack an association end or their ends are equivalent.
		if (super.equivalent(element)) {
			UAssociationEnd otherAE = ((UAttribute) element)
					.getAssociationEnd();
			if (associationEnd == null && otherAE == null) {
				return true;
			} else if (associationEnd != null && otherAE != null
					&& associationEnd.equivalent(otherAE)) {
				return true;
			}
		}

		return false;
	}

	public UElement getXMINamespace() {
		// An attribute that belongs to an association end reports that end as its XMI namespace
		// instead of the inherited one.
		if (associationEnd != null) {
			return associationEnd;
		} else {
			return super.getXMINamespace();
		}
	}

	public List getSurviveTogetherElements(boolean isEnd, List contents) {


		super.getSurviveTogetherElements(isEnd, contents);

		List childs = new ArrayList();

		// On the end side only the association end is gathered; otherwise the attribute links are,
		// and the superclass merges them into contents, which is also the returned list.
		if (isEnd) {
			if (associationEnd != null) {
				childs.add(associationEnd);
			}
		}

		else {
			if (attributeLinks != null) {
				childs.addAll(attributeLinks);
			}
		}

		super.addSubElementsIntoSurviveTogetherElements(isEnd, contents, childs);
		return contents;

	}

	public boolean attributesEqual(UElement other) {
		if (super.attributesEqual(other)) {

			UAttribute otherElement = (UAttribute) other;

			// Only initialValue and aggregation are compared here; the association end and
			// attribute links play no part.
			if (JomtUtilities.isEqualAttribute(this.initialValue, otherElement
					.getInitialValue())
					&& JomtUtilities.isEqualAttribute(this.aggregation,
							otherElement.getAggregation())) {
				return true;
			}
		}
		return false;
	}

	public void copyAttributes(UElement from) {
		super.copyAttributes(from);
		UAttribute otherAE = (UAttribute) from;

		// Only initialValue and aggregation are copied, by reference; the association end and
		// links stay as they were.
		this.initialValue = otherAE.getInitialValue();

		this.aggregation = otherAE.getAggregation();
	}

	public UExpression getInitialValue() {
		return initialValue;
	}

	public void setInitialValue(UExpression expression) {
		initialValue = expression;
		setChanged();
	}

	public Object clone() {
		UAttributeImp clone = (UAttributeImp) super.clone();

		// The copy gets its own clone of the aggregation kind; other fields keep whatever
		// super.clone gave them.
		if (this.aggregation != null) {
			clone.aggregation = (UAggregationKind) this.aggregation.clone();
		}
		return clone;
	}
}
