package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiPresentationSupport;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes an object class presentation as XMI and registers the rules to read it back.
 */
public class ObjectClassPresentationWriter extends InstancePresentationHandler {
	private IObjectClassPresentation objectClassPresentation;
	
	public ObjectClassPresentationWriter() {
	}
	
	public ObjectClassPresentationWriter(
			IObjectClassPresentation objectClassPresentation) {
		super(objectClassPresentation);
		elementName = "ObjectClassPresentation";
		this.objectClassPresentation = objectClassPresentation;
	}
	
	@Override
	protected void writeAttributes(AttributesImpl attrs) {
		super.writeAttributes(attrs);
		// Every flag is always written using String.valueOf. isActive and iconNotation map back to
		// the properties active and iconNotation in registerRules.
		String value = String.valueOf(objectClassPresentation.getClassifierVisibility());
		xmiWriter.addAttribute(attrs, "classifierVisibility", value);
		value = String.valueOf(objectClassPresentation.getNameVisibility());
		xmiWriter.addAttribute(attrs, "nameVisibility", value);
		value = String.valueOf(objectClassPresentation.getValueVisibility());
		xmiWriter.addAttribute(attrs, "valueVisibility", value);
		value = String.valueOf(objectClassPresentation.getAllAttributeVisibility());
		xmiWriter.addAttribute(attrs, "allAttributeVisibility", value);
		value = String.valueOf(objectClassPresentation.getNoValueAttributeVisibility());
		xmiWriter.addAttribute(attrs, "noValueAttributeVisibility", value);
		value = String.valueOf(objectClassPresentation.getActive());
		xmiWriter.addAttribute(attrs, "isActive", value);
		value = String.valueOf(objectClassPresentation.isIconNotation());
		xmiWriter.addAttribute(attrs, "iconNotation", value);
	}
	
	public static void registerRules() {
		digesterRules.addObjectCreate("!*/ObjectClassPresentation",
				ObjectClassPresentation.class);
		XmiPresentationSupport.addPresentationRules("ObjectClassPresentation");
		EdgePresentationWriter.addCommonRules("ObjectClassPresentation");
		ImageDigesterRules.addImageRules("ObjectClassPresentation");
		LabelPresentationWriter.addLabelRules("ObjectClassPresentation");
		InstancePresentationHandler.addVisibilityRules("ObjectClassPresentation");
		
		digesterRules.addSetProperties("!*/ObjectClassPresentation",
        		"classifierVisibility", "classifierVisibility");
		digesterRules.addSetProperties("!*/ObjectClassPresentation",
        		"nameVisibility", "nameVisibility");
		digesterRules.addSetProperties("!*/ObjectClassPresentation",
        		"valueVisibility", "valueVisibility");
		digesterRules.addSetProperties("!*/ObjectClassPresentation",
        		"allAttributeVisibility", "allAttributeVisibility");
		digesterRules.addSetProperties("!*/ObjectClassPresentation",
        		"noValueAttributeVisibility", "noValueAttributeVisibility");
		// The attribute isActive is read into the property active, matching getActive in
		// writeAttributes.
		digesterRules.addSetProperties("!*/ObjectClassPresentation",
        		"isActive", "active");
		digesterRules.addSetProperties("!*/ObjectClassPresentation",
        		"iconNotation", "iconNotation");
	}
}
