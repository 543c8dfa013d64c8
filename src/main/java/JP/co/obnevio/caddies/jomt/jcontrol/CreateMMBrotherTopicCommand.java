package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.SelectionMode;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.util.Collections;
import java.util.List;

import unnamed.Command;

/**
 * マインドマップで選ばれているトピックの兄弟（同じ親の同じ側の子）として、新しいトピックをその直後に作る。
 * 引数が previous のときは直前に作る。選ばれているのがルートや浮動トピック（親がない）なら失敗にする。
 */
public class CreateMMBrotherTopicCommand extends Command {

    private boolean previous = false;

    @Override
    public void setArgumentString(String argument) {
        // Any other argument, null included, puts the new topic after the selected one.
        previous = "previous".equals(argument);
    }

    /** 今のエディタで選ばれているトピック。一つでなければ null */
    static IMMTopicPresentation selectedTopic() {
        // With no UI state or no open editor the result is also null, so execute fails instead of
        // throwing.
        DiagramView editor = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagramEditor();
        Object[] selected = editor == null ? null : editor.getSelectedModels();
        if (selected == null || selected.length != 1 || !(selected[0] instanceof ModelElementUserObject)) {
            return null;
        }
        Object presentation = ((ModelElementUserObject) selected[0]).getPresentation();
        return presentation instanceof IMMTopicPresentation ? (IMMTopicPresentation) presentation : null;
    }

    @Override
    public void execute() {
        IMMTopicPresentation topic = selectedTopic();
        IMMTopicPresentation parent = topic == null ? null : topic.getParent();
        if (parent == null) {
            setEndState(FAIL_END);
            return;
        }
        // Brothers are only the parent's children on the selected topic's own side.
        List brothers = parent.getChildren(topic.getPosition());
        CreateTopicsCommand create = new CreateTopicsCommand();
        create.setParentTopic(parent);
        create.setPosition(topic.getPosition());
        // For a topic at index 2, the new topic goes to 3 when placed after and to 2 when placed
        // before, which pushes the selected topic down.
        create.setIndex(brothers.indexOf(topic) + (previous ? 0 : 1));
        create.setTexts(Collections.singletonList(
                CreateAttributeFromPropViewCommand.label("mindmap.topic.label") + (brothers.size() + 1)));
        create.execute();
        setEndState(create.getEndState());
        SelectionMode.editMadeByButton(event, create.getCreatedTopics());
    }
}
