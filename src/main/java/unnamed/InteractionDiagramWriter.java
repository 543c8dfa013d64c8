/*
 * Writes an interaction diagram as an XMI element and registers the rules that read it back.
 * writeBody collects the diagram's id, name, version, type and four message-display flags into one
 * attribute set, lets subclasses append more through writeAttributes, then starts the element and
 * calls registerDiagram. close adds the diagram's collaboration as a semanticModel child before
 * handing over to the base close. registerInteractionDiagramRules pairs each written attribute
 * name with the property it sets when reading, so the writer and the rules must change together.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.ElementCounter;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.ModelWriterFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class InteractionDiagramWriter extends DiagramWriter {

    /**
     * elementName is set after super() so it replaces whatever tag the base constructor chose;
     * subclasses such as SequenceDiagramWriter set it again after this constructor returns.
     */
    public InteractionDiagramWriter(UInteractionDiagram interactiondiagram) {
        super(interactiondiagram);
        interactionDiagram = interactiondiagram;
        elementName = "InteractionDiagram";
    }

    @Override
    public void writeBody() throws SAXException {
        AttributesImpl attributes = new AttributesImpl();
        String tagName = elementName;
        String id = XmiUtil.idOf((Object) interactionDiagram);
        XmiWriter.addAttribute(attributes, "xmi.id", id);
        // getNameString() must not return null, because equals is called on it; an empty name is
        // written as is and is never anonymized.
        String name = interactionDiagram.getNameString();
        // Replace the name with a generated one when names are to be masked
        if (name.equals("") == false && isAnonymized()) {
            // ElementCounter.count is a shared static counter: with count at 3 the name becomes
            // "element3" and count moves to 4, so successive replaced names differ.
            name = "element" + (ElementCounter.count++);
        }
        XmiWriter.addAttribute(attributes, "name", name);
        int version = interactionDiagram.getVersion();
        String versionString = String.valueOf(version);
        XmiWriter.addAttribute(attributes, "version", versionString);
        String diagramType = interactionDiagram.getDiagramType();
        XmiWriter.addAttribute(attributes, "typeInfo", diagramType);
        boolean flatMessageIndex = interactionDiagram.isFlatMessageIndex();
        String flatMessageIndexString = String.valueOf(flatMessageIndex);
        XmiWriter.addAttribute(attributes, "isFlatMessageIndex", flatMessageIndexString);
        boolean messageIndexVisible = interactionDiagram.isMessageIndexVisible();
        String messageIndexVisibleString = String.valueOf(messageIndexVisible);
        XmiWriter.addAttribute(attributes, "isMessageIndexVisible", messageIndexVisibleString);
        boolean messageParamVisible = interactionDiagram.isMessageParamVisible();
        String messageParamVisibleString = String.valueOf(messageParamVisible);
        XmiWriter.addAttribute(attributes, "isMessageParamVisible", messageParamVisibleString);
        boolean messageParamTypeVisible = interactionDiagram.isMessageParamTypeVisible();
        String messageParamTypeVisibleString = String.valueOf(messageParamTypeVisible);
        XmiWriter.addAttribute(attributes, "isMessageParamTypeVisible", messageParamTypeVisibleString);
        // Subclass attributes are added after the base ones and before startElement, because the
        // attribute set must be complete when the start tag is written; this class's own hook adds
        // nothing.
        writeAttributes(attributes);
        XmiWriter.startElement("http://objectclub.esm.co.jp/Jude/namespace/", tagName, attributes);
        registerDiagram();
    }

    protected void writeAttributes(AttributesImpl attributesimpl) {
    }

    @Override
    public void close() throws SAXException {
        // The tag is fixed rather than taken from elementName, so a SequenceDiagramWriter also
        // emits InteractionDiagram.semanticModel, which is the pattern
        // registerInteractionDiagramRules listens for.
        String tagName = "InteractionDiagram";
        UCollaboration ucollaboration = interactionDiagram.getCollaboration();
        if (ucollaboration != null) {
            // The semanticModel element is closed whether or not a writer exists for the
            // collaboration, so the output stays balanced.
            XmiWriter.openElement("http://objectclub.esm.co.jp/Jude/namespace/", tagName + ".semanticModel");
            ModelWriter modelwriter = ModelWriterFactory.createWriter(ucollaboration);
            if (modelwriter != null) {
                modelwriter.writeElement();
            }
            XmiWriter.endElement("http://objectclub.esm.co.jp/Jude/namespace/", tagName + ".semanticModel");
        }
        // super.close() runs after the semanticModel child, so that child comes before anything
        // the base close emits.
        super.close();
    }

    public static void registerInteractionDiagramRules() {
        // The attribute names on the left must match those emitted by writeBody(), e.g. "typeInfo"
        // maps to diagramType.
        DigesterRules.addObjectCreate("!*/InteractionDiagram", JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagramImp.class);
        DigesterRules.addSetProperties("!*/InteractionDiagram", "xmi.id", "id");
        DigesterRules.addSetProperties("!*/InteractionDiagram", "xmi.idref", "id");
        DigesterRules.addSetProperties("!*/InteractionDiagram", "version", "version");
        DigesterRules.addSetTypedProperty("!*/InteractionDiagram", "name", "name", JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName.class);
        DigesterRules.addSetProperties("!*/InteractionDiagram", "typeInfo", "diagramType");
        DigesterRules.addSetProperties("!*/InteractionDiagram", "isFlatMessageIndex", "flatMessageIndex");
        DigesterRules.addSetProperties("!*/InteractionDiagram", "isMessageIndexVisible", "messageIndexVisible");
        DigesterRules.addSetProperties("!*/InteractionDiagram", "isMessageParamVisible", "messageParamVisible");
        DigesterRules.addSetProperties("!*/InteractionDiagram", "isMessageParamTypeVisible", "messageParamTypeVisible");
        // Rules added between this call and the next setRuleNamespaceURI use the UML namespace;
        // the second call restores the namespace that the writer emits its elements in.
        DigesterRules.setRuleNamespaceURI("org.omg.xmi.namespace.UML");
        DigesterRules.addSetNext("!*/InteractionDiagram.semanticModel/?", "setCollaboration", JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration.class.getName());
        DigesterRules.addSetParent("!*/InteractionDiagram.semanticModel/?", "setDiagram", UInteractionDiagram.class.getName());
        DigesterRules.setRuleNamespaceURI("http://objectclub.esm.co.jp/Jude/namespace/");
    }

    private UInteractionDiagram interactionDiagram;
}
