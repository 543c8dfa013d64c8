package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UTimeExpression;

/**
 * Model interface of UTimeEvent; implemented by UTimeEventImp.
 */
public interface UTimeEvent extends UEvent {

    /**
     * The time at which the event occurs, held as a UTimeExpression object.
     */
    UTimeExpression getWhen();

    void setWhen(UTimeExpression timeexpression);

    Object clone();
}
