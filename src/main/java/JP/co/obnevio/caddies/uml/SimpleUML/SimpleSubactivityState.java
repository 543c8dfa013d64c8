/*
 * Wraps a UML subactivity state, meaning a submachine state whose submachine is an activity graph.
 * The activity graph is chosen through parameter maps as an activity diagram, under "a29".
 * Replacing it first unlinks the old graph from its diagram and from the old graph's inverse list,
 * then sets the new one. Two extra string values, under "d26" and "d27", are stored as tagged
 * values. Observer notification goes to the states that reference the same submachine.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleSubactivityState extends SimpleSubmachineState {
    
    /**
     * Typed view set only by setElement; most methods dereference it without checks, so an element
     * must be bound first.
     */
    private USubactivityState uSubacticityState;
    
    public SimpleSubactivityState() {
    }
    
    public SimpleSubactivityState(EntityStore store) {
        super(store);
    }
    
    public SimpleSubactivityState(EntityStore store, USubactivityState uSubactivityState) {
        super(store);
        // The superclass is built without the element, and setElement then binds it, which also
        // fills the typed field.
        setElement(uSubactivityState);
    }
    
    public USubactivityState createSubactivityState(
        UCompositeState compositeState,
        UActivityGraph submachine) {
        USubactivityStateImp uSA = new USubactivityStateImp();
        entityStore.addEntity(uSA);
        setElement(uSA);
        
        // The submachine is set before the state joins its composite, and a null composite leaves
        // it without a parent.
        setSubmachine(submachine);
        
        if (compositeState != null) { // addSubvertex
            
            SimpleCompositeState simpleComposite = new SimpleCompositeState(entityStore,compositeState);
            simpleComposite.addSubvertex(uSA);
        }
        return uSA;
    }
        
    public USubactivityState createSubmachineState(
        UCompositeState compositeState,
        String name,
        UActivityGraph submachine) {
        USubactivityState uSA =
            createSubactivityState(compositeState, submachine);
        setName(name);
        return uSA;
    }
    
    @Override
    void setElement(UElement element) {
        if (element instanceof USubactivityState) {
            uSubacticityState = (USubactivityState) element;
        }
        super.setElement(element);
    }
        
    @Override
    protected void notifyObserverModels() {
        // Nothing is notified while no element or no submachine is bound; otherwise each element
        // in the submachine's inverse list is notified, such as other states that use the same
        // graph.
        if (uSubacticityState == null || uSubacticityState.getSubmachine() == null) {
            return;
        } // Submachine is null
        else {// Submachineがnullではない
            List subList =
                uSubacticityState.getSubmachine().getSubmahinceInvs();
            for (int i = 0; i < subList.size(); i++) {
                notify((UModelElement) subList.get(i));
            }
        }
    }
    
    @Override
    public void setParameters(Map params) {
        List actionParams =
            (List) params.get("a29");
        if (actionParams != null) {
            // The "<<Unspecified>>" marker that getParameters adds is removed, so an unspecified
            // choice leaves an empty list.
            if (actionParams.contains("<<Unspecified>>")) {
                actionParams.remove("<<Unspecified>>");
            }
            if (actionParams.isEmpty()) { // remove diagram
                removeDiagram();
            } else { // over 1
                // Only the first list entry is used, and it is treated as a UActivityDiagram;
                // after a change, "s9" is dropped so the superclass's setParameters does not
                // receive it.
                if (setParamActivityGraph(actionParams)) {
                    params.remove("s9");
                }
            }
        }
        String dfdID = (String) params.get("d26");
        // Each DFD value is stored only when present, and an empty string is still stored.
        if (dfdID != null) {
            setTaggedValue("jude.dfd.id", dfdID);
        }
        
        String dfdOperation =
            (String) params.get("d27");
        if (dfdOperation != null) {
            setTaggedValue("jude.dfd.operation", dfdOperation);
        }
        super.setParameters(params);
    }
    
    /**
     * 指定されたActivityDiagramが現在のものと異なる場合、そのActivityGraphを設定する。
     * @param actionParams
     * @return 設定した場合はtrue
     */
    private boolean setParamActivityGraph(List actionParams) {
        
        UActivityDiagram oldActivity1 =
            getOldActivityDiagram();
        // The diagrams are compared by identity, so choosing the current diagram again changes
        // nothing.
        if (oldActivity1 != null && oldActivity1 == actionParams.get(0)) { //同じ Diagram
            return false;
        }
        addStateMachine(((UActivityDiagram) actionParams.get(0))
            .getActivityGraph());
        return true;
    }
    
    private UActivityDiagram getOldActivityDiagram() {
        UDiagram oldDiagram = null;
        if (uSubacticityState.getSubmachine() != null) {
            oldDiagram = uSubacticityState.getSubmachine().getDiagram();
        }
        
        UActivityDiagram oldActivity = null;
        if (oldDiagram != null && oldDiagram instanceof UActivityDiagram) {
            oldActivity = (UActivityDiagram) oldDiagram;
        }
        return oldActivity;
    }
    
    @Override
    public Map getParameters() {
        Map params = super.getParameters();
        
        //Activity Graph
        //model combo
        UDiagram oldDiagram = null;
        if (uSubacticityState.getSubmachine() != null) {
            oldDiagram = uSubacticityState.getSubmachine().getDiagram();
        }
        List activityList = new ArrayList();
        // The list always has exactly one entry, either the current activity diagram or the
        // "<<Unspecified>>" marker that setParameters recognises.
        if (oldDiagram != null && oldDiagram instanceof UActivityDiagram) {
            activityList.add(0, oldDiagram);
        } else {//Unspecified
            activityList.add(0, "<<Unspecified>>");
        }
        params.put("a29", activityList);
        
        UTaggedValue dfdID = getTaggedValue("jude.dfd.id");
        if (dfdID != null) {
            params.put(
                "d26",
                
                dfdID.getValue().getBody());
        } else {
            // A missing tagged value is reported as an empty string rather than left out.
            params.put("d26", "");
        }
        
        //action dfdOperation
        UTaggedValue dfdOperation =
            getTaggedValue("jude.dfd.operation");
        if (dfdOperation != null) {
            params.put(
                "d27",
                
                dfdOperation.getValue().getBody());
        } else {
            params.put("d27", "");
        }
        return params;
    }
    
    public void addStateMachine(UActivityGraph graph) {
        // The old submachine is always removed first, so a null graph leaves the state with no
        // submachine.
        removeDiagram();
        //set
        if (graph != null) {
            setSubmachine(graph);
        }
    }
    
    private void removeDiagram(){
    	if (null == uSubacticityState.getSubmachine()){
    		return;
    	}
        UDiagram oldDiagram =
            uSubacticityState.getSubmachine().getDiagram();
        
        // For an activity diagram, the graph is detached from the diagram's behaviors and this
        // state from its state machine's inverse list; otherwise only the inverse link on the
        // submachine is removed.
        if (oldDiagram instanceof UActivityDiagram) { //activity diagram
            UActivityDiagram oldActivity =
                (UActivityDiagram) oldDiagram;
            EntityStore.markModified(oldActivity);
            oldActivity.removeBehavior(
                uSubacticityState.getSubmachine());
            EntityStore.markModified(oldActivity.getStateMachine());
            oldActivity.getStateMachine().removeSubmahinceInv(
                uSubacticityState);
            removeStateMachine();
        } else { // forced setSubmachine(null)
            EntityStore.markModified(uSubacticityState.getSubmachine());
            uSubacticityState.getSubmachine().removeSubmahinceInv(
                uSubacticityState);
            removeStateMachine();
        }
    }
    
    /**
     * このUSubactivityStateのsubmachineをnullにする。
     */
    @Override
    public void removeStateMachine() {
        // Only the forward link is cleared here; removeDiagram removes the inverse links before
        // calling this.
        EntityStore.markModified(uSubacticityState);
        uSubacticityState.setSubmachine(null);
    }
    
    @Override
    public void remove() {
        super.remove();
    }
    
    @Override
    protected boolean isStop() {
        // Always returns true for subactivity states.
        return true;
    }
}
