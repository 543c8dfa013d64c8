/*
 * Presents an activity diagram as a data flow diagram. Flows come from the transitions of its
 * state machine, and nodes come from the subvertexes of the machine's top state, each mapped to
 * its API wrapper through ElementPresentationMapper.getElement. The notation lives in the
 * diagram's jude.dfd.notation tagged value and is written through SimpleActivityDiagram.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IDataFlow;
import com.fenralia.jude.api.inf.model.IDataFlowDiagram;
import com.fenralia.jude.api.inf.model.IDataFlowNode;

import java.util.ArrayList;
import java.util.List;

public class DataFlowDiagram extends DiagramAdapter implements IDataFlowDiagram {
    UActivityDiagram activityDiagram;

    public DataFlowDiagram(UDiagram diagram) {
        super(diagram);
        // The cast makes construction fail with ClassCastException for any diagram that is not a
        // UActivityDiagram.
        this.activityDiagram = (UActivityDiagram) diagram;
    }

    @Override
    public IDataFlow[] getDataFlows() {
        List transitions = activityDiagram.getStateMachine().getTransitions();
        List dependencies = collectDependencies(transitions);
        IDataFlow[] depends = (IDataFlow[]) dependencies.toArray(new IDataFlow[0]);
        return depends;
    }

    private List collectDependencies(List uElementList) {
        List ret = new ArrayList();
        for (int i = 0; i < uElementList.size(); i++) {
            // Each entry must be a UTransition and its wrapper an IDataFlow, otherwise the casts
            // throw ClassCastException.
            UTransition uElement = (UTransition) uElementList.get(i);
            IDataFlow inElement =
                (IDataFlow) ElementPresentationMapper.getInstance().getElement(uElement);
            ret.add(inElement);
        }
        return ret;
    }

    @Override
    public IDataFlowNode[] getDataFlowNodes() {
        // Assumes the machine's top state is a UCompositeState; only its direct subvertexes become
        // nodes, so states nested deeper are not reached here.
        List nodeList =
            ((UCompositeState) activityDiagram.getStateMachine().getTop()).getSubvertexes();
        List nodes = collectRealizations(nodeList);
        IDataFlowNode[] depends = (IDataFlowNode[]) nodes.toArray(new IDataFlowNode[0]);
        return depends;
    }

    private List collectRealizations(List uElementList) {
        List ret = new ArrayList();
        for (int i = 0; i < uElementList.size(); i++) {
            UElement uElement = (UElement) uElementList.get(i);
            IDataFlowNode inElement =
                (IDataFlowNode) ElementPresentationMapper.getInstance().getElement(uElement);
            ret.add(inElement);
        }
        return ret;
    }

    /**
     * @return Notation
     */
    @Override
    public String getNotation() {
        UTaggedValue taggedValue = ERModelUtils.getTaggedValue(activityDiagram, "jude.dfd.notation");
        // With no notation tag set, DeMarco is reported as the default.
        if (taggedValue == null) {
            return "DeMarco";
        } else {
            return taggedValue.getValue().getBody();
        }
    }

    /**
     * @param notation Notation
     */
    @Override
    public void setNotation(String notation) throws InvalidEditingException {
        // Editability and the transaction are checked before the argument, so those failures take
        // precedence over a bad notation value.
        checkEditable();
        checkTransaction();
        // Only the two literal notations are accepted; null also fails here because equals is
        // called on the constants.
        if (!"DeMarco".equals(notation) && !"Gane/Sarson".equals(notation)) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        } else {
            try {
                // The change is applied through a SimpleActivityDiagram built over the current
                // project's document, taken from AppState.projectContext.
                SimpleActivityDiagram simpleDiagram = new SimpleActivityDiagram(AppState.projectContext.getProject().doc,
                        activityDiagram);
                simpleDiagram.setNotation(notation);
            } catch (BadTransactionException e) {
                throw new InvalidEditingException("badTransaction", "Transaction should be set.");
            } catch (Exception e) {
                throw new InvalidEditingException("hasException", e.getMessage());
            }
        }
    }
}
