/*
 * Writes a part presentation as an XMI element with type, name and multiplicity visibility and the
 * internal-part flag, followed by its nested sub-element presentations. registerRules maps those
 * four attribute names back onto properties and adds each nested element through addSubElement.
 * This is the reading side of what writeAttributes and writeChildren emit, so the names in both
 * places must match.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class PartPresentationWriter extends LabelPresentationWriter {

	/**
	 * Same object as the one given to the superclass constructor; it stays null with the
	 * no-argument constructor, so writing needs the other constructor.
	 */
	private IPartPresentation partPresentation;

	public PartPresentationWriter() {
	}
	public PartPresentationWriter(IPartPresentation partPresentation) {
		super(partPresentation);
		this.elementName = "PartPresentation";
		this.partPresentation = partPresentation;
	}

	public static void registerRules() {
		digester.addObjectCreate("!*/PartPresentation", PartPresentation.class);
		XmiWriterBase.addBaseRules("PartPresentation");
		EdgePresentationWriter.addPropertyRules("PartPresentation");
		ImageDigesterRules.addSizeProperties("PartPresentation");
		LabelPresentationWriter.registerProperties("PartPresentation");
		// The unqualified call resolves to the static registerProperties inherited from
		// LabelPresentationWriter.
		registerProperties(
			"PartPresentation");
		digester.addSetProperties("!*/PartPresentation", "typeVisibility", "typeVisibility");
		digester.addSetProperties("!*/PartPresentation", "nameVisibility", "nameVisibility");
		digester.addSetProperties("!*/PartPresentation", "multiplicityVisibility", "multiplicityVisibility");
		// The attribute "isInternalPart" maps to the property "internalPart", matching the name
		// written from isInternalPart below.
		digester.addSetProperties("!*/PartPresentation", "isInternalPart", "internalPart");
		digester.addSetNext("!*/PartPresentation.subElements/?", "addSubElement", IJomtPresentation.class.getName());

	}

	@Override
	protected void writeAttributes(AttributesImpl attrsImpl) {
		super.writeAttributes(attrsImpl);
		{
			// Each boolean becomes "true" or "false" through String.valueOf.
			boolean value = partPresentation.getTypeVisibility();
			writer.addAttribute(attrsImpl, "typeVisibility", String.valueOf(value));
		}
		{
			boolean value = partPresentation.getNameVisibility();
			writer.addAttribute(attrsImpl, "nameVisibility", String.valueOf(value));
		}
		{
			boolean value = partPresentation.getMultiplicityVisibility();
			writer.addAttribute(attrsImpl, "multiplicityVisibility", String.valueOf(value));
		}
		{
			boolean value = partPresentation.isInternalPart();
			writer.addAttribute(attrsImpl, "isInternalPart", String.valueOf(value));
		}

	}

	@Override
	public void writeChildren() throws SAXException {
		super.writeChildren();
		// A null or empty list writes nothing, so no empty "PartPresentation.subElements" wrapper
		// appears.
		List subElements = partPresentation.getAllSubElements();
		if (subElements != null && subElements.size() > 0) {
			writeList("PartPresentation.subElements", subElements);
		}
	}

}
