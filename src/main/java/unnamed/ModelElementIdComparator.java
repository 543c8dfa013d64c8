package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Comparator;

/**
 * Orders elements by ID string; activity graphs and state machines are ordered by their diagram's
 * ID.
 */
final class ModelElementIdComparator implements Comparator {
    /**
     * @param a モデル要素
     * @param b モデル要素
     * @return a と b の順序関係
     */
    public int compareIds(
            UModelElement a,
            UModelElement b) {
        String aId = getElementId(a);
        String bId = getElementId(b);
        return aId.compareTo(bId);
    }

    private String getElementId(Object a) {
        String aId = "";
        if (a instanceof UActivityGraph) {
            // Needs a non-null diagram, otherwise a NullPointerException is thrown.
            aId = ((UActivityGraph) a).getDiagram().getId();
        } else if (a instanceof UStateMachine) {
            aId = ((UStateMachine) a).getDiagram().getId();
        } else{
        aId = ((UModelElement) a).getId();
        }
        return aId;
    }

    /**
     * 図要素の ID を比較する。
     *
     * @param a 比較の対象
     * @param b 比較の対象
     * @return a と b の順序関係
     * @exception ClassCastException 比較オペランドの型が {@link UModelElement} でない場合
     */
    @Override
    public int compare(
            Object a,
            Object b) {
        // Throws ClassCastException for operands that are not UModelElement.
        return compareIds((UModelElement) a, (UModelElement) b);
    }
}
