package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.PrimaryView;

import unnamed.Command;

/**
 * 編集＞検索、表示＞プロジェクトビュー＞検索から、プロジェクトビューの検索タブを出す。
 * プロジェクトビューが隠れていれば先に出す。
 */
public class ShowSearchViewCommand extends Command {

    @Override
    public void execute() {
        PrimaryView projectView = AppState.uiState == null ? null : AppState.uiState.getProjectWindow();
        if (projectView == null || projectView.getPropertyView() == null) {
            setEndState(FAIL_END);
            return;
        }
        if (AppState.uiState.getMainView().getTreeView().getDividerLocation() < 10) {
            new ShowHideProjectViewCommand().execute();
        }
        projectView.setCurrentView(projectView.getPropertyView());
    }
}
