package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.StereotypeDefinitionDialog;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import javax.swing.JFrame;

import unnamed.Command;

/**
 * プロファイルのステレオタイプのタブで追加ボタンを押したとき、新しいステレオタイプの定義を編集するダイアログを
 * 開き、確定したらプロジェクトのプロファイルに加えて保存する。取り消したら何もしない。
 */
public class AddStereotypeDefinitionCommand extends Command {

    @Override
    public void execute() {
        // Without this profile the command fails before any dialog opens.
        UMLProfile profile = UMLProfileManager.instance().getProfile("jude.profiles");
        if (profile == null) {
            setEndState(FAIL_END);
            return;
        }
        StereotypeDefinition definition = new StereotypeDefinition();
        StereotypeDefinitionDialog dialog = new StereotypeDefinitionDialog((JFrame) RTFConvertCommand.getMainFrame(), definition);
        dialog.setVisible(true);
        // Only a confirmed dialog changes anything, and cancelling ends normally with nothing
        // stored. Adding the definition and storing the profile happen in one run.
        if (dialog.isChecked() && !CreateAttributeFromPropViewCommand.run(store -> {
            profile.addStereotypeDefinition(definition);
            UMLProfileManager.instance().store(store);
        })) {
            setEndState(FAIL_END);
        }
    }
}
