/*
 * Wraps a state vertex as an IAction whose answers depend on the vertex's runtime type. Only
 * USubactivityState vertices have a submachine, and only UState vertices have pins, which are read
 * through their SimpleState view. Action kinds such as signal sending or time events are
 * recognised by stereotype name. setCallingActivity edits the model through a
 * SimpleSubactivityState on the current project's entity store and turns each failure into an
 * InvalidEditingException.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUStereotype;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAction;
import com.fenralia.jude.api.inf.model.IActivity;
import com.fenralia.jude.api.inf.model.IInputPin;
import com.fenralia.jude.api.inf.model.IOutputPin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CallBehaviorAction extends ActivityNode implements IAction {
    
    private UStateVertex vertex;

    public CallBehaviorAction(UStateVertex state) {
        super(state);
        this.vertex = state;
    }

    public IActivity getCallingActivity() {
        // Other vertex kinds have no submachine, so the method returns null for them.
        if (vertex instanceof USubactivityState) {
            USubactivityState su = (USubactivityState) vertex;
            return (IActivity) ElementPresentationMapper.getInstance().getElement(su.getSubmachine());
        } else {
            return null;
        }
    }

    /**
     * Checks run in this order: element editability, project editability, then vertex kind. A
     * non-subactivity vertex fails with illegalModelType before any model data is read.
     */
    public void setCallingActivity(IActivity activity) throws InvalidEditingException {
        checkEditable();
        checkProjectEditable();
        if (!isCallBehaviorAction()) {
            throw new InvalidEditingException("illegalModelType", "Please check the model type.");
        }
        // The graph stays null when activity is null or the vertex has no presentation; in that
        // case setSubmachine receives null.
        UActivityGraph graph = null;
        // the submachine is only assigned when the action is shown on a diagram
        if (activity != null && !vertex.getPresentations().isEmpty()) {
            IUPresentation presenation = (IUPresentation)vertex.getPresentations().get(0);
            UActivityDiagram d = (UActivityDiagram) presenation.getDiagram();
            // Requires activity to be an Activity wrapper whose model element is an activity
            // graph. Choosing the graph of the diagram that shows this action is rejected with
            // sameDiagramError.
            graph = (UActivityGraph) ((Activity) activity).getModelElement();
            if (graph == d.getActivityGraph()) {
                throw new InvalidEditingException("sameDiagramError", "sameDiagramError");
            }
        }
        // The edit goes through the entity store of the project held by AppState.projectContext.
        JomtEntityStore entityStore = AppState.projectContext.getProject().doc;
        try {
            // The cast to USubactivityState is covered by the isCallBehaviorAction check above.
            new SimpleSubactivityState(entityStore, (USubactivityState) vertex).setSubmachine(graph);
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    public boolean isCallBehaviorAction() {
        if (vertex instanceof USubactivityState) {
            return true;
        }
        return false;
    }

    /**
     * Every wrapped vertex counts as editable regardless of its state.
     */
    @Override
    protected boolean isEditable() {
        return true;
    }

    public IInputPin[] getInputs() {
        List<IInputPin> list = new ArrayList<IInputPin>();
        // Vertices that are not UState instances have no pins and get an empty array.
        if (vertex instanceof UState) {
            // Pins are read from the SimpleState view of the vertex, which this cast requires.
            SimpleState state = (SimpleState) SimpleUmlUtil.getSimpleUml(vertex);
            ElementPresentationMapper mapper = ElementPresentationMapper.getInstance();
            list = mapper.wrapElements(state.getInputPins());
        }
        return list.toArray(new IInputPin[0]);
    }

    public IOutputPin[] getOutputs() {
        List<IOutputPin> list = new ArrayList<IOutputPin>();
        if (vertex instanceof UState) {
            SimpleState state = (SimpleState) SimpleUmlUtil.getSimpleUml(vertex);
            ElementPresentationMapper mapper = ElementPresentationMapper.getInstance();
            list = mapper.wrapElements(state.getOutputPins());
        }
        return list.toArray(new IOutputPin[0]);
    }

    @Override
    protected boolean isNotUsageDependency(UDependency dep) {
        // A dependency counts only if the inherited check accepts it and
        // ERModelUtils.isOwnedElement returns false for it.
        return super.isNotUsageDependency(dep) && !ERModelUtils.isOwnedElement(dep);
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.IAction#isSendSignalAction()
     */
    public boolean isSendSignalAction() {
        return hasStereotype("signal sending");
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.IAction#isAcceptEventAction()
     */
    public boolean isAcceptEventAction() {
        return hasStereotype("signal receipt");
    }

    public boolean isAcceptTimeEventAction() {
        return hasStereotype("accept_time_event");
    }

    public boolean isProcess() {
        return hasStereotype("process");
    }

    public boolean isConnector() {
        return hasStereotype("internal_connector");
    }

    /**
     * Matches only JUStereotype entries whose name string equals stereotypeName exactly, including
     * case; other stereotype objects are skipped. For example, a vertex whose only stereotype is
     * process makes isProcess true and isConnector false.
     */
    public boolean hasStereotype(String stereotypeName) {
        Collection stereotypes = vertex.getStereotypes();
        Iterator it = stereotypes.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            if (element instanceof JUStereotype
                    && stereotypeName
                            .equals(((JUStereotype) element).getNameString())) {
                return true;
            }
        }
        return false;
    }

}
