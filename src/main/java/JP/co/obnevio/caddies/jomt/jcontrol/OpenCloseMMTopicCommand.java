package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.Command;

/**
 * マインドマップのトピックの子トピックを開く・閉じる。toggle が true なら今の状態を反転し、
 * false なら閉じる。ルートと浮動トピックは変えない。
 */
public class OpenCloseMMTopicCommand extends Command {

    private IMMTopicPresentation topic;
    /**
     * True by default, so a run without setToggle flips the branch.
     */
    private boolean toggle = true;

    public void setTopic(IMMTopicPresentation topic) {
        this.topic = topic;
    }

    public void setToggle(boolean toggle) {
        this.toggle = toggle;
    }

    @Override
    public void execute() {
        if (topic == null) {
            // Without a set topic, the topic selected in the editor is used.
            topic = CreateMMBrotherTopicCommand.selectedTopic();
        }
        if (topic == null || topic.isRoot() || topic.isFloatingTopic()) {
            return;
        }
        // With toggle false the result is always folded, so a folded topic stays folded.
        boolean folded = toggle ? !topic.isFolded() : true;
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            // prepareChange comes before setFolded, inside the same transaction as the layout.
            EntityStore.prepareChange(topic);
            topic.setFolded(folded);
            // the layout places the branch again, so its topics' views hide or show them
            ((UMindMapDiagram) topic.getDiagram()).startLayout(topic.getPosition());
        })) {
            setEndState(FAIL_END);
        }
        // a tool bar button runs this: the editor shows the folded or unfolded branch at once
        if (AppState.uiState != null && AppState.uiState.getCurrentDiagramEditor() != null) {
            AppState.uiState.getCurrentDiagramEditor().refreshView();
        }
    }
}
