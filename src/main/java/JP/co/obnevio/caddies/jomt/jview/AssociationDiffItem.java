/*
 * Difference entry labelled with the different-name text, whose merge carries along only the items
 * found by collectRelatedElementItems; the two-argument constructor defaults to the base side.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

public class AssociationDiffItem extends DiffItem {

    public AssociationDiffItem(Object base, Object reference) {
        this(base, reference, true);
    }

    public AssociationDiffItem(Object base, Object reference, boolean onBaseSide) {
        super(base, reference, onBaseSide);
        this.text = DIFFERENT_NAME_LABEL;
    }

    @Override
    public List collectSurvivingItems(List items) {
        return collectRelatedElementItems(items);
    }
}
