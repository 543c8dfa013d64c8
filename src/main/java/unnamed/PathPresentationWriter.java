/*
 * Writes a path presentation (an edge) to XMI and registers the rules that rebuild it.
 * writeChildren adds, after the inherited children and in this order, an optional name label,
 * stereotype labels, the path's points and constraint labels. registerRules maps each of these
 * elements back: the points go through a field-array rule for Pnt2d, and the labels go through
 * setter or add methods.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PathPresentation;

import org.xml.sax.SAXException;

public class PathPresentationWriter extends EdgePresentationWriter {

	private IPathPresentation pathPresentation;

	public PathPresentationWriter() {

	}
	public PathPresentationWriter(IPathPresentation pathPresentation) {
		super(pathPresentation);
		this.elementName = "PathPresentation";
		this.pathPresentation = pathPresentation;
	}

	@Override
	public void writeChildren() throws SAXException {
		super.writeChildren();
		// The name label is written whenever it is non-null, even with empty text, unlike the
		// stereotype and constraint labels.
		ILabelPresentation nameP = pathPresentation.getNamePresentation();
		if (nameP!= null) {
			writer.startElement("http://modeling.example/namespace/",
			"PathPresentation.namePresentation");
			XmiUtil.writePresentation(nameP);
			writer.endElement("http://modeling.example/namespace/",
			"PathPresentation.namePresentation");
		}
		// The list is only used for its size; each entry is fetched through
		// getStereotypePresentation(i). Entries that are null or have an empty label are skipped,
		// so fewer elements than the list size may be written.
		if (pathPresentation.getStereotypePresentations()!= null) {
			for (int i=0; i<pathPresentation.getStereotypePresentations().size(); i++) {
				ILabelPresentation sPresentation = pathPresentation.getStereotypePresentation(i);
				if (sPresentation != null && sPresentation.getLabel().length() > 0) {
					writer.startElement("http://modeling.example/namespace/",
					"PathPresentation.stereotypePresentation");
					XmiUtil.writePresentation(sPresentation);
					writer.endElement("http://modeling.example/namespace/",
					"PathPresentation.stereotypePresentation");
				}
			}
		}

		// Writes nothing when there are no points. For points (10,20) and (30,40), the wrapper
		// holds four fields: 10, 20, 30, 40.
		if (pathPresentation.getPoints()!= null && pathPresentation.getPoints().length > 0) {
			Pnt2d pn[] = pathPresentation.getPoints();
			// each point is written as two XMI.field values, x then y
			writer.startElement("http://modeling.example/namespace/",
			"PathPresentation.points");

			for (int i=0; i<pn.length; i++) {
				Pnt2d point = pn[i];
				String value = String.valueOf(point.x);
				writer.writeField("", "XMI.field", value);
				value = String.valueOf(point.y);
				writer.writeField("", "XMI.field", value);
			}
			writer.endElement("http://modeling.example/namespace/",
			"PathPresentation.points");
		}

		if (pathPresentation.getConstraintPresentations()!= null) {
			for (int i=0; i<pathPresentation.getConstraintPresentations().size(); i++) {
				// Constraint labels follow the same skipping rule as stereotypes: null or empty
				// labels are not written.
				ILabelPresentation cPresentation = pathPresentation.getConstraintPresentation(i);
				if (cPresentation != null && cPresentation.getLabel().length() > 0) {
					writer.startElement("http://modeling.example/namespace/",
					"PathPresentation.constraintPresentation");
					XmiUtil.writePresentation(cPresentation);
					writer.endElement("http://modeling.example/namespace/",
					"PathPresentation.constraintPresentation");
				}
			}
		}

	}

	public  static void registerRules() {
		digester.addObjectCreate("!*/PathPresentation", PathPresentation.class);
		XmiWriterBase.addBaseRules("PathPresentation");
		EdgePresentationWriter.addPropertyRules("PathPresentation");
		// Reads the flat field list back into Pnt2d values under the same
		// "PathPresentation.points" element that writeChildren emits.
		digester.addFieldArray("!*/PathPresentation.points", "points", Pnt2d.class, true);
		digester.addSetNext("!*/PathPresentation.namePresentation/?", "setNamePresentation", ILabelPresentation.class.getName());
		digester.addSetNext("!*/PathPresentation.stereotypePresentation/?", "addStereotypePresentation", ILabelPresentation.class.getName());
		// Constraint elements are added through addConstraintPresentationXMI, one call per nested
		// presentation.
		digester.addSetNext("!*/PathPresentation.constraintPresentation/?", "addConstraintPresentationXMI", ILabelPresentation.class.getName());

	}
}
