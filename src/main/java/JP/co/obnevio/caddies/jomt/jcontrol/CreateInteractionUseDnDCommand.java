package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionUse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * シーケンス図へ別のシーケンス図をドロップしたとき、その図の相互作用を参照する相互作用の利用を作り、
 * ドラッグ中に強調したライフラインを覆わせて図に置く。
 */
public class CreateInteractionUseDnDCommand extends CreateSubactivityStateCommand {

    private List coveredPresentations = new ArrayList();

    public void setCoveredPresentations(List presentations) {
        // Null becomes an empty list so convert can loop without a check. Any other list is kept
        // as given, so later changes by the caller show up in convert.
        this.coveredPresentations = presentations == null ? new ArrayList() : presentations;
    }

    /**
     * Only the first interaction of the collaboration counts. Null comes back for another diagram
     * type, a missing collaboration or an empty list.
     */
    private static UInteraction interactionOf(Object diagram) {
        if (diagram instanceof UInteractionDiagram && ((UInteractionDiagram) diagram).getCollaboration() != null) {
            List interactions = ((UInteractionDiagram) diagram).getCollaboration().getInteractions();
            return interactions.isEmpty() ? null : (UInteraction) interactions.get(0);
        }
        return null;
    }

    @Override
    protected Object convert(EntityStore doc, Object model) {
        UInteraction refersTo = interactionOf(model);
        // A diagram with no interaction, or the same object as dgm, gives null.
        if (refersTo == null || model == dgm) {
            return null;
        }
        List covered = new ArrayList();
        for (Iterator it = coveredPresentations.iterator(); it.hasNext();) {
            // Every covered entry must be an IUPresentation; any other type throws
            // ClassCastException.
            covered.add(((IUPresentation) it.next()).getModel());
        }
        // The owning interaction comes from dgm and may be null if dgm has none.
        return new SimpleInteractionUse(doc).createInteractionUse(interactionOf(dgm), refersTo, covered);
    }
}
