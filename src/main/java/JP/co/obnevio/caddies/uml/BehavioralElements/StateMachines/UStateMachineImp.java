/*
 * Models a state machine: its context element, a top state, owned transitions, the submachine
 * states that refer to it, and a back-reference to the diagram that shows it. storeState saves
 * each single reference, or a ".null" marker when the reference is unset, so restoreState can
 * clear fields as well as set them. Lists are copied in both directions. clone clones the top
 * state and builds reference collections for transitions and submachine references, and
 * UStateChartDiagramImp.clone then sets the diagram. The parent name, XMI namespace and
 * survive-together list come from the context.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UStateMachineImp
    extends UModelElementImp
    implements UStateMachine {

    static final long serialVersionUID = 9137036643939225196L;

    //association
    protected UModelElement context = null;

    //aggregation
    protected UState top = null;

    //aggregations
    protected List transition = new ArrayList();

    //aggregations
    protected List submachineInv = new ArrayList();

    /**
     * ダイアグラムです。
     */
    private UDiagram diagram = null;

    /**
     * 自ダイアグラムを返します。
     *
     * @return 自ダイアグラム
     */
    public UDiagram getDiagram(){
        return diagram;
    }

    /**
     * 自ダイアグラムを設定します。
     *
     * @param diagram 自ダイアグラム
     *
     * @MethodType 変更
     *
     * @LangDepend
     */
    public void setDiagram(UDiagram diagram) {
        // UStateChartDiagramImp.clone calls this to point a cloned machine at its cloned diagram.
        setChanged();
        this.diagram = diagram;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine#getContext()
     */
    public UModelElement getContext() {
        return context;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine#setContext(JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement)
     */
    public void setContext(UModelElement context) {
        this.context = context;
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine#getTop()
     */
    public UState getTop() {
        return top;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine#setTop(JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState)
     */
    public void setTop(UState top) {
        this.top = top;
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine#getTransitions()
     */
    public List getTransitions() {
        return transition;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine#addTransition(JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition)
     */
    public void addTransition(UTransition t) {
        // Transitions sit in a plain list; duplicates are kept, and removeTransition drops only
        // the first match.
        transition.add(t);
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine#removeTransition(JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition)
     */
    public void removeTransition(UTransition t) {
        transition.remove(t);
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine#removeAllTransitions()
     */
    public void removeAllTransitions() {
        transition.clear();
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine#getSubmahinceInvs()
     */
    public List getSubmahinceInvs() {
        // Returns the live list of submachine states; changes made through it do not call
        // setChanged.
        return submachineInv;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine#addSubmahinceInv(JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState)
     */
    public void addSubmahinceInv(USubmachineState state) {
        submachineInv.add(state);
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine#removeSubmahinceInv(JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState)
     */
    public void removeSubmahinceInv(USubmachineState state) {
        submachineInv.remove(state);
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine#removeAllSubmahinceInvs()
     */
    public void removeAllSubmahinceInvs() {
        submachineInv.clear();
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp#storeState(java.util.Hashtable)
     */
    public void storeState(Hashtable stateTable) {
        // Each single reference is written under its own key, or, when it is null, a matching
        // ".null" key holding TRUE is written instead.
        super.storeState(stateTable);
        if (diagram != null) {
            stateTable.put("d12",diagram);
        } else {
            stateTable.put("d12.null", Boolean.TRUE);
        }
        if (context != null) {
            stateTable.put("c7", context);
        } else {
            stateTable.put("c7.null", Boolean.TRUE);
        }
        if (top != null) {
            stateTable.put("t4", top);
        } else {
            stateTable.put("t4.null", Boolean.TRUE);
        }
        // Lists have no null marker; they are copied so that the snapshot does not follow later
        // edits.
        if (transition != null) {
            stateTable.put("t5", CollectionUtil.copy(transition));
        }
        if (submachineInv != null) {
            stateTable.put("s10", CollectionUtil.copy(submachineInv));
        }
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp#restoreState(java.util.Hashtable)
     */
    public void restoreState(Hashtable stateTable) {
        // Marked changed unconditionally; absent keys leave fields unchanged, and a ".null" key
        // clears the diagram, context or top that the stored state had none of.
        setChanged();
        UDiagram d = (UDiagram) stateTable.get("d12");
        if (d != null) {
            diagram = d;
        } else if (stateTable.get("d12.null") != null) {
            diagram = null;
        }
        UModelElement cx = (UModelElement) stateTable.get("c7");
        if (cx != null) {
            context = cx;
        } else if (stateTable.get("c7.null") != null) {
            context = null;
        }
        UState t = (UState) stateTable.get("t4");
        if (t != null) {
            top = t;
        } else if (stateTable.get("t4.null") != null) {
            top = null;
        }
        // A missing list key leaves the current list in place; a present one replaces it with a
        // fresh copy.
        List list = (List) stateTable.get("t5");
        if (list != null) {
            transition = CollectionUtil.copy(list);
        }
        list = (List) stateTable.get("s10");
        if (list != null) {
            submachineInv = CollectionUtil.copy(list);
        }
        super.restoreState(stateTable);
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp#clone()
     */
    public Object clone() {
        // The top state is cloned, so the copy gets its own state tree root. Transitions and
        // submachine references go through getReferenceCollection. The diagram is not set here.
        UStateMachineImp clone = (UStateMachineImp) super.clone();
        clone.submachineInv =
        	JomtUtilities.getReferenceCollection(submachineInv);
        if (top != null) {
            clone.top = (UState) top.clone();
        }
        clone.transition =
        	JomtUtilities.getReferenceCollection(transition);
        return clone;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp#getParentName()
     */
    @Override
    public String getParentName() {
        // The context's name is prefixed with the context's own parent name. For example, context
        // "Order" with parent name "shop" gives "shop::Order"; with no parent name it gives
        // "Order"; with no context the result is "".
        UModelElement me = null;
        if (getContext() != null) {
        	me = getContext();
        }
        if (me != null) {
            String localParentName = me.getNameString();
            String parentName = me.getParentName();
            if (parentName != null && !parentName.equals("")) {
                localParentName = parentName + "::" + localParentName;
            }
            return localParentName;
        }
        return "";
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine#getSearchableTypeString()
     */
    public String getSearchableTypeString() {
        // The type label used for search.
        return "StateMachine";
    }

    
    /*
     * (非 Javadoc)
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp#equivalent(JP.co.obnevio.caddies.uml.Foundation.Core.UElement)
     */
    public boolean equivalent(UElement target) {
        // Always false, so no target is treated as equivalent to a state machine.
        return false;
    }

    public UElement getXMINamespace() {
        // The context element is the XMI namespace and may be null.
        return context;
    }
    
    public List getXMIReferenceElements() {
        List list = super.getXMIReferenceElements();

        // The context is added after the superclass references.
        list.add(context);
        return list;
    }
    
    
    public List getMergeSubset() {
        // Only the top state and the transitions merge with the machine; the diagram and
        // submachine references are left out.
        List list = super.getMergeSubset();
        if (top != null) {
            list.add(top);
        }
        if (transition != null && !transition.isEmpty()) {
            list.addAll(transition);
        }
        return list;
    }
    
    public List getXMISubset() {
        // The top state and the diagram are appended to the XMI subset in that order.
        List list = super.getXMISubset();
        list.add(top);
        list.add(diagram);
        return list;
    }
    
    
    public List getSurviveTogetherElements(boolean flag, List list) {
        // With the flag set, only the context must survive with the machine. Without it, the
        // diagram, the top state, every transition and every submachine reference must survive.
        // The superclass entries are added to the same list first.
        super.getSurviveTogetherElements(flag, list);

        List returnList = new ArrayList();
        if (flag) {
            returnList.add(context);
        } else {
            returnList.add(diagram);
            returnList.add(top);

            returnList.addAll(transition);
            returnList.addAll(submachineInv);
        }

        addSubElementsIntoSurviveTogetherElements(flag, list, returnList);

        return list;
    }
    
    /**
     * Beyond the superclass check, the names and visibility must match. The argument must be a
     * UStateMachine.
     */
    public boolean attributesEqual(UElement uElement) {
        if (super.attributesEqual(uElement)) {
            UStateMachine target = (UStateMachine) uElement;

            if (!getNameString().equals(target.getNameString())) {
                return false;
            }
            if (!visibilityEqual(target)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * The body is empty, so no name check or change is made for state machines.
     */
    public void ensureNoName(){
    	
    }
    
    

}
