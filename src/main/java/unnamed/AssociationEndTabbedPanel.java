/*
 * Builds the property pane for an association end from an association tab, adding a tagged-value
 * tab when tagged values are shown.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class AssociationEndTabbedPanel extends PropertyTabbedPane {
    public AssociationEndTabbedPanel() {
        addModelTab(new AssociationTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
    }
}
