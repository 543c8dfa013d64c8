/*
 * Groups the property tabs for an association end: the role form, the qualifier panel, a
 * constraint tab and, when tagged values are enabled, a tagged-value tab. The constraint tab is
 * kept in a field so setModelOnTabs can pass it the element.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class AssociationEndPropertyPane extends PropertyTabbedPane {

    /* panels */
    AssociationEndPanel rolePanel;
    QualifierPropertyPanel secondaryPanel;
    private ConnectorEndConstraintTab modelTab =
        new ConnectorEndConstraintTab();

    public AssociationEndPropertyPane() {
        rolePanel = new AssociationEndPanel();
        secondaryPanel = new QualifierPropertyPanel();

        addModelTab(rolePanel);
        addModelTab(secondaryPanel);
        addModelTab(modelTab);
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
    }

    @Override
    protected void setModelOnTabs() {
        super.setModelOnTabs();

        // The constraint tab is given the element by hand after the common setModelOnTabs.
        modelTab.setModel(modelElement);
    }
}
