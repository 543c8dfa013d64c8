/*
 * Provides a link object whose owned-instance, owned-link, link-end, slot, classifier and
 * component-instance operations leave its state untouched, and whose list and component getters
 * return null. The one value it actually supplies is its search type string, which reports the
 * element as a link.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.List;

public class ULinkObjectImp extends ULinkImp implements ULinkObject{
	static final long serialVersionUID = 8900225828917999712L;
    public List getAllOwnedInstances(){
        return null;
    }

    public void setOwnedInstance(JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance newInstance){
    }

    public List getAllOwnedLinks(){
        return null;
    }

    public void setOwnedLink(JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink link){
    }
    
    public void addLinkEnd(JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd newLink) {
    }
    
    public void removeLinkEnd(JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd old)
    {
    }

	@Override
	public void removeAllLinkEnds() {
	}
    /**
     * Replaces the inherited link-end listing with a null result, so code that iterates the ends
     * of a link must test for null when the link is one of these objects.
     */
    @Override
	public List getAllLinkEnds() {
		return	null;
	}
    public void addSlot(UAttributeLink newValue){}
    public void removeSlot(UAttributeLink oldValue){}
    public void removeAllSlots(){}
    public List getAllSlots(){return null;}

	@Override
	public void addOwnedInstance(UInstance newInstance) {
		
	}

	@Override
	public void addOwnedLink(ULink newValue) {
		
	}

	@Override
	public void removeAllOwnedInstances() {
		
	}

	@Override
	public void removeAllOwnedLinks() {
		
	}

	@Override
	public void removeOwnedInstance(UInstance oldValue) {
		
	}

	@Override
	public void removeOwnedLink(ULink oldValue) {
		
	}
	
	@Override
	public void addClassifier(UClassifier newValue) {
				
	}

	@Override
	public List getAllClassifiers() {
		return null;
	}

	@Override
	public void removeAllClassifier() {
		
	}

	@Override
	public void removeClassifier(UClassifier oldClassifier) {
		
	}

	/**
	 * Reports the search category as "Link", so a type-based search lists these objects under that
	 * name.
	 */
	public String getSearchableTypeString(){
		return "Link";
	}

	public UComponentInstance getComponentInstance() {		
		return null;
	}

	public void setComponentInstance(UComponentInstance newComponentInstance) {
	}
}
