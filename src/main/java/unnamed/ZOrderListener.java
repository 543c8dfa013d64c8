/*
 * Listener that is notified with a ZOrderEvent when a z-order value changes.
 */
package unnamed;

import java.util.EventListener;

public interface ZOrderListener extends EventListener {

    public void valueChanged(ZOrderEvent event);

}
