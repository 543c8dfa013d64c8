package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.SubactivityStateTab;
import unnamed.SubactivityGraphTab;

/**
 * サブアクティビティ状態のプロパティビューでプロパティボタンを押したとき、選ばれているアクティビティ図を
 * 別のウィンドウのプロパティビューで開く。
 */
public class OpenActivityDiagramPropertyViewCommand extends OpenAttributePropertyViewCommand {

    @Override
    protected Object selectedElement() {
        SubactivityStateTab tab = DeleteAttributeFromPropViewCommand.tab(event, SubactivityStateTab.class);
        if (tab != null) {
            return tab.getSelectedDiagram();
        }
        SubactivityGraphTab graphTab = DeleteAttributeFromPropViewCommand.tab(event, SubactivityGraphTab.class);
        return graphTab == null ? null : graphTab.getSelectedDiagram();
    }
}
