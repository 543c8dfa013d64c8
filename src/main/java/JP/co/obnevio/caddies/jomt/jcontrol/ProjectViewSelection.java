package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.util.HashSet;
import java.util.Set;

/**
 * プロジェクトビューで今選ばれているものを読む入口。ドラッグ＆ドロップのモードが使う。
 */
public class ProjectViewSelection {

    private static final ProjectViewSelection INSTANCE = new ProjectViewSelection();

    public static ProjectViewSelection instance() {
        return INSTANCE;
    }

    /** プロジェクトビューで選ばれているモデル要素とトピック。プロジェクトビューがなければ空 */
    public Set getSelectedModelsAndTopicsFromProjectView() {
        if (AppState.uiState == null || AppState.uiState.getProjectWindow() == null) {
            return new HashSet();
        }
        Set selected = AppState.uiState.getProjectWindow().getSelectedModelsAndTopics();
        return selected == null ? new HashSet() : selected;
    }
}
