package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

/**
 * Model interface of UStateInvariant; implemented by UStateInvariantImp.
 */
public interface UStateInvariant extends UInteractionFragment {

    void setConstraint(UConstraint constraint);

    /**
     * Single covered role, next to the inherited addCovered and removeCovered list methods.
     */
    void setCovered(UClassifierRole covered);
}
