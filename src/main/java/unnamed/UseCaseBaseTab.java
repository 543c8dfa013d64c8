/*
 * Property pane for an association whose tabs are built in a fixed order: general, stereotype and
 * constraint, then a role tab and an end constraint tab for each of the two ends, with tagged
 * values last when shown. resolveTabElement turns a selected end into its association, and
 * setModelOnTabs hands that association and its connections to the tabs. showPreferredTab picks a
 * tab index from the same fixed order.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.List;

public class UseCaseBaseTab extends PropertyTabbedPane {

    /**
     * 関連タブ。
     */
    protected AssociationTab generalPanel = null;

    /**
     * ステレオタイプ設定タブ。
     */
    protected StereotypeTab stereotypePanel;

    /**
     * タグ付き値設定タブ。
     */
    protected TaggedValueTab taggedValuePanel;

    /**
     * 制約設定タブ。
     */
    protected AbstractPropertyTab constraintPanel;

    /**
     * 関連端設定タブ。
     */
    protected AssociationEndRoleTab[] endPanels
            = new AssociationEndRoleTab[2];

    /**
     * One ConnectorEndConstraintTab per end, paired by index with endPanels.
     */
    protected ConnectorEndConstraintTab[] endDetailPanels
            = new ConnectorEndConstraintTab[2];

    /**
     * 関連のタブを構築します。
     */
    public UseCaseBaseTab() {
        super();

        generalPanel = new AssociationTab();
        addModelTab(generalPanel);

        stereotypePanel = new StereotypeTab();
        addModelTab(stereotypePanel);

        constraintPanel = new AbstractPropertyTab();
        addModelTab(constraintPanel);

        // Tabs are interleaved per end, giving indices 3 and 4 for end 0 and indices 5 and 6 for
        // end 1.
        for(int i=0;i<endPanels.length;i++) {
            endPanels[i] = createEndPanel();
            endPanels[i].setRole(i);
            addModelTab(endPanels[i]);

            endDetailPanels[i] = new ConnectorEndConstraintTab();
            endDetailPanels[i].setRole(i);
            addModelTab(endDetailPanels[i]);
        }

        // Created whether or not it is added, and setModelOnTabs sets its model in both cases.
        taggedValuePanel = new TaggedValueTab();
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(taggedValuePanel);
        }
    }

    /**
     * Overridable factory for the end role tabs; the constructor calls it once per end.
     */
    protected AssociationEndRoleTab createEndPanel() {
        return new AssociationEndRoleTab();
    }

    /**
     * このモデルの関連する要素を返します。
     * 関連端の場合はその関連を返します。
     *
     * @param model モデル要素
     * @return 移譲先の要素
     */
    @Override
    protected UModelElement resolveTabElement(UModelElement model) {
        UModelElement element = super.resolveTabElement(model);
        // Selecting an end shows the pane for its whole association, which setModelOnTabs relies
        // on when it casts modelElement to UAssociation.
        if (element instanceof UAssociationEnd) {
            return ((UAssociationEnd)element).getAssociation();
        } else {
            return element;
        }
    }

    @Override
    protected void setModelOnTabs() {
        generalPanel.setModel(modelElement);
        stereotypePanel.setModel(modelElement);
        taggedValuePanel.setModel(modelElement);
        constraintPanel.setModel(modelElement);

        List connections
                = ((UAssociation)modelElement).getConnections();
        // Connection i goes to both end panel i and end detail panel i; each array has two slots.
        for(int i=0;i<connections.size();i++) {
            endPanels[i].setModel((UAssociationEnd)connections.get(i));
            endDetailPanels[i].setModel((UAssociationEnd)connections.get(i));
        }
    }

    /**
     * 優先表示するタブを選択します。
     * @param element 選択要素
     */
    @Override
    public void showPreferredTab(UModelElement element) {
        if (element instanceof UStereotype) {
            setSelectedIndex(1);
        } else if (element instanceof UAssociation) {
            setSelectedIndex(0);
        } else if (element instanceof UConstraint) {
            UAssociation association = (UAssociation)modelElement;
            List constrainedElements
                    = ((UConstraint)element).getConstrainedElements();
            // A constraint with no constrained elements leaves the selection unchanged. Otherwise
            // its first constrained element picks the tab: end 0 gives 4, end 1 gives 6, and
            // anything else gives the constraint tab at 2.
            if(constrainedElements == null || constrainedElements.size() <= 0) {
                return;
            } else if(constrainedElements.get(0)
                    == association.getConnection(0)) {
                setSelectedIndex(4);
            } else if(constrainedElements.get(0)
                    == association.getConnection(1)) {
                setSelectedIndex(6);
            } else {
                setSelectedIndex(2);
            }
        } else if (element instanceof UAssociationEnd) {
            UAssociation association
                    = ((UAssociationEnd)element).getAssociation();
            // An end selects its own role tab, 3 for connection 0 or 5 for connection 1, compared
            // by identity.
            if(association.getConnection(0) == element) {
                setSelectedIndex(3);
            } else if(association.getConnection(1) == element) {
                setSelectedIndex(5);
            }
        }
    }
}
