package unnamed;

/**
 * Follows the selection state of a diagram element (see DiagramElement#addSelectionListener).
 */
public interface SelectionListener {

    /**
     * isActive() is true when the element became selected and false when it lost the selection.
     */
    void onSelectionChanged(SelectionEvent event);
}
