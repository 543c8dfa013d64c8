package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.StereotypeDefinitionDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import javax.swing.JFrame;

import unnamed.Command;
import unnamed.StereotypeTab2;

/**
 * ステレオタイプの定義（アイコン、適用先、説明）を編集するダイアログを開き、確定したらプロファイルを
 * プロジェクトに保存する。プロファイルのステレオタイプのタブ（Edit ボタン、行のダブルクリック）からはそのタブで
 * 選ばれている定義を、ほかからはステレオタイプが渡されなければ、選ばれている要素の最初のステレオタイプを編集する。
 */
public class EditStereotypeDefinitionCommand extends Command {

    private String stereotype;

    public void setStereotype(String stereotype) {
        this.stereotype = stereotype;
    }

    private static String selectedStereotype() {
        Object[] selected = AppState.uiState == null ? null : AppState.uiState.getSelectedModels();
        for (int i = 0; selected != null && i < selected.length; i++) {
            if (selected[i] instanceof UStereotype) {
                return ((UStereotype) selected[i]).getNameString();
            }
            if (selected[i] instanceof UModelElement && !((UModelElement) selected[i]).getStereotypes().isEmpty()) {
                return ((UStereotype) ((UModelElement) selected[i]).getStereotypes().get(0)).getNameString();
            }
        }
        return null;
    }

    @Override
    public void execute() {
        StereotypeTab2 tab = DeleteAttributeFromPropViewCommand.tab(event, StereotypeTab2.class);
        String name = stereotype != null ? stereotype : selectedStereotype();
        StereotypeDefinition definition = tab != null ? tab.getSelectedStereotype()
                : name == null ? null : UMLProfileManager.instance().getStereotypeDefinition(name);
        if (definition == null) {
            setEndState(FAIL_END);
            return;
        }
        StereotypeDefinitionDialog dialog = new StereotypeDefinitionDialog((JFrame) RTFConvertCommand.getMainFrame(), definition);
        dialog.setVisible(true);
        if (dialog.isChecked() && !CreateAttributeFromPropViewCommand.run(store -> UMLProfileManager.instance().store(store))) {
            setEndState(FAIL_END);
        }
    }
}
