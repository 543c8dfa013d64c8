package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.PrimaryView;
import JP.co.obnevio.caddies.jomt.jview.ProjectSearchPanel;

import unnamed.Command;
import unnamed.ComponentWrapper;

/**
 * 編集＞検索、表示＞プロジェクトビュー＞検索から、プロジェクトビューの検索タブを出す。
 * プロジェクトビューが隠れていれば先に出す。
 * The argument, when given, is the key of a preset search (ツール＞無効なハイパーリンクを検索), which then runs.
 */
public class ShowSearchViewCommand extends Command {

    private String presetKey;

    @Override
    public void setArgumentString(String key) {
        presetKey = key;
    }

    @Override
    public void execute() {
        PrimaryView projectView = AppState.uiState == null ? null : AppState.uiState.getProjectWindow();
        // Fails when there is no project window or it has no property view.
        if (projectView == null || projectView.getPropertyView() == null) {
            setEndState(FAIL_END);
            return;
        }
        // Under 10 pixels counts as hidden, the same threshold ShowHideProjectViewCommand uses.
        // Its default argument is projectView, so this brings the view back.
        if (AppState.uiState.getMainView().getTreeView().getDividerLocation() < 10) {
            new ShowHideProjectViewCommand().execute();
        }
        projectView.setCurrentView(projectView.getPropertyView());
        // The key is looked up in the project-view bundle, and the text found becomes the panel's
        // search keyword.
        if (presetKey != null) {
            ((ProjectSearchPanel) ((ComponentWrapper) projectView.getPropertyView().getBaseComponent())
                    .getContentComponent()).setSearchKeyword(MessageBundles.getProjectViewProps().getString(presetKey));
        }
    }
}
