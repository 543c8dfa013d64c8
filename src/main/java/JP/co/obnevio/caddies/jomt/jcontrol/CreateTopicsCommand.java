package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.Command;

/**
 * マインドマップのトピックの下に、文字列一つにつき一つずつ子トピックを作る（貼り付けた行など）。
 * 作ったトピックは指定の位置から順に並ぶ。他のトピックを作るコマンドも createTopic を使う。
 */
public class CreateTopicsCommand extends Command {

    private IMMTopicPresentation parentTopic;
    private List texts = new ArrayList();
    private String position = "right";
    private int index = -1;
    /**
     * Holds IndexedTopic entries; getCreatedTopics unwraps them.
     */
    private final List created = new ArrayList();

    public void setParentTopic(IMMTopicPresentation parentTopic) {
        this.parentTopic = parentTopic;
    }

    public void setTexts(List texts) {
        this.texts = texts == null ? new ArrayList() : texts;
    }

    /** "left" か "right"。ルート以外のトピックでは親と同じ側になる */
    public void setPosition(String position) {
        this.position = position;
    }

    /** 最初のトピックを入れる子の位置。負なら末尾 */
    public void setIndex(int index) {
        this.index = index;
    }

    /** 作ったトピックを作った順に返す */
    public List getCreatedTopics() {
        List result = new ArrayList();
        for (Iterator it = created.iterator(); it.hasNext();) {
            result.add(((IndexedTopic) it.next()).getPresentation());
        }
        return result;
    }

    @Override
    public void execute() {
        // Cleared first so a repeated run reports only its own topics.
        created.clear();
        if (parentTopic == null || texts.isEmpty()) {
            setEndState(FAIL_END);
            return;
        }
        String side = parentTopic.isRoot() ? position : parentTopic.getPosition();
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            // Each next topic goes one slot further, which keeps the texts' order: index 2 with
            // three texts fills children 2, 3 and 4.
            int at = index < 0 ? parentTopic.getChildren(side).size() : index;
            for (Iterator it = texts.iterator(); it.hasNext();) {
                // A null entry becomes the text "null".
                IMMTopicPresentation topic = createTopic(parentTopic.getDiagram(), parentTopic, String.valueOf(it.next()), side, at, null);
                created.add(new IndexedTopic(this, topic, at++));
            }
        })) {
            setEndState(FAIL_END);
        }
        // Ordered by child position, which is also the creation order here.
        Collections.sort(created, (a, b) -> ((IndexedTopic) a).getIndex() - ((IndexedTopic) b).getIndex());
    }

    /**
     * トピックを作って図に加える。parent があればその side 側の index 番目の子にして枝で結び、
     * なければ浮動トピックにする。トランザクションの中で呼ぶ。
     */
    static IMMTopicPresentation createTopic(UDiagram diagram, IMMTopicPresentation parent, String text, String side,
            int index, UModelElement model) throws Exception {
        // diagram must be a mind map diagram; the casts here and below fail otherwise.
        SimpleDiagram sd = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        MMTopicPresentation topic = new MMTopicPresentation();
        // in the project's store, so that the layout's later moves of the topic reach its view
        MoveCommand.currentStore().addEntity(topic);
        sd.addPresentation(topic, model);
        topic.setText(text);
        if (parent == null) {
            EntityStore.prepareChange(diagram);
            ((UMindMapDiagram) diagram).addFloatingTopic(topic);
            return topic;
        }
        EntityStore.prepareChange(parent);
        topic.setParent(parent);
        // A negative index becomes 0 here, the first child, unlike execute, where a negative index
        // means the end.
        parent.addChildren(topic, Math.max(0, index), side);
        topic.setPosition(side);
        // Every child topic gets an edge from its parent, in the same store as the topic.
        MMEdgePresentation edge = new MMEdgePresentation();
        MoveCommand.currentStore().addEntity(edge);
        sd.addPresentation(edge, null);
        edge.setParentTopic(parent);
        topic.setEdge(edge);
        ((UMindMapDiagram) diagram).startLayout(side);
        return topic;
    }
}
