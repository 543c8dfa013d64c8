/*
 * Difference entry for attribute-level differences between elements. When its side is chosen,
 * collectSurvivingItems moves ModelElementConflict and AssociationLinkItem entries from the other
 * side to this one. For an instance base, it moves those whose base classifier has the same ID as
 * the instance's first classifier. For a classifier base, it moves those whose base instance has
 * that classifier first. Each moved item then collects its own followers.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * モデル要素の差分項目。
 *
 * 要素間の差分を表す。
 */
public class ModelElementConflict extends DiffItem {

    /**
     * コンストラクタ。
     *
     * @param base 基準となるオブジェクト。
     * @param reference 比較対象となるオブジェクト。
     */
    public ModelElementConflict(Object base, Object reference) {
        this(base, reference, true);
    }

    /**
     * コンストラクタ。
     *
     * @param base 基準となるオブジェクト。
     * @param reference 比較対象となるオブジェクト。
     * @param onBaseSide ベース側にマージするかどうか。
     */
    public ModelElementConflict(
        Object base, Object reference, boolean onBaseSide) {
        super(base, reference, onBaseSide);
        this.text = DIFFERENT_ATTRIBUTES_LABEL;
    }

    /**
     * 一緒に残る対象項目。
     *
     * @param items 対象項目。
     * @return 一緒に残る対象項目。
     */
    @Override
    public List collectSurvivingItems(List items) {
        List collected = new ArrayList();
        collected.addAll(collectPresentationsWithOwner(items));
        collected.addAll(collectOwnerPeers(items));
        // The superclass collection runs only for features, not for classifiers or instances.
        if (baseObject instanceof UFeature) {
            collected.addAll(super.collectSurvivingItems(items));
        }
        return collected;
    }

    private List collectPresentationsWithOwner(List items) {
        List collected = new ArrayList();
        if (!(baseObject instanceof UObject)) {
            return collected;
        }
        List classifiers = ((UObject) baseObject).getAllClassifiers();
        if (classifiers == null || classifiers.isEmpty()) {
            return collected;
        }

        // Only the first classifier counts as the owner; further classifiers of the instance are
        // not matched.
        UClassifier owner = (UClassifier) classifiers.get(0);
        for (Iterator ite = items.iterator(); ite.hasNext();) {
            DiffItem item = (DiffItem) ite.next();
            // Skipping items already on this side keeps the recursion below from moving or
            // collecting them again.
            if (item.onBaseSide == onBaseSide) {
                continue;
            }
            if (!(item instanceof ModelElementConflict)
                && !(item instanceof AssociationLinkItem)) {
                continue;
            }
            if (item.baseObject instanceof UClassifier
                && owner.equivalentByID((UClassifier) item.baseObject)) {
                item.setOnBaseSide(onBaseSide);
                collected.add(item);
                collected.addAll(item.collectSurvivingItems(items));
            }
        }
        return collected;
    }

    private List collectOwnerPeers(List items) {
        List collected = new ArrayList();
        if (!(baseObject instanceof UClassifier)) {
            return collected;
        }
        for (Iterator ite = items.iterator(); ite.hasNext();) {
            DiffItem item = (DiffItem) ite.next();
            if (item.onBaseSide == onBaseSide) {
                continue;
            }
            if (!(item instanceof ModelElementConflict)
                && !(item instanceof AssociationLinkItem)) {
                continue;
            }
            // Candidates with an instance as base follow when that instance's first classifier has
            // this classifier's ID; the cast of baseObject holds because of the check at the top.
            if (item.baseObject instanceof UObject) {
                List classifiers = ((UObject) item.baseObject)
                    .getAllClassifiers();
                if (classifiers == null || classifiers.isEmpty()) {
                    continue;
                }
                UClassifier owner = (UClassifier) classifiers.get(0);
                if (owner.equivalentByID((UClassifier) baseObject)) {
                    item.setOnBaseSide(onBaseSide);
                    collected.add(item);
                    collected.addAll(item.collectSurvivingItems(items));
                }
            }
        }
        return collected;
    }

    /**
     * On the base side the surviving object comes with the types it refers to; on the compared
     * side an empty list is returned.
     */
    @Override
    protected List findSurviveTogetherElements(
        Object survivingObject, boolean onBaseSide) {
        if (onBaseSide) {
            return unwrapOwnedElement(survivingObject);
        }
        return new ArrayList();
    }

    @Override
    protected Object getObjectOnSide(boolean onBaseSide) {
        return onBaseSide ? baseObject : comparedObject;
    }

    /**
     * Lists base first, then an attribute's type, then each operation parameter type that is not a
     * UPrimitive. An operation with one primitive-typed and one class-typed parameter adds only
     * the class. Duplicates and null types are not filtered.
     */
    private List unwrapOwnedElement(Object base) {
        List collected = new ArrayList();
        collected.add(base);
        if (base instanceof UAttribute) {
            collected.add(((UAttribute) base).getType());
        }
        if (base instanceof UOperation) {
            for (Iterator ite = ((UOperation) base).getParameters().iterator();
                 ite.hasNext();
            ) {
                UParameter param = (UParameter) ite.next();
                if (!(param.getType() instanceof UPrimitive)) {
                    collected.add(param.getType());
                }
            }
        }
        return collected;
    }
}
