/*
 * Names presentations on state-machine diagrams by testing presentation classes and interfaces in
 * a fixed first-match order and returning a constant string for the first match. Frames are tested
 * after all state kinds, and anything unmatched goes to the inherited getShapePresentationKind.
 * Final and submachine states are tested ahead of the general StatePresentation case, so the order
 * of the chain decides which name a presentation gets.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public class StateTypeNamer extends PresentationPropertyMapper {

    
    public static String getPresentationKind(IUPresentation presentation) {
        // Each pseudostate kind gets the suffix Pseudostate, e.g. a ChoicePresentation gives
        // ChoicePseudostate.
        if (presentation instanceof InitialStatePresentation) {
            return "InitialPseudostate"; //NOI18N
        }else if(presentation instanceof ShallowHistoryPresentation){
            return "ShallowHistoryPseudostate"; //NOI18N
        }else if(presentation instanceof DeepHistoryPresentation){
            return "DeepHistoryPseudostate"; //NOI18N
        }else if(presentation instanceof JunctionPointPresentation){
            return "JunctionPseudostate"; //NOI18N
        }else if(presentation instanceof ChoicePresentation){
            return "ChoicePseudostate"; //NOI18N
        }else if(presentation instanceof ForkPresentation){
            return "ForkPseudostate"; //NOI18N
        }else if(presentation instanceof JoinPresentation){
            return "JoinPseudostate"; //NOI18N
        }else if(presentation instanceof FinalStatePresentation){
            return "FinalState"; //NOI18N
        }else if(presentation instanceof SubmachineStatePresentation){
            return "SubmachineState"; //NOI18N
        }else if(presentation instanceof StatePresentation){
            return "State"; //NOI18N
        }else if(presentation instanceof StubStatePresentation){
            // This returned name contains spaces, unlike every other name this method returns
            // directly.
            return "StubState in SubmachineState"; //NOI18N
        }else if(presentation instanceof TransitionPresentation){
            return "Transition"; //NOI18N
        }else if(presentation instanceof IEntryPointPresentation){
            return "EntryPoint"; //NOI18N
        }else if(presentation instanceof IExitPointPresentation){
            return "ExitPoint"; //NOI18N
        }
		// フレーム
		else if (presentation instanceof IFramePresentation) {
			return "Frame";
		}
        
		// Reached only when none of the listed types matches.
		return getShapePresentationKind(presentation);
	}
}
