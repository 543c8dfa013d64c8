/*
 * Writes a message presentation as a MessagePresentation element and registers the rules that
 * rebuild it. Writing first runs the inherited binary-relation writing, then adds an index and
 * four visibility attributes, then the lists of branch and parent messages. Each name written here
 * has a matching rule in registerRules. The one mismatch between attribute and property names is
 * that ret* attributes are read into returnValue* properties.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a message presentation as XMI and registers the rules to read it back.
 */
public class MessagePresentationWriter extends BinaryRelationPresentationHandler {
    private IMessagePresentation messagePresentation;
    
    /**
     * Leaves messagePresentation null and elementName unset. Only the one-argument constructor
     * prepares an instance whose write methods can run.
     */
    public MessagePresentationWriter() {
    }
    
    public MessagePresentationWriter(IMessagePresentation messagePresentation) {
        super(messagePresentation);
        elementName = "MessagePresentation";
        this.messagePresentation = messagePresentation;
    }
    
    @Override
    protected void writeAttributes(AttributesImpl attrs) {
        // Inherited attributes come first, and the message-specific ones are appended to the same
        // attribute set.
        super.writeAttributes(attrs);
        
        String key = messagePresentation.getIndex();
        // The index attribute is omitted when getIndex returns null. On read, the index property
        // is then simply not set.
        if (key != null) {
            writer.addAttribute(attrs, "index", key);
        }
        
        // The four visibility values are always written through String.valueOf, so each one is
        // present in the output and restored on read.
        key = String.valueOf(messagePresentation.getParameterVisibility());
        writer.addAttribute(attrs, "parameterVisibility", key);
        key = String.valueOf(messagePresentation.getParameterTypeVisibility());
        writer.addAttribute(attrs, "parameterTypeVisibility", key);
        key = String.valueOf(messagePresentation.getReturnValueVisibility());
        // The attribute is named retValueVisibility, but the rule in registerRules sets the
        // property returnValueVisibility. The same holds for retValueVariableVisibility.
        writer.addAttribute(attrs, "retValueVisibility", key);
        key = String.valueOf(messagePresentation.getReturnValueVariableVisibility());
        writer.addAttribute(attrs, "retValueVariableVisibility", key);
    }
    
    @Override
    public void writeChildren() throws SAXException {
    	// Inherited children are written before the branch lists, so the branch lists follow them
    	// in the output.
    	super.writeChildren();
        
        List list = messagePresentation.getAllBrachMessage();
        // A null or empty list writes nothing, not even the wrapping element. On read,
        // addBrachMessage is then never called.
        if (list != null && list.size() > 0) {
            writeList("MessagePresentation.branchMessage", list);
        }
        
        list = messagePresentation.getAllBrachParentMessage();
        if (list != null && list.size() > 0) {
            writeList("MessagePresentation.parentMessage", list);
        }
    }
    
    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/MessagePresentation",
                MessagePresentation.class);
        XmiWriterBase.addBaseRules("MessagePresentation");
        EdgePresentationWriter.addPropertyRules("MessagePresentation");
        BinaryRelationPresentationHandler.registerLineProperties("MessagePresentation");
        DigesterRules.addSetProperties("!*/MessagePresentation",
                "index", "index");
        DigesterRules.addSetProperties("!*/MessagePresentation",
                "parameterVisibility", "parameterVisibility");
        DigesterRules.addSetProperties("!*/MessagePresentation",
                "parameterTypeVisibility", "parameterTypeVisibility");
        DigesterRules.addSetProperties("!*/MessagePresentation",
                "retValueVisibility", "returnValueVisibility");
        DigesterRules.addSetProperties("!*/MessagePresentation",
                "retValueVariableVisibility", "returnValueVariableVisibility");
        
        // brachMessage
        DigesterRules.addSetNext("!*/MessagePresentation.branchMessage/?",
                "addBrachMessage", IMessagePresentation.class.getName());
        // brachParentMessage
        DigesterRules.addSetNext("!*/MessagePresentation.parentMessage/?",
                "addBrachParentMessage", IMessagePresentation.class.getName());
    }
}
