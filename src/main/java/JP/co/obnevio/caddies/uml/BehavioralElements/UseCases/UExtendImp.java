/*
 * Holds an extend relationship between two use cases: the base being extended, the extending use
 * case, an ordered list of extension points and an optional condition. The setters and list
 * mutators mark the element changed through setChanged. storeState and restoreState move these
 * fields in and out of a Hashtable, and each also calls the superclass so inherited state travels
 * with them. The equality, XMI and survive-together hooks hand base and extension to the
 * surrounding model framework.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationshipImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Extend関係を記述したクラス。
 * <p>
 * extendはbaseUseCase(identified by base)の基本機能に対し、
 * extension useCase(identified by extension) の振る舞いと目的を拡張する。
 */
public class UExtendImp extends URelationshipImp implements UExtend {
    static final long serialVersionUID = -6566838086678399892L;

    /**
     * base UseCase
     */
    protected UUseCase base = null;

    /**
     * extension UseCase
     */
    protected UUseCase extension = null;

    /**
     * ExtensionPointのリスト
     */
    protected List location = new ArrayList(0);
    
    /**
     * Optional guard of the extension; when it is null, storeState writes no entry for it.
     */
    protected UBooleanExpression condition = null;

    // begin UExtend
    /**
     * base UseCaseを設定する
     *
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
     * extending UseCaseを設定する
     *
     * @post getExtension() == extension
     */
    public void setExtension(UUseCase extension) {
	this.extension = extension;
	setChanged();
    }

    public void addLocation(UExtensionPoint address) {
	// Membership is not checked, so adding the same point twice stores it twice, and one
	// removeLocation call takes out only the first copy.
	location.add(address);
	setChanged();
    }

    public void removeLocation(UExtensionPoint address) {
	location.remove(address);
	setChanged();
    }

    public void removeAllLocations() {
	location.clear();
	setChanged();
    }

    public List getLocations() {
	// Returns the live field rather than a copy, so callers who edit the list directly bypass
	// setChanged.
	return location;
    }

    public UUseCase getExtension() {
	return extension;
    }

    public UBooleanExpression getCondition() {
		return condition;
	}

	public void setCondition(UBooleanExpression condition) {
		this.condition = condition;
	}
	
	// end UExtend
    public void storeState(Hashtable h) {
        // Superclass state is written first. Each own field is written only when non-null, so a
        // null field leaves no key, and the matching restore then keeps whatever value the object
        // already holds.
        super.storeState(h);
        if (this.base != null) {
            h.put("b2", base);
        }
        if (this.extension != null) {
            h.put("e3", extension);
        }
        if (this.location != null) {
            // Stores the result of CollectionUtil.copyList rather than the field itself.
            h.put("l1", CollectionUtil.copyList(this.location));
        }
        if(this.condition != null){
        	h.put("c6",condition);
        }
    }

    public void restoreState(Hashtable h) {
        // Each key is applied only when present, so an absent entry leaves the current field
        // untouched instead of nulling it; own fields are set before super.restoreState runs.
        Object tmp = h.get("b2");
        if (tmp != null) {
            base = (UUseCase) tmp;
        }
        tmp = h.get("e3");
        if (tmp != null) {
            extension = (UUseCase) tmp;
        }
        List l = (List) h.get("l1");
        if (l != null) {
            this.location = CollectionUtil.copyList(l);
        }
        tmp = h.get("c6");
        if(tmp != null){
        	condition = (UBooleanExpression)tmp;
        }
        super.restoreState(h);
    }    
    public String getSearchableTypeString() {
        return "Extend";
    }
    
    public boolean equivalent(UElement another) {
        // Two extends match only if the superclass check passes and both their extension and base
        // use cases are equivalent; getExtension() and getBase() are dereferenced here, so both
        // must be non-null on this object.
        if (super.equivalent(another)) {
            if (another instanceof UExtend) {
                UExtend anotherExtend = (UExtend) another;
                return getExtension().equivalent(anotherExtend.getExtension())
                        && getBase().equivalent(anotherExtend.getBase());
            }
        }
        return false;
    }
    public List getXMIReferenceElements() {
        List elems = super.getXMIReferenceElements();
        elems.add(base);
        elems.add(extension);
        return elems;
    }
    public List getXMISubset() {
    	List elements = super.getXMISubset();
    	elements.add(base);
    	elements.add(extension);
    	return elements;
    }
    public List getSurviveTogetherElements(boolean orderOption, List rtn) {
        super.getSurviveTogetherElements(orderOption, rtn);
        List list = new ArrayList();
        // With orderOption true, the base and extension use cases are passed as sub-elements; with
        // false, an empty list is passed. UUseCaseImp does the mirror of this and lists its
        // relationships only when its option is false.
        if (orderOption) {
            list.add(base);
            list.add(extension);
        }
        addSubElementsIntoSurviveTogetherElements(orderOption, rtn, list);
        return rtn;
    }
    public boolean attributesEqual(UElement target) {
        if (super.attributesEqual(target)) {
        	// Reached only after the superclass check passes; target must be a UExtend for the
        	// cast, and only the condition is compared here, not the ends or locations.
        	UExtend extend = (UExtend)target;
        	return JomtUtilities.isEqualAttribute(condition,extend.getCondition());
        }
        return false;
    }
    public void copyAttributes(UElement target) {
    	super.copyAttributes(target);
    	UExtend extend = (UExtend)target;
    	// Copies the condition reference only; base, extension and locations are left as they are.
    	condition = extend.getCondition();
    }
}
