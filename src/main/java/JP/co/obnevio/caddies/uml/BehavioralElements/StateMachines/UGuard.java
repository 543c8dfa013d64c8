package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression;

/**
 * Model interface of UGuard; implemented by UGuardImp.
 */
public interface UGuard extends UModelElement {

    /**
     * A guard holds a single boolean expression, which a transition reaches through getGuard.
     */
    void setExpression(UBooleanExpression expression);

    UBooleanExpression getExpression();

    Object clone();
}
