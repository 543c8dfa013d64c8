package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceMessageIndexer;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * プレゼンテーションを図から削除する（モデルは残す）。
 * 引数なしで実行すると、現在の図で選択されているプレゼンテーションを削除する。
 */
public class DeleteFromDgmCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(DeleteFromDgmCommand.class);

    /**
     * 指定した図からプレゼンテーションを削除する。呼び出し側のトランザクションの中で呼ぶ。
     */
    public void deletePresentations(EntityStore store, UDiagram diagram, IUPresentation[] presentations) {
        deleteListFromDiagram(store, diagram, Arrays.asList(presentations));
    }

    /** deletePresentations と同じ */
    public void deleteFromDiagram(EntityStore store, UDiagram diagram, IUPresentation[] presentations) {
        deletePresentations(store, diagram, presentations);
    }

    public void deleteListFromDiagram(EntityStore store, UDiagram diagram, List presentations) {
        if (diagram == null || presentations == null || presentations.isEmpty()) {
            return;
        }
        SimpleUmlUtil.setEntityStore(store);
        SimpleDiagram sd = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        for (Iterator it = withParts(presentations).iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            if (p != null && p.getDiagram() == diagram && store.contains(p)) {
                sd.removePresentation(p);
            }
        }
        renumber(store, diagram);
    }

    /** The messages left on a sequence or communication diagram are numbered again in their order. */
    static void renumber(EntityStore store, UDiagram diagram) {
        if (diagram instanceof USequenceDiagram) {
            SequenceMessageIndexer.updateMessageIndexes((USequenceDiagram) diagram);
        } else if (diagram instanceof UCollaborationDiagram) {
            new SimpleCollaborationDiagram(store, (UCollaborationDiagram) diagram).setAllMessageIndex();
        }
    }

    /** The presentations with what goes with them off a diagram. */
    static List withParts(List presentations) {
        // a line goes with the shape (or line) at either end: it can't stay on the diagram with an end gone;
        // so do a lifeline's activation, with its messages, a link's messages and a call's reply
        List all = new ArrayList(presentations);
        for (int i = 0; i < all.size(); i++) {
            IUPresentation p = (IUPresentation) all.get(i);
            if (p == null) {
                continue;
            }
            // a call's reply goes with it
            Object reply = p instanceof IMessagePresentation ? ((IMessagePresentation) p).getReturnMsg() : null;
            if (reply != null && !all.contains(reply)) {
                all.add(reply);
            }
            for (Iterator c = new ArrayList(p.getClients()).iterator(); c.hasNext();) {
                Object line = c.next();
                boolean bar = line instanceof IActivationPresentation && ((IActivationPresentation) line).getFather() == p;
                if ((line instanceof IBinaryRelationPresentation || line instanceof IMessageCLPresentation || bar)
                        && !all.contains(line)) {
                    all.add(line);
                }
            }
            // the activation at a message's end goes too when only messages that go made it
            List messages = p instanceof IMessagePresentation ? Collections.singletonList(p)
                    : p instanceof IActivationPresentation ? p.getClients() : Collections.emptyList();
            for (Iterator m = messages.iterator(); m.hasNext();) {
                for (Iterator s = ((IUPresentation) m.next()).getServers().iterator(); s.hasNext();) {
                    Object end = s.next();
                    if (end instanceof IActivationPresentation && !all.contains(end)
                            && all.containsAll(((IUPresentation) end).getClients())) {
                        all.add(end);
                    }
                }
            }
        }
        return all;
    }

    @Override
    public void execute() {
        if (AppState.uiState == null || AppState.uiState.getCurrentDiagramEditor() == null) {
            return;
        }
        UDiagram diagram = AppState.uiState.getCurrentDiagramEditor().getDiagram();
        IUPresentation[] selected = AppState.uiState.getCurrentDiagramEditor().getSelectedPresentations();
        EntityStore doc = MoveCommand.currentStore();
        boolean own = useTransaction && doc != null && !doc.isInTransaction();
        try {
            if (own) {
                doc.startTransaction();
            }
            deletePresentations(doc, diagram, selected);
            if (own) {
                doc.commitTransaction();
            }
            // the messages numbered again are drawn anew
            UndoCommand.repaintEditor();
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
            if (own) {
                try {
                    doc.rollbackTransaction();
                } catch (Exception ex) {
                    logger.error("error has occurred.", ex);
                }
            }
        }
    }
}
