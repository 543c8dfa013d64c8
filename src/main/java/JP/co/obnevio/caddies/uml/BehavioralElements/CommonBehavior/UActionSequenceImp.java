package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * This class is the implementation class of ActionSequence interface.
 *
 * @see JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionSequence
 */
public class UActionSequenceImp extends UActionImp implements UActionSequence {
    // static const
    static final long serialVersionUID = -2425594398585041897L;

    // instance variables
    /**
     * List of UAction objects.
     */
    protected List action = new ArrayList(0);

    /**
     * constructor
     */
    public UActionSequenceImp() {
    }

    /**
     * Returns the live list, not a copy; callers that modify it bypass setChanged.
     */
    public List getActions() {
        return action;
    }

    /**
     * Add new UAction to the list.
     *
     * @param obj add new UAction.
     */
    public void addActions(UAction obj) {
        action.add(obj);
        setChanged();
    }

    public void removeAction(UAction obj) {
        action.remove(obj);
        setChanged();
    }

    public void removeAllActions() {
        action.clear();
        setChanged();
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        if (action != null) {
            // A copy is stored so later edits to the action list do not alter the saved state.
            h.put("a7",CollectionUtil.copyList(action));
        }
    }

    public void restoreState(Hashtable h) {
        setChanged();
        List newa = (List)h.get("a7");
        if (newa != null) {
            // A missing "a7" key leaves the current list in place rather than clearing it.
            action = CollectionUtil.copyList(newa);
        }
        super.restoreState(h);
    }

    // UElement interface
    //copyAttributes, attributesEqual, equivalent come from UActionImp

    public Object clone() {
        UActionSequenceImp clone = (UActionSequenceImp)super.clone();
        // The clone gets its own list; without this copy both objects would share and mutate one
        // list.
        clone.action = CollectionUtil.copyList(action);
        return clone;
    }
}
