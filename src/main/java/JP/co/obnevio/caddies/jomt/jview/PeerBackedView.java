package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.List;

import javax.swing.undo.StateEditable;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import unnamed.CompositeUIView;
import unnamed.ContainerContext;
import unnamed.IconData;
import unnamed.ToolBarHandle;
import unnamed.Viewport;

/**
 * View that forwards refresh, repaint, modified state and snapshots to its ViewPeer.
 */
public abstract class PeerBackedView extends CompositeUIView {

    public String getTitle() {
        return "";
    }

    public IconData getViewOptions() {
        return getPeer().getOptions();
    }

    public abstract Printable createPrintable();

    public abstract List paginate(PageFormat pageformat);

    public void onActivated() {
    }

    public void onDeactivated() {
    }

    public ToolBarHandle getPrintSettings() {
        return null;
    }

    public abstract boolean saveState(StateEditable commandstateeditable);

    public abstract boolean restoreState(StateEditable commandstateeditable);

    public void onClosed() {
    }

    @Override
    public void closing() {
        super.closing();
        // Unregisters after the superclass has finished closing.
        AppState.uiState.removeView(this);
    }

    public void refreshAll() {
        getPeer().refresh();
    }

    public void markModified(boolean flag) {
        getPeer().setModified(flag);
    }

    @Override
    public void remove() {
        // Clears the peer state before the superclass removes the view.
        releaseResources();
        super.remove();
    }

    protected void releaseResources() {
        getPeer().clearState();
    }

    public abstract void setProperty(String s, String s1);

    public ContainerContext getStateSnapshot() {
        return getPeer().getStateSnapshot();
    }

    public abstract Object getContent();

    /**
     * Whether this view shows the given element, so that it is closed when the element goes.
     */
    public boolean dependsOn(UModelElement element) {
        return getContent() == element;
    }

    /**
     * Whether the title of this view names the given element: its content. (A change of the project
     * model refreshes the diagram views' paths apart, in ViewManager.)
     */
    public boolean isRelatedTo(UModelElement element) {
        return getContent() == element;
    }

    public abstract String getName();

    /** Presentations selected in this view; a view that shows no presentations has none. */
    public UPresentation[] getSelectedPresentations() {
        return new UPresentation[0];
    }

    /** The camera the view is drawn through; null for a view that has none. */
    public Viewport getViewport() {
        return null;
    }

    protected static String localize(String s) {
        String message = MessageBundles.getProjectViewProps().getString(s);
        return message == null ? s : message;
    }

    public void repaintView() {
        getPeer().repaint();
    }

    public ViewPeer getPeer() {
        // The cast fails if the installed peer is not a ViewPeer.
        return (ViewPeer) uiViewPeer;
    }
}
