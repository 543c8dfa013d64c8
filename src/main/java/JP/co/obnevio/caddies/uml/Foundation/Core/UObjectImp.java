package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstanceImp;

/**
 * Default object: an instance of its classifiers, with nothing of its own beyond an instance.
 */
public class UObjectImp extends UInstanceImp implements UObject {

	static final long serialVersionUID = 1908126584395331042L;

	public UObjectImp() {
		super();
	}

	/**
	 * Fixed label for searches; an object adds nothing else to UInstanceImp.
	 */
	public String getSearchableTypeString() {
		return "Object";
	}
}
