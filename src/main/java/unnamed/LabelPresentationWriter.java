/*
 * Writes a label presentation's auto-resize flag, visibility and label text as attributes after
 * those the parent writer adds, and registers the matching reading rules. registerProperties is
 * the shared piece that maps those three attributes to properties for any element name, and other
 * writers such as JunctionPointPresentationWriter call it.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.ElementCounter;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;

public class LabelPresentationWriter extends ImageDigesterRules {

	public LabelPresentationWriter() {
	}

	public LabelPresentationWriter(ILabelPresentation ilabelpresentation) {
		super(ilabelpresentation);
		elementName = "LabelPresentation";
		labelPresentation = ilabelpresentation;
	}

	@Override
	protected void writeAttributes(AttributesImpl attributesimpl) {
		super.writeAttributes(attributesimpl);
		boolean autoResize = labelPresentation.getAutoResize();
		String autoResizeString = String.valueOf(autoResize);
		XmiWriter.addAttribute(attributesimpl, "doAutoResize", autoResizeString);
		boolean visibility = labelPresentation.getVisibility();
		String visibilityString = String.valueOf(visibility);
		XmiWriter.addAttribute(attributesimpl, "visibility", visibilityString);
		String label = labelPresentation.getLabel();
		// A null label produces no label attribute, and a label that is empty after encoding is
		// also left out.
		if (label != null) {
			label = CollectionUtil.encode(label);
			if (label.length() > 0) {
				// Replace the label with a generated one when names are to be masked
				if (label.equals("") == false && isAnonymized())
					if (labelPresentation instanceof ITextPresentation)
						label = CollectionUtil.encode("TEXT");
					else
						label = CollectionUtil.encode("element" + (ElementCounter.count++));
				XmiWriter.addAttribute(attributesimpl, "label", label);
			}
		}
	}

	public static void registerRules() {
		DigesterRules.addObjectCreate("!*/LabelPresentation", JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation.class);
		XmiWriterBase.addBaseRules("LabelPresentation");
		EdgePresentationWriter.addPropertyRules("LabelPresentation");
		ImageDigesterRules.addSizeProperties("LabelPresentation");
		registerProperties("LabelPresentation");
	}

	public static void addLabelRules(String elementName) {
		registerProperties(elementName);
	}

	public static void registerProperties(String elementName) {
		String pattern = "!*/" + elementName;
		DigesterRules.addSetProperties(pattern, "doAutoResize", "autoResize");
		// The label attribute, which is written in encoded form, is read into the encodeLabel
		// property.
		DigesterRules.addSetProperties(pattern, "label", "encodeLabel");
		DigesterRules.addSetProperties(pattern, "visibility", "visibility");
	}

	@Override
	public void writeChildren() throws SAXException {
		super.writeChildren();
	}

	private ILabelPresentation labelPresentation;
}
