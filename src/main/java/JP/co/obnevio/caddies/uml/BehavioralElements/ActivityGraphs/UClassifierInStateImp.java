package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Implementation of UClassifierInState.
 */
public class UClassifierInStateImp extends UClassifierImp implements UClassifierInState {

    static final long serialVersionUID = 2552454371L;

    protected UClassifier type = null;
    protected List inState = new ArrayList(0);

    public UClassifierInStateImp() {
    }

    public UClassifier getType() {
        return type;
    }

    public void setType(UClassifier type) {
        this.type = type;
        setChanged();
    }

    /**
     * Returns the live list, so edits made directly on it bypass setChanged.
     */
    public List getInStates() {
        return inState;
    }

    /**
     * Duplicates are allowed, and removeInState drops only the first equal entry.
     */
    public void addInState(UState value) {
        inState.add(value);
        setChanged();
    }

    public void removeInState(UState value) {
        inState.remove(value);
        setChanged();
    }

    public void removeAllInStates() {
        inState.clear();
        setChanged();
    }

    /**
     * Writes super's keys first, then this class's keys prefixed "ClassifierInState.";
     * restoreState must read the same names.
     */
    public void storeState(Hashtable h) {
        super.storeState(h);
        if (type != null) {
            h.put("ClassifierInState.type", type);
        }
        // the flag tells restoreState that there was no type, so an undo can clear it
        h.put("ClassifierInState.typed", Boolean.valueOf(type != null));
        h.put("ClassifierInState.inState", CollectionUtil.copyList(inState));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        // A stored type wins and a FALSE flag clears the type. With neither key present, the
        // current type is kept.
        if (h.get("ClassifierInState.type") != null) {
            type = (UClassifier) h.get("ClassifierInState.type");
        } else if (Boolean.FALSE.equals(h.get("ClassifierInState.typed"))) {
            type = null;
        }
        // A missing list key leaves the current inState list in place.
        if (h.get("ClassifierInState.inState") != null) {
            inState = CollectionUtil.copyList((List) h.get("ClassifierInState.inState"));
        }
        super.restoreState(h);
    }

    public Object clone() {
        // Only inState is reassigned here; type stays as super.clone left it.
        UClassifierInStateImp clone = (UClassifierInStateImp) super.clone();
        clone.inState = CollectionUtil.copyList(inState);
        return clone;
    }
}
