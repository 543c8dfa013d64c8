/*
 * Groups the property tabs for an ER relationship: the general and key tabs always, and the
 * tagged-value and hyperlink tabs only when JomtUtilities enables them. A selected association end
 * is resolved to its association before the tabs receive it. setModelOnTabs then gives the key tab
 * the relationship's child entity as its model and passes the relationship itself through
 * setRelationship.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The tabbed pane that bundles ERRelationshipPropertyTab and RelationshipKeyTab.
 */
public class RelationshipPropertyView extends PropertyTabbedPane {

    /** ERRelationshipPropertyTab */
    protected ERRelationshipPropertyTab generalTab = null;

    /** Relationship Key tab. */
    protected RelationshipKeyTab relationshipTab = null;


    /** tagged values tab. */
    protected TaggedValueTab taggedValueTab = null;

    /** hyperlink tab. */
    protected HyperlinkTab hyperlinkTab = null;

    /**
     * Creates a new RelationshipPropertyView object.
     */
    public RelationshipPropertyView() {
        generalTab = new ERRelationshipPropertyTab();
        relationshipTab = new RelationshipKeyTab();

        // Both tabs are created even when they are not added, and setModelOnTabs still hands them
        // the model.
        taggedValueTab = new TaggedValueTab();
        hyperlinkTab = new HyperlinkTab();
        addModelTab(generalTab);
        addModelTab(relationshipTab);

        if (JomtUtilities.isShowTaggedValue()) addModelTab(taggedValueTab);
        if (JomtUtilities.isShowHyperlink()) addModelTab(hyperlinkTab);
    }

    /**
     * モデルエレメントを解決して返します。
     * アソシエーションエンドの場合は、その関連を返します。
     * @param element モデルエレメント。
     * @return 関連付けられたリレーションシップのモデルエレメント。
     */
    @Override
    protected UModelElement resolveTabElement(UModelElement element) {
        UModelElement result = super.resolveTabElement(element);
        // An association end resolves to its association, so selecting either end shows the whole
        // relationship.
        if (result instanceof UAssociationEnd) {
            result = ((UAssociationEnd) result).getAssociation();
        }

        return result;
    }

    /**
     * すべてのタブにモデルを設定します。
     */
    @Override
    protected void setModelOnTabs() {
        generalTab.setModel(modelElement);
        // Casts modelElement to ERRelationship, so the resolved element must be one; the key tab's
        // model is the child entity, and the relationship arrives on the next line.
        relationshipTab.setModel(((ERRelationship) modelElement).getChild());
        relationshipTab.setRelationship((ERRelationship) modelElement);
        taggedValueTab.setModel(modelElement);
        hyperlinkTab.setModel(modelElement);
    }

    /**
     * プロパティ表示対象の要素に応じたタブを表示します。
     * @param tab 要素。
     */
    @Override
    public void showPreferredTab(UModelElement tab) {
        super.showPreferredTab(tab);
    }
}
