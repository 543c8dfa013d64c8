/*
 * Adds label behaviour on top of the rectangle reader. Writing appends the automatic-resize and
 * visibility flags; reading applies the labelTable styles and then resizes the label when
 * automatic resize is on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import org.xml.sax.helpers.AttributesImpl;

public class LabelReader extends RectElement {

	/**
	 * Reading also takes stereotypeVisibility, a key that addAttributes here does not write.
	 */
	private static String[][] labelTable = {
			{ "AutomaticResize", "setAutoResize", "boolean" },
			{ "Visibility", "setVisibility", "boolean" },
			{ "stereotypeVisibility", "setStereotypeVisibility", "boolean" } };

	/**
	 * Set only by the presentation constructor, which addAttributes relies on.
	 */
	private ILabelPresentation labelPresentation;

	public LabelReader(ILabelPresentation presentation) {
		super(presentation);
		labelPresentation = presentation;
	}

	public LabelReader(UModelElement model, XMIRoseDiagramElementObject element) {
		super(model, element);
	}

	@Override
	protected void addAttributes(AttributesImpl ap) {
		super.addAttributes(ap);
		boolean automaticResize = labelPresentation.getAutoResize();
		String autoResize = toBit(automaticResize);
		attributeList.add(new String[] { "AutomaticResize", autoResize });

		boolean vis = labelPresentation.getVisibility();
		String visibility = toBit(vis);
		attributeList.add(new String[] { "Visibility", visibility });
	}

	@Override
	public void initPresentation() {
		super.initPresentation();
		DiagramPresentationBuilder.applyStyles(labelTable, diagramElement,
				presentation);
		// Checked after applyStyles, so the AutomaticResize value read from the diagram decides
		// whether to resize.
		boolean res = ((ILabelPresentation) presentation).getAutoResize();
		if (res) {
			((ILabelPresentation) presentation).resize();
		}
	}
}
