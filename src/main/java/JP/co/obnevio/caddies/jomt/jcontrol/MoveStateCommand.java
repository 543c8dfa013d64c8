package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFinder;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;

import java.util.Iterator;

/**
 * 状態を移動するコマンド。移動の後、移動先の点を含む状態を親にし、なければ最上位の状態を親にする。
 */
public class MoveStateCommand extends MoveCommand {

    /**
     * Null makes move() stop after the base move, so each parent stays as it was. Set it before
     * the command runs.
     */
    private UCompositeState topState;

    public void setTopState(UCompositeState top) {
        this.topState = top;
    }

    @Override
    protected void move() throws BadTransactionException {
        super.move();
        if (topState == null) {
            return;
        }
        // Each vertex is reparented after the base move has placed it, so the target point is
        // already settled.
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof IJomtPresentation)) {
                continue;
            }
            IJomtPresentation p = (IJomtPresentation) o;
            // in a state machine diagram the state that holds the point becomes the parent
            UCompositeState into = targetPoint != null && diagram instanceof UStateChartDiagram && !(diagram instanceof UActivityDiagram)
                    ? CompositeStateFinder.findCompositeStateAt((UStateChartDiagram) diagram, targetPoint, presentations, false, false) : topState;
            // Only state vertices are reparented. When the point lies in no composite state, a
            // vertex goes to the top only if its view has no container. A state is never put into
            // itself or its own descendant, and a vertex already in into is left alone.
            if (p.getModel() instanceof UStateVertex && (into != topState || p.getContainer() == null)
                    && !isWithin(into, (UStateVertex) p.getModel()) && ((UStateVertex) p.getModel()).getContainer() != into) {
                UStateVertex vertex = (UStateVertex) p.getModel();
                // The old container loses the vertex first, so the vertex never has two
                // containers.
                if (vertex.getContainer() != null) {
                    new SimpleCompositeState(currentStore(), vertex.getContainer()).removeSubvertex(vertex);
                }
                new SimpleCompositeState(currentStore(), into).addSubvertex(vertex);
                ((IRectPresentation) p).resizeContainer();
            }
        }
    }

    /** Whether the state is the vertex or lies inside it (a state is not dropped into itself). */
    private static boolean isWithin(UCompositeState state, UStateVertex vertex) {
        // Walks up from state through its containers. The result is true when vertex is state or
        // one of its ancestors.
        for (UStateVertex v = state; v != null; v = v.getContainer()) {
            if (v == vertex) {
                return true;
            }
        }
        return false;
    }
}
