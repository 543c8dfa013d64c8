/*
 * Handles include relationships between use cases. They are written as a Rose DependencyRelation
 * and read back into an IncludePresentation, whose ends styleString resolves from the model's
 * addition and base.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IncludeReader extends BinaryRelationWriter {

	private IIncludePresentation includePresentation;

	public IncludeReader(IIncludePresentation presentation) {
		super(presentation);
		// Shares the DependencyRelation tag with ExtendReader.
		elementType = "DependencyRelation";
		includePresentation = presentation;
	}

	/**
	 * Reading constructor; elementType and includePresentation stay unset.
	 */
	public IncludeReader(UInclude include,
			XMIRoseDiagramElementObject element) {
		super(include, element);
	}

	@Override
	public IUPresentation createPresentation(Map presentationMap) {
		this.presentationMap = presentationMap;
		presentation = new IncludePresentation();
		initPresentation();
		return presentation;
	}

	@Override
	public List styleString() {
		// Addition (the line's target end) first, base second; entries may be null if no
		// presentation is found.
		List styleList = new ArrayList();
		UInclude include = (UInclude) modelElement;
		// Ends come from modelElement alone, so the result depends on what findPresentation
		// returns for each model element.
		IJomtPresentation addition = findPresentation(include.getAddition());
		IJomtPresentation base = findPresentation(include.getBase());
		styleList.add(addition);
		styleList.add(base);
		return styleList;
	}
}
