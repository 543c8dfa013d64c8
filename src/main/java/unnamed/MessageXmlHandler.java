/*
 * Maps Message elements to UMessage. The rule method registers three attributes and one rule per
 * role, several of them paired with an inverse rule on the same pattern. The write methods emit
 * attributes and then role children: guard and action as nested objects, the other single roles as
 * id references, and predecessors as a list. When anonymizing, non-empty return values are
 * replaced by names drawn from the shared static ElementCounter. When an included-element set is
 * present, it filters the activator and operand references.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.ElementCounter;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class MessageXmlHandler extends ElementHandler {
    private UMessage message;
    public MessageXmlHandler(UMessage element) {
        super(element);
        message = element;
        elementName = "Message";
    }

    public static void addDigesterRules() {
        DigesterRules.addObjectCreate("!*/Message", UMessageImp.class);
        ElementHandler.registerType("Message");
        DigesterRules.addSetProperties("!*/Message",
                "index", "index");
        DigesterRules.addSetProperties("!*/Message",
                "returnValue", "returnValue");
        DigesterRules.addSetProperties("!*/Message",
                "returnValueVariable", "returnValueVariable");
        DigesterRules.addSetNext("!*/Message.guard/?",
                "setGuard",
                UGuard.class.getName());
        DigesterRules.addSetNext("!*/Message.sender/?",
                "setSender",
                UClassifierRole.class.getName());
        // The sender pattern gets both setSender on the message and an inverse rule naming
        // addSenderInv, the same method that MessageEndXmlHandler maps from sendInvs.
        DigesterRules.addInverseSetNext("!*/Message.sender/?",
                "addSenderInv",
                UMessage.class.getName());
        DigesterRules.addSetNext("!*/Message.receiver/?",
                "setReceiver",
                UClassifierRole.class.getName());
        // Likewise, receiver pairs setReceiver with addReceiverInv, matching the receiverInvs rule
        // of MessageEndXmlHandler.
        DigesterRules.addInverseSetNext("!*/Message.receiver/?",
                "addReceiverInv",
                UMessage.class.getName());
        DigesterRules.addSetNext("!*/Message.action/?",
                "setAction",
                UAction.class.getName());
        // Action is linked both ways: setAction on the message and, through the inverse rule,
        // setMessage with type UMessage.
        DigesterRules.addInverseSetNext("!*/Message.action/?",
                "setMessage",
                UMessage.class.getName());
        DigesterRules.addSetNext("!*/Message.activator/?",
                "setActivator",
                UMessage.class.getName());
        DigesterRules.addSetNext("!*/Message.predecessor/?",
                "addPredecessor",
                UMessage.class.getName());
        // Predecessor rules add to a list on the message and pair it with addSuccessor, while the
        // writer below emits only the predecessor list.
        DigesterRules.addInverseSetNext("!*/Message.predecessor/?",
                "addSuccessor",
                UMessage.class.getName());
        DigesterRules.addSetNext("!*/Message.communicationConnection/?",
                "setCommunicationConnection",
                UAssociationRole.class.getName());
        DigesterRules.addSetNext("!*/Message.interaction/?",
                "setInteraction",
                UInteraction.class.getName());
        DigesterRules.addSetNext("!*/Message.operand/?",
                "setOperand",
                UInteractionOperand.class.getName());
    }

    @Override
    protected void writeAttributes(AttributesImpl attrs) {
        super.writeAttributes(attrs);
        String attr;
        attr = message.getIndex();
        // The index is written whenever it is non-null, even when empty, unlike the two
        // return-value attributes below, which also skip empty strings.
        if (attr != null) {
            XmiWriter.addAttribute(attrs,
                    "index", attr);
        }
        attr = message.getReturnValue();
        if (attr != null && attr.length() > 0) {
            // replace the value with a generated placeholder name
            if (isAnonymized()) {
                // ElementCounter.count is a static counter shared by every caller and is
                // incremented on each replacement; for example, with count at 5, returnValue
                // becomes "element5" and returnValueVariable becomes "element6".
                attr = "element" +
                ElementCounter.count++;
            }
            XmiWriter.addAttribute(attrs,
                    "returnValue", attr);
        }
        attr = message.getReturnValueVariable();
        if (attr != null && attr.length() > 0) {
            if (isAnonymized()) {
                attr = "element" +
                ElementCounter.count++;
            }
            XmiWriter.addAttribute(attrs,
                    "returnValueVariable", attr);
        }
    }

    @Override
    public void writeChildren() throws SAXException {
        // Inherited children are written first, then the roles in a fixed order: guard, sender,
        // receiver, action, activator, predecessor, communicationConnection, interaction, operand.
        super.writeChildren();
        Object elem;
        String elemType;
        String className = "Message";
        String relName = "";
        elemType = "guard";
        elem = message.getGuard();
        if (elem != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    className + "." + elemType);
            // Guard is written in full through XmiUtil.writeObject rather than as a reference,
            // between the Message.guard start and end tags.
            XmiUtil.writeObject((IExObservable) elem);
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    className + "." + elemType);
        }
        elemType = "sender";
        elem = message.getSender();
        if (elem != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    className + "." + elemType);
            // Sender and receiver references both carry the type name ClassifierRole.
            writeIdref((UMessageEnd) elem, "ClassifierRole");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    className + "." + elemType);
        }
        elemType = "receiver";
        elem = message.getReceiver();
        if (elem != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    className + "." + elemType);
            writeIdref((UMessageEnd) elem, "ClassifierRole");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    className + "." + elemType);
        }
        elemType = "action";
        elem = message.getAction();
        if (elem != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    className + "." + elemType);
            XmiUtil.writeObject((IExObservable) elem);
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    className + "." + elemType);
        }
        elemType = "activator";
        elem = message.getActivator();
        // The activator reference is emitted only when no filter set is present or the set
        // contains the activator itself; a null includedElements means no filtering.
        if (elem != null &&
                (includedElements == null ||
                        includedElements.contains(elem))) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    className + "." + elemType);
            writeIdref((UMessage) elem, "Message");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    className + "." + elemType);
        }
        elemType = "predecessor";
        List elems = message.getPredecessors();
        if (elems != null) {
            // Predecessors go through writeElements as one list, and nothing is written when the
            // list is null.
            writeElements(elems,
                    "org.omg.xmi.namespace.UML",
                    className, elemType);
        }
        elemType = "communicationConnection";
        elem = message.getCommunicationConnection();
        if (elem != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    className + "." + elemType);
            writeIdref((UAssociationRole) elem, "AssociationRole");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    className + "." + elemType);
        }
        elemType = "interaction";
        elem = message.getInteraction();
        if (elem != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    className + "." + elemType);
            writeIdref((UInteraction) elem, "Interaction");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    className + "." + elemType);
        }
        elemType = "operand";
        elem = message.getOperand();
        // Operand is filtered on its enclosing fragment rather than on the operand itself, so a
        // message whose operand belongs to a fragment outside includedElements gets no
        // Message.operand element.
        if (elem != null &&
                (includedElements == null ||
                        includedElements.contains(((UInteractionOperand)elem).getEnclosingFragment()))) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    className + "." + elemType);
            writeIdref((UInteractionOperand) elem, "InteractionOperand");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    className + "." + elemType);
        }
    }
}
