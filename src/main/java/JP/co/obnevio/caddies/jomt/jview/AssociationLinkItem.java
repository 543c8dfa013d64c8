/*
 * Models a pair of diff elements that share a name but have different IDs, and collects the other
 * diff items that must be kept together with it. collectSurvivingItems adds cascaded items for
 * both sides only when isMixedModelPair holds. It then adds related-element items and, when the
 * base object is a classifier, opposite-side conflict items whose object's first classifier
 * matches that base by ID. Each matched item is moved to this item's side and then asked,
 * recursively and over the same list, for its own survivors.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 同じ名前で ID の異なる要素の対を表す差分アイテムです。
 */
public class AssociationLinkItem extends DiffItem {

    /**
     * The three arguments go to the superclass in the order received, and the label is fixed to
     * the same-name/different-ID text whatever the objects are.
     */
    public AssociationLinkItem(Object comparedObject, Object baseObject, boolean onBaseSide) {
        super(comparedObject, baseObject, onBaseSide);
        text = SAME_NAME_DIFFERENT_ID_LABEL;
    }

    @Override
    public List collectSurvivingItems(List items) {
        List list = new ArrayList();
        // Cascading through both objects happens only for mixed pairs, so a pair of two objects of
        // the same class gets just the related-element and presentation collections.
        if (isMixedModelPair()) {
            list.addAll(collectCascadedItems(getSelectedObject(), true, items));
            list.addAll(collectCascadedItems(getOppositeObject(), false, items));
        }
        list.addAll(collectRelatedElementItems(items));
        list.addAll(collectPresentationsWithOwner(items));
        return list;
    }

    /**
     * Decides whether the two sides hold different kinds of element. Example: two UModel objects
     * where one reports isERModel true and the other false gives true. Two UModel objects with the
     * same flag fall through to the class check and, being the same class, give false unless the
     * base is a UAssociationClass.
     */
    private boolean isMixedModelPair() {
        if (baseObject instanceof UModel && comparedObject instanceof UModel) {
            SimpleModel baseSimpleUml =
                (SimpleModel) SimpleUmlUtil.getSimpleUml((UModel) baseObject);
            SimpleModel comparedSimpleUml =
                (SimpleModel) SimpleUmlUtil.getSimpleUml((UModel) comparedObject);
            if (baseSimpleUml.isERModel()
                != comparedSimpleUml.isERModel()) {
                return true;
            }
        }
        // A UAssociationClass base counts as mixed even when both objects have the same class.
        return !(baseObject.getClass().equals(comparedObject.getClass()))
            || (baseObject instanceof UAssociationClass);
    }

    private List collectPresentationsWithOwner(List items) {
        List list = new ArrayList();
        // Only a classifier base can own instances, so any other base yields an empty list without
        // scanning.
        if (!(baseObject instanceof UClassifier)) {
            return list;
        }

        for (Iterator iter = items.iterator(); iter.hasNext();) {
            DiffItem item = (DiffItem) iter.next();
            // Only items on the other side are candidates, since matching pairs across the two
            // models is the point.
            if (item.onBaseSide == onBaseSide) {
                continue;
            }
            if (!(item instanceof ModelElementConflict)
                &&!(item instanceof AssociationLinkItem)) {
                continue;
            }
            // Matching objects must come from opposite-side ModelElementConflict or AssociationLinkItem
            // entries whose base object is a UObject.
            if (!(item.baseObject instanceof UObject)) {
                continue;
            }
            // Only the first classifier of the instance is compared; an empty or null list means
            // no match.
            List classifiers = ((UObject) item.baseObject).getAllClassifiers();
            if (classifiers != null && !classifiers.isEmpty()
                && ((UClassifier) classifiers.get(0)).equivalentByID((UClassifier) baseObject)) {
                // The item is moved to this side before recursing. The search loops in this file
                // skip items already on the caller's side, so the item is not collected twice
                // through those loops.
                item.setOnBaseSide(onBaseSide);
                list.add(item);
                list.addAll(item.collectSurvivingItems(items));
            }
        }
        return list;
    }

    @Override
    protected Object getObjectOnSide(boolean baseOfBaseCompare) {
        // For a non-mixed pair there is no single object to report for a side, and null is
        // returned for both flag values.
        if (isMixedModelPair()) {
            return (baseOfBaseCompare) ? baseObject : comparedObject;
        } else {
            return null;
        }
    }
}
