package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.WindowEvent;

/**
 * Peer of the separate overview map window: a diagram view peer that is told when its window
 * is being closed.
 */
public interface ExtendedMapView extends DiagramEditorViewPeer {
    /**
     * Called while the map window is closing.
     */
    void windowClosing(WindowEvent e);
}
