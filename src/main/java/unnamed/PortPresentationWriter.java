/*
 * Writes a port presentation as an XMI element with type, name and multiplicity visibility
 * attributes, then an optional name label and the port's stereotype labels. registerRules maps
 * those attributes back onto properties and attaches the labels through setNamePresentation and
 * addStereotypePresentation, matching the element names written by writeChildren.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class PortPresentationWriter extends LabelPresentationWriter {

	private IPortPresentation portPresentation;

	public PortPresentationWriter() {
	}
	public PortPresentationWriter(IPortPresentation portPresentation) {
		super(portPresentation);
		this.elementName = "PortPresentation";
		this.portPresentation = portPresentation;
	}

	public static void registerRules() {
		digester.addObjectCreate("!*/PortPresentation", PortPresentation.class);
		XmiWriterBase.addBaseRules("PortPresentation");
		EdgePresentationWriter.addPropertyRules("PortPresentation");
		ImageDigesterRules.addSizeProperties("PortPresentation");
		LabelPresentationWriter.registerProperties("PortPresentation");
		// The unqualified call resolves to the static registerProperties inherited from
		// LabelPresentationWriter.
		registerProperties(
			"PortPresentation");
		digester.addSetProperties("!*/PortPresentation", "typeVisibility", "typeVisibility");
		digester.addSetProperties("!*/PortPresentation", "nameVisibility", "nameVisibility");
		digester.addSetProperties("!*/PortPresentation", "multiplicityVisibility", "multiplicityVisibility");
		digester.addSetNext("!*/PortPresentation.namePresentation/?", "setNamePresentation", ILabelPresentation.class.getName());
		digester.addSetNext("!*/PortPresentation.stereotypePresentation/?", "addStereotypePresentation", ILabelPresentation.class.getName());
	}

	@Override
	protected void writeAttributes(AttributesImpl attrsImpl) {
		super.writeAttributes(attrsImpl);
		{
			// Each boolean is written as "true" or "false".
			boolean value = portPresentation.getTypeVisibility();
			writer.addAttribute(attrsImpl, "typeVisibility", String.valueOf(value));
		}
		{
			boolean value = portPresentation.getNameVisibility();
			writer.addAttribute(attrsImpl, "nameVisibility", String.valueOf(value));
		}
		{
			boolean value = portPresentation.getMultiplicityVisibility();
			writer.addAttribute(attrsImpl, "multiplicityVisibility", String.valueOf(value));
		}

	}

	@Override
	public void writeChildren() throws SAXException {
		super.writeChildren();
		// The name label is written whenever it is non-null, even with empty text.
		ILabelPresentation namePresentation = portPresentation.getNamePresentation();
		if( namePresentation != null)
		{
			writer.startElement("http://modeling.example/namespace/",
			"PortPresentation.namePresentation");
			XmiUtil.writePresentation(namePresentation);
			writer.endElement("http://modeling.example/namespace/",
			"PortPresentation.namePresentation");
		}

		// Only the size of the visible-stereotype list is used. It sets the loop bound, while each
		// label is fetched by the same index from getStereotypePresentation.
		List visibleStereotypes = portPresentation.getVisibleStereotypes();
		if( visibleStereotypes!= null)
		{
			for(int i=0; i < visibleStereotypes.size(); i++) {
				ILabelPresentation stereotypePresentation = portPresentation.getStereotypePresentation(i);
				// Null labels and labels with empty text are skipped, so the number of written
				// elements can be below the list size.
				if(stereotypePresentation != null && stereotypePresentation.getLabel().length() > 0) {
					writer.startElement("http://modeling.example/namespace/",
					"PortPresentation.stereotypePresentation");
					XmiUtil.writePresentation(stereotypePresentation);
					writer.endElement("http://modeling.example/namespace/",
					"PortPresentation.stereotypePresentation");
				}
			}

		}
	}

}
