/*
 * Models a state vertex that adds entry, do-activity and exit actions, plus lists of deferrable
 * events, internal transitions and classifier-in-state references. Every mutator calls setChanged
 * after it updates the field. storeState writes each action together with a Boolean presence flag,
 * so restoreState can tell an action that was null from one that was never stored. Lists go into
 * the table as copies and are copied again on restore. clone clones the actions, copies the
 * deferrable events, starts with no classifier-in-state references and takes a reference
 * collection of the internal transitions. The merge subset and the attribute comparison cover the
 * actions and internal transitions.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UStateImp
    extends UStateVertexImp implements UState {

    static final long serialVersionUID = -7194961838608411907L;

    protected UAction entry = null;
    protected UAction doActivity = null;
    protected UAction exit = null;
    /**
     * Plain ArrayLists start at capacity 0; they allow duplicates, and remove drops only the first
     * matching element.
     */
    protected List deferrableEvent = new ArrayList(0);
    protected List internalTransitions = new ArrayList(0);

    /**
     * Classifier-in-state elements that refer to this state; a clone starts with this list empty.
     */
    protected List inStateInv = new ArrayList(0);

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState#setEntry(JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction)
     */
    public void setEntry(UAction entry) {
        // Each setter assigns first and then marks the element changed; null clears the action.
        this.entry = entry;
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState#getEntry()
     */
    public UAction getEntry() {
        return entry;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState#setExit(JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction)
     */
    public void setExit(UAction exit) {
        this.exit = exit;
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState#getExit()
     */
    public UAction getExit() {
        return exit;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState#setDoActivity(JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction)
     */
    public void setDoActivity(UAction doActivity) {
        this.doActivity = doActivity;
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState#getDoActivity()
     */
    public UAction getDoActivity() {
        return doActivity;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState#addDeferrableEvent(JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent)
     */
    public void addDeferrableEvent(UEvent e) {
        // Adding the same event twice keeps both entries, and removeDeferrableEvent then removes
        // only one of them.
        deferrableEvent.add(e);
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState#removeDeferrableEvent(JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent)
     */
    public void removeDeferrableEvent(UEvent e) {
        deferrableEvent.remove(e);
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState#removeAllDeferrableEvents()
     */
    public void removeAllDeferrableEvents() {
        deferrableEvent.clear();
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState#removeInStateInv(JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState)
     */
    public void removeInStateInv(UClassifierInState state) {
        inStateInv.remove(state);
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState#removeAllInStateInv()
     */
    public void removeAllInStateInv() {
        inStateInv.clear();
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState#getDeferrableEvents()
     */
    public List getDeferrableEvents() {
        // Returns the live list, not a copy; changes made through it do not call setChanged.
        return deferrableEvent;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState#getInStatesInv()
     */
    public List getInStatesInv() {
        return inStateInv;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState#addInStateInv(JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState)
     */
    public void addInStateInv(UClassifierInState state) {
        inStateInv.add(state);
        setChanged();
    }

    /**
     * 現在の状態を保存します。
     *
     * @param table 永続化するハッシュテーブル
     */
    public void storeState(Hashtable table) {
        // The superclass state goes in first, then this class's keys.
        super.storeState(table);
        // Each action is stored with a flag. For example, with entry null only "i20" = FALSE is
        // written, and restoreState then sets entry to null even though "e7" is absent.
        if (entry != null) {
            table.put("e7", entry);
            Boolean flag = Boolean.TRUE;
            table.put("i20", flag);
        } else {
            Boolean flag = Boolean.FALSE;
            table.put("i20", flag);
        }

        if (exit != null) {
            table.put("e9", exit);
            Boolean flag = Boolean.TRUE;
            table.put("i22", flag);
        } else {
            Boolean flag = Boolean.FALSE;
            table.put("i22", flag);
        }

        if (doActivity != null) {
            table.put("d5", doActivity);
            Boolean flag = Boolean.TRUE;
            table.put("i21", flag);
        } else {
            Boolean flag = Boolean.FALSE;
            table.put("i21", flag);
        }

        // The lists are copied so that later edits to the fields do not change the saved snapshot.
        if (deferrableEvent != null) {
            table.put("d7", CollectionUtil.copy(deferrableEvent));
        }

        if (internalTransitions != null) {
            table.put("i13", CollectionUtil.copy(internalTransitions));
        }

        if (inStateInv != null) {
            table.put("i15", CollectionUtil.copy(inStateInv));
        }
    }

    /**
     * 永続化された状態データを復旧します。
     *
     * @param table 永続化されたハッシュテーブル
     */
    public void restoreState(Hashtable table) {
        // A stored action is set first; a FALSE flag then clears it. A table with neither the
        // action key nor the flag leaves the field unchanged.
        UAction action = (UAction) table.get("e7");
        if (action != null) {
            entry = action;
        }
        if (table.get("i20") != null) {
            Boolean flag = (Boolean) table.get("i20");
            if (!flag.booleanValue()) {
                entry = null;
            }
        }

        action = (UAction) table.get("e9");
        if (action != null) {
            exit = action;
        }
        if (table.get("i22") != null) {
            Boolean flag = (Boolean) table.get("i22");
            if (!flag.booleanValue()) {
                exit = null;
            }
        }

        action = (UAction) table.get("d5");
        if (action != null) {
            doActivity = action;
        }
        if (table.get("i21") != null) {
            Boolean flag = (Boolean) table.get("i21");
            if (!flag.booleanValue()) {
                doActivity = null;
            }
        }

        // The list is copied again on restore, so the same snapshot can be restored more than once
        // without sharing a list with the live element.
        List list = (List) table.get("d7");
        if (list != null) {
            deferrableEvent = CollectionUtil.copy(list);
        }

        list = (List) table.get("i13");
        if (list != null) {
            internalTransitions = CollectionUtil.copy(list);
        }

        list = (List) table.get("i15");
        if (list != null) {
            inStateInv = CollectionUtil.copy(list);
        }

        // The superclass is restored last, after this class's fields.
        super.restoreState(table);
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState#addInternalTransition(JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition)
     */
    public void addInternalTransition(UTransition i) {
        internalTransitions.add(i);
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState#getInternalTransition()
     */
    public List getInternalTransition() {
        // Returns the live list; callers that modify it skip setChanged.
        return internalTransitions;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState#removeInternalTransition(JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition)
     */
    public void removeInternalTransition(UTransition i) {
        internalTransitions.remove(i);
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertexImp#clone()
     */
    public Object clone() {
        // doActivity, entry and exit are cloned only when they are set. Otherwise the clone keeps
        // whatever super.clone left in those fields.
        UStateImp clone = (UStateImp) super.clone();
        clone.deferrableEvent = CollectionUtil.copy(deferrableEvent);

        if (doActivity != null) {
            clone.doActivity = (UAction) doActivity.clone();
        }
        if (entry != null) {
            clone.entry = (UAction) entry.clone();
        }
        if (exit != null) {
            clone.exit = (UAction) exit.clone();
        }
        // A new empty list, so the copy is not referenced by any classifier-in-state of the
        // original.
        clone.inStateInv = new ArrayList();
        // Internal transitions are built with JomtUtilities.getReferenceCollection rather than the
        // CollectionUtil.copy used for deferrable events.
        clone.internalTransitions =
        	JomtUtilities.getReferenceCollection(internalTransitions);
        return clone;
    }

    /**
     * Adds the non-null actions and all internal transitions so that they merge together with the
     * state; deferrable events and classifier-in-state references are left out.
     */
    public List getMergeSubset() {
        List list = super.getMergeSubset();

        if (entry != null) {
            list.add(entry);
        }
        if (doActivity != null) {
            list.add(doActivity);
        }
        if (exit != null) {
            list.add(exit);
        }
        if (internalTransitions != null) {
            list.addAll(internalTransitions);
        }
        return list;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertexImp#attributesEqual(JP.co.obnevio.caddies.uml.Foundation.Core.UElement)
     */
    @Override
    public boolean attributesEqual(UElement uElement) {
        if (super.attributesEqual(uElement)) {
            UState target = (UState) uElement;

            // Actions are compared by name only, through isEqualName, and internal transitions
            // through isListAttributesEqual. Deferrable events and classifier-in-state references
            // do not affect the result. The argument must be a UState.
            return isEqualName(doActivity, target.getDoActivity())
                    && isEqualName(entry, target.getEntry())
                    && isEqualName(exit, target.getExit())
                    && isListAttributesEqual(internalTransitions,
                            target.getInternalTransition());

        } else {
            return false;
        }
    }
}
