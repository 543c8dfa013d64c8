package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;

import unnamed.InteractionOperandTab;

/**
 * 複合フラグメントのプロパティビューのオペランドのタブで追加ボタンを押したとき、その複合フラグメントの
 * 最後に新しいオペランドを加える。
 */
public class CreateInteractionOperandFromPropViewCommand extends CreateInteractionOperandCommand {

    @Override
    public void execute() {
        InteractionOperandTab tab = DeleteAttributeFromPropViewCommand.tab(event, InteractionOperandTab.class);
        if (tab != null && tab.getModel() instanceof UCombinedFragment) {
            setCombinedFragment((UCombinedFragment) tab.getModel());
        }
        super.execute();
    }
}
