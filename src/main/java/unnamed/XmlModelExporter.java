/*
 * Walks a UML project model depth-first and writes it as nested XML elements through an XmlWriter,
 * picking each tag from the element's type, stereotype, tagged values or diagram type. export
 * opens the output file, hands the writer, attribute names and diagram paths to the handler, then
 * recurses from the given model through writeElement, where the handler gets first refusal before
 * the built-in dispatch. Children are sorted with the handler's comparator, so sibling order in
 * the XML is stable between runs. For one target name the finished file is reparsed into a DOM,
 * RtcSystem and RtcPart nodes are rearranged, and the file is rewritten in place.
 */
package unnamed;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import com.fenralia.judebiz.model.FlowChartChecker;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class XmlModelExporter {

	/**
	 * When null only "name" is written; "id" and "path" are added only when listed here, and must
	 * be set before export, which passes the same array to the handler.
	 */
	private String[] attributeNames;
	/**
	 * Maps diagram id to a file path for the "path" attribute; it is read only for diagrams, and
	 * only when "path" is among the attribute names.
	 */
	private Map diagramPaths;
	/**
	 * Created anew on each export call; every write method uses it, so they only work while export
	 * is running.
	 */
	private XmlWriter writer;
	private static final Logger logger = LoggerFactory.getLogger(XmlModelExporter.class);
	/**
	 * comparator to sort UModelElements
	 */
	private Comparator comparator;
	
	/**
	 * element handler
	 */
	private XmlExportElementHandler handler;
	
	/**
	 * The default handler claims nothing, so every element goes through the built-in dispatch.
	 */
	public XmlModelExporter() {
		this(new NullElementHandler());
	}
	
	public XmlModelExporter(XmlExportElementHandler handler) {
		this.handler = handler;
		// Fetched once here; it orders children in writeContainer and the diagram, component and
		// part-end lists used in post-processing.
		this.comparator = handler.getComparator();
	}
	
	public void setAttributeNames(String[] names) {
		this.attributeNames = names;
	}
	
	public void setDiagramPaths(Map paths) {
		// A null map becomes an empty one, so later lookups return null instead of failing.
		diagramPaths = (paths != null) ? paths : new HashMap();
	}
	
	/**
	 * A null path, or a parent that exists as a plain file, ends the call with a warning and no
	 * output. Errors during post-processing are logged and not rethrown, so the caller still sees
	 * success.
	 */
	public void export(String path, UModel projectModel) throws UnsupportedEncodingException, FileNotFoundException, IOException, SAXException {
		File file = ensureOutputFile(path);
		if (file == null) {
			logger.warn("illegal path: {}", path);
			return;
		}
		logger.info("file: {}", file);
		
		writer = new XmlWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8")));
		writer.writeIndent(2);
		writer.endBlock();
		// The handler gets the writer and settings before the first writeElement, because
		// writeElement may delegate to it straight away.
		handler.setWriter(writer);
		handler.setAttributeNames(attributeNames);
		handler.setDiagramPaths(diagramPaths);
		
		writeElement(projectModel);
		
		// Must run before postProcessFile, which rereads the same file from disk and needs the
		// written document to be complete.
		writer.endDocument();
		
		if (MessageBundles.getTargetName().equals("H")) {
			try {
				postProcessFile(file);
			} catch (Exception error) {
				logger.error("error has occurred.", error);
			}
		}
	}
	
	/**
	 * Parses the written file namespace-aware with external general and parameter entities
	 * switched off, applies three DOM edits, then serializes the DOM back over the same file in
	 * UTF-8. Because diagrams are moved under RtcSystem first, RtcPart nodes later inserted at the
	 * front of a component node end up ahead of those diagrams.
	 */
	private void postProcessFile(File outputFile) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException, TransformerException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = factory.newDocumentBuilder().parse(outputFile);
		
		nestDiagramsInRtcSystem(doc);
		insertRtcParts(doc);
		appendRtcParts(doc);
		
		TransformerFactory fc = TransformerFactory.newInstance();
		Transformer t = fc.newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.transform(new DOMSource(doc), new StreamResult(new FileOutputStream(outputFile)));
	}
	
	/**
	 * Moves the node of each SystemStructure diagram to the end of the first RtcSystem element, in
	 * comparator order; with no RtcSystem nothing changes. appendChild detaches a node from its
	 * old parent, so diagrams leave their original place rather than being copied.
	 */
	private void nestDiagramsInRtcSystem(Document doc) throws XPathExpressionException {
		List<UDiagram> diagrams = findSystemStructureDiagrams();
		
		XPath xpath = XPathFactory.newInstance().newXPath();
		XPathExpression xpathexp = xpath.compile("//RtcSystem");
		NodeList nodes = (NodeList)xpathexp.evaluate(doc, XPathConstants.NODESET);
		if (nodes == null || nodes.getLength() == 0) {
			return;
		}
		Node system = nodes.item(0);
		for (UDiagram diagram : diagrams) {
			// Nodes are matched on the id attribute, which exists only when "id" was in
			// attributeNames; without it this finds nothing, as do the similar queries below.
			xpathexp = xpath.compile("//*[@id='" + diagram.getId() + "']");
			NodeList diagramNodes = (NodeList)xpathexp.evaluate(doc, XPathConstants.NODESET);
			for (int i = 0; i < diagramNodes.getLength(); i++) {
				system.appendChild(diagramNodes.item(i));
			}
		}
	}
	
	/**
	 * Scans the current project model from ModelQueries, not the model argument of export, keeping
	 * diagrams whose type string is exactly "SystemStructure Diagram".
	 */
	private List<UDiagram> findSystemStructureDiagrams() {
		UModel project = ModelQueries.getCurrentProjectModel();
		List<UDiagram> diagrams = new ArrayList<UDiagram>();
		for (Object o : project.getAllOwnedElements()) {
			if (o instanceof UDiagram) {
				UDiagram diagram = (UDiagram) o;
				if ("SystemStructure Diagram".equals(diagram.getDiagramType())) {
					diagrams.add(diagram);
				}
			}
		}
		Collections.sort(diagrams, comparator);
		return diagrams;
	}
	
	/**
	 * Adds one RtcPart child per part end at the front of each rtcComponent's node, named
	 * "endName:componentName" with the end's id.
	 */
	private void insertRtcParts(Document doc) throws XPathExpressionException {
		Map map = mapComponentPartEndsByType();
		XPath xpath = XPathFactory.newInstance().newXPath();
		for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
			UClassifier component = (UClassifier) iter.next();
			List<UAssociationEnd> ends = (List) map.get(component);
			// Each insert goes before the current first child, so inserting in reverse keeps the
			// original order: ends [a, b] become [b, a], inserting b then a leaves a, b at the
			// front.
			Collections.reverse(ends);
			for (UAssociationEnd end : ends) {
				XPathExpression xpathexp = xpath.compile("//*[@id='" + component.getId() + "']");
				NodeList nodes = (NodeList)xpathexp.evaluate(doc, XPathConstants.NODESET);
				for (int i = 0; i < nodes.getLength(); i++) {
					Node componentNode = nodes.item(i);
					Element partNode = doc.createElement("RtcPart");
					partNode.setAttribute("id", end.getId());
					partNode.setAttribute("name", end.getNameString() + ":" + component.getNameString());
					componentNode.insertBefore(partNode, componentNode.getFirstChild());
				}
			}
		}
	}
	
	/**
	 * Appends one RtcPart child per rtcComponentPart end to the node of each diagram showing it,
	 * named "endName:typeName" where the type is the end's classifier. An end with two
	 * presentations on one diagram is appended twice.
	 */
	private void appendRtcParts(Document doc) throws XPathExpressionException {
		Map diagramMap = mapPartEndsByDiagram();
		XPath xpath = XPathFactory.newInstance().newXPath();
		for (Iterator iter = diagramMap.keySet().iterator(); iter.hasNext();) {
			UDiagram diagram = (UDiagram) iter.next();
			List<UAssociationEnd> ends = (List) diagramMap.get(diagram);
			for (UAssociationEnd end : ends) {
				UClassifier component = end.getType();
				XPathExpression xpathexp = xpath.compile("//*[@id='" + diagram.getId() + "']");
				NodeList nodes = (NodeList)xpathexp.evaluate(doc, XPathConstants.NODESET);
				for (int i = 0; i < nodes.getLength(); i++) {
					Node diagramNode = nodes.item(i);
					Element partNode = doc.createElement("RtcPart");
					partNode.setAttribute("id", end.getId());
					partNode.setAttribute("name", end.getNameString() + ":" + component.getNameString());
					diagramNode.appendChild(partNode);
				}
			}
		}
	}

	/**
	 * For each rtcComponent, skips its composite association ends and collects connection 0 of
	 * each remaining end's association, grouped by component. Components with no such ends get no
	 * entry; list order follows the sorted component ends, but HashMap key order is unspecified.
	 */
	private Map mapComponentPartEndsByType() {
		Map map = new HashMap();
		for (UClassifier component : (List<UClassifier>) findRtcComponents()) {
			List ends = component.getAssociationEnds();
			for (Object o : ends) {
				UAssociationEnd end = (UAssociationEnd) o;
				if (end.isComposite()) {
					continue;
				}
				UAssociationEnd part = (UAssociationEnd)end.getAssociation().getConnections().get(0);
				if (map.containsKey(component)) {
					List<UAssociationEnd> partEnds = (List) map.get(component);
					partEnds.add(part);
				} else {
					List<UAssociationEnd> partEnds = new ArrayList<UAssociationEnd>();
					partEnds.add(part);
					map.put(component, partEnds);
				}
			}
		}
		return map;
	}

	/**
	 * Groups rtcComponentPart ends by the diagram of each of their presentations; an end with no
	 * presentation appears in no list, and one shown on several diagrams appears in each.
	 */
	private Map mapPartEndsByDiagram() {
		Map diagramMap = new HashMap();
		for (UAssociationEnd end : (List<UAssociationEnd>) findRtcComponentPartEnds()) {
			for (Object o : end.getPresentations()) {
				UPresentation presentation = (UPresentation) o;
				UDiagram diagram = presentation.getDiagram();
				if (diagramMap.containsKey(diagram)) {
					List partEnds = (List) diagramMap.get(diagram);
					partEnds.add(end);
				} else {
					List partEnds = new ArrayList();
					partEnds.add(end);
					diagramMap.put(diagram, partEnds);
				}
			}
		}
		return diagramMap;
	}

	/**
	 * Keeps classifiers whose stereotype from getStereotype is named exactly "rtcComponent"; ones
	 * with none are skipped, then the result is sorted with the comparator.
	 */
	private List findRtcComponents() {
		UModel project = ModelQueries.getCurrentProjectModel();
		List components = new ArrayList();
		for (Object o : project.getAllOwnedElements()) {
			if (o instanceof UClassifier) {
				UClassifier classifier = (UClassifier) o;
				UStereotype stereotype = classifier.getStereotype();
				if (stereotype == null) {
					continue;
				}
				if (!"rtcComponent".equals(stereotype.getNameString())) {
					continue;
				}
				components.add(classifier);
			}
		}
		Collections.sort(components, comparator);
		return components;
	}
	
	/**
	 * Same scan as findRtcComponents, but for association ends with the "rtcComponentPart"
	 * stereotype.
	 */
	private List findRtcComponentPartEnds() {
		UModel project = ModelQueries.getCurrentProjectModel();
		List ends = new ArrayList();
		for (Object o : project.getAllOwnedElements()) {
			if (o instanceof UAssociationEnd) {
				UAssociationEnd end = (UAssociationEnd) o;
				UStereotype stereotype = end.getStereotype();
				if (stereotype == null) {
					continue;
				}
				if (!"rtcComponentPart".equals(stereotype.getNameString())) {
					continue;
				}
				ends.add(end);
			}
		}
		Collections.sort(ends, comparator);
		return ends;
	}
	
	/**
	 * Creates missing parent directories; a bare file name has no parent and is returned as is,
	 * relative to the working directory. If mkdirs fails the file is still returned and opening it
	 * in export throws FileNotFoundException.
	 */
	private File ensureOutputFile(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		
		File dir = file.getParentFile();
		if (dir != null && dir.exists() == false) {
			dir.mkdirs();
		}
		if (dir != null && dir.exists() && dir.isFile()) {
			return null;
		}
		return file;
	}

	/**
	 * Order of the checks decides the tag: the handler first, then UModel before UPackage, and
	 * UActivityGraph and UStateMachine before the general UClassifier branch. An element matching
	 * no branch writes nothing, children included.
	 */
	private void writeElement(UModelElement modelElement) throws SAXException {
		if (modelElement == null) {
			return;
		}
		if (handler.isHandled(modelElement)) {
			handler.handleElement(modelElement);
		} else if (modelElement instanceof UModel) {
			writeModel(modelElement);
		}
		else if (modelElement instanceof UPackage) {
			writePackage(modelElement);
		}
		else if (modelElement instanceof UAttribute) {
			UAttribute attribute = (UAttribute) modelElement;
			// Attributes without an owner write nothing.
			if (attribute.getOwner() != null) {
				writeLeaf("Attribute", modelElement);
			}
		}
		else if (modelElement instanceof UOperation) {
			writeContainer("Operation", modelElement);
		}
		else if (modelElement instanceof UObject) {
			// objects are not exported
		}
		else if (modelElement instanceof UDiagram) {
			// a behaviour's diagram is written through its behaviour alone
			if (!ModelQueries.isBehaviorDiagram(modelElement)) {
				writeDiagram(modelElement);
			}
		}
		else if (modelElement instanceof UActivityGraph) {
			writeActivityGraph(modelElement);
		}
		else if (modelElement instanceof UStateMachine) {
			// Writes the machine's diagram, not the machine, so the leaf's name and id come from
			// the diagram; a machine without a diagram writes nothing.
			UStateMachine sm = (UStateMachine) modelElement;
			UDiagram diagram = sm.getDiagram();
			if (diagram != null) {
				writeLeaf("StateChartDiagram", diagram);
			}
		}
		else if (modelElement instanceof UClassifier) {
			writeClassifier(modelElement);
		}
	}
	
	/**
	 * Subsystems are checked first; a package tagged "jude.er.schema" with "true" is skipped with
	 * all its contents, and only a read-only package named exactly "RTC" becomes RtcPackage.
	 */
	private void writePackage(UModelElement pack) throws SAXException {
		if (pack instanceof USubsystem) {
			writeContainer("Subsystem", pack);
		} else {
			if ("true".equals(getTaggedValue(pack, "jude.er.schema"))) {
				// ER schema packages are not exported
				return;
			}
			UPackage package1 = (UPackage) pack;
			if ("RTC".equals(package1.getNameString()) && package1.isReadOnly()) {
				writeContainer("RtcPackage", pack);
			} else {
				writeContainer("Package", pack);
			}
		}
	}
	
	/**
	 * The root is the model with no namespace ownership; an ER datatype model writes nothing, its
	 * contents included.
	 */
	private void writeModel(UModelElement modelElement) throws SAXException {
		if (modelElement.getNamespaceOwnership() == null) {
			writeContainer("Project", modelElement); // project root
		}
		else if ("true".equals(getTaggedValue(modelElement, "jude.er.model"))) {
			writeContainer("ERModel", modelElement);
		}
		else if ("true".equals(getTaggedValue(modelElement, "jude.er.datatype.model"))) {
			// ER datatype models are not exported
		}
		else if("true".equals(getTaggedValue(modelElement, "jude.er.domain.model"))) {
			writeContainer("ERDomainModel", modelElement);
		}
		else {
			writeContainer("Model", modelElement);
		}
	}
	
	/**
	 * Maps the diagram type string to a tag; any unlisted type writes nothing. SystemStructure
	 * diagrams are written as containers, the others as leaves.
	 */
	private void writeDiagram(UModelElement modelElement) throws SAXException {
		UDiagram diagram = (UDiagram) modelElement;
		String type = diagram.getDiagramType();
		if ("Class Diagram".equals(type)) {
			writeLeaf("ClassDiagram", diagram);
		} else if ("UseCase Diagram".equals(type)) {
			writeLeaf("UsecaseDiagram", diagram);
		} else if ("StateChart Diagram".equals(type)) {
			writeLeaf("StateChartDiagram", diagram);
		} else if ("Sequence Diagram".equals(type)) {
			writeLeaf("SequenceDiagram", diagram);
		} else if ("Collaboration Diagram".equals(type)) {
			writeLeaf("CommunicationDiagram", diagram);
		} else if ("Component Diagram".equals(type)) {
			writeLeaf("ComponentDiagram", diagram);
		} else if ("Deployment Diagram".equals(type)) {
			writeLeaf("DeploymentDiagram", diagram);
		} else if ("CompositeStructure Diagram".equals(type)) {
			writeLeaf("CompositeStructureDiagram", diagram);
		} else if ("ER Diagram".equals(type)) {
			writeLeaf("ERDiagram", diagram);
		} else if ("MindMap".equals(type)) {
			if (ERModelUtils.isTraceabilityMap(diagram)) {
				writeLeaf("TraceabilityMap", diagram);
			}
			else {
				writeLeaf("MindMap", diagram);
			}
		} else if ("Matrix".equals(type)) {
			writeLeaf("MatrixDiagram", diagram);
		} else if ("Requirement Table".equals(type)) {
			writeLeaf("RequirementTable", diagram);
		} else if ("Requirement Diagram".equals(type)) {
			writeLeaf("RequirementDiagram", diagram);
		} else if ("SystemStructure Diagram".equals(type)) {
			// Uses the diagram's owning namespace, so a diagram inside the root rtcComponent
			// counts as a system diagram whatever its name.
			if (isRtcSystemDiagram(diagram.getNamespace(), diagram)) {
				writeContainer("RtcSystemStructureDiagram", diagram);
			} else {
				writeContainer("RtcComponentStructureDiagram", diagram);
			}
		}
	}
	
	/**
	 * The flow-chart check comes first, so a diagram both checkers accept is written as
	 * FlowChartDiagram; anything else falls back to ActivityDiagram.
	 */
	private void writeActivityGraph(UModelElement modelElement) throws SAXException {
		UActivityGraph graph = (UActivityGraph) modelElement;
		UDiagram diagram = graph.getDiagram();
		if (FlowChartChecker.isFlowChart(diagram)) {
			writeLeaf("FlowChartDiagram", diagram);
		} else if (DataFlowDiagramChecker.isDfdDiagram(diagram)) {
			writeLeaf("DataFlowDiagram", diagram);
		} else {
			writeLeaf("ActivityDiagram", diagram);
		}
	}

	/**
	 * Concrete classifier types are tested first, then the stereotype name, then tagged values and
	 * the ERModelUtils checks for unstereotyped classifiers. A "testCase" or "requirement"
	 * stereotype whose check fails falls through the remaining names to "Class".
	 */
	private void writeClassifier(UModelElement modelElement) throws SAXException {
		if (modelElement instanceof UArtifact) {
			writeLeaf("Artifact", modelElement);
		} else if (modelElement instanceof UComponent) {
			writeLeaf("Component", modelElement);
		} else if (modelElement instanceof UNode) {
			writeLeaf("Node", modelElement);
		} else if (modelElement instanceof UUseCase) {
			writeContainer("Usecase", modelElement);
		} else if (modelElement instanceof UClassifierInState) {
			// classifiers in state are not exported
		} else if (modelElement instanceof UAssociationClass) {
			writeContainer("AccosiationClass", modelElement);
		} else if (modelElement instanceof EREntity) {
			writeLeaf("EREntity", modelElement);
		} else {
			UStereotype stereotype = modelElement.getStereotype();
			if (stereotype != null) {
				String stereotypeName = stereotype.getNameString();
				if ("actor".equals(stereotypeName)) {
					writeContainer("Actor", modelElement);
				} else if ("interface".equals(stereotypeName)) {
					writeContainer("Interface", modelElement);
				} else if ("boundary".equals(stereotypeName)) {
					writeContainer("Boundary", modelElement);
				} else if ("control".equals(stereotypeName)) {
					writeContainer("Control", modelElement);
				} else if ("entity".equals(stereotypeName)) {
					writeContainer("Entity", modelElement);
				} else if ("testCase".equals(stereotypeName) && ERModelUtils.isTestCase((UClassifier)modelElement)) {
					writeContainer("Testcase", modelElement);
				} else if ("requirement".equals(stereotypeName) && ERModelUtils.isRequirement((UClassifier)modelElement)) {
					writeContainer("Requirement", modelElement);
				} else if ("rtcComponent".equals(stereotypeName)) {
					// Only a root-tagged rtcComponent becomes RtcSystem, the node postProcessFile
					// later nests system diagrams under.
					if ("true".equals(getTaggedValue(modelElement, "astah.rtc.root.component"))) {
						writeContainer("RtcSystem", modelElement);
					} else {
						writeContainer("RtcComponent", modelElement);
					}
				} else {
					writeContainer("Class", modelElement);
				}
			} else {
				if ("er_Domain".equals(getTaggedValue(modelElement, "jude.type"))) {
					writeContainer("ERDomain", modelElement);
				} else if (ERModelUtils.isDataStore((UClassifier)modelElement)) {
					writeContainer("DataStore", modelElement);
				} else if (ERModelUtils.isExternalEntity((UClassifier)modelElement)) {
					writeContainer("ExternalEntity", modelElement);
				} else if (ERModelUtils.isRequirement((UClassifier)modelElement)) {
					writeContainer("Requirement", modelElement);
				} else if (ERModelUtils.isTestCase((UClassifier)modelElement)) {
					writeContainer("Testcase", modelElement);
				} else {
					writeContainer("Class", modelElement);
				}
			}
		}
	}

	/**
	 * Returns the body of the first tagged value whose tag name equals key, or null; callers
	 * compare with "true".equals, so a missing tag counts as false.
	 */
	private String getTaggedValue(UModelElement element, String key) {
		List taggedValues = element.getTaggedValue();
		for (Iterator iter = taggedValues.iterator(); iter.hasNext();) {
			UTaggedValue taggedValue = (UTaggedValue) iter.next();
			if (key.equals(taggedValue.getTag().getName())) {
				return taggedValue.getValue().getBody();
			}
		}
		return null;
	}

	/**
	 * An element with no children is written as a leaf. Children that writeElement ignores still
	 * make this a container, so it may be opened with nothing written inside.
	 */
	private void writeContainer(String tag, UModelElement modelElement) throws SAXException {
		List children = collectChildren(tag, modelElement);
		if (children.isEmpty()) {
			writeLeaf(tag, modelElement);
		} else {
			writer.startElement(tag, (Attributes) buildAttributes(modelElement));
			Object[] child = children.toArray();
			// Sorting a copy from toArray keeps the owner's own list in model order.
			Arrays.sort(child, comparator);
			for (int i = 0; i < child.length; i++) {
				writeElement((UModelElement) child[i]);
			}
			writer.writeComment(tag);
		}
	}

	private void writeLeaf(String tag, UModelElement modelElement) throws SAXException {
		writer.startElementNoNs(tag, buildAttributes(modelElement));
	}
	
	/**
	 * Children are a namespace's owned elements, or for an operation the diagrams of
	 * collaborations that represent it, plus the element's behaviours in both cases. For ERModel
	 * the default schema package's contents are added, so they appear directly under ERModel.
	 */
	private List collectChildren(String tag, UModelElement modelElement) {
		List children = new ArrayList();
		if (modelElement instanceof UNamespace) {
			children = ((UNamespace) modelElement).getAllOwnedElements();
		} else if (modelElement instanceof UOperation) {
			List collaborations = ((UOperation) modelElement).getRepresentedOperationInv();
			for (Object o : collaborations) {
				if (o instanceof UCollaboration) {
					UCollaboration collaboration = (UCollaboration) o;
					children.add(collaboration.getDiagram());
				}
			}
		}
		addAll(children, modelElement.getBehavior());
		// ER model
		if ("ERModel".equals(tag)) {
			UPackage pack = ModelQueries.getDefaultSchemaPackage((UModel) modelElement);
			if (pack != null) {
				addAll(children, pack.getAllOwnedElements());
			}
		}
		return children;
	}
	
	private void addAll(List children, List vector) {
		for (Object o : vector) {
			children.add(o);
		}
	}

	/**
	 * Activity graphs and state machines take their diagram's name, anonymous template bindings
	 * get text from getAnonymousBoundClassInfo, and newlines become underscores, so "a\nb" is
	 * written as "a_b".
	 */
	private AttributesImpl buildAttributes(UModelElement modelElement) {
		AttributesImpl attrs = new AttributesImpl();
		String name;
		if (modelElement instanceof UActivityGraph) {
			UActivityGraph graph = (UActivityGraph) modelElement;
			UDiagram diagram = graph.getDiagram();
			name = diagram.getNameString();
		} else if (modelElement instanceof UStateMachine) {
			UStateMachine sm = (UStateMachine) modelElement;
			UDiagram diagram = sm.getDiagram();
			name = diagram.getNameString();
		} else {
			name = modelElement.getNameString();
			if (modelElement instanceof UClassifier) {
				UClassifier c = (UClassifier) modelElement;
				if (AnonymousBoundChecker.isUnnamedTemplateBinding(c)) {
					name = JomtUtilities.getAnonymousBoundClassInfo(c);
				}
			}
		}
		String name2 = name.replace('\n', '_');
		writer.addAttribute(attrs, "name", name2);
		if (attributeNames != null) {
			addOptionalAttributes(attrs, modelElement);
		}
		return attrs;
	}
	
	private void addOptionalAttributes(AttributesImpl attrs, UModelElement modelElement) {
		// A fixed-size list view over the array, used only for contains checks.
		List names = Arrays.asList(attributeNames);
		if (names.contains("id")) {
			writer.addAttribute(attrs, "id", modelElement.getId());
		}
		// A diagram with no entry in diagramPaths gets no path attribute; backslashes become
		// slashes, so "img\\a.png" is written as "img/a.png".
		if (modelElement instanceof UDiagram && names.contains("path")) {
			UDiagram diagram = (UDiagram) modelElement;
			String path = (String) diagramPaths.get(diagram.getId());
			if (path != null) {
				String path2 = path.replace('\\', '/');
				writer.addAttribute(attrs, "path", path2);	
			}
		}
	}
	
	/**
	 * True when the owning namespace carries the root-component tag, or the diagram's name equals
	 * either the Unicode-escaped fixed name or "System Structure Diagram".
	 */
	private boolean isRtcSystemDiagram(UNamespace category, UDiagram diagram) {
		return "true".equals(getTaggedValue(category, "astah.rtc.root.component"))
			|| "\u30b7\u30b9\u30c6\u30e0\u69cb\u6210\u56f3".equals(diagram.getNameString())
			|| "System Structure Diagram".equals(diagram.getNameString());
	}
	
}
