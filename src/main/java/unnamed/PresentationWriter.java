/*
 * Base writer for any presentation element in the XMI output, plus the rules that rebuild a
 * presentation from it. open writes only a reference to the presentation, while a full element
 * comes from calling write, which starts the element with the attributes a subclass supplies and
 * registers its id, then writeChildren, which adds the model, diagram, related presentations,
 * extension properties, hyperlinks and style map, and finally close, which ends the element. write
 * and close must be paired in that order or the start and end tags will not match. The
 * presentation field is shared with subclasses, which replace elementName with their own tag.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.ModelWriterFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;

public abstract class PresentationWriter extends XmiWriterBase
    implements XmlPresentationWriter {

    /**
     * Leaves presentation null; writeChildren calls presentation.getModel(), so an instance built
     * this way must not be used to write.
     */
    public PresentationWriter() {
        presentation = null;
    }

    /**
     * Writes a reference element for the observable; open uses this instead of a full element.
     */
    protected static void writeObservable(IExObservable iexobservable, String tagName) throws SAXException {
        XmiUtil.writeObservableRef(iexobservable, tagName);
    }

    protected void writeList(String tagName, List list) throws SAXException {
        XmiUtil.writeListRefs(list, tagName);
    }

    public PresentationWriter(IUPresentation iupresentation) {
        presentation = null;
        elementName = "UPresentation";
        presentation = iupresentation;
    }

    @Override
    public void open() throws SAXException {
        String tagName = elementName;
        writeObservable(presentation, tagName);
    }

    @Override
    public void write() throws SAXException {
        AttributesImpl attributes = new AttributesImpl();
        String tagName = elementName;
        // The attribute set must be complete before startElement, because the start tag is written
        // with it.
        writeAttributes(attributes);
        XmiWriter.startElement("http://objectclub.esm.co.jp/Jude/namespace/", tagName, attributes);
        writeXmiId();
    }

    protected void writeXmiId() {
        String id = XmiUtil.idOf(presentation);
        XmiUtil.registerId(id);
    }

    protected abstract void writeAttributes(AttributesImpl attributesimpl);

    @Override
    public void writeChildren() throws SAXException {
        // Parts are written in a fixed order; a null model or diagram, or a null or empty client
        // list, server list, extension map or style map, writes nothing for that part.
        JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement umodelelement = presentation.getModel();
        if (umodelelement != null) {
            // The end element is written whether or not a model writer exists, so the output stays
            // balanced.
            XmiWriter.openElement("http://objectclub.esm.co.jp/Jude/namespace/", "UPresentation.semanticModel");
            ModelWriter modelwriter = ModelWriterFactory.createWriter(umodelelement);
            if (modelwriter != null) {
                modelwriter.writeElement();
            }
            XmiWriter.endElement("http://objectclub.esm.co.jp/Jude/namespace/", "UPresentation.semanticModel");
        }
        UDiagram udiagram = presentation.getDiagram();
        if (udiagram != null) {
            XmiWriter.openElement("http://objectclub.esm.co.jp/Jude/namespace/", "UPresentation.diagram");
            // Only open() is called on the new DiagramWriter, not write or close, so what lands
            // inside UPresentation.diagram is whatever DiagramWriter.open emits.
            DiagramWriter diagramWriter = new DiagramWriter(udiagram);
            diagramWriter.open();
            XmiWriter.endElement("http://objectclub.esm.co.jp/Jude/namespace/", "UPresentation.diagram");
        }
        List clients = presentation.getClients();
        if (clients != null && clients.size() > 0) {
            writeList("UPresentation.clients", clients);
        }
        List servers = presentation.getServers();
        if (servers != null && servers.size() > 0) {
            writeList("UPresentation.servers", servers);
        }
        Map extensionProperties = presentation.getAllExtensionProperties();
        if (extensionProperties != null && extensionProperties.size() > 0) {
            XmiWriter.openElement("http://objectclub.esm.co.jp/Jude/namespace/", "UPresentation.extensionProperties");
            for (Map.Entry entry : (Set<Map.Entry>) extensionProperties.entrySet()) {
                String key = (String) entry.getKey();
                // Null keys and values become empty strings and others are encoded; an entry
                // ("color", null) becomes key "color" in encoded form and value "".
                if (key != null) {
                    key = CollectionUtil.encode(key);
                } else {
                    key = "";
                }
                String value = (String) entry.getValue();
                if (value != null) {
                    value = CollectionUtil.encode(value);
                } else {
                    value = "";
                }
                AttributesImpl attributes = new AttributesImpl();
                XmiWriter.addAttribute(attributes, "key", key);
                XmiWriter.addAttribute(attributes, "value", value);
                XmiWriter.writeEmptyElement("http://objectclub.esm.co.jp/Jude/namespace/", "UPresentation.extensionProperty", attributes);
            }

            XmiWriter.endElement("http://objectclub.esm.co.jp/Jude/namespace/", "UPresentation.extensionProperties");
        }
        List hyperlinks = presentation.getHyperlinks();
        if (hyperlinks != null) {
            // Hyperlinks are checked only for null, so an empty list still goes to
            // writeCollection.
            writeCollection(hyperlinks, "http://objectclub.esm.co.jp/Jude/namespace/", "UPresentation", "hyperlinks");
        }
        Map styleMap = presentation.getStyleMap();
        if (styleMap != null && styleMap.size() > 0) {
            XmiWriter.openElement("http://objectclub.esm.co.jp/Jude/namespace/", "UPresentation.customStyleMap");
            for (Map.Entry entry : (Set<Map.Entry>) styleMap.entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                // Unlike extension properties, style entries with a null value are skipped, and
                // keys and values are written without encoding; if every value is null, an empty
                // customStyleMap element is still written.
                if (value == null) {
                    continue;
                }
                AttributesImpl attributes = new AttributesImpl();
                XmiWriter.addAttribute(attributes, "key", key);
                XmiWriter.addAttribute(attributes, "value", value);
                XmiWriter.writeEmptyElement("http://objectclub.esm.co.jp/Jude/namespace/", "UPresentation.styleProperty", attributes);
            }

            XmiWriter.endElement("http://objectclub.esm.co.jp/Jude/namespace/", "UPresentation.customStyleMap");
        }
    }

    @Override
    public void close() throws SAXException {
        String tagName = elementName;
        // Ends the element that write started, so it must come after write and writeChildren.
        XmiWriter.endElement("http://objectclub.esm.co.jp/Jude/namespace/", tagName);
    }

    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/UPresentation", UPresentation.class);
        XmiWriterBase.addBaseRules("UPresentation");
        // The semanticModel rules are registered once while the UML namespace is set and again
        // after it is restored, so a semanticModel child is handled in either namespace.
        DigesterRules.setRuleNamespaceURI("org.omg.xmi.namespace.UML");
        DigesterRules.addSetNext("!*/UPresentation.semanticModel/?", "setModel", JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement.class.getName());
        DigesterRules.addSetParent("!*/UPresentation.semanticModel/?", "addPresentation", JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation.class.getName());
        DigesterRules.setRuleNamespaceURI("http://objectclub.esm.co.jp/Jude/namespace/");
        DigesterRules.addSetNext("!*/UPresentation.semanticModel/?", "setModel", JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement.class.getName());
        DigesterRules.addSetParent("!*/UPresentation.semanticModel/?", "addPresentation", JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation.class.getName());
        DigesterRules.addSetNext("!*/UPresentation.diagram/?", "setDiagram", JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram.class.getName());
        DigesterRules.addSetParent("!*/UPresentation.diagram/?", "addPresentation", JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation.class.getName());
        DigesterRules.addSetNext("!*/UPresentation.hyperlinks/?", "addHyperlink", JP.co.obnevio.caddies.jomt.jmodel.Hyperlink.class.getName());
        DigesterRules.addSetParent("!*/UPresentation.hyperlinks/?", "setOwner", JP.co.obnevio.caddies.uml.util.IExObservable.class.getName());
        // Each child of the extensionProperties wrapper becomes a JEntry filled from its key and
        // value attributes and passed to addextensionPropEntry, mirroring the elements
        // writeChildren emits.
        DigesterRules.addObjectCreate("!*/UPresentation.extensionProperties/?", JP.co.obnevio.caddies.golf.util.JEntry.class);
        DigesterRules.addSetTypedProperty("!*/UPresentation.extensionProperties/?", "key", "key", java.lang.String.class);
        DigesterRules.addSetTypedProperty("!*/UPresentation.extensionProperties/?", "value", "value", java.lang.String.class);
        DigesterRules.addSetNext("!*/UPresentation.extensionProperties/?", "addextensionPropEntry", JP.co.obnevio.caddies.golf.util.JEntry.class.getName());
        DigesterRules.addSetNext("!*/UPresentation.clients/?", "addClient", JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation.class.getName());
        DigesterRules.addSetNext("!*/UPresentation.servers/?", "addServer", JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation.class.getName());
        // Style entries are matched by the styleProperty element name, whereas extension entries
        // are matched under their wrapper; each becomes a JEntry passed to addStyleEntry.
        DigesterRules.addObjectCreate("!*/UPresentation.styleProperty", JP.co.obnevio.caddies.golf.util.JEntry.class);
        DigesterRules.addSetTypedProperty("!*/UPresentation.styleProperty", "key", "key", java.lang.String.class);
        DigesterRules.addSetTypedProperty("!*/UPresentation.styleProperty", "value", "value", java.lang.String.class);
        DigesterRules.addSetNext("!*/UPresentation.styleProperty", "addStyleEntry", JP.co.obnevio.caddies.golf.util.JEntry.class.getName());
    }

    /**
     * Set by the one-argument constructor and read by open, writeXmiId and writeChildren;
     * subclasses keep their own typed references alongside it.
     */
    protected IUPresentation presentation;
}
