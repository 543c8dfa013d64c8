/*
 * Maps MessageEnd elements to UMessageEnd, reading and writing the two message lists kept through
 * addSenderInv and addReceiverInv. writeChildren writes the inherited children first, then
 * sendInvs and receiverInvs, and skips each one when its list is null.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEndImp;

import java.util.List;

import org.xml.sax.SAXException;

public class MessageEndXmlHandler extends ElementHandler {
    private UMessageEnd messageEnd;
    public MessageEndXmlHandler(UMessageEnd element) {
        super(element);
        messageEnd = element;
        elementName = "MessageEnd";
    }

    public static void addDigesterRules() {
        DigesterRules.addObjectCreate("!*/MessageEnd", UMessageEndImp.class);
        ElementHandler.registerType("MessageEnd");
        // The XML role is sendInvs while the model method is addSenderInv; the writer reads the
        // same list back through getSenderInvs.
        DigesterRules.addSetNext("!*/MessageEnd.sendInvs/?",
                "addSenderInv",
                UMessage.class.getName());
        DigesterRules.addSetNext("!*/MessageEnd.receiverInvs/?",
                "addReceiverInv",
                UMessage.class.getName());
    }

    @Override
    public void writeChildren() throws SAXException {
        Object elem;
        List elemList;
        String className = "MessageEnd";
        String relName = "";
        // Called before the role lists so the inherited children come first in the output.
        super.writeChildren();

        relName = "sendInvs";
        elemList = messageEnd.getSenderInvs();
        if (elemList != null) {
            writeElements(elemList, "org.omg.xmi.namespace.UML",
                    className, relName);
        }
        relName = "receiverInvs";
        elemList = messageEnd.getReceiverInvs();
        if (elemList != null) {
            writeElements(elemList, "org.omg.xmi.namespace.UML",
                    className, relName);
        }
    }
}
