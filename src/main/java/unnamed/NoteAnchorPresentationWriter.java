/*
 * Writes a note anchor presentation. It writes a reference to the annotated model element,
 * followed by the inherited binary-relation children. registerRules rebuilds a
 * NoteAnchorPresentation with the base, edge and line rules. It also accepts the annotatedElement
 * reference under either of two namespaces and passes it to setAnnotatedElement.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.ModelElementWriterFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import org.xml.sax.SAXException;

/**
 * Writes a note anchor presentation as XMI and registers the rules to read it back.
 */
public class NoteAnchorPresentationWriter extends BinaryRelationPresentationHandler {
    private INoteAnchorPresentation noteAnchorPresentation;
    
    public NoteAnchorPresentationWriter() {
    }
    
    public NoteAnchorPresentationWriter(INoteAnchorPresentation noteAnchorPresentation) {
        super(noteAnchorPresentation);
        elementName = "NoteAnchorPresentation";
        this.noteAnchorPresentation = noteAnchorPresentation;
    }
    
    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/NoteAnchorPresentation",
                NoteAnchorPresentation.class);
        XmiWriterBase.addBaseRules("NoteAnchorPresentation");
        EdgePresentationWriter.addPropertyRules("NoteAnchorPresentation");
        BinaryRelationPresentationHandler.registerLineProperties("NoteAnchorPresentation");
        
        // Anchored Element
        DigesterRules.setRuleNamespaceURI("org.omg.xmi.namespace.UML");
        DigesterRules.addSetNext("!*/NoteAnchorPresentation.annotatedElement/?", "setAnnotatedElement",
                UModelElement.class.getName());
        // the same element is also accepted under the Jude namespace
        DigesterRules.setRuleNamespaceURI("http://objectclub.esm.co.jp/Jude/namespace/");
        DigesterRules.addSetNext("!*/NoteAnchorPresentation.annotatedElement/?", "setAnnotatedElement",
                UModelElement.class.getName());
    }
    
    @Override
    public void writeChildren() throws SAXException {
        UModelElement annotatedElement = noteAnchorPresentation.getAnnotatedElement();
        // Without an annotated element, nothing is written for it and only the inherited children
        // follow.
        if( annotatedElement != null ) {
            // The element is closed whether or not a writer exists for the annotated element.
            writer.startElement("org.omg.xmi.namespace.UML",
            "NoteAnchorPresentation.annotatedElement");
            // ModelElementWriterFactory picks the writer from the annotated element, and
            // writeReferences writes that element inside the wrapper.
            ElementHandler modelWriter = ModelElementWriterFactory.createWriter(annotatedElement);
            if(modelWriter != null) {
                modelWriter.writeReferences();
            }
            writer.endElement("org.omg.xmi.namespace.UML",
                    "NoteAnchorPresentation.annotatedElement");
        }

        // The inherited children come after the annotated element.
        super.writeChildren();
    }
}
