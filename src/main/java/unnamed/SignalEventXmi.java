/*
 * Converts a signal event between its model object and XMI. addSignalEventRules maps the
 * SignalEvent pattern to USignalEventImp and routes the child under SignalEvent.signal to
 * setSignal. writeChildren writes the signal back, after the inherited children, as a reference
 * typed Signal inside a SignalEvent.signal wrapper.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USignalEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USignalEventImp;

import org.xml.sax.SAXException;

public class SignalEventXmi extends EventXmi {

    /**
     * @param event
     *            Eventモデル。
     */
    public SignalEventXmi(USignalEvent event) {
        super(event);
        this.signalEvent = event;
        this.elementName = "SignalEvent"; //$NON-NLS-1$
    }

    public static void addSignalEventRules() {
        DigesterRules.addObjectCreate(
            "!*/SignalEvent", USignalEventImp.class); //$NON-NLS-1$

        ElementHandler.registerType("SignalEvent"); //$NON-NLS-1$

        // Signal
        DigesterRules.addSetNext(
            "!*/SignalEvent.signal/?", "setSignal", //$NON-NLS-1$
            USignal.class.getName());
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();

        String base = "SignalEvent"; //$NON-NLS-1$
        String n;

        // signal
        n = "signal"; //$NON-NLS-1$
        USignal sig = signalEvent.getSignal();
        // Without a signal the wrapper is skipped. The reference is written between the start and
        // end calls so that the tags stay nested.
        if (sig != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
            XmiWriterBase.writeIdref(sig, "Signal");
            XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
        }

    }

    /** SignalEventエレメント。 */
    private USignalEvent signalEvent;
}
