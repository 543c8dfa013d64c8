/*
 * Models a pair of diff items that share one ID, labelled as a diagram or diagram-detail
 * difference. When kept, it cascades through both its selected object and its opposite object.
 * getObjectOnSide maps the flag directly to the base object (true) or the compared object (false).
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.util.ArrayList;
import java.util.List;

/**
 * 同一の ID を持つ一対のアイテムを表す差分アイテムです。
 */
public class DependencyDiffItem extends DiffItem {
    public DependencyDiffItem(Object comparedObject, Object baseObject, boolean onBase, boolean hideSame) {
        super(comparedObject, baseObject, onBase);
        // hideSame selects the detail label; otherwise the plain same-ID diagram label is used.
        if (hideSame) {
        	text = SAME_ID_DIAGRAM_DETAIL_LABEL;
        }
        else {
        	text = SAME_ID_DIAGRAM_LABEL;
        }
    }

    @Override
    public List collectSurvivingItems(List items) {
        return super.collectSurvivingItems(items);
    }

    @Override
    protected List collectCascadeItems(List items) {
        // Cascades from both objects, selected first and opposite second, so neither half of the
        // pair is left behind.
        List list = new ArrayList();
        list.addAll(collectCascadedItems(getSelectedObject(), true, items));
        list.addAll(collectCascadedItems(getOppositeObject(), false, items));
        return list;
    }

    @Override
    protected Object getObjectOnSide(boolean baseOfBaseCompare) {
        return (baseOfBaseCompare) ? baseObject : comparedObject;
    }
}
