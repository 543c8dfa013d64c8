/*
 * Maps an activity-diagram presentation to a kind name by testing its presentation interface in a
 * fixed order. Some answers depend on whether the diagram passes FlowChartChecker.isFlowChart, and
 * the answer for an action also depends on the model's stereotype string. Kinds not matched here
 * fall back to the inherited getShapePresentationKind. The method is static and keeps no state, so
 * its result depends only on the presentation, its model and its diagram.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IOutputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InitialStatePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.judebiz.model.FlowChartChecker;

public class ActivityTypeNamer extends PresentationPropertyMapper {

	public ActivityTypeNamer() {
		super();
	}

	/**
	 * Every branch assigns type, so the result is null only if the fallback returns null. Nested
	 * checks must stay inside their parent branch: fork and join are tested within the
	 * pseudo-state branch, and the pin and parameter-node kinds within the object-flow branch,
	 * before the general name.
	 */
	public static String getPresentationKind(IUPresentation presentation) {

		UModelElement model = presentation.getModel();
		String type = null;
		
		if (presentation instanceof ISwimlanePresentation) {
			// Flowchart diagrams name swimlanes Lane; every other diagram names them Partition.
			if (FlowChartChecker.isFlowChart(presentation.getDiagram())) {
				type = "Lane";
			}
			else {
				type = "Partition";
			}
		}
		else if (presentation instanceof InitialStatePresentation) {
			type = "InitialNode";
		}
		else if (presentation instanceof IActionStatePresentation) {
			// On a flowchart every action is a Process, whatever its stereotype.
			if (FlowChartChecker.isFlowChart(presentation.getDiagram())) {
				type = "Process";
			}
			else {
				// The stereotype string is compared exactly. For example, an action stereotyped
				// signal receipt on an ordinary activity diagram yields AcceptEventAction, while a
				// missing or unlisted stereotype yields Action.
				String stereo = model.getStereotypeString();
				if ("flow_final_node".equals(stereo)) {
					type = "FlowFinalNode";
				}
				else if ("accept_time_event".equals(stereo)) {
					type = "AcceptTimeEventAction";
				}
				else if ("signal sending".equals(stereo)) {
					type = "SendSignalAction";
				}
				else if ("signal receipt".equals(stereo)) {
					type = "AcceptEventAction";
				}
				else if ("process".equals(stereo)) {
					type = "Process";
				}
				else if ("internal_connector".equals(stereo)) {
					type = "Connector";
				}
				else {
					type = "Action";
				}
			}
		}
		else if (presentation instanceof ISubactivityStatePresentation) {
			type = "CallBehaviorAction";
		}
		else if (presentation instanceof IFinalStatePresentation) {
			type = "ActivityFinal";
		}
		else if (presentation instanceof IPseudoStatePresentation) {
			if (presentation instanceof IForkPresentation) {
				type = "ForkNode";		
			}
			else if (presentation instanceof IJoinPresentation) {
				type = "JoinNode";				
			}
			else {
				// Merges become ConditionJudgement on a flowchart and get the combined
				// decision/merge name elsewhere; any other pseudo-state falls back to the shape
				// kind.
				if (presentation instanceof IMergePresentation) {
					if (FlowChartChecker.isFlowChart(presentation.getDiagram())) {
						type = "ConditionJudgement";
					}
					else {
						type = "Decision Node & Merge Node";
					}
				}
				else {
					type = getShapePresentationKind(presentation);
				}
			}
		}
		else if (presentation instanceof IObjectFlowStatePresentation) {
			if (presentation instanceof IOutputPinPresentation) {
				type = "OutputPin";
			} else if (presentation instanceof IInputPinPresentation) {
				type = "InputPin";
			} else if (presentation instanceof IActivityParameterNodePresentaion) {
				type = "ActivityParameterNode";
			} else {
				type = "ObjectNode";
			}
		}
		else if (presentation instanceof ITransitionPresentation) {
			// Edges on a flowchart are Transition; elsewhere one combined name covers both control
			// and object flows.
			if (FlowChartChecker.isFlowChart(presentation.getDiagram())) {
				type = "Transition";
			}
			else {
				type = "ControlFlow/ObjectFlow";
			}
		}
		else if (presentation instanceof IDependencyPresentation) {
			type = "Dependency";
		}
		else if (presentation instanceof IFramePresentation) {
			type = "Frame";			
		}
		else {
			// other(not create type)
			type = getShapePresentationKind(presentation);
		}

		return type;
	}

}
