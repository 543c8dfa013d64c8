package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ListenerAware;

/**
 * Marker interface that adds no members to ListenerAware.
 */
public interface ViewMarker2 extends ListenerAware {
}
