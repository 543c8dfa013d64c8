package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ListenerAware;

/**
 * Peer of a view that tells its diagram of focus changes (FocusNotifyingView). It adds no
 * members to ListenerAware.
 */
public interface FocusNotifyingViewPeer extends ListenerAware {
}
