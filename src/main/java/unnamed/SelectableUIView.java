package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;

import javax.swing.event.InternalFrameEvent;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;

/**
 * UI view whose component can hold the focus and a selection of models. Focus, window and
 * internal-frame events come from its peer (WindowFocusHandler); gaining the focus makes this view
 * the current one in its parent.
 */
public class SelectableUIView extends EventHandler {

    /** Model whose elements this view shows; null if none. */
    protected Object targetModel;

    /**
     * Set by focus, window and frame activation. Cleared on deactivation and on closing.
     */
    private boolean focus = false;

    private boolean selected = false;

    /** How the view's component takes part in the selection; the editors set 1 once their frame is attached. */
    protected int selectionType = 0;

    public SelectableUIView() {
        super();
    }

    public SelectableUIView(CompositeUIView parent) {
        super(parent);
    }

    /** The component given to a selection view (a diagram editor's element list) is the model it selects in. */
    @Override
    public void addComponent(AppContext component) {
        super.addComponent(component);
        // Given a component, the view also takes it as its target model.
        targetModel = component;
    }

    @Override
    public void removeComponent() {
        super.removeComponent();
        // Removing the component also drops the target model.
        targetModel = null;
    }

    /** The peer comes from getSwingView, which subclasses override. */
    protected ComponentHandler createUiViewPeer() {
        return getSwingView();
    }

    protected ComponentHandler getSwingView() {
        return getComponentHandler();
    }

    protected ComponentHandler getComponentHandler() {
        // Calls the superclass directly, so overriding createUiViewPeer or getSwingView cannot
        // turn this chain into a loop.
        return super.createUiViewPeer();
    }

    /** Models selected in this view, or null when none. */
    public Object[] getSelectedModels() {
        // Always null in this class.
        return null;
    }

    public void setSelectionType(int selectionType) {
        this.selectionType = selectionType;
    }

    public boolean isFocus() {
        return focus;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Marks the view selected or not in its parent and tells it when that changes. */
    protected void setViewSelected(SelectableUIView view, boolean sel) {
        // An unchanged state returns at once, so the callbacks run only on a real change. The flag
        // is set before the callback runs.
        if (view.selected == sel) {
            return;
        }
        view.selected = sel;
        if (sel) {
            view.viewSelected();
        } else {
            view.viewUnselected();
        }
    }

    /** The parent shows this view (the project view's tab is chosen): it is the selected one. */
    @Override
    public void viewSelected() {
        selected = true;
    }

    @Override
    public void viewUnselected() {
        selected = false;
    }

    public void focusGained(FocusEvent e) {
        focus = true;
        if (parent != null) {
            // Gaining focus makes this the parent's current view. Losing focus does not undo that.
            parent.setCurrentUIView(this);
        }
    }

    public void focusLost(FocusEvent e) {
        focus = false;
    }

    /** Called when the view's window or frame is closing. */
    public void closing() {
        // Closing clears only the focus. The selection and the parent's current view stay as they
        // are.
        focus = false;
    }

    public void windowActivated(WindowEvent e) {
        // Activation counts as gaining focus. The event passed on is null, so focusGained and
        // focusLost must not read it.
        focusGained(null);
    }

    public void windowDeactivated(WindowEvent e) {
        focusLost(null);
    }

    public void windowClosing(WindowEvent e) {
        closing();
    }

    /**
     * The other window and frame events are ignored.
     */
    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    public void internalFrameActivated(InternalFrameEvent e) {
        focusGained(null);
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
        focusLost(null);
    }

    public void internalFrameClosing(InternalFrameEvent e) {
        closing();
    }

    public void internalFrameClosed(InternalFrameEvent e) {
    }

    public void internalFrameIconified(InternalFrameEvent e) {
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
    }

    public void internalFrameOpened(InternalFrameEvent e) {
    }
}
