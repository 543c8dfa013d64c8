package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.Command;
import unnamed.ModelTab;

/**
 * マインドマップのプロパティビューでプロパティボタンを押したとき、そのマインドマップのスタイル設定の
 * ダイアログを開く（変更はダイアログが図に書く）。引数は開くページの名前で、扱えるのは Property だけ。
 * ボタンのタブがなければ、今開いている図がマインドマップならそれを対象にする。
 */
public class MindMapPropertyCommand extends Command {

    private String page = "Property";

    @Override
    public void setArgumentString(String page) {
        this.page = page;
    }

    @Override
    public void execute() {
        ModelTab tab = DeleteAttributeFromPropViewCommand.tab(event, ModelTab.class);
        // The model of the button's tab comes first. The current diagram is used only when there
        // is no tab, and without UI state the target is null and fails below.
        Object diagram = tab != null ? tab.getModel() : AppState.uiState == null ? null : AppState.uiState.getCurrentDiagram();
        // Any page name but "Property", a target that is not a mind map, or no widget factory ends
        // in FAIL_END with nothing opened.
        if (!"Property".equals(page) || !(diagram instanceof UMindMapDiagram) || AppState.widgetFactory == null) {
            setEndState(FAIL_END);
            return;
        }
        AppState.widgetFactory.createMindMapView((UMindMapDiagram) diagram).select();
    }
}
