package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ManagementView;

import unnamed.Command;

/**
 * エディタのタブをダブルクリックしたとき、メインウィンドウの左のプロジェクトビューを隠したり出したりする。
 * 隠すときは仕切りの位置を設定「jude.projectView.jSplitPane.dividerLocation」に覚え、出すときにそこへ戻す。
 * 引数は隠すビューの名前で、扱えるのは projectView だけ。
 */
public class ShowHideProjectViewCommand extends Command {

    private String view = "projectView";

    @Override
    public void setArgumentString(String view) {
        this.view = view;
    }

    @Override
    public void execute() {
        // Only the view name "projectView" is handled; any other argument fails.
        if (!"projectView".equals(view) || AppState.uiState == null || AppState.uiState.getMainView() == null) {
            setEndState(FAIL_END);
            return;
        }
        ManagementView.TreeView tree = AppState.uiState.getMainView().getTreeView();
        String key = "jude." + view + ".jSplitPane.dividerLocation";
        int location = tree.getDividerLocation();
        // a hidden view keeps a divider of a pixel or so (the border of the pane)
        if (location >= 10) {
            if (AppState.settings != null) {
                // The width is saved before the divider goes to 0 so that showing the view can
                // restore it.
                AppState.settings.setInt(key, location);
            }
            tree.setDividerLocation(0);
        } else {
            // A saved value of 0 or less means nothing was saved, so the split pane's last divider
            // location is used instead.
            int saved = AppState.settings == null ? 0 : AppState.settings.getInt(key);
            tree.setDividerLocation(saved > 0 ? saved
                    : AppState.uiState.getMainView().getSplitPane().getLastDividerLocation());
        }
    }
}
