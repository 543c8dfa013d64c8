package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionUse;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSequenceDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

import unnamed.ModelTab;

/**
 * 相互作用の利用のプロパティビューで新規ボタンを押したとき、新しいシーケンス図を作ってその相互作用を参照先にする。
 * 引数が true なら作った図を別のウィンドウのプロパティビューで開き、それ以外なら作るだけにする。
 */
public class OpenNewDiagramSequencePropertyViewCommand extends OpenNewClassifierPropertyViewCommand {

    private boolean open = false;

    @Override
    public void setArgumentString(String argument) {
        open = Boolean.valueOf(argument).booleanValue();
    }

    @Override
    protected UElement create(EntityStore store, ModelTab tab) throws Exception {
        if (!(tab.getModel() instanceof UInteractionUse)) {
            return null;
        }
        USequenceDiagram diagram = (USequenceDiagram) new SimpleSequenceDiagram(store).createDiagram(packageOf(tab.getModel()));
        OpenNewActivityDgmPropertyViewCommand.named(diagram, CreateAttributeFromPropViewCommand.label(
                "uml.sequence_diagram.label") + CreateAttributeFromPropViewCommand.project().sequenceDiagramNum++,
                UDiagram.SEQUENCE_DIAGRAM);
        List interactions = diagram.getCollaboration().getInteractions();
        if (interactions == null || interactions.isEmpty()) {
            throw new IllegalStateException("no interaction in the new sequence diagram");
        }
        ((SimpleInteractionUse) SimpleUmlUtil.getSimpleUml(tab.getModel())).setRefersto((UInteraction) interactions.get(0));
        return diagram;
    }

    @Override
    public void execute() {
        if (open) {
            super.execute();
            return;
        }
        ModelTab tab = DeleteAttributeFromPropViewCommand.tab(event, ModelTab.class);
        UElement[] created = new UElement[1];
        if (tab == null || !CreateAttributeFromPropViewCommand.run(store -> created[0] = create(store, tab)) || created[0] == null) {
            setEndState(FAIL_END);
        }
    }
}
