package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * モデルの整合性チェック。各モデル要素の ensureWellFormed を呼び、
 * 違反した要素とその説明を結果として集める。
 */
public class ModelingValidation {

    /** 結果。要素と説明の組 Object[]{UModelElement, String} のリスト */
    private List results = new ArrayList();

    /**
     * 現在のプロジェクトを検査する。
     */
    public void validate() {
        // With no project context or no current project, null is passed and the results are empty.
        validate(AppState.projectContext == null || AppState.projectContext.getCurrentProject() == null
                ? null : AppState.projectContext.getCurrentProject().doc);
    }

    /**
     * 指定したストアの要素を検査する。
     */
    public void validate(EntityStore store) {
        // A new list every call, so a list got earlier from getResults keeps the old results.
        results = new ArrayList();
        if (store == null) {
            return;
        }
        // The top state of a state machine or activity graph, the collaboration of a sequence or
        // communication diagram, an interaction operand and a region of a state are shown on no
        // diagram and have no name.
        Set tops = new HashSet();
        // All tops are gathered in a first pass so the second pass can skip them wherever they
        // stand in the entity list.
        for (Iterator it = store.getEntityList().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UStateMachine) {
                tops.add(((UStateMachine) o).getTop());
            }
        }
        for (Iterator it = store.getEntityList().iterator(); it.hasNext();) {
            Object o = it.next();
            // Entities that are not model elements are skipped as well. A collaboration is skipped
            // only when it has a diagram.
            if (!(o instanceof UModelElement) || tops.contains(o) || o instanceof UInteractionOperand
                    || o instanceof UCompositeState && ((UCompositeState) o).isRegion()
                    || o instanceof UCollaboration && ((UCollaboration) o).getDiagram() != null) {
                continue;
            }
            UModelElement element = (UModelElement) o;
            try {
                element.ensureWellFormed();
            } catch (UMLSemanticsException e) {
                // One entry per failing element. ensureWellFormed ends at its first exception, so
                // further violations of the same element are not listed.
                results.add(new Object[] { element, describe(e) });
            }
        }
    }

    private static String describe(UMLSemanticsException e) {
        String key = e.getMessage();
        // The exception message is used as a bundle key. With no text for it the key itself is
        // shown, and a null message becomes "null".
        String text = key == null ? null : MessageBundles.getMessage(key);
        return text != null ? text : String.valueOf(key);
    }

    public List getResults() {
        return results;
    }
}
