/*
 * Writes a mind map diagram and registers the rules that rebuild it. close emits, in this order:
 * the namespace reference, the definition, tagged values, the MindMap.presentations section, root
 * and floating-topic references, the style map, then client dependencies. The presentations
 * section works through state held in XmiUtil. That state is reset, the root and floating topics
 * are passed to addPresentation, then the remaining sorted presentations, and then
 * pendingReferences is drained until it stays empty. registerRules reads back the diagram's id,
 * version, name, type, style entries, root and floating topics.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagramImp;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a mind map diagram as XMI and registers the rules to read it back.
 */
public class MindMapDiagramWriter extends DiagramWriter {
    protected UMindMapDiagram diagram;
    
    public MindMapDiagramWriter() {
    }
    
    public MindMapDiagramWriter(UMindMapDiagram diagram) {
        super(diagram);
        elementName = "MindMap";
        this.diagram = diagram;
    }
    
    @Override
    public void close() throws SAXException {
        // namespace
        UNamespace namespace = diagram.getNamespace();
        // Only a reference to the namespace is written, through
        // GeneralizableElementWriter.writeReferences, and only when a namespace is set.
        if (namespace != null) {
            writer.startElement("org.omg.xmi.namespace.UML",
                    "ModelElement.namespace");
            new GeneralizableElementWriter(namespace).writeReferences();
            writer.endElement("org.omg.xmi.namespace.UML",
                    "ModelElement.namespace");
        }
        
        // definition
        UUninterpreted definition = diagram.getDefinition();
        AttributesImpl attributes = new AttributesImpl();
        String tagName = "definition";
        // The definition is skipped entirely when output is anonymized. Otherwise its body is
        // passed through CollectionUtil.normalize and written only if the result is non-null and
        // non-empty.
        if (definition != null && !isAnonymized()) {
            String value = definition.getBody();
            if (value != null) {
                value = CollectionUtil.normalize(value);
                if (value != null && value.length() > 0) {
                    attributes.clear();
                    writer.addAttribute(attributes, "xmi.value", value);
                    writer.writeEmptyElement("org.omg.xmi.namespace.UML",
                            "ModelElement." + tagName, attributes);
                }
            }
        }
        
        // tagged values
        List taggedValue = diagram.getTaggedValue();
        // Each tagged value is cast to IExObservable, so an entry of any other type raises a
        // ClassCastException partway through the element.
        if (taggedValue != null && !taggedValue.isEmpty()) {
            writer.startElement("org.omg.xmi.namespace.UML", "ModelElement.taggedValue");
            for (Object value : taggedValue) {
                XmiUtil.writeElement((IExObservable) value);
            }
            writer.endElement("org.omg.xmi.namespace.UML", "ModelElement.taggedValue");
        }
        
        // presentations
        writer.startElement("http://objectclub.esm.co.jp/Jude/namespace/", "MindMap.presentations");
        // The shared XmiUtil state is reset and pendingReferences is cleared before this diagram
        // adds anything. The drain loop below then sees only entries added while this diagram's
        // presentations are written.
        XmiUtil.reset();
        XmiUtil.pendingReferences.clear();
        // The root is added first, then the floating topics in list order. getFloatingTopics is
        // iterated without a null check.
        IMMTopicPresentation root = diagram.getRoot();
        if (root != null) {
            XmiUtil.addPresentation(root);
        }
        List floatingTopics = diagram.getFloatingTopics();
        for (Iterator iter = floatingTopics.iterator(); iter.hasNext();) {
            IMMTopicPresentation topic = (IMMTopicPresentation) iter.next();
            XmiUtil.addPresentation(topic);
        }
        
        // Topic and edge presentations from the sorted list are skipped. Every other entry is cast
        // to IUPresentation and added.
        List persistent = sortPresentations();
        if (persistent != null) {
            int size = persistent.size();
            // The drain loop sits inside this check, so when sortPresentations returns null or an
            // empty list, pendingReferences is not drained here.
            if (size >= 1) {
                for (int i = 0; i < size; i++) {
                    Object obj = persistent.get(i);
                    // 未対応のMMTopicPresentation
                    if (obj instanceof IMMTopicPresentation) {
                        continue;
                    }
                    if (obj instanceof IMMEdgePresentation) {
                        continue;
                    }
                    XmiUtil.addPresentation((IUPresentation) obj);
                }
                // 順序保持配列から、xmi処理済み以外の要素を抽出
                while (!XmiUtil.pendingReferences.isEmpty()) {
                    List persist = new ArrayList(XmiUtil.pendingReferences);
                    XmiUtil.pendingReferences.clear();
                    
                    int savePersistSize = persist.size();
                    for (int i = 0; i < savePersistSize; i++) {
                        Object obj = persist.get(i);
                        String key = XmiUtil.getId(obj);
                        // Ids already marked written are skipped, so a presentation reached twice
                        // is not emitted again.
                        if (XmiUtil.isWritten(key)) {
                            continue;
                        }
                        // 未対応のMMTopicPresentation
                        if (!(obj instanceof IUPresentation)) {
                            continue;
                        }
                        if (obj instanceof IMMTopicPresentation) {
                            continue;
                        }
                        if (obj instanceof IMMEdgePresentation) {
                            continue;
                        }
                        XmiUtil.addPresentation((IUPresentation) obj);
                    }
                }
            }
        }
        writer.endElement("http://objectclub.esm.co.jp/Jude/namespace/", "MindMap.presentations");
        
        // A null exportTargets means export everything; otherwise the root is written only when it
        // is in the target set. It is a reference, as its content is under MindMap.presentations.
        if (XmiWriterBase.exportTargets == null
                || XmiWriterBase.exportTargets.contains(root)) {
        	writer.startElement("http://objectclub.esm.co.jp/Jude/namespace/", "MindMap.root");
            writeObjectReference((IExObservable) root, "MMTopicPresentation");
            writer.endElement("http://objectclub.esm.co.jp/Jude/namespace/", "MindMap.root");
        }
        // Floating topics are written as references under MindMap.floatingTopic, which the
        // addFloatingTopic rule in registerRules reads back.
        writeTypedReferenceList(diagram.getFloatingTopics(), "http://objectclub.esm.co.jp/Jude/namespace/",
                "MindMap", "floatingTopic", "MMTopicPresentation");
        // The style map and client dependencies come after the root and topic references.
        writeTrailingElements();
    }
    
    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/MindMap", UMindMapDiagramImp.class);
        // Both xmi.id and xmi.idref set the id property, so a full element and a bare reference
        // each yield an object carrying the id.
        DigesterRules.addSetProperties("!*/MindMap",
                "xmi.id", "id");
        DigesterRules.addSetProperties("!*/MindMap",
                "xmi.idref", "id");
        DigesterRules.addSetProperties("!*/MindMap",
                "version", "version");
        DigesterRules.addConvertedProperty("!*/MindMap",
                "name", "name", UName.class);
        DigesterRules.addSetProperties("!*/MindMap",
                "typeInfo", "diagramType");
        
        // style property
        DigesterRules.addObjectCreate("!*/MindMap.styleProperty",
                JEntry.class);
        DigesterRules.addConvertedProperty("!*/MindMap.styleProperty",
                "key", "key", String.class);
        DigesterRules.addConvertedProperty("!*/MindMap.styleProperty",
                "value", "value", String.class);
        DigesterRules.addSetNext("!*/MindMap.styleProperty",
                "addStyleEntry", JEntry.class.getName());
        
        // presentations
        DigesterRules.addSetNext("!*/MindMap.root/?",
                "setRoot", IMMTopicPresentation.class.getName());
        DigesterRules.addSetNext("!*/MindMap.floatingTopic/?",
                "addFloatingTopic", IMMTopicPresentation.class.getName());
    }

    /** Writes references to the presentations of list inside type.role, each as a tag named tag. */
    private void writeTypedReferenceList(List list, String ns, String type, String role, String tag)
            throws SAXException {
        // A null or empty list writes nothing, not even the wrapper. Otherwise the wrapper is
        // named type.role; for example, MindMap and floatingTopic give MindMap.floatingTopic.
        if (list == null || list.isEmpty()) {
            return;
        }
        XmiWriter.startElement(ns, type + "." + role);
        for (Object o : list) {
            // Each element is cast to IExObservable and written as a reference tagged with tag.
            writeObjectReference((IExObservable) o, tag);
        }
        XmiWriter.endElement(ns, type + "." + role);
    }

    /** Writes what follows the presentations, as for other diagrams: style map, client dependencies. */
    private void writeTrailingElements() throws SAXException {
        writeStyleMap();
        List clientDependencys = diagram.getClientDependencys();
        // Client dependencies are written only when the list is non-null. The diagram itself is
        // passed along with the list to writeReferenceList.
        if (clientDependencys != null) {
            writeReferenceList(diagram, clientDependencys, "org.omg.xmi.namespace.UML",
                    "ModelElement", "clientDependency");
        }
    }
}
