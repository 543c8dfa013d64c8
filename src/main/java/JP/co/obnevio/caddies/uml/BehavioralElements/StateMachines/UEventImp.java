/*
 * Base implementation shared by event types: events are never searchable and always report their
 * name as copied, equivalent always answers false, and attribute equality adds a visibility match
 * to the superclass check. clone only narrows the type of the superclass clone.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/** 
 * UEvent の実装クラスです.
 *
 */
public class UEventImp extends UModelElementImp implements UEvent{

	static final long serialVersionUID = 5843902167686975029L;

	public boolean isSearchable() {
		return false;
	}

    /**
     * Clone this object and return his clone.
     * 
     * @return the clone
     */
    public Object clone() {
        return (UEventImp)super.clone();
    }
	public boolean isNameCopied() {
		return true;
	}
	public boolean equivalent(UElement e) {
		return false;
	}
	public boolean attributesEqual(UElement source) {
		if(!super.attributesEqual(source)){
			return false;
		}
		if(!visibilityEqual((UModelElement)source)){
			return false;
		}
		return true;
	}
}
