/*
 * Converts a stimulus between its model object and XMI. addRules maps the Stimulus pattern to
 * UStimulusImp and routes five children. Sender, receiver, communication link and dispatch action
 * each go to a single setter, and arguments go to addArgument. writeChildren writes the first four
 * as references typed Instance, Link and Action inside Stimulus.* wrappers, then the arguments as
 * a list, all after the inherited children.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UStimulus;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UStimulusImp;

import java.util.List;

import org.xml.sax.SAXException;

public class StimulusXmi extends ElementHandler {

    /**
     * @param stimulus
     *            Stimulusモデル。
     */
    public StimulusXmi(UStimulus stimulus) {
        super(stimulus);
        this.stimulus = stimulus;
        this.elementName = "Stimulus"; //$NON-NLS-1$
    }

    /**
     * Sender and receiver share the UInstance type but have separate patterns, so each goes to its
     * own setter.
     */
    public static void addRules() {
        DigesterRules.addObjectCreate(
            "!*/Stimulus", UStimulusImp.class); //$NON-NLS-1$

        ElementHandler.registerType("Stimulus"); //$NON-NLS-1$

        // UInstance(Sender)
        DigesterRules.addSetNext(
            "!*/Stimulus.sender/?", "setSender", //$NON-NLS-1$
            UInstance.class.getName());
        // Instance(Receiver)
        DigesterRules.addSetNext(
            "!*/Stimulus.receiver/?", "setReceiver", //$NON-NLS-1$
            UInstance.class.getName());

        // CommunicationLink
        DigesterRules.addSetNext(
            "!*/Stimulus.communicationLink/?", "setCommunicationLink", //$NON-NLS-1$
            ULink.class.getName());
        // UAction
        DigesterRules.addSetNext(
            "!*/Stimulus.dispatchAction/?", "setDispatchAction", //$NON-NLS-1$
            UAction.class.getName());
        // Argument
        DigesterRules.addSetNext(
            "!*/Stimulus.argument/?", "addArgument", //$NON-NLS-1$
            UInstance.class.getName());

    }

    /**
     * すべての子エレメントを保存する。
     */
    @Override
    public void writeChildren() throws SAXException {
        // Inherited children come before every Stimulus.* wrapper.
        super.writeChildren();

        String base = "Stimulus"; //$NON-NLS-1$
        String n;

        // UInstance(Sender)
        n = "sender"; //$NON-NLS-1$
        // The same local holds the sender and then the receiver, and both are written as Instance
        // references.
        UInstance inst = stimulus.getSender();
        // Each single link is skipped when null. For example, a stimulus with a sender and two
        // arguments but no receiver, link or action writes Stimulus.sender followed by
        // Stimulus.argument and nothing else.
        if (inst != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
            // Only a reference is written here, not the instance itself, and the type name
            // Instance goes with it.
            XmiWriterBase.writeIdref(inst, "Instance");
            XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
        }

        // UInstance(Receiver)
        n = "receiver"; //$NON-NLS-1$
        inst = stimulus.getReceiver();
        if (inst != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
            XmiWriterBase.writeIdref(inst, "Instance");
            XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
        }

        // CommunicationLink
        n = "communicationLink"; //$NON-NLS-1$
        ULink communicationLink = stimulus.getCommunicationLink();
        if (communicationLink != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
            XmiWriterBase.writeIdref(communicationLink, "Link");
            XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
        }

        // UAction
        n = "dispatchAction"; //$NON-NLS-1$
        // The model getter is getDispathcAction, while the element name stays dispatchAction to
        // match the setDispatchAction read rule.
        UAction dispatchAction = stimulus.getDispathcAction();
        if (dispatchAction != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
            XmiWriterBase.writeIdref(dispatchAction, "Action");
            XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
        }

        // UInstance
        n = "argument"; //$NON-NLS-1$
        List instances = stimulus.getArguments();
        // A null argument list writes nothing.
        if (instances != null) {
            // Arguments are written as a list in model order, so their order survives saving and reading back.
            writeList(instances, "org.omg.xmi.namespace.UML", base, n);
        }

    }

    /** Stimulusエレメント。 */
    private UStimulus stimulus;
}
