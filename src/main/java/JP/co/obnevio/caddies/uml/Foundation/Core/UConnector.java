package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;

/**
 * A connector between connectable elements of a classifier.
 */
public interface UConnector extends UAssociationRole {
	/**
	 * The owning classifier, typed the same way as the owner of a UFeature.
	 */
	UClassifier getOwner();
	void setOwner(UClassifier objClassifier);
}
