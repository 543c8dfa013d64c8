/*
 * Adapts an internal block diagram and finds the node presentation that draws the block owning it:
 * it scans the diagram's presentations in order and returns the first INodePresentation whose
 * model is the diagram's owner, or null when none matches.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IInternalBlockDiagram;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;

public class InternalBlockDiagramAdapter extends DiagramAdapter
		implements IInternalBlockDiagram {
	
	public InternalBlockDiagramAdapter(UDiagram diagram) {
		super(diagram);
	}

	public INodePresentation getStructuredBlockPresentation() throws InvalidUsingException {
		IPresentation[] presentations = getPresentations();
		for (IPresentation member:presentations) {
			if (member instanceof INodePresentation && member.getModel() == getOwner()) {
				return (INodePresentation) member;
			}
		}
		return null;
	}
}
