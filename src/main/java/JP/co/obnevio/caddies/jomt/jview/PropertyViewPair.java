package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.beans.PropertyChangeSupport;

/**
 * View composed of a top and a bottom view.
 */
public class PropertyViewPair extends unnamed.CompositeUIView {
    private PrimaryView topView = null;

    private ModelElementView bottomView = null;

    private PropertyChangeSupport changeSupport;

    /**
     * @param top Top
     * @param bottom Bottom
     */
    public PropertyViewPair(PrimaryView top, ModelElementView bottom) {
        super();
        topView = top;
        bottomView = bottom;
        this.addUIView(top);
        this.addUIView(bottom);

        // The peer is created by the superclass and must implement PropertyViewPeer, or these
        // casts throw.
        PropertyViewPeer peer = (PropertyViewPeer) uiViewPeer;
        peer.init();
    }

    @Override
    public void remove() {
        // The peer is disposed before super.remove() and the child views are cleared after it.
        PropertyViewPeer peer = (PropertyViewPeer) uiViewPeer;
        peer.dispose();
        super.remove();
        topView = null;
        bottomView = null;
    }

    public boolean isDirty() {
        PropertyViewPeer peer = (PropertyViewPeer) uiViewPeer;
        return peer.isDirty();
    }

    public void resetPeer() {
        PropertyViewPeer peer = (PropertyViewPeer) uiViewPeer;
        peer.reset();
    }

    /**
     * Fires a property change if the value changed.
     * @param propertyName property name
     * @param oldValue old value
     * @param newValue new value
     */
    public void notifyPropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        // No event is fired unless a change support object exists and the value actually changed.
        if (changeSupport != null && oldValue != newValue) {
            changeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    public PrimaryView getTopView() {
        return topView;
    }

    public ModelElementView getBottomView() {
        return bottomView;
    }

    /**
     * @param key resource key
     * @return localized text, or the key itself if none is found
     */
    public static String localize(String key) {
        String value = MessageBundles.getProjectViewProps().getString(key);
        // A missing resource falls back to the key so the UI still shows something.
        return (value == null) ? key : value;
    }

    @Override
    protected ComponentHandler getSwingView() {
        return ViewPeerFactory.instance.createPropertyViewPeer();
    }
}
