/*
 * Converts a signal, which is a classifier, between its model object and XMI. addRules registers
 * the common flag rules and the classifier property rules for Signal. It then routes
 * Signal.context children to addContext as behavioral features and Signal.reception children to
 * addReception. writeChildren writes contexts and then receptions with writeElements.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UReception;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignalImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;

import java.util.List;

import org.xml.sax.SAXException;

public class SignalXmi extends ClassifierWriter {

    /**
     * @param signal
     *            Signalモデル。
     */
    public SignalXmi(USignal signal) {
        super(signal);
        this.signal = signal;
        this.elementName = "Signal"; //$NON-NLS-1$
    }

    /**
     * すべての子エレメントを保存する。
     */
    @Override
    public void writeChildren() throws SAXException {
        // Classifier-level children from ClassifierWriter are written before contexts and
        // receptions.
        super.writeChildren();

        String base = "Signal"; //$NON-NLS-1$
        String n;

        // Context
        n = "context"; //$NON-NLS-1$
        List elemCtx = signal.getContexts();
        // Contexts and receptions are each skipped only when their list is null.
        if (elemCtx != null) {
            writeElements(
                elemCtx, "org.omg.xmi.namespace.UML", base, n);
        }

        // Reception
        n = "reception"; //$NON-NLS-1$
        List rcpt = signal.getReceptions();
        if (rcpt != null) {
            writeElements(rcpt, "org.omg.xmi.namespace.UML", base, n);
        }
    }

    public static void addRules() {
        DigesterRules.addObjectCreate("!*/Signal", USignalImp.class); //$NON-NLS-1$

        ElementHandler.registerType("Signal"); //$NON-NLS-1$

        // モデル共通属性
        AttributeRuleRegistry.addFlagRules("Signal"); //$NON-NLS-1$

        // クラス属性
        ClassifierWriter.addPropertyRules("Signal"); //$NON-NLS-1$

        // Context
        DigesterRules.addSetNext(
            "!*/Signal/Signal.context/?", "addContext", //$NON-NLS-1$
            UBehavioralFeature.class.getName());

        // Reception
        DigesterRules.addSetNext(
            "!*/Signal.reception/?", "addReception", //$NON-NLS-1$
            UReception.class.getName());
    }

    /** Signalエレメント。 */
    private USignal signal;
}
