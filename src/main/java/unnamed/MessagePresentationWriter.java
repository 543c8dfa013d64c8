package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiPresentationSupport;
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
    
    public MessagePresentationWriter() {
    }
    
    public MessagePresentationWriter(IMessagePresentation messagePresentation) {
        super(messagePresentation);
        elementName = "MessagePresentation";
        this.messagePresentation = messagePresentation;
    }
    
    @Override
    protected void writeAttributes(AttributesImpl attrs) {
        super.writeAttributes(attrs);
        
        // The index attribute is left out when it is null; all four visibility flags below are
        // always written.
        String key = messagePresentation.getIndex();
        if (key != null) {
            xmiWriter.addAttribute(attrs, "index", key);
        }
        
        key = String.valueOf(messagePresentation.getParameterVisibility());
        xmiWriter.addAttribute(attrs, "parameterVisibility", key);
        key = String.valueOf(messagePresentation.getParameterTypeVisibility());
        xmiWriter.addAttribute(attrs, "parameterTypeVisibility", key);
        // The attribute names retValueVisibility and retValueVariableVisibility are mapped back to
        // returnValueVisibility and returnValueVariableVisibility in registerRules, so renaming
        // either side breaks round-tripping.
        key = String.valueOf(messagePresentation.getReturnValueVisibility());
        xmiWriter.addAttribute(attrs, "retValueVisibility", key);
        key = String.valueOf(messagePresentation.getReturnValueVariableVisibility());
        xmiWriter.addAttribute(attrs, "retValueVariableVisibility", key);
    }
    
    @Override
    public void writeChildren() throws SAXException {
    	super.writeChildren();
        
        List list = messagePresentation.getAllBrachMessage();
        // Empty or null branch lists write no wrapper element.
        if (list != null && list.size() > 0) {
            writePresentationReferences("MessagePresentation.branchMessage", list);
        }
        
        list = messagePresentation.getAllBrachParentMessage();
        if (list != null && list.size() > 0) {
            writePresentationReferences("MessagePresentation.parentMessage", list);
        }
    }
    
    public static void registerRules() {
        // The shared presentation, edge and binary-relation rules are registered before the
        // message-specific attribute rules.
        digesterRules.addObjectCreate("!*/MessagePresentation",
                MessagePresentation.class);
        XmiPresentationSupport.addPresentationRules("MessagePresentation");
        EdgePresentationWriter.addCommonRules("MessagePresentation");
        BinaryRelationPresentationHandler.registerLineProperties("MessagePresentation");
        digesterRules.addSetProperties("!*/MessagePresentation",
                "index", "index");
        digesterRules.addSetProperties("!*/MessagePresentation",
                "parameterVisibility", "parameterVisibility");
        digesterRules.addSetProperties("!*/MessagePresentation",
                "parameterTypeVisibility", "parameterTypeVisibility");
        digesterRules.addSetProperties("!*/MessagePresentation",
                "retValueVisibility", "returnValueVisibility");
        digesterRules.addSetProperties("!*/MessagePresentation",
                "retValueVariableVisibility", "returnValueVariableVisibility");
        
        // brachMessage
        digesterRules.addSetNext("!*/MessagePresentation.branchMessage/?",
                "addBrachMessage", IMessagePresentation.class.getName());
        // brachParentMessage
        digesterRules.addSetNext("!*/MessagePresentation.parentMessage/?",
                "addBrachParentMessage", IMessagePresentation.class.getName());
    }
}
