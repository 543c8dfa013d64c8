package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.List;

/**
 * Operand of a combined fragment, with its guard, messages and nested fragments. It is the
 * namespace of its guard constraint.
 */
public interface UInteractionOperand extends UInteractionFragment, UNamespace {

    /**
     * As the namespace of its guard, the operand exports elements held through its ownerships
     * alongside its own state.
     */
    UInteractionConstraint getGuard();

    void setGuard(UInteractionConstraint guard);

    /**
     * UCombinedFragmentImp.addOperand does not set this link, so callers set both sides.
     */
    UCombinedFragment getEnclosingFragment();

    void setEnclosingFragment(UCombinedFragment enclosingFragment);

    List getMessages();

    void addMessage(UMessage value);

    void removeMessage(UMessage value);

    void removeAllMessages();

    List getFragments();

    void addFragment(UInteractionFragment value);

    void removeFragment(UInteractionFragment value);

    void removeAllFragments();
}
