package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * This class is the implementation class of AttributeLink interface.
 *
 * @see JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink
 */
public class UAttributeLinkImp extends UModelElementImp implements
        UAttributeLink {
    // static const
    static final long serialVersionUID = 6789736689375621850L;

    // instance variables

    /**
     * UAttribute of this AttributeLink object.
     */
    protected UAttribute attribute = null;

    /**
     * UInstance of this AttributeLink object.
     */
    protected UInstance instance = null;

    /**
     * ULinkEnd of this AttributeLink object.
     */
    protected ULinkEnd linkEnd = null;

    /**
     * UInstance of this AttributeLink object.
     */
    protected UInstance value = null;

    /**
     * constructor
     */
    public UAttributeLinkImp() {
    }

    public UAttribute getAttribute() {
        return attribute;
    }

    public UInstance getInstance() {
        return instance;
    }

    public ULinkEnd getLinkEnd() {
        return linkEnd;
    }

    public UInstance getValue() {
        return value;
    }

    public void setAttribute(UAttribute newAttribute) {
        this.attribute = newAttribute;
        setChanged();
    }

    public void setInstance(UInstance newInstance) {
        this.instance = newInstance;
        setChanged();
    }

    public void setLinkEnd(ULinkEnd newLinkEnd) {
        this.linkEnd = newLinkEnd;
        setChanged();
    }

    public void setValue(UInstance newValue) {
        this.value = newValue;
        setChanged();
    }

    public void restoreState(Hashtable h) {
        // Each link field is restored only when its key is present, so absent keys keep current
        // values.
        UAttribute newAttribute = (UAttribute)h.get("a21");
        if (newAttribute != null) {
            this.attribute = newAttribute;
        }

        UInstance newInstance = (UInstance)h.get("i6");
        if (newInstance != null) {
            this.instance = newInstance;
        }

        ULinkEnd newLinkEnd = (ULinkEnd)h.get("a22");
        if (newLinkEnd != null) {
            this.linkEnd = newLinkEnd;
        }

        UInstance newValue = (UInstance)h.get("a23");
        if (newValue != null) {
            this.value = newValue;
        }

        // Fields are restored before the superclass state, the reverse of storeState.
        super.restoreState(h);
    }


    public void storeState(Hashtable h) {
        // Keys "a21", "i6", "a22" and "a23" must match those read in restoreState.
        super.storeState(h);
        if (attribute != null) {
            h.put("a21",attribute);
        }
        if (instance != null) {
            h.put("i6",instance);
        }
        if (value != null) {
            h.put("a23",value);
        }
        if (linkEnd != null) {
            h.put("a22",linkEnd);
        }
    }

    public Object clone() {
        UAttributeLinkImp clone = (UAttributeLinkImp)super.clone();
        if (value != null)
            clone.value = (UInstance)value.clone();
        if (instance != null)
            clone.instance = null;
        return clone;
    }

    /**
     * this method is used for checking-diagram function, and returns a name
     * by String object.
     */
    public String getSearchableTypeString(){
        return "AttributeLink";
    }

    /**
     *  Return the List which merge operation is allowed when this
     * model element selected. Do not consider merge operation validity,
     * all belongeded or related element is simply returned in list.
     *
     * @return a List of which merge is allowed.
     */
    public List getMergeSubset(){
        List l = super.getMergeSubset();
        if (getValue()!=null){
            // The value instance is offered for merging along with the superclass subset.
            l.add(getValue());
        }
        return l;
    }

    /**
     * @return UElement receives "Contain"(whole-part) relationship of this element.
     * If this element has no receiver of "Contain", null returned.
     */
    public UElement getXMINamespace() {
        // The owning instance serves as the containing namespace; null if no instance is set.
        return instance;
    }
    /**
     * Return the List which contains sub element set of this element.
     *
     * @return sub element set of this ModelElement.
     */
    public List getXMISubset() {
        List l = super.getXMISubset();
        // The attribute is added even when null, so the list can hold a null entry.
        l.add(attribute);
        return l;
    }

    /**
     * Returns the List which contains all element that will be survived even when
     * this element deleted.
     * If includeAll flag sets to 'true', all elements contained in this
     * element will be returned.
     * If flag sets to 'false', only elements related (contained or referenced)
     * to some other element should be returned.
     *
     * @param includeAll means if all dependent elements contained in this element
     * included in return list.
     * @param lockedIDList - ID List whose elements should not qualified for cascadeSurvive-
     * ElementList.
     *
     * @return List which contains all elements must be survived when this element
     * deleted. If no element survived, empty list (not null) returned.
     */
    public List getSurviveTogetherElements(boolean includeAll, List lockedIDList) {
        super.getSurviveTogetherElements(includeAll, lockedIDList);
        List l = new ArrayList();
        if (includeAll) {
            // With includeAll, the attribute, instance and value are all collected; otherwise only
            // the value is.
            l.add(attribute);
            l.add(instance);
            l.add(value);
        } else {
            l.add(value);
        }
        addSubElementsIntoSurviveTogetherElements(includeAll, lockedIDList, l);
        // Returns lockedIDList, not the list built above.
        return lockedIDList;
    }

    /**
     * Return true if this is equal to another object's
     * attributes.
     *
     * @param element comparison subject.
     * @return true if both are equal.
     */
    public boolean attributesEqual(UElement element) {
        UAttributeLink me = null;
        UAttributeLink se = null;
        // With no value on this link, the result depends only on whether the other link also lacks
        // one.
        if(value == null){
        	if(((UAttributeLink)element).getValue() != null){
        		return false;
        	}else{
        		return true;
        	}
        }else{
            me = this;
            se = (UAttributeLink)element;
            if (se.getValue() == null
                    || !value.getNameString().equals(se.getValue().getNameString())) {
                return false;
            }

            // Attribute comparison
            if (me.getAttribute() == null && se.getAttribute() != null) {
                return false;
            }
            if (me.getAttribute()!=null &&
                ! me.getAttribute().equivalent(se.getAttribute())) {
                return false;
            }

        }

        // Visibility check
        if ( ! visibilityEqual(se) ) {
            return false;
        }

        // The superclass comparison runs last, after the cheaper link-specific checks.
        return super.attributesEqual(element);
    }

    public boolean equivalent(UElement element) {
    	return false;
    }
}
