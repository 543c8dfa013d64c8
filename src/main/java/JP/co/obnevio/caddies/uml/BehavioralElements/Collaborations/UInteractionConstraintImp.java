package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;

/**
 * Implementation of UInteractionConstraint.
 */
public class UInteractionConstraintImp extends UConstraintImp implements UInteractionConstraint {

    /**
     * Fixed serial version; changing it stops instances serialized under the old value from being
     * read back.
     */
    static final long serialVersionUID = 807959836L;

    public UInteractionConstraintImp() {
    }
}
