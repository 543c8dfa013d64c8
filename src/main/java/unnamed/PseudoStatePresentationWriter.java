/*
 * Registers the digester rules that rebuild a pseudo-state presentation: object creation and then
 * base, property, size and label rules under the "PseudoStatePresentation" name. Writing is
 * inherited unchanged from VertexPresentationWriter, and only the element name is set here.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PseudoStatePresentation;

public class PseudoStatePresentationWriter extends VertexPresentationWriter {

	private IPseudoStatePresentation pseudoStatePresentation;

	public PseudoStatePresentationWriter() {

	}
	public PseudoStatePresentationWriter(IPseudoStatePresentation pseudoStatePresentation) {
		super(pseudoStatePresentation);
		// Set after the superclass constructor so the element is written under this name.
		this.elementName = "PseudoStatePresentation";
		this.pseudoStatePresentation = pseudoStatePresentation;
	}

	public  static void registerRules() {
		digester.addObjectCreate("!*/PseudoStatePresentation", PseudoStatePresentation.class);
		XmiWriterBase.addBaseRules("PseudoStatePresentation");
		EdgePresentationWriter.addPropertyRules("PseudoStatePresentation");
		ImageDigesterRules.addSizeProperties("PseudoStatePresentation");
		// No vertex-specific rules are added here, unlike the pin writers, which call
		// VertexPresentationWriter.addVertexRules.
		LabelPresentationWriter.registerProperties("PseudoStatePresentation");

	}

}
