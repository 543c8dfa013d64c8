/*
 * Peer that a property view pair initializes, resets, disposes and asks about unsaved changes.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;

import java.beans.PropertyChangeListener;

public interface PropertyViewPeer extends ComponentHandler, PropertyChangeListener {

    void init();

    void reset();

    void dispose();

    boolean isDirty();
}
