package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

/**
 * プロジェクトビューのポップアップメニューのハイパーリンクの一覧で選んだリンクを、ツリーで選ばれている
 * 要素のハイパーリンクから開く。
 */
public class OpenHyperlinkFromPrjCommand extends OpenHyperlinkFromDgmCommand {

    @Override
    protected Object observable() {
        // Only the first item selected in the tree counts.
        Object[] selected = AppState.uiState == null || AppState.uiState.getProjectWindow() == null ? null
                : AppState.uiState.getProjectWindow().getSelectedModels();
        Object target = selected == null || selected.length == 0 ? null : selected[0];
        if (target instanceof ModelElementUserObject) {
            ModelElementUserObject object = (ModelElementUserObject) target;
            // A tree item with a view gives the view, otherwise its element. Other items pass
            // through unchanged.
            return object.getPresentation() != null ? object.getPresentation() : object.getElement();
        }
        return target;
    }
}
