package JP.co.obnevio.caddies.jomt.jviewElement;

import unnamed.ButtonHandle;

/**
 * Base for view elements drawn from their own child shapes, with mode buttons beside them.
 * updateButtons, addButton, showButton, removeButton, setButtonDepth and getSharedArgs are the
 * button names of these figures for the handle hooks of BaseViewElement, so the buttons of a
 * subclass take part in refreshHandles.
 */
public abstract class BaseFigure extends BaseViewElement {

    /** Whether the child shapes that a subclass adds can be selected. */
    protected boolean childSelectable = true;

    /**
     * Rebuilds the figure from its presentation. A figure that overrides neither this nor
     * updateFigures is rebuilt by refresh.
     */
    @Override
    public void updateLayout() {
        // Subclasses may override either this method or updateFigures; both lead to refresh by
        // default.
        updateFigures();
    }

    public void updateFigures() {
        refresh();
    }

    /** Brings the child shapes up to date with the presentation. */
    public void refresh() {
    }

    @Override
    protected void setupHandles() {
        // BaseViewElement's handle setup runs the figure's button code, so refreshHandles rebuilds
        // the buttons of a subclass.
        updateButtons();
    }

    /**
     * Creates and places the buttons through addButton, showButton and removeButton; none by
     * default.
     */
    protected void updateButtons() {
    }

    @Override
    protected Object[] getHandleData() {
        // The handle data is whatever getSharedArgs gives, so it is null unless a subclass shares
        // a mode and icon.
        return getSharedArgs();
    }

    /**
     * The mode and icon shared by the drop-down buttons of all figures of a class, or null.
     */
    protected Object[] getSharedArgs() {
        return null;
    }

    protected void addButton(ButtonHandle button) {
        // addButton attaches a button and showButton adds it; both use the BaseViewElement hooks
        // and nothing more.
        attachHandle(button);
    }

    protected void showButton(ButtonHandle button) {
        addHandle(button);
    }

    protected void removeButton(ButtonHandle button) {
        removeHandle(button);
    }

    protected void setButtonDepth(int depth) {
        setHandlesDepth(depth);
    }
}
