/*
 * Watches one observable at a time for the icon chooser dialog and makes the dialog refresh its
 * user icons on every change notification.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.Observable;
import java.util.Observer;

final class DiagramObserver implements Observer {
    final IconChooserDialog owner;
    private IExObservable observed;


    DiagramObserver(IconChooserDialog owner) {
        this.owner = owner;
        this.observed = null;
    }


    /**
     * Call stopObserving before observing another object; otherwise the earlier one keeps this
     * observer registered.
     */
    public void observe(IExObservable obj) {
        obj.addObserver(this);
        observed = obj;
    }
    public void stopObserving() {
        if (observed != null) {
            observed.deleteObserver(this);
            observed = null;
        }
    }

    @Override
    public void update(Observable observable, Object obj) {
        owner.refreshUserIcons();
    }
}
