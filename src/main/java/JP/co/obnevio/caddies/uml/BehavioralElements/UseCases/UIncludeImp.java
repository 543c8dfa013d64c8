/*
 * Holds an include relationship from a base use case to the addition use case it incorporates.
 * Both ends are set through setters that mark the element changed, and they are saved and restored
 * through a Hashtable together with the inherited state. There are two comparison paths:
 * equivalent matches the ends by structure, and equivalentByID matches them by element
 * identifiers.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationshipImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Include関係を記述したクラス。
 */
public class UIncludeImp extends URelationshipImp implements UInclude {
	static final long serialVersionUID = 6646683401731805496L;

	/**
	 * base case
	 */
	protected UUseCase base = null;

	/**
	 * addition case
	 */
	protected UUseCase addition = null;

	/**
	 * base caseを設定する.
	 *
	 * @param base
	 *            base case
	 * @post getBase() == base
	 */
	public void setBase(UUseCase base) {
		this.base = base;
		setChanged();
	}

	public UUseCase getBase() {
		return base;
	}
	
	/**
	 * addition caseを設定する
	 *
	 * @post getAddition() == addition
	 */
	public void setAddition(UUseCase addition) {
		this.addition = addition;
		setChanged();
	}

	public UUseCase getAddition() {
		return addition;
	}
	
	public void storeState(Hashtable h) {
        super.storeState(h);
        // Each end is written only when non-null. restoreState likewise applies a key only when it
        // is present, so a missing entry keeps the current value.
        if (this.base != null) {
            h.put("b2", base);
        }
        if (this.addition != null) {
            h.put("a6", addition);
        }
    }

    public void restoreState(Hashtable h) {
        Object tmp = h.get("b2");
        if (tmp != null) {
            base = (UUseCase) tmp;
        }
        tmp = h.get("a6");
        if (tmp != null) {
            addition = (UUseCase) tmp;
        }
        super.restoreState(h);
    }
    public String getSearchableTypeString() {
        return "Include";
    }
    public boolean equivalent(UElement another) {
        if (super.equivalent(another)) {
            if (another instanceof UInclude) {
                UInclude anotherInclude = (UInclude) another;
                // Both ends of this include are dereferenced, so addition and base must be set
                // before this is called.
                return getAddition().equivalent(anotherInclude.getAddition())
                        && getBase().equivalent(anotherInclude.getBase());
            }
        }
        return false;
    }
    public boolean equivalentByID(UElement anotherElement) {
        // Requires a UIncludeImp with the same id. If any of the four ends is null, the result is
        // true only when all four are null; for example, this include with a base but no addition,
        // compared against one with both ends, yields false.
        if (anotherElement instanceof UIncludeImp) {
            UInclude anotherInclude = (UInclude) anotherElement;
            if (getId().equals(anotherElement.getId())) {
                if (addition == null || base == null
                        || anotherInclude.getAddition() == null
                        || anotherInclude.getBase() == null) {
                    return addition == null && base == null
                            && anotherInclude.getAddition() == null
                            && anotherInclude.getBase() == null;
                }
                // With every end present, each end is compared by its own id.
                return addition.equivalentByID(anotherInclude.getAddition())
                        && base.equivalentByID(anotherInclude.getBase());
            }
        }
        return false;
    }
    public List getXMIReferenceElements() {
        List elems = super.getXMIReferenceElements();
        elems.add(addition);
        elems.add(base);
        return elems;
    }
    public List getXMISubset() {
    	List elements = super.getXMISubset();
    	elements.add(addition);
    	elements.add(base);
    	return elements;
    }

    public List getSurviveTogetherElements(boolean orderOption, List rtn) {
        super.getSurviveTogetherElements(orderOption, rtn);
        List list = new ArrayList();
        // Ends are offered as sub-elements only when orderOption is true; otherwise an empty list
        // is passed.
        if (orderOption) {
            list.add(base);
            list.add(addition);
        }
        addSubElementsIntoSurviveTogetherElements(orderOption, rtn, list);
        return rtn;
    }

}
