/*
 * Difference entry for differing relationships, labelled with the different-relation text; it
 * keeps the superclass collection of surviving items and reports the raw base or compared object
 * on each side, without unwrapping.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

/**
 * 要素の関連項目。
 */

public class RelationshipConflict extends DiffItem {

    public RelationshipConflict(
        Object base, Object reference, boolean onBaseSide) {
        super(base, reference, onBaseSide);
        this.text = DIFFERENT_RELATION_LABEL;
    }

    @Override
    public List collectSurvivingItems(List items) {
        return super.collectSurvivingItems(items);
    }

    @Override
    protected Object getObjectOnSide(boolean onBaseSide) {
        return onBaseSide ? baseObject : comparedObject;
    }

}
