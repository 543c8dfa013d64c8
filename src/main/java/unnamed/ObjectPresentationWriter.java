/*
 * Writes an object presentation as an XMI element whose attributes carry base and name visibility,
 * the active flag and icon notation, on top of the inherited label attributes. registerRules
 * registers the inherited label rules and then registerObjectProperties, which maps those
 * attribute names back onto properties. registerObjectProperties is public static so other element
 * names can reuse these four property rules.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;

import org.xml.sax.helpers.AttributesImpl;

public class ObjectPresentationWriter extends LabelPresentationWriter {

	private IObjectPresentation objectPresentation;

	public ObjectPresentationWriter() {

	}
	public ObjectPresentationWriter(IObjectPresentation objectPresentation) {
		super(objectPresentation);
		this.elementName = "ObjectPresentation";
		this.objectPresentation = objectPresentation;
	}

	@Override
	protected void writeAttributes(AttributesImpl attrsImpl) {
		super.writeAttributes(attrsImpl);
		{
			String value = String.valueOf(objectPresentation.getBaseVisibility());
			writer.addAttribute(attrsImpl, "baseVisibility", value);
		}
		{
			String value = String.valueOf(objectPresentation.getNameVisibility());
			writer.addAttribute(attrsImpl, "nameVisibility", value);
		}
		{
			// Written under the attribute name "isActive", although the getter is getActive;
			// registerObjectProperties maps "isActive" back to the property "active".
			String value = String.valueOf(objectPresentation.getActive());
			writer.addAttribute(attrsImpl, "isActive", value);
		}
		{
			// Written with String.valueOf, so a boolean value becomes "true" or "false".
			String value = String.valueOf(objectPresentation.isIconNotation());
			writer.addAttribute(attrsImpl, "iconNotation", value);
		}
	}

	public static void registerRules() {
		digester.addObjectCreate("!*/ObjectPresentation", ObjectPresentation.class);
		XmiWriterBase.addBaseRules("ObjectPresentation");
		EdgePresentationWriter.addPropertyRules("ObjectPresentation");
		ImageDigesterRules.addSizeProperties("ObjectPresentation");
		LabelPresentationWriter.registerProperties("ObjectPresentation");
		// Registers the four object-specific attribute rules last, after the generic base,
		// property, size and label rules for the same element.
		registerObjectProperties(
			"ObjectPresentation");
	}
	/**
	 * 各プロパティをルールに登録する。
	 * @param objectName ルールを適用するオブジェクトの名前。
	 */
	public static void registerObjectProperties(
		String objectName) {
		String ofsJem =	 "!*/" + objectName;
		digester.addSetProperties(ofsJem, "baseVisibility", "baseVisibility");
		digester.addSetProperties(ofsJem, "nameVisibility", "nameVisibility");
		// This is the only entry in this group where the attribute name differs from the property
		// name.
		digester.addSetProperties(ofsJem, "isActive", "active");
		digester.addSetProperties(ofsJem, "iconNotation", "iconNotation");
	}

}
