/*
 * Adds nothing to AssociationTablePanel; all behaviour is inherited unchanged.
 */
package unnamed;

public class ElementRelationTab extends AssociationTablePanel {
}
