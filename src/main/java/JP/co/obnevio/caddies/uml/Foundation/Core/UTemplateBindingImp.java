package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Default template binding: binds an element to a template signature through its parameter
 * substitutions.
 */
public class UTemplateBindingImp extends URelationshipImp implements UTemplateBinding {

	static final long serialVersionUID = -6690946421946245003L;

	protected UTemplateableElement boundElement;
	protected UTemplateSignature signature;
	protected List parameterSubstition = new ArrayList(0);

	public UTemplateBindingImp() {
		super();
	}

	public UTemplateableElement getBoundElement() {
		return boundElement;
	}

	public void setBoundElement(UTemplateableElement element) {
		boundElement = element;
		setChanged();
	}

	public UTemplateSignature getSignature() {
		return signature;
	}

	public void setSignature(UTemplateSignature signature) {
		this.signature = signature;
		setChanged();
	}

	public List getParameterSubstition() {
		return parameterSubstition;
	}

	public void addParameterSubstition(UTemplateParameterSubstition s) {
		parameterSubstition.add(s);
		setChanged();
	}

	public void removeParameterSubstition(UTemplateParameterSubstition s) {
		parameterSubstition.remove(s);
		setChanged();
	}

	public void storeState(Hashtable h) {
		super.storeState(h);
		// Bound element and signature share one array, so restoring writes both even when they are
		// null.
		h.put("tb.b0", new Object[] {boundElement, signature});
		h.put("tb.p0", CollectionUtil.copyList(parameterSubstition));
	}

	public void restoreState(Hashtable h) {
		Object[] v = (Object[]) h.get("tb.b0");
		if (v != null) {
			boundElement = (UTemplateableElement) v[0];
			signature = (UTemplateSignature) v[1];
		}
		List list = (List) h.get("tb.p0");
		if (list != null) {
			parameterSubstition = CollectionUtil.copyList(list);
		}
		super.restoreState(h);
	}

	/**
	 * The copy starts with no substitutions; its bound element and signature stay as in the
	 * original.
	 */
	public Object clone() {
		UTemplateBindingImp copy = (UTemplateBindingImp) super.clone();
		copy.parameterSubstition = new ArrayList(0);
		return copy;
	}

	/**
	 * The substitutions are written out as part of the binding.
	 */
	public List getXMISubset() {
		List list = super.getXMISubset();
		list.addAll(parameterSubstition);
		return list;
	}

	/**
	 * Going down, the substitutions go with the binding.
	 */
	public List getSurviveTogetherElements(boolean isFrom, List list) {
		super.getSurviveTogetherElements(isFrom, list);
		if (!isFrom) {
			addSubElementsIntoSurviveTogetherElements(isFrom, list, new ArrayList(parameterSubstition));
		}
		return list;
	}
}
