package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;

import java.io.IOException;
import java.util.List;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Diagram element of a relation line between two presentations. The ends are written as the
 * "startPs" and "endPs" styles; when read, styleString() of a subclass lists the end
 * presentations, target first and source second.
 */
public class BinaryRelationWriter extends PathElement {

	public BinaryRelationWriter(IBinaryRelationPresentation presentation) {
		super(presentation);
	}

	public BinaryRelationWriter(URelationship relation, XMIRoseDiagramElementObject element) {
		super(relation, element);
	}

	@Override
	protected void addAttributes(AttributesImpl attributes) {
		super.addAttributes(attributes);
		// The presentation must be a binary relation presentation; any other type throws
		// ClassCastException here.
		IBinaryRelationPresentation relation = (IBinaryRelationPresentation) presentation;
		// Both ends must be known, so startPs and endPs are written together or not at all, never
		// just one.
		if (relation.getSourcePresentation() != null && relation.getTargetPresentation() != null) {
			attributeList.add(new String[] { "startPs", idRegistry.getId(relation.getSourcePresentation()) });
			attributeList.add(new String[] { "endPs", idRegistry.getId(relation.getTargetPresentation()) });
		}
	}

	@Override
	public void initPresentation() {
		super.initPresentation();
		List ends = styleString();
		// The base styleString returns null, so nothing changes unless a subclass lists both ends.
		// A list with either end null leaves both ends as they were.
		if (ends != null && ends.size() >= 2 && ends.get(0) != null && ends.get(1) != null) {
			IBinaryRelationPresentation relation = (IBinaryRelationPresentation) presentation;
			// startPs holds the source when written, so a subclass that reads it back must put it
			// at index 1.
			relation.setTargetPresentation((IUPresentation) ends.get(0));
			relation.setSourcePresentation((IUPresentation) ends.get(1));
		}
	}

	/** The end presentations, target first; null when they are not known. */
	public List styleString() {
		return null;
	}

	/** The presentation of the diagram element with the given XMI id, or null. */
	public IUPresentation findPresentationById(String xmiId) {
		// The cache is checked first so that an element already built is reused rather than given
		// a second presentation.
		IUPresentation found = (IUPresentation) DiagramPresentationBuilder.presentationCache.get(xmiId);
		if (found == null) {
			XMIRoseDiagramElementObject element =
					DiagramPresentationBuilder.findDiagramElement(diagramElement.getDiagram(), xmiId);
			if (element != null) {
				try {
					found = DiagramPresentationBuilder.getOrCreatePresentation(presentationMap, element);
				} catch (IOException e) {
					// A read failure is reported as null, the same as an unknown id, so callers
					// can't tell the two apart.
					found = null;
				}
			}
		}
		return found;
	}
}
