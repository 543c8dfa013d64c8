/*
 * Adds nothing to GeneralizationTab; all behaviour is inherited unchanged.
 */
package unnamed;

public class ElementStateTab extends GeneralizationTab {
}
