package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Command;

/**
 * 開いている図で選ばれているマインドマップのトピックから、アイコンをすべて外す。
 */
public class RemoveMMIconCommand extends Command {

    /** topic のアイコンをすべて外す。doc のトランザクションの中で呼ぶ */
    public static void removeIcons(IMMTopicPresentation topic, EntityStore doc) {
        if (topic == null || doc == null || topic.getIcons().isEmpty()) {
            return;
        }
        try {
            SetStyleValueCommand.change(topic);
            topic.removeAllIcons();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 開いている図で選ばれているトピック */
    static List selectedTopics() {
        List topics = new ArrayList();
        if (AppState.uiState != null && AppState.uiState.getCurrentDiagramEditor() != null) {
            IUPresentation[] selected = AppState.uiState.getCurrentDiagramEditor().getSelectedPresentations();
            for (int i = 0; selected != null && i < selected.length; i++) {
                if (selected[i] instanceof IMMTopicPresentation) {
                    topics.add(selected[i]);
                }
            }
        }
        return topics;
    }

    @Override
    public void execute() {
        List topics = selectedTopics();
        if (topics.isEmpty()) {
            return;
        }
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            for (Iterator it = topics.iterator(); it.hasNext();) {
                removeIcons((IMMTopicPresentation) it.next(), store);
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
