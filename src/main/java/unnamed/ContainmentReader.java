/*
 * Writes a containment (nesting) line as a Rose Nest element and, when reading, builds a
 * ContainmentPresentation and initializes it from the diagram element.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContainmentReader extends BinaryRelationWriter {

	private IContainmentPresentation containmentPresentation;

	public ContainmentReader(IContainmentPresentation presentation) {
		super(presentation);
		elementType = "Nest";
		containmentPresentation = presentation;
	}

	@Override
	public IUPresentation createPresentation(Map presentationMap) {
		this.presentationMap = presentationMap;
		presentation = new ContainmentPresentation();
		initPresentation();
		return presentation;
	}

	@Override
	public List styleString() {
		List styleList = new ArrayList();
		// Parent end first, child second, both taken straight from the presentation given to the
		// constructor.
		styleList.add(containmentPresentation.getParentPresentation());
		styleList.add(containmentPresentation.getChildPresentation());
		return styleList;
	}
}
