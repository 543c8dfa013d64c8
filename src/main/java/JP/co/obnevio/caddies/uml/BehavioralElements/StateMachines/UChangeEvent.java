package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression;

/**
 * Model interface of UChangeEvent; implemented by UChangeEventImp.
 */
public interface UChangeEvent extends UEvent {

    /**
     * The change condition is held as a UBooleanExpression object, not as a string.
     */
    UBooleanExpression getChangeExpression();

    void setChangeExpression(UBooleanExpression changeExpression);

    Object clone();
}
