package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.awt.event.WindowEvent;

import unnamed.CompositeUIView;
import unnamed.EventHandler;
import unnamed.TitledComponent;

/**
 * A separate window (dialog) that shows one view. The window is made by the DiagramEditorViewPeer
 * of this view, owned by the given title component when modal; the peer passes the window's
 * events on, and closing the window calls windowClosing.
 */
public abstract class ViewWindowBase extends CompositeUIView {

    protected ViewWindowBase(EventHandler view, TitledComponent title, boolean modal) {
        super();
        ((DiagramEditorViewPeer) uiViewPeer).createPeer(title, modal);
        addUIView(view);
        if (uiViewPeer instanceof CompositeViewPeer) {
            ((CompositeViewPeer) uiViewPeer).attachView(view);
        }
    }

    protected ComponentHandler getSwingView() {
        return AppState.view.getDiagramEditorHandler();
    }

    /** The window goes away with the view (the peer's init disposes the dialog it made). */
    @Override
    public void remove() {
        ((DiagramEditorViewPeer) uiViewPeer).init();
        super.remove();
    }

    /** Called when the user closes the window. */
    public abstract void windowClosing(WindowEvent e);
}
