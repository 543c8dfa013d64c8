/*
 * Handles generalization lines. A presentation is written as a Rose Inheritance element, and a
 * model generalization is read back into a GeneralizationPresentation whose ends styleString looks
 * up from the subtype and supertype.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeneralizationReader extends BinaryRelationWriter {

	private IGeneralizationPresentation generalizationPresentation;

	public GeneralizationReader(IGeneralizationPresentation presentation) {
		super(presentation);
		// Inheritance is the Rose element type used when this presentation is written.
		elementType = "Inheritance";
		generalizationPresentation = presentation;
	}

	/**
	 * Reading constructor; elementType and generalizationPresentation stay unset.
	 */
	public GeneralizationReader(UGeneralization gene,
			XMIRoseDiagramElementObject element) {
		super(gene, element);
	}

	@Override
	public IUPresentation createPresentation(Map presentationMap) {
		this.presentationMap = presentationMap;
		presentation = new GeneralizationPresentation();
		initPresentation();
		return presentation;
	}

	@Override
	public List styleString() {
		// Subtype first (the target, see GeneralizationPresentation), supertype second; entries may
		// be null if no presentation is found.
		List styleList = new ArrayList();
		UGeneralization gene = (UGeneralization) modelElement;
		// Ends are resolved from modelElement alone; neither generalizationPresentation nor
		// elementType is consulted.
		IJomtPresentation supertype = findPresentation(gene.getSupertype());
		IJomtPresentation subtype = findPresentation(gene.getSubtype());
		styleList.add(subtype);
		styleList.add(supertype);
		return styleList;
	}
}
