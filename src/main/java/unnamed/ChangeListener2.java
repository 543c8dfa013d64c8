package unnamed;

/**
 * Receives each selection change event through visit.
 */
public interface ChangeListener2 {

    public void visit(SelectionChangeEvent event);
}
