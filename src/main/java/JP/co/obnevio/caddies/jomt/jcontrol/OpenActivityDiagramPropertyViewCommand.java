package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.SubactivityStateTab;
import unnamed.SubactivityStateTab2;

/**
 * サブアクティビティ状態のプロパティビューでプロパティボタンを押したとき、選ばれているアクティビティ図を
 * 別のウィンドウのプロパティビューで開く。
 */
public class OpenActivityDiagramPropertyViewCommand extends OpenAttributePropertyViewCommand {

    @Override
    protected Object selectedElement() {
        // Both tab kinds give the diagram chosen in them, and the first tab is tried first. Null
        // when neither tab holds the button, which makes the command fail.
        SubactivityStateTab tab = DeleteAttributeFromPropViewCommand.tab(event, SubactivityStateTab.class);
        if (tab != null) {
            return tab.getSelectedDiagram();
        }
        SubactivityStateTab2 tab2 = DeleteAttributeFromPropViewCommand.tab(event, SubactivityStateTab2.class);
        return tab2 == null ? null : tab2.getSelectedDiagram();
    }
}
