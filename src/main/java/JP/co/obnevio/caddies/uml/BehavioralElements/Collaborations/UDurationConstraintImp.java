package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;

/**
 * Implementation of UDurationConstraint.
 */
public class UDurationConstraintImp extends UConstraintImp implements UDurationConstraint {

    /**
     * Fixed serial version; changing it stops instances serialized under the old value from being
     * read back.
     */
    static final long serialVersionUID = 3787628904L;

    public UDurationConstraintImp() {
    }
}
