/*
 * Writes a UML state to XMI and registers the rules for reading its State.* children; the simple,
 * final and composite state writers extend it. Reading routes entry, exit and doActivity actions,
 * deferrable events and internal transitions to the model's setters and adders. Writing uses the
 * fixed base name State whatever the subclass, so a composite state's inherited children still
 * come out as State.entry and so on, matching these patterns.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.List;

import org.xml.sax.SAXException;

public class StateXmi extends StateVertexWriter {

    /**
     * @param state
     *            Stateモデル。
     */
    public StateXmi(UState state) {
        super(state);
        this.state = state;
        this.elementName = "State"; //$NON-NLS-1$
    }

    public static void addRules() {

        // State
        DigesterRules.addObjectCreate(
            "!*/State", UStateImp.class); //$NON-NLS-1$

        ElementHandler.registerType("State"); //$NON-NLS-1$

        // State:Entry
        DigesterRules.addSetNext(
            "!*/State.entry/?", "setEntry", UAction.class.getName()); //$NON-NLS-1$ //$NON-NLS-2$
        // Entry, exit, doActivity and internalTransition each get a forward rule and an inverse
        // rule on the same pattern, and the inverse rule names a method and the UState type.
        // Deferrable events get only the forward rule.
        DigesterRules.addSetNextInverse(
            "!*/State.entry/?", "setEntryInv", UState.class.getName()); //$NON-NLS-1$ //$NON-NLS-2$

        // State:Exit
        DigesterRules.addSetNext(
            "!*/State.exit/?", "setExit", UAction.class.getName()); //$NON-NLS-1$ //$NON-NLS-2$
        DigesterRules.addSetNextInverse(
            "!*/State.exit/?", "setExitInv", UState.class.getName()); //$NON-NLS-1$ //$NON-NLS-2$

        // State:DoActivity
        DigesterRules.addSetNext(
            "!*/State.doActivity/?", "setDoActivity", UAction.class.getName()); //$NON-NLS-1$ //$NON-NLS-2$
        DigesterRules.addSetNextInverse(
            "!*/State.doActivity/?", "setDoActivityInv", UState.class.getName()); //$NON-NLS-1$ //$NON-NLS-2$

        // State:DeferrableEvent
        DigesterRules.addSetNext(
            "!*/State.deferrableEvent/?", "addDeferrableEvent", //$NON-NLS-1$ //$NON-NLS-2$
            UEvent.class.getName());

        // State:InternalTransition
        DigesterRules.addSetNext(
            "!*/State.internalTransition/?", "addInternalTransition", //$NON-NLS-1$ //$NON-NLS-2$
            UTransition.class.getName());
        DigesterRules.addSetNextInverse(
            "!*/State.internalTransition/?", "setInternalTransitionInv", //$NON-NLS-1$ //$NON-NLS-2$
            UState.class.getName());
    }

    /**
     * State の Contents を保存する。
     */
    @Override
    public void writeChildren() throws SAXException {
        // The parent vertex writer's children come first. After them come entry, exit, doActivity,
        // internalTransition and deferrableEvent, in that order.
        super.writeChildren();

        String base = "State"; //$NON-NLS-1$
        String n;

        // State:Entry
        n = "entry"; //$NON-NLS-1$
        // For a state with only an exit action and one internal transition, the output is
        // State.exit followed by State.internalTransition; the missing entry and doActivity write
        // nothing.
        UAction entry = state.getEntry();
        // Entry, exit and do actions are written in full inside the wrapper element because the
        // state owns them; each is cast to IExObservable for XmiUtil.
        if (entry != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
            // The cast throws ClassCastException if an action object does not implement
            // IExObservable.
            XmiUtil.writeElement((IExObservable) entry);
            XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
        }

        // State:Exit
        n = "exit"; //$NON-NLS-1$
        UAction exit = state.getExit();
        if (exit != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
            XmiUtil.writeElement((IExObservable) exit);
            XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
        }

        // State:DoActivity
        n = "doActivity"; //$NON-NLS-1$
        UAction doActivity = state.getDoActivity();
        if (doActivity != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
            XmiUtil.writeElement((IExObservable) doActivity);
            XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
        }

        // State:InternalTransition
        n = "internalTransition"; //$NON-NLS-1$
        // Internal transitions are written as owned contents, while the deferrable events below go
        // through writeElements; each list is skipped only when null.
        List iTransition = state.getInternalTransition();
        if (iTransition != null) {
            writeContents(iTransition, "org.omg.xmi.namespace.UML", base, n);
        }

        // State:DeferrableEvent
        n = "deferrableEvent"; //$NON-NLS-1$
        List deferableEvent = state.getDeferrableEvents();
        if (deferableEvent != null) {
            writeElements(deferableEvent, "org.omg.xmi.namespace.UML", base, n);
        }
    }

    /** Stateエレメント。 */
    private UState state;
}
