package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

/**
 * Model interface of UArgument; implemented by UArgumentImp.
 */
public interface UArgument extends UElement {

    /**
     * The expression giving this argument's value, as held in an action's actual arguments.
     */
    UExpression getValue();

    void setValue(UExpression newv);

    Object clone();
}
