/*
 * Composite UI view whose peer must be a CompositeViewPeer. The constructor calls the peer's init,
 * and every add or remove of a child view is mirrored onto the peer. Adding registers with the
 * superclass before attaching to the peer; removal detaches from the peer first and then
 * unregisters. putView also records the view under a string key in entries before adding it.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import unnamed.CompositeUIView;
import unnamed.EventHandler;

public class ViewPeerEditor extends CompositeUIView implements ActionListener {

    /**
     * Map from key to view, filled by putView. A repeated key replaces the map entry, but the
     * earlier view stays added.
     */
    private Map entries = new HashMap();

    /**
     * uiViewPeer must already be a CompositeViewPeer here, or the cast throws ClassCastException.
     */
    public ViewPeerEditor() {
        ((CompositeViewPeer) uiViewPeer).init();
    }

    /*
     * (非 Javadoc)
     * @see unnamed.CompositeUIView#getComponentHandler()
     */
    @Override
    protected ComponentHandler getComponentHandler() {
        // Uses the application-wide component handler rather than one owned by this view.
        return AppState.view.getComponentHandler();
    }

    @Override
    public void addUIView(EventHandler view) {
        super.addUIView(view);
        attachView(view);
    }

    @Override
    public void removeUIView(EventHandler view) {
        detachView(view);
        super.removeUIView(view);
    }

    private void attachView(EventHandler view) {
        ((CompositeViewPeer) uiViewPeer).attachView(view);
    }

    private void detachView(EventHandler view) {
        ((CompositeViewPeer) uiViewPeer).detachView(view);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    public void putView(String key, EventHandler view) {
        entries.put(key, view);
        // Goes through addUIView, so a view added by key is also attached to the peer.
        addUIView(view);
    }
}
