/*
 * Adapts an association role joining two lifelines as an ILifelineLink. It reads the source from
 * the type of the first connection end and the target from the second, mapping each to its
 * ILifeline wrapper, or returning null when that end has no type.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;

import com.fenralia.jude.api.inf.model.ILifeline;
import com.fenralia.jude.api.inf.model.ILifelineLink;

public class LifelineLinkAdapter extends ElementAdapter implements ILifelineLink {
	
	UAssociationRole associationRole;

	LifelineLinkAdapter(UAssociationRole lifelineLink) {
		super(lifelineLink);
		associationRole = lifelineLink;
	}

	public ILifeline getSource() {
		// Requires at least two connections; a non-null end type is cast to a classifier role
		// before mapping.
		Object modelElement = ((UAssociationEndRole)associationRole.getConnections().get(0)).getType();
		if (modelElement != null) {
			return (ILifeline) ElementPresentationMapper.getInstance().
	        getElement((UClassifierRole)modelElement);
		} else {
			return null;
		}
	}

	public ILifeline getTarget() {
		Object modelElement = ((UAssociationEndRole)associationRole.getConnections().get(1)).getType();
		if (modelElement != null) {
			return (ILifeline) ElementPresentationMapper.getInstance().
	        getElement((UClassifierRole)modelElement);
		} else {
			return null;
		}
	}

}
