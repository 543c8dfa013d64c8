/*
 * Orders model elements by their ID text, comparing activity graphs and state machines by their
 * diagram's ID instead of their own.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Comparator;

/**
 * <p>説明 : 
 * ModelElementに対するComparator。IDで比較する。</p>
 *
 */
 final class ModelElementIdComparator implements Comparator<Object> {
  /**
   * 2つのオブジェクトを比較します。
   * @param m1 オブジェクト1
   * @param m2 オブジェクト2
   * @return 指定されたオブジェクトが同じ順序の場合、負の整数、0、または正の整数。
   * @see Comparator#compare(Object, Object)
   */
  @Override
  public int compare(Object m1, Object m2) {
    String id1 = getDiagramId(m1);
    String id2 = getDiagramId(m2);

    // Uses lexicographic String order, so ID 10 sorts before 9.
    return id1.compareTo(id2);
  }

  private String getDiagramId(Object element) {
    String id = "";
    if (element instanceof UActivityGraph) {
      id = ((UActivityGraph) element).getDiagram().getId();
    } else if (element instanceof UStateMachine) {
      id = ((UStateMachine) element).getDiagram().getId();
    } else {
      // Anything other than an activity graph or state machine is cast to UModelElement, so other
      // objects make compare throw ClassCastException.
      id = ((UModelElement) element).getId();
    }
    return id;
  }
}
