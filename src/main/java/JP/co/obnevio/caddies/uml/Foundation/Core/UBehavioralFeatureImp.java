/*
 * Models a behavioral feature as an ordered parameter list plus a query flag, with raised signals
 * kept in the inherited element-reference list through thin wrappers. Setters and list mutators
 * mark the element changed, and storeState and restoreState carry the flag and a copy of the
 * parameter list through a shared Hashtable. Validation rejects duplicate parameter names and
 * parameters outside the feature's namespace, and hasSameSignature compares name, parameter types
 * and kinds position by position.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.exception.UMLStructuralException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;


public class UBehavioralFeatureImp extends UFeatureImp implements
		UBehavioralFeature {

	static final long serialVersionUID = 1064967296293475295L;
	protected boolean query = true;
	protected List parameter = new ArrayList(0);

	public boolean isQuery() {
		return query;
	}

	public void setQuery(boolean query) {
		this.query = query;

		setChanged();
	}

	public List getParameters() {
		return parameter;
	}

	public int getParameterIndex(UParameter otherParam) {
		return parameter.indexOf(otherParam);
	}

	public void addParameter(UParameter uParameter) {
		parameter.add(uParameter);

		setChanged();
	}

	public void addParameter(int index, UParameter uParameter) {
		parameter.add(index, uParameter);

		setChanged();
	}

	public void removeParameter(UParameter uParameter) {
		parameter.remove(uParameter);

		setChanged();
	}

	public void removeAllParameters() {
		parameter.clear();

		setChanged();
	}

	public void ensureWellFormed() {
		super.ensureWellFormed();
	}

	protected void ensureName() {
		// Each pair is compared once because j starts after i, so n parameters take n(n-1)/2
		// checks; any two with equal name strings throw, for example (a, b, a) fails on the pair
		// at positions 0 and 2.
		for (int i = 0; i < parameter.size(); i++) {
			UParameter p1 = (UParameter) parameter.get(i);

			for (int j = i + 1; j < parameter.size(); j++) {

				UParameter p2 = (UParameter) parameter.get(j);

				if (p1.getName().getName().equals(p2.getName().getName())) {
					throw new UMLSemanticsException("semantics_error.message");
				}
			}
		}
	}

	protected void ensureNamespace() {
		// Every parameter's namespace must equal the feature's own; the first mismatch throws a
		// structural error.
		UNamespace ns = this.getNamespaceOwnership().getNamespace();
		for (int i = 0; i < parameter.size(); i++) {
			UNamespace p_ns = ((UParameter) parameter.get(i))
					.getNamespaceOwnership().getNamespace();
			if (!ns.equals(p_ns)) {
				throw new UMLStructuralException("structural_error.message");
			}
		}
	}

	public boolean hasSameSignature(UBehavioralFeature other) {
		// Names must match exactly, then list sizes; types are compared with equals and kinds by
		// reference, so f(int) and f(int, int) differ on size alone.
		if (!this.name.getName().equals(other.getName().getName())) {
			return false;
		}

		List otherParameter = other.getParameters();
		int paramSize = this.parameter.size();
		if (paramSize != otherParameter.size())
			return false;

		for (int i = 0; i < paramSize; i++) {
			UParameter p1 = (UParameter) parameter.get(i);
			UParameter p2 = (UParameter) otherParameter.get(i);
			if (!p1.getType().equals(p2.getType()))
				return false;
			if (p1.getKind() != p2.getKind())
				return false;
		}
		return true;
	}

	public void storeState(Hashtable elementTable) {
		super.storeState(elementTable);
		// The boolean is autoboxed to a Boolean, which restoreState casts back.
		elementTable.put("q1", query);
		if (parameter != null) {
			elementTable.put("p1", CollectionUtil.copyList(parameter));
		}
	}

	public void restoreState(Hashtable elementTable)

	{
		// Marks the element changed before anything is read; super.restoreState runs last.
		this.setChanged();

		Boolean q = (Boolean) elementTable.get("q1");
		if (q != null) {
			query = q.booleanValue();
		}

		List parameters = (List) elementTable.get("p1");
		if (parameters != null) {
			parameter = CollectionUtil.copyList(parameters);
		}
		super.restoreState(elementTable);
	}

	public List getXMISubset() {
		List retVal = super.getXMISubset();
		// Appends the parameters to the list the superclass returns.
		retVal.addAll(parameter);
		return retVal;
	}

	public boolean attributesEqual(UElement other) {
		if (super.attributesEqual(other)) {
			UBehavioralFeature otherElement = (UBehavioralFeature) other;

			// All three must hold: the same query flag, matching parameter lists and matching
			// raised-signal lists.
			if (this.query == otherElement.isQuery()
					&& this.isListAttributesEqual(parameter, otherElement
							.getParameters())
					&& this.isListEquivalentByID(this.getRaisedSignal(),
							otherElement.getRaisedSignal()))
				return true;
		}
		return false;
	}

	public void copyAttributes(UElement from) {
		super.copyAttributes(from);
		UBehavioralFeature otherAE = (UBehavioralFeature) from;

		// Only the query flag is copied; parameters and raised signals are left unchanged.
		this.query = otherAE.isQuery();
	}

	public List getMergeSubset() {
		return super.getMergeSubset();
	}

	public void addRaisedSignal(UClassifier classifier) {
		this.addElemRefer(classifier);
	}

	public void addRaisedSignal(UClassifier classifier, int index) {
		this.addElemRefer(classifier, index);
	}

	public void removeRaisedSignal(UClassifier classifier) {
		this.removeElemRefer(classifier);
	}

	public UClassifier removeRaisedSignal(int index) {
		return (UClassifier) this.removeElemRefer(index);
	}

	public List getRaisedSignal() {
		return this.getElemRefer();
	}

	public void clearRaisedSignal() {
		this.clearElemRefer();
	}



	public List getSurviveTogetherElements(boolean isMappingStartSide,
			List contents) {


		super.getSurviveTogetherElements(isMappingStartSide, contents);

		List childs = new ArrayList();

		// Parameters are gathered on both sides; raised signals only on the mapping start side.
		if (isMappingStartSide) {
			childs.addAll(this.parameter);
			if (this.getRaisedSignal() != null)
				childs.addAll(this.getRaisedSignal());
		}

		else {
			childs.addAll(this.parameter);
		}
		super.addSubElementsIntoSurviveTogetherElements(isMappingStartSide,
				contents, childs);

		return contents;

	}

	public Object mergeClone() {

		UBehavioralFeatureImp clone = (UBehavioralFeatureImp) super
				.mergeClone();

		// Replaces the clone's parameter list with the collection
		// JomtUtilities.getReferenceCollection builds from this one.
		clone.parameter = JomtUtilities.getReferenceCollection(this.parameter);

		return clone;

	}

	public boolean hasNamedChild(UName name, UName alias3,
			ModelFilter filter, UModelElement exception) {
		// Returns false at once when neither name nor alias has text; otherwise it scans
		// parameters from last to first, skipping nulls, the excepted element and any the filter
		// rejects, and returns true on the first name or alias hit, e.g. parameters [p1, p2] with
		// exception p2 and no filter check only p1.
		boolean hasName = UName.hasString(name);
		boolean hasAlias = UName.hasString(alias3);
		if (!hasName && !hasAlias)
			return false;

		int n = this.parameter.size();
		for (; n-- > 0;) {
			UParameter c = (UParameter) this.parameter.get(n);
			if (c != null && c != exception && (filter == null || filter.isTarget(c))) {
				if (hasName && c.hasName(name))
					return true;

				if (hasAlias && c.hasAlias3(alias3))
					return true;
			}
		}
		return false;
	}


}
