/*
 * Writes a polyline presentation: the inherited line children followed by its points as a flat
 * list of coordinate fields. registerRules reads them back with a field-array rule for Pnt2d under
 * the same "PolyLinePresentation.points" element.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PolyLinePresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class PolyLinePresentationWriter extends LinePresentationWriter {

	private IPolyLinePresentation polyLinePresentation;

	public PolyLinePresentationWriter() {

	}
	public PolyLinePresentationWriter(IPolyLinePresentation polyLinePresentation) {
		super(polyLinePresentation);
		this.elementName = "PolyLinePresentation";
		this.polyLinePresentation = polyLinePresentation;
	}

	/**
	 * Adds no attributes of its own, so the element carries only the inherited line attributes.
	 */
	@Override
	protected void writeAttributes(AttributesImpl attrsImpl) {
		super.writeAttributes(attrsImpl);
	}

	@Override
	public void writeChildren() throws SAXException {
		super.writeChildren();
		// Writes nothing for null or zero points. Two points (0,0) and (5,7) produce four fields:
		// 0, 0, 5, 7.
		if (polyLinePresentation.getPoints()!= null && polyLinePresentation.getPoints().length > 0) {
			Pnt2d pn[]=polyLinePresentation.getPoints();
			// each point is written as two XMI.field values, x then y
			writer.startElement("http://modeling.example/namespace/",
			"PolyLinePresentation.points");

			for (int i=0; i<pn.length; i++) {
				Pnt2d point = pn[i];
				String value = String.valueOf(point.x);
				writer.writeField("", "XMI.field", value);
				value = String.valueOf(point.y);
				writer.writeField("", "XMI.field", value);
			}
			writer.endElement("http://modeling.example/namespace/",
			"PolyLinePresentation.points");
		}
	}

	public  static void registerRules() {
		digester.addObjectCreate("!*/PolyLinePresentation", PolyLinePresentation.class);
		XmiWriterBase.addBaseRules("PolyLinePresentation");
		EdgePresentationWriter.addPropertyRules("PolyLinePresentation");
		// Only the base, property and points rules are registered; no label or size rules for this
		// element.
		digester.addFieldArray("!*/PolyLinePresentation.points", "points", Pnt2d.class, true);


	}

}
