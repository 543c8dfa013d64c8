/*
 * Writes output pins using the inherited pin and object flow state writing, changing only the
 * element name. registerRules builds parse rules under the "OutputPinPresentation" name by calling
 * the same chain of helpers that PinPresentationWriter uses for "PinPresentation".
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IOutputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.OutputPinPresentation;

public class OutputPinPresentationWriter extends PinPresentationWriter {


	public OutputPinPresentationWriter() {

	}
	public OutputPinPresentationWriter(IOutputPinPresentation presentation) {
		super(presentation);
		// Runs after the superclass constructors, which set the name to
		// "ObjectFlowStatePresentation" and then "PinPresentation", so this value is the one that
		// is kept.
		this.elementName = "OutputPinPresentation";
	}


	public static void registerRules() {
		digester.addObjectCreate("!*/OutputPinPresentation", OutputPinPresentation.class);
		XmiWriterBase.addBaseRules("OutputPinPresentation");
		EdgePresentationWriter.addPropertyRules("OutputPinPresentation");
		ImageDigesterRules.addSizeProperties("OutputPinPresentation");
		LabelPresentationWriter.registerProperties("OutputPinPresentation");
		VertexPresentationWriter.addVertexRules("OutputPinPresentation");
		TypeRulesRegistrar.addActionVisibilityRule("OutputPinPresentation");
		// The three registerAbstractRules methods are separate static methods that hide one
		// another, so each is called through its class name. They add general, object flow state
		// and pin rules, in that order.
		AbstractPresentationWriter.registerAbstractRules("OutputPinPresentation");
		ObjectFlowStatePresentationWriter.registerAbstractRules("OutputPinPresentation");
		PinPresentationWriter.registerAbstractRules("OutputPinPresentation");
	}

}
