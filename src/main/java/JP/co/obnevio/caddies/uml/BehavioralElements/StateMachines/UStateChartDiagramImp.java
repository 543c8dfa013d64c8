/*
 * Links a statechart diagram to the one state machine it shows, and routes diagram-level behaviour
 * through that machine. storeState and restoreState save and read the machine in the shared state
 * table, next to the superclass entries. clone deep-copies the machine and points the copy's
 * diagram back at the cloned diagram. Parent and full names come from the machine and its context
 * element. The merge, XMI and survive-together lists start from the superclass result and add the
 * machine, plus its namespace and top-level submachine states on a file drop. mergeClone strips
 * every relation from the cloned machine.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class UStateChartDiagramImp
    extends UDiagramImp implements UStateChartDiagram {

    static final long serialVersionUID = -2098902235614466883L;

    /**
     * ステートマシンです。
     */
    private UStateMachine stateMachine = null;

    /**
     * 自ステートマシンを返します。
     *
     * @return 自ステートマシン
     */
    public UStateMachine getStateMachine() {
        return stateMachine;
    }

    /**
     * 自ステートマシンを設定します。
     *
     * @param state 自ステートマシン
     *
     * @MethodType 変更
     *
     * @LangDepend
     */
    public void setStateMachine(UStateMachine state) {
        // Marks the element changed and then swaps the reference; null is accepted and leaves the
        // diagram with no machine, which the null checks further down handle.
        setChanged();
        stateMachine = state;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram#storeState(java.util.Hashtable)
     */
    public void storeState(Hashtable stateTable) {
        super.storeState(stateTable);
        // With no machine, no "s16" entry is written, so restoring this table later leaves
        // whatever machine is current at that time.
        if (stateMachine != null) {
            stateTable.put("s16", stateMachine);
        }
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram#restoreState(java.util.Hashtable)
     */
    public void restoreState(Hashtable stateTable) {
        // The own field is restored before the superclass state, the reverse of the order in
        // storeState; a table without "s16" keeps the current machine.
        UStateMachine sm = (UStateMachine) stateTable.get("s16");
        if (sm != null) {
            stateMachine = sm;
        }
        super.restoreState(stateTable);
    }
    
    

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram#clone()
     */
    public Object clone() {
    	 // The machine is cloned on its own and its diagram back-reference is set to the copy, so
    	 // the cloned machine reports the cloned diagram rather than this one as its diagram.
    	 UStateChartDiagramImp clone = (UStateChartDiagramImp) super.clone();

    	    if (stateMachine != null) {
    	      clone.stateMachine = (UStateMachine) stateMachine.clone();
    	      clone.stateMachine.setDiagram(clone);
    	    }

    	    return clone;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram#getParentName()
     */
    @Override
    public String getParentName() {
        // The result is the machine's parent name; with no machine, or a null or empty parent
        // name, it is "", so callers never get null from here.
        UModelElement me = null;
        if (getStateMachine() != null) {
	            me = getStateMachine();
	    }

        if (me != null) {
            String parentName = me.getParentName();
            if (parentName != null && !parentName.equals("")) {
                return parentName;
            }
        }
        return "";
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram#getMergeSubset()
     */
    @Override
    public List getMergeSubset() {
        // Adds the machine after the superclass elements so that a merge also carries the state
        // machine behind the diagram.
        List list = super.getMergeSubset();

        UStateMachine stateMachine = getStateMachine();
        if (stateMachine != null) {
            list.add(stateMachine);
        }
        return list;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram#getXMINamespace()
     */
    @Override
    public UElement getXMINamespace() {
        // The XMI namespace is the machine itself and is null when none is set.
        return stateMachine;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram#getXMIReferenceElements()
     */
    @Override
    public List getXMIReferenceElements() {
        List list = super.getXMIReferenceElements();

        list.add(stateMachine);
        return list;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram#getSurviveTogetherElements(boolean,
     *      java.util.List)
     */
    @Override
    public List getSurviveTogetherElements(boolean filedrop,
                                           List surviveList) {
        // The superclass adds its own entries to surviveList first; this method then adds the
        // machine-related elements and returns that same list.
        super.getSurviveTogetherElements(filedrop, surviveList);

        List surviveElements = new ArrayList();
        // On a file drop, the list gets the machine's namespace, the machine and each
        // USubmachineState found directly under the top state. The top must be a UCompositeState.
        // Nested composite states are not searched.
        if (filedrop) {
            surviveElements.add(stateMachine.getXMINamespace());
            surviveElements.add(stateMachine);

            UCompositeState state = (UCompositeState) getStateMachine()
                    .getTop();
            List subvertexes = state.getSubvertexes();
            Iterator it = subvertexes.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof USubmachineState) {
                    surviveElements.add(obj);
                }
            }
        } else {
            // Without a file drop, only the machine itself must survive with the diagram.
            surviveElements.add(stateMachine);
        }

        addSubElementsIntoSurviveTogetherElements(filedrop, surviveList,
                surviveElements);

        return surviveList;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram#mergeClone()
     */
    @Override
    public Object mergeClone() {
        // The merge clone keeps its machine but loses its context, transitions, submachine
        // references and the top state's subvertexes, so only the bare machine remains after the
        // merge.
        UStateChartDiagram clone = (UStateChartDiagram) super.mergeClone();

        // マージ後になんの関係もつながらない
        clone.getStateMachine().setContext(null);
        clone.getStateMachine().removeAllTransitions();
        clone.getStateMachine().removeAllSubmahinceInvs();

        ((UCompositeState) clone.getStateMachine().getTop()).removeallSubvertexes();

        return clone;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram#getFullName(java.lang.String)
     */
    @Override
    public String getFullName(String separator) {
        // The context's full name is joined with the diagram name; for example, context "P::C",
        // separator "::" and name "stm1" give "P::C::stm1". It needs both the machine and its
        // context to be set.
        UModelElement context = getStateMachine().getContext();
        return context.getFullName(separator) + separator + getNameString();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram#getFullNameWithoutRoot(java.lang.String)
     */
    public String getFullNameWithoutRoot(String separator) {
        UModelElement context = getStateMachine().getContext();
        // A context with no namespace is treated as the root and is left out, so the diagram name
        // alone is returned; otherwise the result is, for example, "C::stm1" for context "C".
        if (context.getNamespace() == null) {
            return getNameString();
        } else {
            return context.getFullNameWithoutRoot(separator) + separator
                    + getNameString();
        }
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram#getAbbreviateType()
     */
    public String getAbbreviateType() {
        // A fixed abbreviation for the statechart diagram type.
        return "stm"; //$NON-NLS-1$
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram#attributesEqual(JP.co.obnevio.caddies.uml.Foundation.Core.UElement)
     */
    public boolean attributesEqual(UElement element) {
        // Equal only if the superclass attributes match, the machines' attributes match and
        // contentsEqual holds. If this diagram has no machine while the target has one, the result
        // is false; if both have none, contentsEqual decides.
        if (super.attributesEqual(element)) {
            UStateChartDiagram target = (UStateChartDiagram) element;

            if ((stateMachine == null && target.getStateMachine() != null)
                    || (stateMachine != null && !stateMachine
                            .attributesEqual(target.getStateMachine()))) {
                return false;
            }
            return contentsEqual(target);
        } else {
            return false;
        }
    }
}
