/*
 * Answers which kind of state vertex a UML vertex is, and which element owns an entry or exit
 * point. Each pseudostate query checks that the vertex is a UPseudostate, compares the string form
 * of its kind with one UPseudostateKind constant, and answers false for any other vertex class.
 * getContainer uses the entry and exit point queries to decide whether to inspect the vertex's
 * first presentation before deferring to the inherited container.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IPseudostate;
import com.fenralia.jude.api.inf.model.IStateMachineDiagram;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

public class StateVertexPseudostate extends BaseModelElement implements
        IPseudostate {
    private UStateVertex vertex;

    public StateVertexPseudostate(UStateVertex uml) {
        super(uml);
        vertex = uml;
    }

    @Override
    public boolean isInitialPseudostate() {
        // A vertex that is not a pseudostate falls through to false without any kind being read;
        // the queries below follow the same pattern with a different constant.
        if (vertex instanceof UPseudostate) {
            UPseudostateKind kind = ((UPseudostate) vertex).getKind();
            // The kind is matched by its string form against the constant, not by object identity.
            if (UPseudostateKind.INITIAL.equals(kind.toString())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isShallowHistoryPseudostate() {
        if (vertex instanceof UPseudostate) {
            UPseudostateKind kind = ((UPseudostate) vertex).getKind();
            if (UPseudostateKind.SHALLOW_HISTORY.equals(kind.toString())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isDeepHistoryPseudostate() {
        if (vertex instanceof UPseudostate) {
            UPseudostateKind kind = ((UPseudostate) vertex).getKind();
            if (UPseudostateKind.DEEP_HISTORY.equals(kind.toString())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isJunctionPseudostate() {
        if (vertex instanceof UPseudostate) {
            UPseudostateKind kind = ((UPseudostate) vertex).getKind();
            if (UPseudostateKind.JUNCTION.equals(kind.toString())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isChoicePseudostate() {
        if (vertex instanceof UPseudostate) {
            UPseudostateKind kind = ((UPseudostate) vertex).getKind();
            if (UPseudostateKind.CHOICE.equals(kind.toString())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isForkPseudostate() {
        if (vertex instanceof UPseudostate) {
            UPseudostateKind kind = ((UPseudostate) vertex).getKind();
            if (UPseudostateKind.FORK.equals(kind.toString())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isJoinPseudostate() {
        if (vertex instanceof UPseudostate) {
            UPseudostateKind kind = ((UPseudostate) vertex).getKind();
            if (UPseudostateKind.JOIN.equals(kind.toString())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isStubState() {
        // Stub states are recognised by their UML class alone, with no kind consulted.
        if (vertex instanceof UStubState) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isEntryPointPseudostate() {
        if (vertex instanceof UPseudostate) {
            UPseudostateKind kind = ((UPseudostate) vertex).getKind();
            if (UPseudostateKind.ENTRY_POINT.equals(kind.toString())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isExitPointPseudostate() {
        if (vertex instanceof UPseudostate) {
            UPseudostateKind kind = ((UPseudostate) vertex).getKind();
            if (UPseudostateKind.EXIT_POINT.equals(kind.toString())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public IElement getContainer() {
        // Only entry and exit points get the frame lookup; any other vertex goes straight to the
        // inherited container.
        if (isEntryPointPseudostate() || isExitPointPseudostate()) { //entrypoint or exitpoint
            try {
                // Only the first presentation is examined, and it is cast to a node presentation;
                // a vertex with no presentations skips to the inherited container.
                if (getPresentations().length > 0) {
                    INodePresentation np = (INodePresentation) getPresentations()[0];
                    // The parent is matched by the type string Frame; a point whose parent is
                    // missing or of another type falls back.
                    if (np.getParent() != null && np.getParent().getType().equals("Frame")) {
                        // On a state machine diagram the diagram's state machine becomes the
                        // container, while a frame on any other diagram type falls back.
                        if (np.getDiagram() instanceof IStateMachineDiagram) {
                            // frame In StateMachineDiagram
                            return ((IStateMachineDiagram) np.getDiagram()).getStateMachine();
                        }
                    }
                }
            } catch (InvalidUsingException e) {
            }
        }
        // Reached by every vertex that is not a framed entry or exit point, and also when
        // getPresentations throws InvalidUsingException, which is swallowed above.
        return super.getContainer();
    }
}
