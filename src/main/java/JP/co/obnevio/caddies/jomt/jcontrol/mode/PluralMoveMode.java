package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.MoveMMtopicCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.TypedActionEvent;

/**
 * マインドマップで選んだ複数のトピックを、まとめて別のトピックの子へ移すモード。ドラッグを離した所の
 * トピックが移し先になり、移すトピックは上にあるものから順に並ぶ。
 */
public class PluralMoveMode extends DiagramMode {

    /** 選ばれているトピックを上から順に */
    protected List getMovedTopics() {
        List topics = new ArrayList();
        IUPresentation[] selected = diagramView.getSelectedPresentations();
        for (int i = 0; selected != null && i < selected.length; i++) {
            // The root topic is never moved. A null selection gives an empty list.
            if (selected[i] instanceof IMMTopicPresentation && !((IMMTopicPresentation) selected[i]).isRoot()) {
                topics.add(selected[i]);
            }
        }
        // Sorted top to bottom so the topics keep their on-screen order under the new parent.
        Collections.sort(topics, new MinYComparator(this));
        return topics;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        Object target = findPresentation(findObjectsAt(e, 0, false));
        List moved = getMovedTopics();
        // Nothing happens if the drop is not on a topic, no topic is selected, or the drop lands
        // on one of the moved topics.
        if (!(target instanceof IMMTopicPresentation) || moved.isEmpty() || moved.contains(target)) {
            return;
        }
        IMMTopicPresentation parent = (IMMTopicPresentation) target;
        MoveMMtopicCommand command = new MoveMMtopicCommand();
        command.setTargetTopic(parent);
        command.setMovedTopics(moved);
        // A drop left of the target's x location puts the topics on its left side; anywhere else
        // puts them on its right.
        command.setPositionLeft(coordinateConverter.toModelX(e.getX()) < parent.getLocation().getX());
        executeCommand(new TypedActionEvent(e.getSource(), e.getID(), "MoveMMtopic", command, e.getModifiers()));
    }
}
