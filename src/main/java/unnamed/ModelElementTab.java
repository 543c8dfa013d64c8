/*
 * Inherits all behaviour unchanged from GeneralizationTab; the property panel adds it as a tab of
 * its own.
 */
package unnamed;

public class ModelElementTab extends GeneralizationTab {
}
