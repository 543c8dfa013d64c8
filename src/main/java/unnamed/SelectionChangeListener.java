/*
 * Callback that receives each selection change event through visit.
 */
package unnamed;

public interface SelectionChangeListener {

    public void visit(SelectionChangeEvent event);
}
