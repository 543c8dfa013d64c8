package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Default parameterable element: it keeps the template parameter it stands for or defaults, and
 * the substitutions that use it as their actual.
 */
public class UParameterableElementImp extends UModelElementImp implements UParameterableElement {

	static final long serialVersionUID = 2176203549806471390L;

	protected UTemplateParameter owningParameter;
	protected UTemplateParameter templateParameter;
	protected UTemplateParameter owningDefault;
	protected UTemplateParameterSubstition owningSubstition;
	/**
	 * Both lists start empty and are never left null; readObject restores that for streams that
	 * lack them.
	 */
	protected List actualInv = new ArrayList(0);
	protected List defaultInv = new ArrayList(0);

	public UTemplateParameter getOwningParameter() {
		return owningParameter;
	}

	public void setOwningParameter(UTemplateParameter p) {
		owningParameter = p;
		setChanged();
	}

	public UTemplateParameter getTemplateParameter() {
		return templateParameter;
	}

	public void setTemplateParameter(UTemplateParameter p) {
		templateParameter = p;
		setChanged();
	}

	public UTemplateParameter getOwningDefault() {
		return owningDefault;
	}

	public void setOwningDefault(UTemplateParameter p) {
		owningDefault = p;
		setChanged();
	}

	public UTemplateParameterSubstition getOwningSubstition() {
		return owningSubstition;
	}

	public void setOwningSubstition(UTemplateParameterSubstition s) {
		owningSubstition = s;
		setChanged();
	}

	public List getActualInv() {
		return actualInv;
	}

	/**
	 * Replaces the whole list with this one substitution; null leaves the list empty.
	 */
	public void setActualInv(UTemplateParameterSubstition s) {
		actualInv.clear();
		if (s != null) {
			actualInv.add(s);
		}
		setChanged();
	}

	/**
	 * No duplicate check: adding the same substitution twice keeps two entries, and one remove
	 * drops only the first.
	 */
	public void addActualInv(UTemplateParameterSubstition s) {
		actualInv.add(s);
		setChanged();
	}

	public void removeActualInv(UTemplateParameterSubstition s) {
		actualInv.remove(s);
		setChanged();
	}

	public List getDefaultInv() {
		return defaultInv;
	}

	public void addDefaultInv(UTemplateParameter p) {
		defaultInv.add(p);
		setChanged();
	}

	public void removeDefaultInv(UTemplateParameter p) {
		defaultInv.remove(p);
		setChanged();
	}

	/**
	 * The lists are stored as copies, so later adds and removes do not change the saved state. The
	 * four references go in one array so that restoring writes all of them, null ones included.
	 */
	public void storeState(Hashtable h) {
		super.storeState(h);
		h.put("pe.a21", CollectionUtil.copyList(actualInv));
		h.put("pe.d1", CollectionUtil.copyList(defaultInv));
		h.put("pe.o6", new Object[] {owningParameter, templateParameter, owningDefault, owningSubstition});
	}

	/**
	 * A missing key leaves the current value in place. This class's state is restored before the
	 * superclass's.
	 */
	public void restoreState(Hashtable h) {
		List list = (List) h.get("pe.a21");
		if (list != null) {
			actualInv = CollectionUtil.copyList(list);
		}
		list = (List) h.get("pe.d1");
		if (list != null) {
			defaultInv = CollectionUtil.copyList(list);
		}
		Object[] refs = (Object[]) h.get("pe.o6");
		if (refs != null) {
			owningParameter = (UTemplateParameter) refs[0];
			templateParameter = (UTemplateParameter) refs[1];
			owningDefault = (UTemplateParameter) refs[2];
			owningSubstition = (UTemplateParameterSubstition) refs[3];
		}
		super.restoreState(h);
	}

	/**
	 * The copy gets fresh empty lists, so it is used by no substitution and defaults no parameter.
	 * Its single references stay as in the original.
	 */
	public Object clone() {
		UParameterableElementImp copy = (UParameterableElementImp) super.clone();
		copy.actualInv = new ArrayList(0);
		copy.defaultInv = new ArrayList(0);
		return copy;
	}

	/**
	 * Fields missing from the stream come back null. They are replaced with empty lists so the
	 * getters never return null.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (actualInv == null) actualInv = new ArrayList(0);
		if (defaultInv == null) defaultInv = new ArrayList(0);
	}
}
