package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Default template parameter: the element it declares, its default, the signature it belongs to
 * and the substitutions that bind it.
 */
public class UTemplateParameterImp extends UModelElementImp implements UTemplateParameter {

	static final long serialVersionUID = 5716231190764401563L;

	protected UTemplateSignature signature;
	protected UParameterableElement ownedParameteredElement;
	protected UParameterableElement defaultElement;
	protected List formalInv = new ArrayList(0);

	public UTemplateParameterImp() {
		super();
	}

	public void setSignature(UTemplateSignature signature) {
		this.signature = signature;
		setChanged();
	}

	public UTemplateSignature getSignatrue() {
		return signature;
	}

	public void addFormalInv(UTemplateParameterSubstition inv) {
		formalInv.add(inv);
		setChanged();
	}

	public void removeFormalInv(UTemplateParameterSubstition inv) {
		formalInv.remove(inv);
		setChanged();
	}

	public List getFormalInv() {
		return formalInv;
	}

	public void setOwnedParameteredElement(UParameterableElement element) {
		ownedParameteredElement = element;
		setChanged();
	}

	public UParameterableElement getOwnedParameteredElement() {
		return ownedParameteredElement;
	}

	public void setDefault(UParameterableElement element) {
		defaultElement = element;
		setChanged();
	}

	public UParameterableElement getDefault() {
		return defaultElement;
	}

	/**
	 * An expression default is a parameterable element too, so getDefault returns it.
	 */
	public void setDefault(UExpression expression) {
		setDefault((UParameterableElement) expression);
	}

	/**
	 * The type the parameter is constrained to: the parent of its element, else the primitive named
	 * by the element's jude.type tag, else the element itself.
	 */
	public UClassifier getParameterType() {
		if (!(ownedParameteredElement instanceof UClassifier)) {
			return null;
		}
		UClassifier element = (UClassifier) ownedParameteredElement;
		List gens = element.getGeneralizations();
		if (gens != null && !gens.isEmpty()) {
			return (UClassifier) ((UGeneralization) gens.get(0)).getSupertype();
		}
		UTaggedValue tag = element.getTaggedValue("jude.type");
		if (tag != null && tag.getValue() != null) {
			UClassifier primitive = JUPrimitive.getPrimitive(TypeExpression.getTypeName(tag.getValue().getBody()));
			if (primitive != null) {
				return primitive;
			}
		}
		return element;
	}

	public void storeState(Hashtable h) {
		super.storeState(h);
		h.put("tp.s0", new Object[] {signature, ownedParameteredElement, defaultElement});
		h.put("tp.f0", CollectionUtil.copyList(formalInv));
	}

	public void restoreState(Hashtable h) {
		Object[] v = (Object[]) h.get("tp.s0");
		if (v != null) {
			signature = (UTemplateSignature) v[0];
			ownedParameteredElement = (UParameterableElement) v[1];
			defaultElement = (UParameterableElement) v[2];
		}
		List list = (List) h.get("tp.f0");
		if (list != null) {
			formalInv = CollectionUtil.copyList(list);
		}
		super.restoreState(h);
	}

	public Object clone() {
		UTemplateParameterImp copy = (UTemplateParameterImp) super.clone();
		copy.formalInv = new ArrayList(0);
		return copy;
	}

	public UElement getXMINamespace() {
		return signature != null ? signature : super.getXMINamespace();
	}

	/**
	 * Going down, the declared element goes with the parameter.
	 */
	public List getSurviveTogetherElements(boolean isFrom, List list) {
		super.getSurviveTogetherElements(isFrom, list);
		if (!isFrom && ownedParameteredElement != null) {
			List sub = new ArrayList();
			sub.add(ownedParameteredElement);
			addSubElementsIntoSurviveTogetherElements(isFrom, list, sub);
		}
		return list;
	}
}
