package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.Hashtable;

/**
 * Implementation of UTransition.
 */
public class UTransitionImp extends UModelElementImp implements UTransition {

    static final long serialVersionUID = 696274644L;

    protected UGuard guard = null;
    protected UAction effect = null;
    protected UEvent trigger = null;
    protected UStateVertex source = null;
    protected UStateVertex target = null;
    protected UStateMachine transitionsInv = null;
    protected UState internalTransitionInv = null;

    public UTransitionImp() {
    }

    public UGuard getGuard() {
        return guard;
    }

    public void setGuard(UGuard guard) {
        this.guard = guard;
        setChanged();
    }

    public UAction getEffect() {
        return effect;
    }

    public void setEffect(UAction effect) {
        this.effect = effect;
        setChanged();
    }

    public UEvent getTrigger() {
        return trigger;
    }

    public void setTrigger(UEvent trigger) {
        this.trigger = trigger;
        setChanged();
    }

    public UStateVertex getSource() {
        return source;
    }

    public void setSource(UStateVertex source) {
        this.source = source;
        setChanged();
    }

    public UStateVertex getTarget() {
        return target;
    }

    public void setTarget(UStateVertex target) {
        this.target = target;
        setChanged();
    }

    public UStateMachine getTransitionsInv() {
        return transitionsInv;
    }

    public void setTransitionsInv(UStateMachine transitionsInv) {
        this.transitionsInv = transitionsInv;
        setChanged();
    }

    public UState getInternalTransitionInv() {
        return internalTransitionInv;
    }

    public void setInternalTransitionInv(UState internalTransitionInv) {
        this.internalTransitionInv = internalTransitionInv;
        setChanged();
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        if (guard != null) {
            h.put("Transition.guard", guard);
        } else {
            h.put("Transition.guard.none", Boolean.TRUE);
        }
        if (effect != null) {
            h.put("Transition.effect", effect);
        } else {
            h.put("Transition.effect.none", Boolean.TRUE);
        }
        if (trigger != null) {
            h.put("Transition.trigger", trigger);
        } else {
            h.put("Transition.trigger.none", Boolean.TRUE);
        }
        if (source != null) {
            h.put("Transition.source", source);
        }
        if (target != null) {
            h.put("Transition.target", target);
        }
        if (transitionsInv != null) {
            h.put("Transition.transitionsInv", transitionsInv);
        }
        if (internalTransitionInv != null) {
            h.put("Transition.internalTransitionInv", internalTransitionInv);
        }
    }

    public void restoreState(Hashtable h) {
        setChanged();
        if (h.get("Transition.guard") != null) {
            guard = (UGuard) h.get("Transition.guard");
        } else if (h.get("Transition.guard.none") != null) {
            guard = null;
        }
        if (h.get("Transition.effect") != null) {
            effect = (UAction) h.get("Transition.effect");
        } else if (h.get("Transition.effect.none") != null) {
            effect = null;
        }
        if (h.get("Transition.trigger") != null) {
            trigger = (UEvent) h.get("Transition.trigger");
        } else if (h.get("Transition.trigger.none") != null) {
            trigger = null;
        }
        if (h.get("Transition.source") != null) {
            source = (UStateVertex) h.get("Transition.source");
        }
        if (h.get("Transition.target") != null) {
            target = (UStateVertex) h.get("Transition.target");
        }
        if (h.get("Transition.transitionsInv") != null) {
            transitionsInv = (UStateMachine) h.get("Transition.transitionsInv");
        }
        if (h.get("Transition.internalTransitionInv") != null) {
            internalTransitionInv = (UState) h.get("Transition.internalTransitionInv");
        }
        super.restoreState(h);
    }

    public String getSearchableTypeString() {
        return "Transition";
    }
}
