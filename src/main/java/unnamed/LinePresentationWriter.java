/*
 * Writes a line presentation whose attributes come entirely from the parent edge writer; its
 * children add a baseColor element holding the body color. registerRules maps the line type and
 * arrow attributes and reads baseColor back into bodyColor.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class LinePresentationWriter extends EdgePresentationWriter {

	public LinePresentationWriter() {
	}

	public LinePresentationWriter(ILinePresentation ilinepresentation) {
		super(ilinepresentation);
		elementName = "LinePresentation";
		linePresentation = ilinepresentation;
	}

	@Override
	protected void writeAttributes(AttributesImpl attributesimpl) {
		super.writeAttributes(attributesimpl);
	}

	@Override
	public void writeChildren() throws SAXException {
		super.writeChildren();
		// No baseColor element is written when the line has no body color.
		IColorValue bodyColor = linePresentation.getBodyColor();
		if (bodyColor != null) {
			int blue = bodyColor.getBlue();
			int red = bodyColor.getRed();
			int green = bodyColor.getGreen();
			// The three XMI.field children go out in red, green, blue order, whatever order the
			// getters ran in; a color of red 255, green 128, blue 0 yields fields "255", "128",
			// "0". The baseColor rule in registerRules reads these fields back.
			XmiWriter.openElement("http://objectclub.esm.co.jp/Jude/namespace/", "LinePresentation.baseColor");
			String redString = String.valueOf(red);
			XmiWriter.writeTextElement("", "XMI.field", redString);
			String greenString = String.valueOf(green);
			XmiWriter.writeTextElement("", "XMI.field", greenString);
			String blueString = String.valueOf(blue);
			XmiWriter.writeTextElement("", "XMI.field", blueString);
			XmiWriter.endElement("http://objectclub.esm.co.jp/Jude/namespace/", "LinePresentation.baseColor");
		}
	}

	public static void registerRules() {
		DigesterRules.addObjectCreate("!*/LinePresentation", LinePresentation.class);
		XmiWriterBase.addBaseRules("LinePresentation");
		EdgePresentationWriter.addPropertyRules("LinePresentation");
		DigesterRules.addSetProperties("!*/LinePresentation", "lineType", "lineType");
		DigesterRules.addSetProperties("!*/LinePresentation", "lineStartArrow", "startArrow");
		DigesterRules.addSetProperties("!*/LinePresentation", "lineEndArrow", "endArrow");
		// Reads the baseColor fields back into bodyColor as a IColorValue.
		DigesterRules.addSetFieldProperty("!*/LinePresentation.baseColor", "bodyColor", IColorValue.class, false);
	}

	private ILinePresentation linePresentation;
}
