/*
 * Implements a stereotype on a generalizable element, holding an icon and three lists that start
 * empty and are changed in place; icon, extended-element and constraint mutators call setChanged
 * afterwards. storeState and restoreState move the four fields into and out of a Hashtable under
 * fixed keys before delegating to the superclass. Equivalence is judged by the first extended
 * element, attribute equality by all of them, and two flags come from tagged values.
 */
package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UGeometry;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class UStereotypeImp extends UGeneralizableElementImp implements UStereotype{
	static final long serialVersionUID = 659245048182461367L;

	protected UGeometry icon;
    protected List extendedElement;
    protected List requiredTag;
    protected List stereotypeConstraint;

    public UStereotypeImp(){
        // Starts with NONE and empty lists rather than null, so the mutators and comparisons can
        // use the fields at once.
        this.icon = UGeometry.NONE;
        this.extendedElement = new ArrayList(0);
        this.requiredTag = new ArrayList(0);
        this.stereotypeConstraint = new ArrayList(0);
    }

    public UGeometry getIcon(){
        return this.icon;
    }

    public void setIcon(UGeometry icon){
        this.icon = icon;
        setChanged();
    }

    public List getExtendedElements(){
        return this.extendedElement;
    }

    public void addExtendedElement(UModelElement anElement){
        // Skips duplicates, so adding an element twice leaves one entry and calls setChanged only
        // once.
        if(this.extendedElement.contains(anElement) == false){
            this.extendedElement.add(anElement);
            setChanged();
        }
    }

    public void removeExtendedElement(UModelElement anElement){
        this.extendedElement.remove(anElement);
        setChanged();
    }

    public void removeAllExtendedElements(){
        this.extendedElement.clear();
        setChanged();
    }

    public List getStereotypeConstraints(){
        return this.stereotypeConstraint;
    }

    public void addStereotypeConstraint(UConstraint aConstraint){
        // No duplicate check here, so a constraint added twice is stored twice.
        this.stereotypeConstraint.add(aConstraint);
        setChanged();
    }

    public void removeStereotypeConstraint(UConstraint aConstraint){
        this.stereotypeConstraint.remove(aConstraint);
        setChanged();
    }

    public void removeAllSteretotypeConstraints(){
        this.stereotypeConstraint.clear();
        setChanged();
    }

    /**
     * Only non-null fields are written, and each list goes through CollectionUtil.copyList rather
     * than being stored directly.
     */
    public void storeState(Hashtable hash){
        if(this.icon != null){
            hash.put("i11", this.icon);
        }

        if(this.extendedElement != null){
            hash.put("e2", CollectionUtil.copyList(this.extendedElement));
        }

        if(this.requiredTag != null){
            hash.put("r3", CollectionUtil.copyList(this.requiredTag));
        }

        if(this.stereotypeConstraint != null){
            hash.put("s7", CollectionUtil.copyList(this.stereotypeConstraint));
        }

        super.storeState(hash);
    }

    /**
     * A missing key leaves that field unchanged, so a partial table restores only what it holds;
     * the keys must match those used by storeState.
     */
    public void restoreState(Hashtable hash){
        UGeometry icon = (UGeometry)hash.get("i11");
        if(icon != null){
            this.icon = icon;
        }

        List extendedElement = (List)hash.get("e2");
        if(extendedElement != null){
            this.extendedElement = CollectionUtil.copyList(extendedElement);
        }

        List requiredTag = (List)hash.get("r3");
        if(requiredTag != null){
            this.requiredTag = CollectionUtil.copyList(requiredTag);
        }

        List stereotypeConstraint = (List)hash.get("s7");
        if(stereotypeConstraint != null){
            this.stereotypeConstraint = CollectionUtil.copyList(stereotypeConstraint);
        }

        super.restoreState(hash);
    }

    public Object clone(){
        // The clone gets NONE and an empty extended list instead of this icon and these elements,
        // while its required tags and constraints come from JomtUtilities.getReferenceCollection
        // over this object's lists.
        UStereotypeImp clone = (UStereotypeImp)super.clone();
        clone.icon = UGeometry.NONE;
        clone.extendedElement = new ArrayList(0);
        clone.requiredTag = JomtUtilities.getReferenceCollection(this.requiredTag);
        clone.stereotypeConstraint = JomtUtilities.getReferenceCollection(this.stereotypeConstraint);
        return clone;
    }

    public boolean isSearchable(){
        return false;
    }

    public boolean equivalent(UElement anElement){
        if(anElement instanceof UStereotype){
            UStereotype aStereotype = (UStereotype)anElement;
            // True when both lists are empty, or both are non-empty and their first elements are
            // equivalent; for example [A] and [B, C] match when A is equivalent to B.
            if(this.extendedElement.isEmpty() && aStereotype.getExtendedElements().isEmpty()
            || !this.extendedElement.isEmpty() && !aStereotype.getExtendedElements().isEmpty() && 
            ((UModelElement)this.extendedElement.get(0)).equivalent((UModelElement)aStereotype.getExtendedElements().get(0))){
                return true;
            }
        }
        return false;
    }
    
    public boolean equivalentByID(UElement anElement){
        if(anElement instanceof UStereotype){
            UStereotype aStereotype = (UStereotype)anElement;
            // Unlike equivalent, two empty lists give false here, and the first elements are
            // matched by getId equality.
            if(this.extendedElement != null && !this.extendedElement.isEmpty() && 
            aStereotype.getExtendedElements() != null && !aStereotype.getExtendedElements().isEmpty()){
                UModelElement element = (UModelElement)this.extendedElement.get(0);
                UModelElement element2 = (UModelElement)aStereotype.getExtendedElements().get(0);
                return element.getId().equals(element2.getId());
            }
        }
        return false;
    }
    
    public void copyAttributes(UElement anElement){
        super.copyAttributes(anElement);
        // The cast throws ClassCastException if the argument is not a UStereotype; the lists are
        // not copied.
        this.icon = ((UStereotype)anElement).getIcon();
    }
    
    public boolean attributesEqual(UElement anElement){
        if(super.attributesEqual(anElement)){
            Iterator iterator = ((UStereotype)anElement).getExtendedElements().iterator();
            Iterator ex_iterator = this.extendedElement.iterator();
            // Walks both lists in step and stops at the first differing pair; afterwards true only
            // if both ran out together, so [A, B] against [A] is false even when A matches.
            while(ex_iterator.hasNext() && iterator.hasNext()){
                if(!((UModelElement)ex_iterator.next()).attributesEqual((UModelElement)iterator.next())){
                    return false;
                }
            }
            if(!ex_iterator.hasNext() && !iterator.hasNext()){
                return true;
            }else {
                return false;
            }
        }else{
            return false;
        }
    }

    public void addRequiredTag(UTaggedValue tag) {
        // No duplicate check, so the same tag may be stored more than once.
        this.requiredTag.add(tag);
    }

    public void removeRequiredTag(UTaggedValue tag) {
        this.requiredTag.remove(tag);
    }

    public void removeAllRequiredTag(){
        this.requiredTag.clear();
    }

    public boolean isEditable() {
        // Boolean.parseBoolean gives true only for "true" in any letter case; other text such as
        // "yes" gives false.
        UTaggedValue tag = getTaggedValue("jude.stereotype.editable");
        if (tag != null) {
            return Boolean.parseBoolean(tag.getValue().getBody());
        }

        return true;
    }

    public boolean isOrderChangeable() {
        UTaggedValue tag = getTaggedValue("jude.stereotype.orderchangeable");
        if (tag != null) {
            return Boolean.parseBoolean(tag.getValue().getBody());
        }

        return true;
    }
}
