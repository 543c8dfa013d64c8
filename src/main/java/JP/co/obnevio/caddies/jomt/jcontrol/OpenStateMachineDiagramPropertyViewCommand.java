package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.SubmachineStateTab;

/**
 * サブマシン状態のプロパティビューでプロパティボタンを押したとき、選ばれているステートマシン図を
 * 別のウィンドウのプロパティビューで開く。
 */
public class OpenStateMachineDiagramPropertyViewCommand extends OpenAttributePropertyViewCommand {

    @Override
    protected Object selectedElement() {
        SubmachineStateTab tab = DeleteAttributeFromPropViewCommand.tab(event, SubmachineStateTab.class);
        return tab == null ? null : tab.getSelectedDiagram();
    }
}
