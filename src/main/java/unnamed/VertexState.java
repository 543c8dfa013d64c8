/*
 * Presents a UState as an IState. Getters read actions, internal transitions, the submachine and
 * substates from the model and wrap them through ElementPresentationMapper. Region queries treat
 * each direct subvertex of an orthogonal composite as a region, and treat a non-orthogonal
 * composite with children as its own single region. Every mutator first calls checkEditable and
 * checkValidState and rejects invalid names. It then either runs a jomt command with its
 * transaction use switched off, or removes elements through SimpleUmlUtil after pointing it at the
 * current project's entity store. Failures are reported as InvalidEditingException.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.AddDoToStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.AddEntryToStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.AddExitToStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.AddInternalTransitionToStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubmachineState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IState;
import com.fenralia.jude.api.inf.model.IStateMachine;
import com.fenralia.jude.api.inf.model.ITransition;
import com.fenralia.jude.api.inf.model.IVertex;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VertexState extends BaseModelElement implements IState {
    /**
     * The wrapped model element, kept as UState so that instanceof checks can pick the submachine
     * and composite behaviour below.
     */
    private UState state;
    private static final Logger logger = LoggerFactory.getLogger(VertexState.class);

    public VertexState(UState state) {
        super(state);
        this.state = state;
    }

    @Override
    public IStateMachine getSubmachine() {
        // Only submachine states reference another machine; every other state returns null.
        if (state instanceof USubmachineState) {
            UStateMachine statemachine = ((USubmachineState) state).getSubmachine();
            return (IStateMachine) ElementPresentationMapper.getInstance().createModelElement(statemachine);
        }
        return null;
    }

    @Override
    public boolean isSubmachineState() {
        return (state instanceof USubmachineState);
    }

    @Override
    public String getEntry() {
        UAction entry = state.getEntry();
        // A missing action comes back as an empty string rather than null, so callers cannot tell
        // "no action" from an action with an empty name. getExit and getDoActivity follow the same
        // convention.
        return (entry == null) ? "" : entry.getNameString();
    }

    @Override
    public String getExit() {
        UAction ac = state.getExit();
        return (ac == null) ? "" : ac.getNameString();
    }

    @Override
    public String getDoActivity() {
        UAction ac = state.getDoActivity();
        return (ac == null) ? "" : ac.getNameString();
    }

    @Override
    public ITransition[] getInternalTransitions() {
        ElementPresentationMapper mapper = ElementPresentationMapper.getInstance();
        return (ITransition[]) mapper.wrapElements(state.getInternalTransition()).toArray(new ITransition[0]);
    }

    @Override
    public IVertex[] getSubvertexes() {
        // Flattens all regions into one array. An orthogonal state with regions R1 {a, b} and R2
        // {c} yields [a, b, c]. A non-orthogonal composite yields its direct children, and a
        // non-composite state yields an empty array.
        List list = new ArrayList();
        if (state instanceof UCompositeState) {
            if (((UCompositeState) state).isOrthogonal()) {
                // get subvertex of region.
                Iterator iter = ((UCompositeState) state).getSubvertexes().iterator();
                while (iter.hasNext()) {
                    // The cast assumes that every direct subvertex of an orthogonal composite is
                    // itself a region composite.
                    UCompositeState region = (UCompositeState) iter.next();
                    list.addAll(region.getSubvertexes());
                }
            } else {
                // get subvertex directly.
                list = ((UCompositeState) state).getSubvertexes();
            }
        }
        ElementPresentationMapper mapper = ElementPresentationMapper.getInstance();
        return (IVertex[]) mapper.wrapElements(list).toArray(new IVertex[0]);
    }
    
    @Override
    public java.awt.geom.Rectangle2D getRegionRectangle(int regionIndex) throws InvalidUsingException {
        // For a non-composite state, cs stays null and null is passed to getRegionBounds.
        UCompositeState cs = null;
        if (state instanceof UCompositeState) {
            List list = getRegionList();
            // Index 0 on a composite with no children maps to the state itself; any other index
            // then throws, because the list size is 0.
            if (regionIndex == 0 && list.isEmpty()) {
                cs = (UCompositeState) state;
            } else if (regionIndex < 0 || regionIndex >= list.size()) {
                throw new InvalidUsingException("illegalParameter", "Parameter is illegal.");
            } else {
                // For a non-orthogonal composite with children, the region list is [state], so
                // index 0 also gives the state itself.
                cs = (UCompositeState) list.get(regionIndex);
            }
        }
        return JP.co.obnevio.caddies.jomt.jmodel.CompositeStateHelper.getRegionBounds(cs);
    }
    
    @Override
    public int getRegionSize() {
        // The result is 0 for a non-composite or childless composite, 1 for a non-orthogonal
        // composite with children, and N for an orthogonal state with N regions.
        return getRegionList().size();
    }
    /**
     * Builds the list of regions indexed by getRegionRectangle and getSubvertexes(int), so both
     * methods and getRegionSize agree on what index i means.
     */
    private List getRegionList() {
        List list = new ArrayList();
        if (state instanceof UCompositeState) {
            List subStates = ((UCompositeState) state).getSubvertexes();
            if (((UCompositeState) state).isOrthogonal()) {
                // this is concurrent region.
                // add this composite state's subStates as region.
                list.addAll(subStates);
            } else if (!subStates.isEmpty()) {
                // UMLの仕様的にはregionが1つのとき、それがCompositeStateじしんでもいいから
                list.add(state);
            }
        }
        return list;
    }

    @Override
    public IVertex[] getSubvertexes(int regionIndex) throws InvalidUsingException {
        List list = getRegionList();
        // Unlike getRegionRectangle, an empty region list at index 0 gives an empty array. This
        // also covers non-composite states, for which every other index throws.
        if (regionIndex == 0 && list.isEmpty()) {
            // non concurrent region 's subvertexes.
            return new IVertex[0];
        } else if (regionIndex < 0 || regionIndex >= list.size()) {
            throw new InvalidUsingException("illegalParameter", "Parameter is illegal.");
        }

        // In the non-orthogonal case this element is the state itself, so its direct children are
        // returned.
        UCompositeState region = (UCompositeState) list.get(regionIndex);
        ElementPresentationMapper mapper = ElementPresentationMapper.getInstance();
        return (IVertex[]) mapper.wrapElements(region.getSubvertexes()).toArray(new IVertex[0]);
    }

    @Override
    public void addInternalTransition(String trigger, String guard, String action) throws InvalidEditingException {
        checkEditable();
        checkValidState();
        // A null trigger, guard or action skips validation and is passed to the command as null;
        // only non-null values are checked with isInvalidName.
        if ((trigger != null && isInvalidName(trigger)) || (guard != null && isInvalidName(guard)) || (action != null && isInvalidName(action))) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        try {
            AddInternalTransitionToStateCommand command = new AddInternalTransitionToStateCommand();
            command.setState(state);
            command.setTrigger(trigger);
            command.setGuard(guard);
            command.setAction(action);
            // Transaction use is switched off on the command. A BadTransactionException from
            // execute is reported as badTransaction; any other exception is logged and reported as
            // hasException with its message.
            command.setUseTransaction(false);
            command.execute();
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    @Override
    public void deleteAllInternalTransitions() throws InvalidEditingException {
        checkEditable();
        checkValidState();
        try {
            // A null internal-transition collection returns early and changes nothing.
            if (state.getInternalTransition() == null) {
                return;
            }
            // SimpleUmlUtil is given the current project's entity store before any getSimpleUml
            // call, because the removals below go through it.
            SimpleUmlUtil.setEntityStore(AppState.projectContext.getProject().doc);
            List list = new ArrayList();
            // The loop runs over a copy, so removals that change the state's own transition
            // collection do not disturb the iteration.
            list.addAll(state.getInternalTransition());
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                SimpleUmlUtil.getSimpleUml((UTransition) iter.next()).remove();
            }
            // Re-checks the state's model consistency after all removals.
            state.ensureWellFormed();
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    @Override
    public void setDoActivity(String action) throws InvalidEditingException {
        checkEditable();
        checkValidState();
        if (action != null && isInvalidName(action)) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        // delete do activity.
        if (action == null) {
            try {
                SimpleUmlUtil.setEntityStore(AppState.projectContext.getProject().doc);
                UAction doAs = state.getDoActivity();
                SimpleUmlUtil.getSimpleUml(doAs).remove();
                state.ensureWellFormed();
            } catch (BadTransactionException e) {
                throw new InvalidEditingException("badTransaction", "Transaction should be set.");
            } catch (Exception e) {
                logger.error("error has occurred.", e);
                throw new InvalidEditingException("hasException", e.getMessage());
            }
            return;
        }
        // set do activity.
        try {
            AddDoToStateCommand command = new AddDoToStateCommand();
            command.setState(state);
            command.setAction(action);
            command.setUseTransaction(false);
            // Follows the same command pattern as addInternalTransition, with replace mode turned
            // on as well.
            command.setReplace(true);
            command.execute();
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    @Override
    public void setEntry(String action) throws InvalidEditingException {
        checkEditable();
        checkValidState();
        if (action != null && isInvalidName(action)) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        // delete entry action.
        if (action == null) {
            try {
                SimpleUmlUtil.setEntityStore(AppState.projectContext.getProject().doc);
                UAction as = state.getEntry();
                SimpleUmlUtil.getSimpleUml(as).remove();
                state.ensureWellFormed();
            } catch (BadTransactionException e) {
                throw new InvalidEditingException("badTransaction", "Transaction should be set.");
            } catch (Exception e) {
                logger.error("error has occurred.", e);
                throw new InvalidEditingException("hasException", e.getMessage());
            }
            return;
        }
        // add entry action.
        try {
            AddEntryToStateCommand command = new AddEntryToStateCommand();
            command.setState(state);
            command.setAction(action);
            command.setUseTransaction(false);
            // Replace mode is on, as in setDoActivity and setExit.
            command.setReplace(true);
            command.execute();
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    @Override
    public void setExit(String action) throws InvalidEditingException {
        checkEditable();
        checkValidState();
        if (action != null && isInvalidName(action)) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        // delete exit action.
        if (action == null) {
            try {
                SimpleUmlUtil.setEntityStore(AppState.projectContext.getProject().doc);
                UAction as = state.getExit();
                SimpleUmlUtil.getSimpleUml(as).remove();
                state.ensureWellFormed();
            } catch (BadTransactionException e) {
                throw new InvalidEditingException("badTransaction", "Transaction should be set.");
            } catch (Exception e) {
                logger.error("error has occurred.", e);
                throw new InvalidEditingException("hasException", e.getMessage());
            }
            return;
        }
        // add exit action.
        try {
            AddExitToStateCommand command = new AddExitToStateCommand();
            command.setState(state);
            command.setAction(action);
            command.setUseTransaction(false);
            command.setReplace(true);
            command.execute();
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    @Override
    public void setSubmachine(IStateMachine submachine) throws InvalidEditingException {
        checkEditable();
        checkValidState();
        // Only states whose model element is a USubmachineState accept a submachine; any other
        // state throws illegalModelType.
        if (!isSubmachineState()) {
            throw new InvalidEditingException("illegalModelType", "Please check the model type.");
        }
        UStateMachine statemachine = null;
        // A null submachine leaves statemachine null, which is passed on to clear the reference.
        if (submachine != null) {
            // This cast sits outside the try block, so an IStateMachine that is not a
            // StateMachineAdapter fails with ClassCastException and is not wrapped.
            statemachine = ((StateMachineAdapter) submachine).getStateMachine();
        }
        // Uses the diagram of the state's first presentation. If that diagram belongs to the
        // machine being assigned, the state would reference the machine it is drawn in, so the
        // call is rejected. States with no presentation skip this check.
        if (submachine != null && !state.getPresentations().isEmpty()) {
            UStateChartDiagram diagram = (UStateChartDiagram) ((IUPresentation) state.getPresentations().get(0))
                    .getDiagram();
            if (statemachine == diagram.getStateMachine()) {
                throw new InvalidEditingException("sameDiagramError", "sameDiagramError");
            }
        }
        JomtEntityStore doc = AppState.projectContext.getProject().doc;
        try {
            new SimpleSubmachineState(doc, (USubmachineState) state).setSubmachine(statemachine);
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            // Unlike the other mutators in this class, this path does not log the exception before
            // wrapping it.
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }
}
