/*
 * Records which signal a send action sends, using the signal field inherited from the parent
 * action class, and saves that signal in the state table under "s14".
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import java.util.Hashtable;

public class USendActionImp
    extends UActionImp
    implements USendAction {
    	
	static final long serialVersionUID = 2718358396064443112L;
    public USendActionImp() {
    }

    public USignal getSignal() {
        return signal;
    }
    public void setSignal(USignal newSignal) {

        signal = newSignal;
        this.setChanged();
    }
    public void storeState(
        Hashtable stTab) {

        super.storeState(stTab);
        // A null signal is not written, and restoring from a table without "s14" keeps the current
        // signal.
        if (signal != null)
            stTab.put("s14",signal);
    }
    public void restoreState(
        Hashtable rstTab) {

        USignal tmp = null;
        tmp = (USignal)rstTab.get("s14");
        if (tmp != null)
            signal = tmp;
        super.restoreState(rstTab);
    }
}
