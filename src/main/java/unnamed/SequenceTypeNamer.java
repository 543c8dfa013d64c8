/*
 * Names presentations on sequence diagrams by testing presentation interfaces in a fixed
 * first-match order: lifelines, activations, messages, terminations, interaction uses, combined
 * fragments, state invariants, duration and time constraints, then frames. No model element is
 * read, and a presentation matching none of these goes to the inherited getShapePresentationKind.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public class SequenceTypeNamer extends PresentationPropertyMapper {

    
	public static String getPresentationKind(IUPresentation presentation) {
		// Classifier-role presentations are reported as Lifeline rather than by their interface
		// name.
		if(presentation instanceof IClassifierRolePresentation){
            return "Lifeline";
        }else if (presentation instanceof IActivationPresentation){
            return "Activation";
        }else if(presentation instanceof IMessagePresentation){
            return "Message";
        }else if(presentation instanceof ITerminationPresentation){
            return "Termination";
        }else if(presentation instanceof IInteractionUsePresentation){
            return "InteractionUse";
        }else if(presentation instanceof ICombinedFragmentPresentation){
            return "CombinedFragment";
        }else if(presentation instanceof IStateInvariantPresentation){
            return "StateInvariant";
        }else if(presentation instanceof IDurationConstraintPresentation){
            return "DurationConstraint";
        }else if(presentation instanceof ITimeConstraintPresentation){
            return "TimeConstraint";
        }
		// フレーム
		else if (presentation instanceof IFramePresentation) {
			return "Frame";
		}

		return getShapePresentationKind(presentation);
	}
}
