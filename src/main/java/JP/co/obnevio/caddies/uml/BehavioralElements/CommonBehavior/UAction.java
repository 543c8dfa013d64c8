package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UActionExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UIterationExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UObjectSetExpression;

import java.util.List;

/**
 * Action of a message, a state (entry, exit, do activity) or a transition effect. The action type
 * code is 0 create, 1 call, 2 return, 3 send, 4 terminate, 5 uninterpreted, 6 destroy.
 */
public interface UAction extends UModelElement {

    /**
     * Asynchrony is held apart from the action type code.
     */
    boolean isAsynchronous();

    void setAsynchronous(boolean asynchronous);

    /**
     * One of the codes in the interface comment, 0 to 6; for example 2 marks a return action and 6
     * a destroy action.
     */
    int getActionType();

    void setActionType(int actionType);

    UIterationExpression getRecurrence();

    void setRecurrence(UIterationExpression recurrence);

    UActionExpression getScript();

    void setScript(UActionExpression script);

    UObjectSetExpression getTarget();

    void setTarget(UObjectSetExpression target);

    List getActualArguments();

    void addActualArgument(UArgument value);

    void removeActualArgument(UArgument value);

    void removeAllActualArguments();

    /**
     * Matches the type code: an operation for call, a signal for send, a classifier to instantiate
     * for create.
     */
    UOperation getOperation();

    void setOperation(UOperation operation);

    USignal getSignal();

    void setSignal(USignal signal);

    UClassifier getInstantiation();

    void setInstantiation(UClassifier instantiation);

    /**
     * Set when this is a message's action; the entry, exit, do-activity and effect links cover the
     * state and transition cases.
     */
    UMessage getMessage();

    void setMessage(UMessage message);

    UActionSequence getActionInv();

    void setActionInv(UActionSequence actionInv);

    UState getEntryInv();

    void setEntryInv(UState entryInv);

    UState getExitInv();

    void setExitInv(UState exitInv);

    UState getDoActivityInv();

    void setDoActivityInv(UState doActivityInv);

    UTransition getEffectInv();

    void setEffectInv(UTransition effectInv);
}
