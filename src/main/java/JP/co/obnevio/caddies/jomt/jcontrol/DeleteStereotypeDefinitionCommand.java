package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import unnamed.Command;
import unnamed.StereotypeDefinitionTab;

/**
 * プロファイルのステレオタイプのタブで削除ボタンを押したとき、選ばれているステレオタイプの定義を
 * プロジェクトのプロファイルから外して保存する。選ばれていなければ失敗にする。
 */
public class DeleteStereotypeDefinitionCommand extends Command {

    @Override
    public void execute() {
        StereotypeDefinitionTab tab = DeleteAttributeFromPropViewCommand.tab(event, StereotypeDefinitionTab.class);
        StereotypeDefinition definition = tab == null ? null : tab.getSelectedStereotype();
        UMLProfile profile = UMLProfileManager.instance().getProfile("jude.profiles");
        if (definition == null || profile == null || !CreateAttributeFromPropViewCommand.run(store -> {
            profile.removeStereotypeDefinition(definition);
            UMLProfileManager.instance().store(store);
        })) {
            setEndState(FAIL_END);
        }
    }
}
