/*
 * Abstract base for pin writers. It extends the object flow state writer and appends a pin's name
 * and state labels after the object flow state children. registerRules chains the general, object
 * flow state and pin rule helpers under the "PinPresentation" name. The static
 * registerAbstractRules and addPinRules let input and output pin writers register the two label
 * setters under their own element names.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PinPresentation;

import org.xml.sax.SAXException;

public abstract class PinPresentationWriter extends ObjectFlowStatePresentationWriter {

	/**
	 * Same presentation as the superclass's object flow state field, typed so the pin getters can
	 * be called.
	 */
	private IPinPresentation pinPresentation;

	public PinPresentationWriter() {
	}
	public PinPresentationWriter(IPinPresentation pinPresentation) {
		super(pinPresentation);
		// Replaces the "ObjectFlowStatePresentation" name set by the superclass constructor;
		// subclass constructors replace it again.
		this.elementName = "PinPresentation";
		this.pinPresentation = pinPresentation;
	}

	public static void registerRules() {
		digester.addObjectCreate("!*/PinPresentation", PinPresentation.class);
		XmiWriterBase.addBaseRules("PinPresentation");
		EdgePresentationWriter.addPropertyRules("PinPresentation");
		ImageDigesterRules.addSizeProperties("PinPresentation");
		LabelPresentationWriter.registerProperties("PinPresentation");
		VertexPresentationWriter.addVertexRules("PinPresentation");
		TypeRulesRegistrar.addActionVisibilityRule("PinPresentation");
		// The two qualified calls reach the hidden static methods of the superclasses. The
		// unqualified call below resolves to this class's own registerAbstractRules.
		AbstractPresentationWriter.registerAbstractRules("PinPresentation");
		ObjectFlowStatePresentationWriter.registerAbstractRules("PinPresentation");
		registerAbstractRules("PinPresentation");
	}

	/**
	 * Registers only the name and state setter rules, not the object flow state or general rules.
	 */
	public static void addPinRules(String name) {
		registerAbstractRules(name);
	}

	/** The pin label rules for the element name (input and output pins use them too). */
	public static void registerAbstractRules(String name) {
		digester.addSetNext("!*/" + name + ".namePresentation/?", "setNamePresentation", ILabelPresentation.class.getName());
		digester.addSetNext("!*/" + name + ".statePresentation/?", "setStatePresentation", ILabelPresentation.class.getName());
	}

	@Override
	public void writeChildren() throws SAXException {
		// The object flow state children come first, then the name label and the state label, each
		// written when non-null whatever its text.
		super.writeChildren();
		ILabelPresentation namePresentation = pinPresentation.getNamePresentation();
		if( namePresentation != null)
		{
			writer.startElement("http://modeling.example/namespace/",
				"PinPresentation.namePresentation" );
			XmiUtil.writePresentation(namePresentation);
			writer.endElement("http://modeling.example/namespace/",
				"PinPresentation.namePresentation" );
		}
		ILabelPresentation statePresentation = pinPresentation.getStatePresentation();
		if( statePresentation != null)
		{
			writer.startElement("http://modeling.example/namespace/",
				"PinPresentation.statePresentation" );
			XmiUtil.writePresentation(statePresentation);
			writer.endElement("http://modeling.example/namespace/",
				"PinPresentation.statePresentation" );
		}
	}



}
