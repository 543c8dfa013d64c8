/*
 * Handles the fields shared by node presentations. Writing puts xmi.id and uid straight into the
 * SAX attributes and appends version, depth, container id and stereotype visibility to
 * attributeList. Reading places the presentation at the diagram element's start point, attaches it
 * to a containing package when a container style is present, and then applies depth.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import org.xml.sax.helpers.AttributesImpl;

public class PresentationNodeReader extends BaseDiagramElement {

	/**
	 * Depth is read as a String-kind value through applyStyles; addAttributes writes it with
	 * String.valueOf.
	 */
	private static String[][] depthTable = { { "depth", "setDepth", "String" } };

	/**
	 * Set only by the IJomtPresentation constructor; addAttributes dereferences it for depth and
	 * container.
	 */
	private IJomtPresentation nodePresentation;

	public PresentationNodeReader(IUPresentation presentation) {
		super(presentation);
	}

	/**
	 * Reading constructor; it assigns the model and diagram element directly instead of taking a
	 * presentation.
	 */
	public PresentationNodeReader(UModelElement model,
			XMIRoseDiagramElementObject element) {
		modelElement = model;
		diagramElement = element;
	}

	public PresentationNodeReader(IJomtPresentation presentation) {
		super(presentation);
		nodePresentation = presentation;
	}

	@Override
	protected void addAttributes(AttributesImpl ap) {
		String xmiId = XmiUtil.getXmiId(presentation);
		writer.addAttribute(ap, "xmi.id", xmiId);
		String uidId = presentation.getUid();
		if (uidId != null) {
			writer.addAttribute(ap, "uid", uidId);
		}

		int version = presentation.getVersion();
		String ver = String.valueOf(version);
		attributeList.add(new String[] { "version", ver });

		ver = String.valueOf(nodePresentation.getDepth());
		attributeList.add(new String[] { "depth", ver });

		IRectPresentation rect = nodePresentation.getContainer();
		// Container is written only for a nested presentation, using the container's id.
		if (rect != null) {
			String idRef = rect.getId();
			attributeList.add(new String[] { "container", idRef });
		}
		boolean st = presentation.getStereotypeVisibility();
		String strTrueFalse = toBit(st);
		attributeList.add(new String[] { "stereotypeVisibility", strTrueFalse });
	}

	@Override
	public void initPresentation() {
		super.initPresentation();
		Pnt2d startPoint = getStartPoint();
		((IJomtPresentation) presentation).setLocation(startPoint);
		String containerId = diagramElement.getStyleValue("container");
		if (containerId != null) {
			// Uses presentationMap, so createPresentation must store the map before
			// initPresentation runs.
			DiagramPresentationBuilder.attachToPackage(this, containerId,
					presentationMap);
		}
		DiagramPresentationBuilder.applyStyles(depthTable, diagramElement,
				presentation);
	}

	protected Pnt2d getStartPoint() {
		double x = diagramElement.getStartX();
		double y = diagramElement.getStartY();
		return new Pnt2d(x, y);
	}

}
