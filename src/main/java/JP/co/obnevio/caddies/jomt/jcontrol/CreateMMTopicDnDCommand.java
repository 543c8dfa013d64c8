package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.Command;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * マインドマップ図へモデル要素をドロップしたとき、要素ごとにその名前のトピックを作り要素と結ぶ。
 * 親トピックの上なら指定の側・位置の子に、そうでなければドロップ位置に浮動トピックとして置く。
 */
public class CreateMMTopicDnDCommand extends Command {

    private Set models;
    private UDiagram diagram;
    private String direction = "right";
    private Pnt2d location;
    private IMMTopicPresentation parentTopic;
    private int childIndex = -1;
    private final List created = new ArrayList();

    public void setModels(Set models) {
        this.models = models;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setLocation(Pnt2d location) {
        this.location = location;
    }

    public void setParentTopic(IMMTopicPresentation parentTopic) {
        this.parentTopic = parentTopic;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public List getCreatedTopics() {
        return created;
    }

    @Override
    public void execute() {
        // Clearing first means getCreatedTopics holds only this run's topics, and is empty after
        // an early return.
        created.clear();
        // Missing or empty input returns without marking failure.
        if (models == null || models.isEmpty() || diagram == null) {
            return;
        }
        // Root or floating drops use the given direction. Any other parent keeps its own side.
        String side = parentTopic == null || parentTopic.isRoot() ? direction : parentTopic.getPosition();
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            // The start index is 0 with no parent and the end of that side when childIndex is
            // negative; otherwise it is childIndex. It then grows by one per model, in the set's
            // iteration order.
            int at = parentTopic == null ? 0 : childIndex < 0 ? parentTopic.getChildren(side).size() : childIndex;
            double y = location == null ? 0 : location.getY();
            for (Iterator it = models.iterator(); it.hasNext();) {
                Object o = it.next();
                UModelElement model = o instanceof UModelElement ? (UModelElement) o : null;
                IMMTopicPresentation topic = CreateTopicsCommand.createTopic(diagram, parentTopic,
                        model != null ? model.getNameString() : String.valueOf(o), side, at++, model);
                // Only floating topics are positioned, stacked down from the drop point.
                if (parentTopic == null && location != null) {
                    topic.setLocation(new Pnt2d(location.getX(), y));
                    // Heights 30 and 40 from y=100 place the topics at 100 and 140.
                    y += topic.getHeight() + 10;
                }
                created.add(topic);
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
