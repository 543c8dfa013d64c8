/*
 * Base writer for UML events: it names the element Event and maps the Event pattern to UEventImp.
 * The call, change and signal event writers build on it.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEventImp;

public class EventXmi extends ElementHandler {

    /**
     * Eventのコンストラクタ。
     *
     * @param event
     *            Eventモデル。
     */
    public EventXmi(UEvent event) {

        super(event);
        this.event = event;
        this.elementName = "Event"; //$NON-NLS-1$
    }

    /**
     * Eventのルールを追加する。
     */
    public static void addRules() {
        DigesterRules.addObjectCreate("!*/Event", UEventImp.class); //$NON-NLS-1$
        ElementHandler.registerType("Event"); //$NON-NLS-1$
    }

    /** Eventエレメント。 */
    private UEvent event;
}
