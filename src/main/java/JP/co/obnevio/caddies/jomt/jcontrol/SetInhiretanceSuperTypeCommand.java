package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.GeneralizationView;

import unnamed.Command;

/**
 * 継承関係ビューの「super」ボタンを押したとき、ツリーを汎化の向き（スーパータイプをたどる）で表示し直す。
 * 「sub」のコマンドは kind だけを置き換える。継承関係ビューがなければ失敗にする。
 */
public class SetInhiretanceSuperTypeCommand extends Command {

    /** ツリーの種別。0 は汎化（スーパータイプ）、1 は特化（サブタイプ） */
    protected int kind() {
        return 0;
    }

    /**
     * Fails when there is no UI state, project window or generalization view. Otherwise only the
     * view's level changes, and nothing in the model.
     */
    @Override
    public void execute() {
        GeneralizationView view = AppState.uiState == null || AppState.uiState.getProjectWindow() == null ? null
                : AppState.uiState.getProjectWindow().getSubsetComponent();
        if (view == null) {
            setEndState(FAIL_END);
            return;
        }
        view.setGeneralizationLevel(kind());
    }
}
