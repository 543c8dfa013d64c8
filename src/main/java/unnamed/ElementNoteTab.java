/*
 * Adds nothing to DependencyPanel; all behaviour is inherited unchanged.
 */
package unnamed;

public class ElementNoteTab extends DependencyPanel {
}
