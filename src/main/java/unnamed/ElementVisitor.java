/*
 * Declares one callback, handle, through which implementers receive a TypedActionEvent.
 */
package unnamed;

public interface ElementVisitor {
    void handle(TypedActionEvent e);
}
