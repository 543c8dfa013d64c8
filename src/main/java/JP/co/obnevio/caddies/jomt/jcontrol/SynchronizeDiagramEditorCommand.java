package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramPreferences;
import JP.co.obnevio.caddies.jomt.jview.PrimaryView;

import javax.swing.AbstractButton;

import unnamed.Command;

/**
 * 構造ツリーの同期ボタンを押したとき、図の選択に構造ツリーを合わせるかどうかの設定
 * 「basic.structure_tree_sync_with_diagram_selection」をボタンの状態にし、プロジェクトビューの同期ボタンも
 * 同じ状態にする。ボタンから起こされたのでなければ設定を反転する。
 */
public class SynchronizeDiagramEditorCommand extends Command {

    private static final String KEY = "basic.structure_tree_sync_with_diagram_selection";

    @Override
    public void execute() {
        if (AppState.settings == null) {
            setEndState(FAIL_END);
            return;
        }
        Object source = event == null ? null : event.getSource();
        // From a button, the setting follows the button's selected state. From anything else, or
        // with no event, the stored value is flipped.
        boolean on = source instanceof AbstractButton ? ((AbstractButton) source).isSelected()
                : !AppState.settings.getBooleanOrDefault(KEY);
        AppState.settings.setBoolean(KEY, on);
        PrimaryView view = AppState.uiState == null ? null : AppState.uiState.getProjectWindow();
        // The project view's sync button is updated only when its main view is a
        // DiagramPreferences.
        if (view != null && view.getMainView() instanceof DiagramPreferences) {
            ((DiagramPreferences) view.getMainView()).setSyncSelected(on);
        }
    }
}
