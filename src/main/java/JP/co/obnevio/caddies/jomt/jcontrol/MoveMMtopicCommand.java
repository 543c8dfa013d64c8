package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Command;

/**
 * マインドマップのトピックをドラッグで別のトピックの子へ移す。移すトピックは順に index 番目から並ぶ。
 * index を指定しなければ末尾に加える。移す先の子孫にあたるトピックは移さない。
 */
public class MoveMMtopicCommand extends Command {

    private IMMTopicPresentation targetTopic;
    private List movedTopics = new ArrayList();
    private boolean positionLeft = false;
    private int index = -1;

    public void setTargetTopic(IMMTopicPresentation targetTopic) {
        this.targetTopic = targetTopic;
    }

    public void setMovedTopics(List movedTopics) {
        this.movedTopics = movedTopics == null ? new ArrayList() : movedTopics;
    }

    public void setPositionLeft(boolean positionLeft) {
        this.positionLeft = positionLeft;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void execute() {
        if (targetTopic == null || movedTopics.isEmpty()) {
            setEndState(FAIL_END);
            return;
        }
        // A root target takes the side from positionLeft. Any other target passes its own side to
        // the moved topics.
        String side = targetTopic.isRoot() ? (positionLeft ? "left" : "right") : targetTopic.getPosition();
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            // The slot is computed once and advanced only for moved topics, which keeps their
            // order. For example, with 3 children and index -1, two topics go to slots 3 and 4.
            // Skipped topics take no slot.
            int at = index < 0 ? targetTopic.getChildren(side).size() : index;
            for (Iterator it = movedTopics.iterator(); it.hasNext();) {
                IMMTopicPresentation topic = (IMMTopicPresentation) it.next();
                // Moving the target, the root or an ancestor of the target would make a cycle or
                // orphan the tree.
                if (topic == targetTopic || topic.isRoot() || targetTopic.getAllParents().contains(topic)) {
                    continue;
                }
                EntityStore.prepareChange(topic);
                EntityStore.prepareChange(targetTopic);
                // A topic is detached from its parent, or from the floating topics, before it is
                // attached, so it is never listed twice.
                IMMTopicPresentation old = topic.getParent();
                if (old != null) {
                    EntityStore.prepareChange(old);
                    old.removeChildren(topic);
                } else if (topic.isFloatingTopic()) {
                    EntityStore.prepareChange(topic.getDiagram());
                    ((UMindMapDiagram) topic.getDiagram()).removeFloatingTopic(topic);
                }
                topic.setParent(targetTopic);
                targetTopic.addChildren(topic, at++, side);
                topic.setPositionRecursively(side);
                if (topic.getEdge() != null) {
                    topic.getEdge().setParentTopic(targetTopic);
                }
            }
            // A folded target is unfolded once all topics are attached.
            if (targetTopic.isFolded()) {
                targetTopic.setFolded(false);
            }
            // the layout places both sides again, as the topics may have left one for the other
            ((UMindMapDiagram) targetTopic.getDiagram()).startLayout();
        })) {
            // A failed run ends the command as failed.
            setEndState(FAIL_END);
        }
    }
}
