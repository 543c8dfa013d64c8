/*
 * Handles extend relationships between use cases. They are written as a Rose DependencyRelation
 * and read back by building an ExtendPresentation, whose two ends styleString resolves from the
 * model's extension and base.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.ExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExtendReader extends BinaryRelationWriter {

	private IExtendPresentation extendPresentation;

	/**
	 * Reading constructor; it leaves elementType and extendPresentation unset.
	 */
	public ExtendReader(UExtend extend, XMIRoseDiagramElementObject element) {
		super(extend, element);
	}

	public ExtendReader(IExtendPresentation presentation) {
		super(presentation);
		// This is the same type tag IncludeReader writes, so the tag alone does not tell extend
		// from include.
		elementType = "DependencyRelation";
		extendPresentation = presentation;
	}

	@Override
	public IUPresentation createPresentation(Map presentationMap) {
		this.presentationMap = presentationMap;
		presentation = new ExtendPresentation();
		initPresentation();
		return presentation;
	}

	@Override
	public List styleString() {
		// Extension (the line's target end) first, then base; entries may be null if no presentation is found.
		List styleList = new ArrayList();
		UExtend extend = (UExtend) modelElement;
		// Both ends are looked up from the model element, not from extendPresentation.
		IJomtPresentation base = findPresentation(extend.getBase());
		IJomtPresentation extension = findPresentation(extend.getExtension());
		styleList.add(extension);
		styleList.add(base);
		return styleList;
	}
}
