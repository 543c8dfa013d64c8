package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;

/**
 * Peer of the alias view's tree table.
 */
public interface AliasViewPeer extends ComponentHandler {
    /**
     * Starts editing the alias of the selected row.
     */
    void editSelectedName();
}
