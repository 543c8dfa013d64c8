package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.Command;

/**
 * トレーサビリティマップをモデルに合わせ直す。トピックの文字列をそのモデルの今の名前にし、モデルが
 * なくなったトピックは（子孫ごと）消す。
 */
public class UpdateTraceabilityViewCommand extends Command {

    private UMindMapDiagram diagram;

    public void setDiagram(UMindMapDiagram diagram) {
        this.diagram = diagram;
    }

    private void update(EntityStore store) throws Exception {
        SimpleDiagram sd = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        // The loop walks a copy because removing a topic changes the list.
        for (Iterator it = new ArrayList(diagram.getPresentations()).iterator(); it.hasNext();) {
            Object o = it.next();
            // The contains check skips topics already removed along with an earlier removed
            // ancestor.
            if (!(o instanceof IMMTopicPresentation) || !diagram.getPresentations().contains(o)) {
                continue;
            }
            IMMTopicPresentation topic = (IMMTopicPresentation) o;
            UModelElement model = topic.getModel();
            // A topic with no model is left as it is.
            if (model == null) {
                continue;
            }
            // The root is never removed. If its model is gone, it still gets the model's name.
            if (!store.containsEntity(model) && !topic.isRoot()) {
                // the topic takes its branch and its child topics with it
                sd.removePresentation((IUPresentation) topic);
            } else if (!model.getNameString().equals(topic.getText())) {
                EntityStore.prepareChange(topic);
                topic.setText(model.getNameString());
            }
        }
    }

    @Override
    public void execute() {
        // With no diagram but an open store, every traceability map is updated, each by its own
        // command. This command sets no end state.
        if (diagram == null && MoveCommand.currentStore() != null) {
            // Tool > Traceability > Update all: every traceability map of the project.
            for (Iterator it = new ArrayList(MoveCommand.currentStore().getEntityList()).iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof UMindMapDiagram && ERModelUtils.isTraceabilityMap((UMindMapDiagram) o)) {
                    UpdateTraceabilityViewCommand one = new UpdateTraceabilityViewCommand();
                    one.setDiagram((UMindMapDiagram) o);
                    one.execute();
                }
            }
        } else if (diagram == null) {
            setEndState(FAIL_END);
        } else if (!useTransaction) {
            // Checked exceptions are wrapped in IllegalStateException. Runtime exceptions pass
            // through unchanged.
            try {
                update(MoveCommand.currentStore());
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } else if (!CreateAttributeFromPropViewCommand.run(store -> update(store))) {
            setEndState(FAIL_END);
        }
    }
}
