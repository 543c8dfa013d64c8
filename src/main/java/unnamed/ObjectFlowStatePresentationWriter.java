/*
 * Serializes an object flow state presentation to XMI through SAX calls and registers digester
 * rules that rebuild it when reading. The constructor keeps the presentation and sets the element
 * name. writeAttributes adds base and name visibility after the inherited attributes, and
 * writeChildren writes six optional sub-presentations as nested elements. registerRules maps the
 * same attribute and child element names back onto properties and setters, so written names and
 * registered patterns must stay in step. registerAbstractRules is public static so pin writers can
 * register the same property rules under their own element names.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ObjectFlowStatePresentationWriter extends AbstractPresentationWriter {

	/**
	 * Holds the same object given to the superclass constructor, typed so the object flow getters
	 * can be called. The no-argument constructor leaves it null, and writing calls its getters, so
	 * writing needs an instance built with the other constructor.
	 */
	private IObjectFlowStatePresentation objectFlowStatePresentation;

	public ObjectFlowStatePresentationWriter() {

	}
	public ObjectFlowStatePresentationWriter(IObjectFlowStatePresentation objectFlowStatePresentation) {
		super(objectFlowStatePresentation);
		// Set after the superclass constructor so it replaces whatever name that set;
		// PinPresentationWriter and its subclasses set it again after this one.
		this.elementName = "ObjectFlowStatePresentation";
		this.objectFlowStatePresentation = objectFlowStatePresentation;
	}

	@Override
	protected void writeAttributes(AttributesImpl attrsImpl) {
		// Inherited attributes come first. Each visibility value goes through String.valueOf, so
		// true becomes "true"; the setProperties rules in registerAbstractRules read these
		// attribute names back.
		super.writeAttributes(attrsImpl);
		{
			String value = String.valueOf(objectFlowStatePresentation.getBaseVisibility());
			writer.addAttribute(attrsImpl, "baseVisibility", value);
		}
		{
			String value = String.valueOf(objectFlowStatePresentation.getNameVisibility());
			writer.addAttribute(attrsImpl, "nameVisibility", value);
		}
	}
	
	public  static void registerRules() {
		// The object creation rule is registered first, then the property and child rules for the
		// same element name.
		digester.addObjectCreate("!*/ObjectFlowStatePresentation", ObjectFlowStatePresentation.class);
		XmiWriterBase.addBaseRules("ObjectFlowStatePresentation");
		EdgePresentationWriter.addPropertyRules("ObjectFlowStatePresentation");
		ImageDigesterRules.addSizeProperties("ObjectFlowStatePresentation");
		LabelPresentationWriter.registerProperties("ObjectFlowStatePresentation");
		TypeRulesRegistrar.addActionVisibilityRule("ObjectFlowStatePresentation");
		// The unqualified call resolves to this class's own static registerAbstractRules, which
		// hides the method of the same signature in AbstractPresentationWriter.
		registerAbstractRules("ObjectFlowStatePresentation");
	}

	/** Adds the object flow state property rules under another element name. */
	public static void addObjectFlowRules(String name) {
		registerAbstractRules(name);
	}

	/** The object flow state property rules for the element name (pins use them too). */
	public static void registerAbstractRules(String name) {
		// Child element patterns append ".role/?" to this prefix, matching wrapper elements named
		// "<element>.<role>".
		String ofsJem =	 "!*/" + name;
		digester.addSetProperties(ofsJem, "baseVisibility", "baseVisibility");
		digester.addSetProperties(ofsJem,"nameVisibility", "nameVisibility");
		digester.addSetNext(ofsJem+".orderingPresentation/?", "setOrderingPresentation", ILabelPresentation.class.getName());
		digester.addSetNext(ofsJem+".effectPresentation/?", "setEffectPresentation", ILabelPresentation.class.getName());
		// The exception presentation is passed on as IRectPresentation, while the other five roles
		// use ILabelPresentation; writePresentation likewise accepts IRectPresentation.
		digester.addSetNext(ofsJem+".exceptionPresentation/?", "setExceptionPresentation", IRectPresentation.class.getName());
		digester.addSetNext(ofsJem+".streamPresentation/?", "setStreamPresentation", ILabelPresentation.class.getName());
		digester.addSetNext(ofsJem+".upperBoundPresentation/?", "setUpperBoundPresentation", ILabelPresentation.class.getName());
		digester.addSetNext(ofsJem+".controlPresentation/?", "setControlPresentation", ILabelPresentation.class.getName());
		
	}

	@Override
	public void writeChildren() throws SAXException {
		// Inherited children are written first, then the six sub-presentations in a fixed order:
		// ordering, effect, exception, stream, upper bound, control.
		super.writeChildren();
		writePresentation(objectFlowStatePresentation.getOrderingPresentation(),"orderingPresentation");
		writePresentation(objectFlowStatePresentation.getEffectPresentation(),"effectPresentation");
		writePresentation(objectFlowStatePresentation.getExceptionPresentation(),"exceptionPresentation");
		writePresentation(objectFlowStatePresentation.getStreamPresentation(),"streamPresentation");
		writePresentation(objectFlowStatePresentation.getUpperBoundPresentation(),"upperBoundPresentation");
		writePresentation(objectFlowStatePresentation.getControlPresentation(),"controlPresentation");
	}

	/**
	 * Writes nothing for null. A label presentation is also skipped when its label text is empty,
	 * but a presentation that is not a label is written whenever it is non-null. The wrapper
	 * element name is always the fixed prefix "ObjectFlowStatePresentation." plus objName.
	 */
	private void writePresentation(IRectPresentation aPresentation, String objName) throws SAXException{
		String xmlns = "http://modeling.example/namespace/";
		IRectPresentation presentation = aPresentation;
		if(presentation==null) return;
		if(presentation instanceof ILabelPresentation){
			ILabelPresentation temp = (ILabelPresentation)presentation;
			if(temp.getLabel().length()==0) return; // labels without text are not written
		}
		writer.startElement(xmlns,"ObjectFlowStatePresentation." + objName);
		// The nested presentation is written between the start and end of its wrapper element, so
		// the reader can attach it through the matching setter rule.
		XmiUtil.writePresentation(presentation);
		writer.endElement(xmlns,"ObjectFlowStatePresentation." + objName);
	}

}
