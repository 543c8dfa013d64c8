package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.Risk;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * どの名前空間にも属さず、図にも表示されていないモデル要素（モデルを除く）を削除する。
 * 要素に付いたタグ付き値と、要素に付いたステレオタイプと、テンプレートに属する要素は残す。
 */
public class CorrectModelForUnusedModelCommand extends CorrectModelCommand {

    @Override
    protected int correct(JomtEntityStore doc) {
        // Each removed element counts once; elements its removal takes along are not counted.
        int count = 0;
        // Removals go to this store, within its transaction.
        SimpleUmlUtil.setEntityStore(doc);
        // The parts of a state machine or activity graph that no diagram shows: its top state,
        // each transition's event, guard and action, each state's actions, deferred events and
        // internal transitions, the regions of an orthogonal state, the type in state of each
        // object node, pin and activity parameter
        // node with its in-states, each message's action and guard, each interaction operand's guard,
        // the businesses and IT systems of each organization, the roles and risk and control matrix
        // of each business, and each risk of a flow chart action with its dependency and key controls.
        Set parts = new HashSet();
        // The first pass collects the parts, so the second pass keeps them even though they have
        // no namespace and no presentation. Getters that return null put null in the set, which
        // matches no element.
        for (Iterator it = entities(doc, UModelElement.class).iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UStateMachine) {
                parts.add(((UStateMachine) o).getTop());
            } else if (o instanceof UTransition) {
                UTransition transition = (UTransition) o;
                parts.add(transition.getTrigger());
                parts.add(transition.getGuard());
                parts.add(transition.getEffect());
            } else if (o instanceof UState) {
                UState state = (UState) o;
                parts.add(state.getEntry());
                parts.add(state.getExit());
                parts.add(state.getDoActivity());
                parts.addAll(state.getDeferrableEvents());
                parts.addAll(state.getInternalTransition());
                if (state instanceof UCompositeState && ((UCompositeState) state).isOrthogonal()) {
                    parts.addAll(((UCompositeState) state).getSubvertexes());
                }
                if (state instanceof UObjectFlowState) {
                    UClassifier type = ((UObjectFlowState) state).getType();
                    parts.add(type);
                    if (type instanceof UClassifierInState) {
                        parts.addAll(((UClassifierInState) type).getInStates());
                    }
                }
            } else if (o instanceof UMessage) {
                parts.add(((UMessage) o).getAction());
                parts.add(((UMessage) o).getGuard());
            } else if (o instanceof UInteractionOperand) {
                parts.add(((UInteractionOperand) o).getGuard());
            } else if (o instanceof Organization) {
                parts.addAll(((Organization) o).getBusinesses());
                parts.addAll(((Organization) o).getItSystems());
            } else if (o instanceof Business) {
                parts.addAll(((Business) o).getRoles());
                parts.add(((Business) o).getRiskControlMatrix());
            } else if (o instanceof Risk && !((Risk) o).getSupplierDependencys().isEmpty()) {
                parts.add(o);
                parts.addAll(((Risk) o).getSupplierDependencys());
                parts.addAll(((Risk) o).getKeyControl());
            }
        }
        // The second pass walks a fresh copy. An element already gone from the store, for instance
        // removed along with an earlier one, is skipped.
        for (Iterator it = entities(doc, UModelElement.class).iterator(); it.hasNext();) {
            UModelElement element = (UModelElement) it.next();
            // Models and diagrams are never removed here.
            if (element instanceof UModel || element instanceof UDiagram || !doc.contains(element)) {
                continue;
            }
            // A tagged value belongs to its element, a stereotype to the elements it extends, a
            // template signature to its template, its parameters to it, a substitution to its binding,
            // a state machine, activity graph or interaction to its context, the collaboration of a
            // sequence or communication diagram to it and an interaction operand to its fragment.
            boolean owned = element instanceof UStateMachine ? ((UStateMachine) element).getContext() != null
                    : element instanceof UInteraction ? ((UInteraction) element).getContext() != null
                    : element instanceof UCollaboration ? ((UCollaboration) element).getDiagram() != null
                    : element instanceof UInteractionOperand ? ((UInteractionOperand) element).getEnclosingFragment() != null
                    : element instanceof UTaggedValue ? ((UTaggedValue) element).getInvTaggedValue() != null
                    : element instanceof UStereotype ? !((UStereotype) element).getExtendedElements().isEmpty()
                    : element instanceof UTemplateSignature ? ((UTemplateSignature) element).getTemplate() != null
                    : element instanceof UTemplateParameter ? ((UTemplateParameter) element).getSignatrue() != null
                    : element instanceof UTemplateParameterSubstition && ((UTemplateParameterSubstition) element).getTemplateBinding() != null;
            // An element is removed only when it is not owned, not a collected part, has no
            // namespace, and has no presentation; a null presentation list counts as none.
            if (!owned && !parts.contains(element) && element.getNamespace() == null
                    && (element.getPresentations() == null || element.getPresentations().isEmpty())) {
                SimpleUmlUtil.getSimpleUml(element).remove();
                count++;
            }
        }
        return count;
    }
}
