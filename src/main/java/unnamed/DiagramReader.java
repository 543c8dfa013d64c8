/*
 * Moves a diagram between the model and Rose XMI, in both directions. Writing runs writeHeader,
 * which opens the Diagram element and records the diagram id in XmiUtil. It then runs
 * writeElements, which orders the presentations, sets the shared static drawing offsets and writes
 * each one inside a Diagram.element wrapper, and endElement closes the element. Reading goes
 * through createDiagram, which stores the presentation map, and loadDiagram, which copies name, id
 * and version from the XMI object and links the diagram to its owning namespace found in that map.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.ElementCounter;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiElementBase;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramObject;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnershipImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class DiagramReader extends XmiElementBase
		implements DiagramHandler {

	public XMIRoseDiagramObject xmiObject = null;

	protected UDiagram diagram;

	public Map presentationMap = null;

	public DiagramReader() {
	}

	public DiagramReader(XMIRoseDiagramObject diagObj) {
		this.xmiObject = diagObj;
	}

	/**
	 * Writing constructor; only it sets elementName, which writeHeader and endElement use as the
	 * tag.
	 */
	public DiagramReader(UDiagram diagram) {
		this.diagram = diagram;
		elementName = "Diagram";
	}

	@Override
	public void writeHeader() throws SAXException {
		String diagramId = XmiUtil.getId(diagram);
		String tag = this.elementName;
		String defaultName = diagram.getNameString();
		String diagramType = getDiagramTypeName(diagram);
		String namespaceId = getOwnerId(diagram);
		AttributesImpl attributes = new AttributesImpl();
		writer.addAttribute(attributes, "xmi.id", diagramId);
		// When hideNames() is true, a non-empty name is replaced using the shared ElementCounter:
		// a count of 5 yields element5 and leaves the count at 6, while an empty name is kept.
		if (!(defaultName.equals("")) && hideNames()) {
			defaultName = "element" + ElementCounter.count++;
		}
		writer.addAttribute(attributes, "name", defaultName);
		writer.addAttribute(attributes, "toolName", "Rational Rose 98");
		writer.addAttribute(attributes, "diagramType", diagramType);
		writer.addAttribute(attributes, "style", "");
		writer.addAttribute(attributes, "owner", namespaceId);
		int version = diagram.getVersion();
		String ver = String.valueOf(version);
		writer.addAttribute(attributes, "version", ver);
		writer.startElement("org.omg.xmi.namespace.UML", tag, attributes);
		finishDiagram();
	}

	private String getOwnerId(UDiagram diagram) {
		String ownerId = "";
		// A statechart diagram is owned by its state machine; every other diagram is owned by its
		// namespace.
		if (diagram instanceof UStateChartDiagram) {
			UStateChartDiagram scd = (UStateChartDiagram) diagram;
			ownerId = scd.getStateMachine().getId();
		} else {
			UNamespace namespace = diagram.getNamespace();
			ownerId = namespace.getId();
		}
		return ownerId;
	}

	private String getDiagramTypeName(UDiagram diagram) {
		String diagramType = "";
		// Maps the model's display names to Rose names, with Component Diagram becoming
		// ModuleDiagram; an unlisted type yields an empty string.
		String type = diagram.getDiagramType();
		if (type.equals("Class Diagram")) {
			diagramType = "ClassDiagram";
		} else if (type.equals("UseCase Diagram")) {
			diagramType = "UseCaseDiagram";
		} else if (type.equals("Activity Diagram")) {
			diagramType = "ActivityDiagram";
		} else if (type.equals("StateChart Diagram")) {
			diagramType = "StateChartDiagram";
		} else if (type.equals("Component Diagram")) {
			diagramType = "ModuleDiagram";
		} else if (type.equals("Deployment Diagram")) {
			diagramType = "DeploymentDiagram";
		} else if (type.equals("Sequence Diagram")) {
			diagramType = "SequenceDiagram";
		} else if (type.equals("Collaboration Diagram")) {
			diagramType = "CollaborationDiagram";
		}
		return diagramType;
	}

	protected void finishDiagram() {
		String owner = XmiUtil.getId(diagram);
		XmiUtil.setDiagramId(owner);
	}

	@Override
	public void writeElements() throws SAXException {
		// Node presentations come first, then paths, notes and note anchors, and the elements are
		// written in that order.
		List presentationList = sortPresentations();
		if (presentationList != null) {
			adjustOrigin(presentationList);
			int presentationSize = presentationList.size();
			if (presentationSize >= 1) {
				// XmiUtil state and its written-element set are reset only when there is something
				// to write; an empty diagram writes no Diagram.element wrapper.
				XmiUtil.initialize();
				XmiUtil.writtenElements.clear();
				writer.openElement("org.omg.xmi.namespace.UML", "Diagram.element");
				for (int i = 0; i < presentationSize; i++) {
					Object obj = presentationList.get(i);
					// Association class anchors are not written by this loop.
					if (!(obj instanceof IAssociationClassAnchorPresentation)) {
						XmiUtil
								.writePresentation((IUPresentation) obj);
					}
				}
				writer.endElement("org.omg.xmi.namespace.UML", "Diagram.element");
			}
		}
	}

	private void adjustOrigin(List presentationList) {
		// Each offset is the absolute left-top coordinate, truncated to int, plus margin: a
		// left-top of (-40.7, 25) gives offsetX 40 + margin and offsetY 25 + margin.
		Pnt2d point = PresentationUtil.getLeftTopPoint(presentationList);
		int pointX = (int) point.getX();
		int pointY = (int) point.getY();
		XmiElementBase.offsetX = Math.abs(pointX);
		XmiElementBase.offsetX = XmiElementBase.offsetX
				+ XmiElementBase.margin;
		XmiElementBase.offsetY = Math.abs(pointY);
		XmiElementBase.offsetY = XmiElementBase.offsetY
				+ XmiElementBase.margin;
	}

	public List sortPresentations() {
		List lastList = new ArrayList();
		List presentationList = diagram.getPresentations();
		List pathList = new ArrayList();
		List noteList = new ArrayList();
		List noteAnchorList = new ArrayList();
		// The buckets are tested in order, so a presentation that is both a note and a path lands
		// with the notes; each bucket keeps the original order.
		for (int i = 0; i < presentationList.size(); i++) {
			if (presentationList.get(i) instanceof INotePresentation) {
				noteList.add(presentationList.get(i));
			} else if (presentationList.get(i) instanceof INoteAnchorPresentation) {
				noteAnchorList.add(presentationList.get(i));
			} else if (presentationList.get(i) instanceof IPathPresentation) {
				pathList.add(presentationList.get(i));
			} else {
				lastList.add(presentationList.get(i));
			}
		}
		lastList.addAll(pathList);
		lastList.addAll(noteList);
		lastList.addAll(noteAnchorList);
		return lastList;
	}

	@Override
	public void endElement() throws SAXException {
		String tag = this.elementName;
		writer.endElement("org.omg.xmi.namespace.UML", tag);
	}

	@Override
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void reset() throws SAXException {
	}

	/**
	 * This base version returns a blank diagram; ClassDiagramReader overrides it to also set the
	 * type and call loadDiagram.
	 */
	public UDiagram createDiagram(Map presentationMap) throws IOException {
		this.presentationMap = presentationMap;
		return new UDiagramImp();
	}

	public void attachToOwner(UDiagram diagram, Map presentationMap)
			throws IOException {
		// A missing owner id, or an id that maps to anything but a UNamespace, aborts with an
		// IOException.
		String ownerId = this.xmiObject.getOwnerId();
		if (ownerId == null) {
			throw new IOException();
		}
		Object obj = presentationMap.get(ownerId);
		if ((obj != null) && (obj instanceof UNamespace)) {
			UNamespace namespace = (UNamespace) obj;
			UElementOwnership elementOwnership = new UElementOwnershipImp();
			elementOwnership.setNamespace(namespace);
			elementOwnership.setOwnedElement(diagram);
			diagram.setNamespaceOwnership(elementOwnership);
			namespace.addOwnedElementOwnership(elementOwnership);
		} else {
			throw new IOException();
		}
	}

	public void loadDiagram(UDiagram diag) throws IOException {
		diag.setNameString(xmiObject.getName());
		diag.setId(xmiObject.getXmiId());
		// The version is optional; when present it must be numeric, or parseInt throws
		// NumberFormatException, which is not caught here.
		if (xmiObject.getVersion() != null) {
			diag.setVersion(Integer.parseInt(xmiObject.getVersion()));
		}
		// Needs presentationMap already set by createDiagram, since the owner is looked up there.
		attachToOwner(diag, presentationMap);
	}
}
