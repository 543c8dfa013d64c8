/*
 * Contract for a Swing view context that ViewPeerEditor initializes once and then attaches child
 * views to and detaches them from.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.SwingViewContext;

import unnamed.EventHandler;

public interface CompositeViewPeer extends SwingViewContext {

    public void init();

    public void attachView(EventHandler view);

    public void detachView(EventHandler view);
}
