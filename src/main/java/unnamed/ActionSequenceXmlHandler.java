/*
 * Reads and writes ActionSequence elements as Actions that also hold a list of actions. The static
 * rule method maps the element, its action attributes and each child of ActionSequence.action onto
 * addActions. writeChildren emits the inherited Action roles first, then the action list.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionSequence;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionSequenceImp;

import java.util.List;

import org.xml.sax.SAXException;

public class ActionSequenceXmlHandler extends ActionXmlHandler {
    private UActionSequence actionSequence;
    public ActionSequenceXmlHandler(UActionSequence element) {
        super(element);
        actionSequence = element;
        // Set after super so it replaces the "Action" name that the parent constructor assigns.
        elementName = "ActionSequence";
    }

    public static void addActionSequenceRules() {
        DigesterRules.addObjectCreate("!*/ActionSequence", UActionSequenceImp.class);
        ElementHandler.registerType("ActionSequence");
        addActionRules("ActionSequence");
        DigesterRules.addSetNext("!*/ActionSequence.action/?",
                "addActions",
                UAction.class.getName());
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String className = "ActionSequence";
        String roleName = "";
        roleName = "action";
        List list = actionSequence.getActions();
        if (list != null) {
            writeContents(list, "org.omg.xmi.namespace.UML",
                    className, roleName);
        }
    }
}
