package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Association line between the presentations of its two end types; association classes drawn as
 * a line use it too.
 */
public class AssociationWriter extends BinaryRelationWriter {

	public AssociationWriter(IAssociationPresentation presentation) {
		super(presentation);
		// Only this constructor sets the element type here.
		elementType = "Association";
	}

	public AssociationWriter(UAssociation association, XMIRoseDiagramElementObject element) {
		super(association, element);
	}

	@Override
	public IUPresentation createPresentation(Map presentationMap) {
		// Stored before initPresentation runs, so it sees this call's map.
		this.presentationMap = presentationMap;
		presentation = new AssociationPresentation();
		initPresentation();
		return presentation;
	}

	@Override
	public List styleString() {
		// End B's type is the target and end A's the source; entries may be null if not found.
		List connections = ((UAssociation) modelElement).getConnections();
		List styleList = new ArrayList();
		styleList.add(findPresentation(((UAssociationEnd) connections.get(1)).getType()));
		styleList.add(findPresentation(((UAssociationEnd) connections.get(0)).getType()));
		return styleList;
	}
}
