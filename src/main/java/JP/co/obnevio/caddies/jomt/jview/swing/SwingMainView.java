package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jview.MainView;
import JP.co.obnevio.caddies.jomt.jview.MessageViewListener;
import JP.co.obnevio.caddies.jomt.jview.ViewPeerFactory;

import unnamed.ViewProvider;

/**
 * Swing implementation of MainView: hands each kind of view the Swing handler (peer) made by
 * SwingPeerFactory. Every call returns a new handler.
 */
public class SwingMainView extends MainView {

    private static SwingMainView mainView = null;

    /**
     * Set once per instance, so every peer except the general handler comes from the one
     * SwingPeerFactory instance.
     */
    private final ViewPeerFactory peers = SwingPeerFactory.getInstance();

    private SwingMainView() {
    }

    /**
     * Creates the single instance on first use.
     */
    public static MainView getInstance() {
        // Created on the first call. Every later call returns that same instance.
        if (mainView == null) {
            mainView = new SwingMainView();
        }
        return mainView;
    }

    /**
     * The general handler, from the shared ViewProvider, for views that need no special peer.
     */
    public ComponentHandler getComponentHandler() {
        // Unlike the other getters, this one goes through ViewProvider instead of the peer
        // factory.
        return ViewProvider.getInstance().createViewPeer();
    }

    public ComponentHandler getElementViewHandler() {
        // A new peer on each call; nothing here keeps or reuses it.
        return peers.createModelElementViewPeer();
    }

    public ComponentHandler getElementWindowHandler() {
        return peers.createModelElementWindowPeer();
    }

    public ComponentHandler getDiagramEditorHandler() {
        return peers.createDiagramEditorViewPeer();
    }

    public ComponentHandler getProjectViewHandler() {
        return peers.createDiagramProjectViewPeer();
    }

    public MessageViewListener getMessageListener() {
        return peers.createMessageViewListener();
    }
}
