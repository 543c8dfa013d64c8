package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UActionExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UIterationExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UObjectSetExpression;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Implementation of UAction.
 */
public class UActionImp extends UModelElementImp implements UAction {

    static final long serialVersionUID = 3953575032L;

    protected boolean asynchronous = false;
    protected int actionType = 0;
    protected UIterationExpression recurrence = null;
    protected UActionExpression script = null;
    protected UObjectSetExpression target = null;
    protected List actualArgument = new ArrayList(0);
    protected UOperation operation = null;
    protected USignal signal = null;
    protected UClassifier instantiation = null;
    protected UMessage message = null;
    protected UActionSequence actionInv = null;
    protected UState entryInv = null;
    protected UState exitInv = null;
    protected UState doActivityInv = null;
    protected UTransition effectInv = null;

    public UActionImp() {
    }

    public boolean isAsynchronous() {
        return asynchronous;
    }

    public void setAsynchronous(boolean asynchronous) {
        this.asynchronous = asynchronous;
        setChanged();
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
        setChanged();
    }

    public UIterationExpression getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(UIterationExpression recurrence) {
        this.recurrence = recurrence;
        setChanged();
    }

    public UActionExpression getScript() {
        return script;
    }

    public void setScript(UActionExpression script) {
        this.script = script;
        setChanged();
    }

    public UObjectSetExpression getTarget() {
        return target;
    }

    public void setTarget(UObjectSetExpression target) {
        this.target = target;
        setChanged();
    }

    public List getActualArguments() {
        return actualArgument;
    }

    public void addActualArgument(UArgument value) {
        actualArgument.add(value);
        setChanged();
    }

    public void removeActualArgument(UArgument value) {
        actualArgument.remove(value);
        setChanged();
    }

    public void removeAllActualArguments() {
        actualArgument.clear();
        setChanged();
    }

    public UOperation getOperation() {
        return operation;
    }

    public void setOperation(UOperation operation) {
        this.operation = operation;
        setChanged();
    }

    public USignal getSignal() {
        return signal;
    }

    public void setSignal(USignal signal) {
        this.signal = signal;
        setChanged();
    }

    public UClassifier getInstantiation() {
        return instantiation;
    }

    public void setInstantiation(UClassifier instantiation) {
        this.instantiation = instantiation;
        setChanged();
    }

    public UMessage getMessage() {
        return message;
    }

    public void setMessage(UMessage message) {
        this.message = message;
        setChanged();
    }

    public UActionSequence getActionInv() {
        return actionInv;
    }

    public void setActionInv(UActionSequence actionInv) {
        this.actionInv = actionInv;
        setChanged();
    }

    public UState getEntryInv() {
        return entryInv;
    }

    public void setEntryInv(UState entryInv) {
        this.entryInv = entryInv;
        setChanged();
    }

    public UState getExitInv() {
        return exitInv;
    }

    public void setExitInv(UState exitInv) {
        this.exitInv = exitInv;
        setChanged();
    }

    public UState getDoActivityInv() {
        return doActivityInv;
    }

    public void setDoActivityInv(UState doActivityInv) {
        this.doActivityInv = doActivityInv;
        setChanged();
    }

    public UTransition getEffectInv() {
        return effectInv;
    }

    public void setEffectInv(UTransition effectInv) {
        this.effectInv = effectInv;
        setChanged();
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        h.put("Action.asynchronous", Boolean.valueOf(asynchronous));
        h.put("Action.actionType", Integer.valueOf(actionType));
        if (recurrence != null) {
            h.put("Action.recurrence", recurrence);
        } else {
            h.put("Action.recurrence.null", Boolean.TRUE);
        }
        if (script != null) {
            h.put("Action.script", script);
        } else {
            h.put("Action.script.null", Boolean.TRUE);
        }
        if (target != null) {
            h.put("Action.target", target);
        } else {
            h.put("Action.target.null", Boolean.TRUE);
        }
        h.put("Action.actualArgument", CollectionUtil.copyList(actualArgument));
        if (operation != null) {
            h.put("Action.operation", operation);
        } else {
            h.put("Action.operation.null", Boolean.TRUE);
        }
        if (signal != null) {
            h.put("Action.signal", signal);
        } else {
            h.put("Action.signal.null", Boolean.TRUE);
        }
        if (instantiation != null) {
            h.put("Action.instantiation", instantiation);
        } else {
            h.put("Action.instantiation.null", Boolean.TRUE);
        }
        if (message != null) {
            h.put("Action.message", message);
        } else {
            h.put("Action.message.null", Boolean.TRUE);
        }
        if (actionInv != null) {
            h.put("Action.actionInv", actionInv);
        } else {
            h.put("Action.actionInv.null", Boolean.TRUE);
        }
        if (entryInv != null) {
            h.put("Action.entryInv", entryInv);
        } else {
            h.put("Action.entryInv.null", Boolean.TRUE);
        }
        if (exitInv != null) {
            h.put("Action.exitInv", exitInv);
        } else {
            h.put("Action.exitInv.null", Boolean.TRUE);
        }
        if (doActivityInv != null) {
            h.put("Action.doActivityInv", doActivityInv);
        } else {
            h.put("Action.doActivityInv.null", Boolean.TRUE);
        }
        if (effectInv != null) {
            h.put("Action.effectInv", effectInv);
        } else {
            h.put("Action.effectInv.null", Boolean.TRUE);
        }
    }

    public void restoreState(Hashtable h) {
        setChanged();
        if (h.get("Action.asynchronous") != null) {
            asynchronous = ((Boolean) h.get("Action.asynchronous")).booleanValue();
        }
        if (h.get("Action.actionType") != null) {
            actionType = ((Integer) h.get("Action.actionType")).intValue();
        }
        if (h.get("Action.recurrence") != null) {
            recurrence = (UIterationExpression) h.get("Action.recurrence");
        } else if (h.get("Action.recurrence.null") != null) {
            recurrence = null;
        }
        if (h.get("Action.script") != null) {
            script = (UActionExpression) h.get("Action.script");
        } else if (h.get("Action.script.null") != null) {
            script = null;
        }
        if (h.get("Action.target") != null) {
            target = (UObjectSetExpression) h.get("Action.target");
        } else if (h.get("Action.target.null") != null) {
            target = null;
        }
        if (h.get("Action.actualArgument") != null) {
            actualArgument = CollectionUtil.copyList((List) h.get("Action.actualArgument"));
        }
        if (h.get("Action.operation") != null) {
            operation = (UOperation) h.get("Action.operation");
        } else if (h.get("Action.operation.null") != null) {
            operation = null;
        }
        if (h.get("Action.signal") != null) {
            signal = (USignal) h.get("Action.signal");
        } else if (h.get("Action.signal.null") != null) {
            signal = null;
        }
        if (h.get("Action.instantiation") != null) {
            instantiation = (UClassifier) h.get("Action.instantiation");
        } else if (h.get("Action.instantiation.null") != null) {
            instantiation = null;
        }
        if (h.get("Action.message") != null) {
            message = (UMessage) h.get("Action.message");
        } else if (h.get("Action.message.null") != null) {
            message = null;
        }
        if (h.get("Action.actionInv") != null) {
            actionInv = (UActionSequence) h.get("Action.actionInv");
        } else if (h.get("Action.actionInv.null") != null) {
            actionInv = null;
        }
        if (h.get("Action.entryInv") != null) {
            entryInv = (UState) h.get("Action.entryInv");
        } else if (h.get("Action.entryInv.null") != null) {
            entryInv = null;
        }
        if (h.get("Action.exitInv") != null) {
            exitInv = (UState) h.get("Action.exitInv");
        } else if (h.get("Action.exitInv.null") != null) {
            exitInv = null;
        }
        if (h.get("Action.doActivityInv") != null) {
            doActivityInv = (UState) h.get("Action.doActivityInv");
        } else if (h.get("Action.doActivityInv.null") != null) {
            doActivityInv = null;
        }
        if (h.get("Action.effectInv") != null) {
            effectInv = (UTransition) h.get("Action.effectInv");
        } else if (h.get("Action.effectInv.null") != null) {
            effectInv = null;
        }
        super.restoreState(h);
    }

    public Object clone() {
        UActionImp clone = (UActionImp) super.clone();
        clone.actualArgument = CollectionUtil.copyList(actualArgument);
        return clone;
    }

    public void copyAttributes(UElement source) {
        super.copyAttributes(source);
        UAction action = (UAction) source;
        asynchronous = action.isAsynchronous();
        actionType = action.getActionType();
        recurrence = action.getRecurrence();
        script = action.getScript();
        target = action.getTarget();
    }

    public boolean attributesEqual(UElement source) {
        if (!super.attributesEqual(source) || !(source instanceof UAction)) {
            return false;
        }
        UAction action = (UAction) source;
        return asynchronous == action.isAsynchronous()
            && actionType == action.getActionType()
            && JomtUtilities.isEqualAttribute(script, action.getScript());
    }

    public boolean isSearchable() {
        return false;
    }
}
