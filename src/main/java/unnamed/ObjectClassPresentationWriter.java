/*
 * Writes an object class presentation. The inherited instance-presentation attributes are followed
 * by seven display flags. registerRules maps each flag back onto the same-named property, except
 * isActive, which sets active. It also adds the base, edge, size, label and instance-visibility
 * rule groups.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes an object class presentation as XMI and registers the rules to read it back.
 */
public class ObjectClassPresentationWriter extends InstancePresentationHandler {
	private IObjectClassPresentation objectClassPresentation;
	
	/**
	 * Leaves objectClassPresentation unset. Only the one-argument constructor prepares an instance
	 * whose writeAttributes can run.
	 */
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
		// Inherited attributes come first; the seven values below are appended to the same set.
		super.writeAttributes(attrs);
		// Each value is always written through String.valueOf, so all seven attributes are present
		// in every output, and each has a setProperties rule in registerRules.
		String value = String.valueOf(objectClassPresentation.getClassifierVisibility());
		writer.addAttribute(attrs, "classifierVisibility", value);
		value = String.valueOf(objectClassPresentation.getNameVisibility());
		writer.addAttribute(attrs, "nameVisibility", value);
		value = String.valueOf(objectClassPresentation.getValueVisibility());
		writer.addAttribute(attrs, "valueVisibility", value);
		value = String.valueOf(objectClassPresentation.getAllAttributeVisibility());
		writer.addAttribute(attrs, "allAttributeVisibility", value);
		value = String.valueOf(objectClassPresentation.getNoValueAttributeVisibility());
		writer.addAttribute(attrs, "noValueAttributeVisibility", value);
		// The attribute is named isActive, while the rule in registerRules writes the property
		// active.
		value = String.valueOf(objectClassPresentation.getActive());
		writer.addAttribute(attrs, "isActive", value);
		value = String.valueOf(objectClassPresentation.isIconNotation());
		writer.addAttribute(attrs, "iconNotation", value);
	}
	
	public static void registerRules() {
		DigesterRules.addObjectCreate("!*/ObjectClassPresentation",
				ObjectClassPresentation.class);
		XmiWriterBase.addBaseRules("ObjectClassPresentation");
		EdgePresentationWriter.addPropertyRules("ObjectClassPresentation");
		ImageDigesterRules.addSizeProperties("ObjectClassPresentation");
		LabelPresentationWriter.addLabelRules("ObjectClassPresentation");
		InstancePresentationHandler.addVisibilityRules("ObjectClassPresentation");
		
		// The attribute names match those written by writeAttributes, so the values round-trip.
		// The one exception is isActive, mapped to active.
		DigesterRules.addSetProperties("!*/ObjectClassPresentation",
        		"classifierVisibility", "classifierVisibility");
		DigesterRules.addSetProperties("!*/ObjectClassPresentation",
        		"nameVisibility", "nameVisibility");
		DigesterRules.addSetProperties("!*/ObjectClassPresentation",
        		"valueVisibility", "valueVisibility");
		DigesterRules.addSetProperties("!*/ObjectClassPresentation",
        		"allAttributeVisibility", "allAttributeVisibility");
		DigesterRules.addSetProperties("!*/ObjectClassPresentation",
        		"noValueAttributeVisibility", "noValueAttributeVisibility");
		DigesterRules.addSetProperties("!*/ObjectClassPresentation",
        		"isActive", "active");
		DigesterRules.addSetProperties("!*/ObjectClassPresentation",
        		"iconNotation", "iconNotation");
	}
}
