package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UArgListsExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

/**
 * Model interface of UActionState; implemented by UActionStateImp.
 */
public interface UActionState extends USimpleState {

    void setDynamicStatus(boolean status);

    /**
     * Takes no argument and returns the status; it is the read side of setDynamicStatus(boolean).
     */
    boolean setDynamicStatus();

    void setDynamicArguments(UArgListsExpression expression);

    UArgListsExpression getDynamicArguments();

    void setDynamicMultiplicity(UMultiplicity multiplicity);

    UMultiplicity getDynamicMultiplicity();

    Object clone();
}
