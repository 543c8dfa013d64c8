package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.Command;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * マインドマップ図の空いた所をクリックして浮動トピックを作る。
 */
public class CreateFloatingMMTopicCommand extends Command {

    private UMindMapDiagram diagram;
    private Pnt2d location;
    private boolean shiftDown = false;
    private IMMTopicPresentation created;

    public void setDiagram(UMindMapDiagram diagram) {
        this.diagram = diagram;
    }

    public void setLocation(Pnt2d location) {
        this.location = location;
    }

    /** Shift を押しながら作ったとき true。続けて作るモードを保つのに使われる */
    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }

    public boolean isShiftDown() {
        return shiftDown;
    }

    public IMMTopicPresentation getCreatedTopic() {
        return created;
    }

    @Override
    public void execute() {
        // A missing diagram or location fails with nothing created.
        if (diagram == null || location == null || !CreateAttributeFromPropViewCommand.run(store -> {
            // The number is the floating-topic count before creation plus 1, or 1 when the list is
            // null. With 3 floating topics, the name ends in 4.
            created = CreateTopicsCommand.createTopic(diagram, null, CreateAttributeFromPropViewCommand.label("mindmap.topic.label")
                    + (diagram.getFloatingTopics() == null ? 1 : diagram.getFloatingTopics().size() + 1), "center", 0, null);
            // The location is set inside the same run as the creation.
            created.setLocation(location);
        })) {
            setEndState(FAIL_END);
        }
    }
}
