package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapStyles;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import unnamed.Command;

/**
 * マインドマップで選ばれているトピック（setTopic で渡されたトピック）の囲み枠を、引数が true なら出し、
 * false なら消す。引数がなければ今と逆にする。枠のないトピックには出すときに作る。
 */
public class SetMMBoundaryVisibilityCommand extends Command {

    private IMMTopicPresentation topic;

    private String visible;

    public void setTopic(IMMTopicPresentation topic) {
        this.topic = topic;
    }

    @Override
    public void setArgumentString(String visible) {
        this.visible = visible;
    }

    @Override
    public void execute() {
        // An explicit topic takes precedence over the selection. Only when the selection is used
        // is the editor refreshed afterwards.
        IMMTopicPresentation shown = topic != null ? topic : CreateMMBrotherTopicCommand.selectedTopic();
        if (shown == null) {
            setEndState(FAIL_END);
            return;
        }
        // Any argument other than "true" (any case) hides the boundary; no argument toggles it.
        boolean show = visible != null ? Boolean.parseBoolean(visible) : !MindMapStyles.isBoundaryVisible(shown);
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            // A boundary is created only when showing a topic that has none. It is added to the
            // store and to the topic's diagram before the topic links to it.
            if (shown.getBoundary() == null && show) {
                MMBoundaryPresentation boundary = new MMBoundaryPresentation();
                boundary.setTopic(shown);
                store.addEntity(boundary);
                new SimpleDiagram(store, shown.getDiagram()).addPresentation(boundary, null);
                EntityStore.markModified(shown);
                shown.setBoundary(boundary);
            } else if (shown.getBoundary() != null) {
                // An existing boundary is marked modified both when it is shown and when it is
                // hidden.
                EntityStore.markModified(shown.getBoundary());
            }
            MindMapStyles.setBoundaryVisibleUpward(shown, show);
        })) {
            setEndState(FAIL_END);
            return;
        }
        if (topic == null) {
            AppState.uiState.getCurrentDiagramEditor().refreshView();
        }
    }
}
