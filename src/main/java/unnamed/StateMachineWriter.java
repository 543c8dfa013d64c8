/*
 * Maps the XMI StateMachine element to UStateMachine and back. registerRules adds digester rules
 * that create a UStateMachineImp and pass it the nested top state, context, transitions and
 * submachine states. writeChildren writes these back after the inherited children: the top state
 * in full and the context as an idref. The inherited deferred flag decides whether transitions are
 * nested and whether submachine states are filtered first.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.List;

import org.xml.sax.SAXException;

public class StateMachineWriter extends ElementHandler {

    private UStateMachine stateMachine;

    public StateMachineWriter(UStateMachine stateMachine) {
        super(stateMachine);
        this.stateMachine = stateMachine;

		elementName = "StateMachine";
    }

    public static void registerRules() {
        // create object
        digester.addObjectCreate("!*/StateMachine", UStateMachineImp.class);

        ElementHandler.registerType("StateMachine");

        // fields
        digester.addSetNext("!*/StateMachine.top/?", "setTop", UState.class.getName());
        digester.addSetNext("!*/StateMachine.context/?", "setContext", UModelElement.class.getName());
        // The inverse rule passes this machine to addBehavior, which keeps the link from the
        // context to its behaviors alongside setContext.
        digester.addSetInverse("!*/StateMachine.context/?", "addBehavior", UStateMachine.class.getName());
        digester.addSetNext("!*/StateMachine.transitions/?", "addTransition", UTransition.class.getName());
        // Digester finds the method by this exact name, addSubmahinceInv, and writeChildren reads
        // the same list back through getSubmahinceInvs.
        digester.addSetNext("!*/StateMachine.submachineState/?", "addSubmahinceInv", USubmachineState.class.getName());
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String base = "StateMachine";
        String name = "";

        // top
        name = "top";
        UState top = stateMachine.getTop();
        if (top != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + name);
            // The top state is nested in full through XmiUtil, which takes an IExObservable; a top
            // state that is not one fails here with a ClassCastException.
            XmiUtil.writeElement((IExObservable) top);
            XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + name);
        }

        // context
        name = "context";
        UModelElement context = stateMachine.getContext();
        if (context != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + name);
            // The context is only referenced, as an idref tagged ModelElement, and is never
            // nested.
            XmiWriterBase.writeIdref(context, "ModelElement");
            XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + name);
        }

        // Transitions are nested in full only when deferred is set; otherwise they are left
        // out of this element.
        if (deferred) {
            // transitions
            name = "transitions";
            List trs = stateMachine.getTransitions();
            if (trs != null) {
                writeContents(trs, "org.omg.xmi.namespace.UML", base, name);
            }
        }

        // submachineState
        name = "submachineState";
        // A null list writes nothing; when the filter applies, it runs before writeElements, so
        // any state it drops leaves no entry in the output.
        List sms = stateMachine.getSubmahinceInvs();
        if (sms != null) {
            // When filtering is on, only the submachine states that filterList keeps are
            // written as inverse references.
            if (!deferred) {
                sms = filterList(sms);
            }
            writeElements(sms, "org.omg.xmi.namespace.UML", base, name);
        }
    }
}
