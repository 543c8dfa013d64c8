package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.StereotypeDefinitionDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.util.Collections;

import javax.swing.JFrame;

import unnamed.Command;
import unnamed.StereotypeDefinitionTab;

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
        // the menu takes the focus from the views, so the front diagram is asked as the other Edit commands do
        DiagramView editor = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagramEditor();
        Object[] selected = editor == null ? null : editor.getSelectedModels();
        for (int i = 0; selected != null && i < selected.length; i++) {
            Object element = selected[i] instanceof ModelElementUserObject ? ((ModelElementUserObject) selected[i]).getElement() : selected[i];
            if (element instanceof UStereotype) {
                return ((UStereotype) element).getNameString();
            }
            if (element instanceof UModelElement && !((UModelElement) element).getStereotypes().isEmpty()) {
                return ((UStereotype) ((UModelElement) element).getStereotypes().get(0)).getNameString();
            }
        }
        return null;
    }

    /** The profile keeps its definitions by UUID: the one for a stereotype is found by its name. */
    private static StereotypeDefinition definitionNamed(String name) {
        UMLProfile profile = UMLProfileManager.instance().getProfile("jude.profiles");
        for (Object each : profile == null ? Collections.emptyList() : profile.getAllStereotypeDefinitions()) {
            if (name.equals(((StereotypeDefinition) each).getStereotype())) {
                return (StereotypeDefinition) each;
            }
        }
        return null;
    }

    @Override
    public void execute() {
        StereotypeDefinitionTab tab = DeleteAttributeFromPropViewCommand.tab(event, StereotypeDefinitionTab.class);
        String name = stereotype != null ? stereotype : selectedStereotype();
        StereotypeDefinition definition = tab != null ? tab.getSelectedStereotype()
                : name == null ? null : definitionNamed(name);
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
