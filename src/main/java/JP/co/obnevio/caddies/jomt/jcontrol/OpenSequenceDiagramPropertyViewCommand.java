package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.InteractionUsePropertyPanel;

/**
 * 相互作用の利用のプロパティビューでプロパティボタンを押したとき、参照しているシーケンス図を
 * 別のウィンドウのプロパティビューで開く。
 */
public class OpenSequenceDiagramPropertyViewCommand extends OpenAttributePropertyViewCommand {

    @Override
    protected Object selectedElement() {
        InteractionUsePropertyPanel tab = DeleteAttributeFromPropViewCommand.tab(event, InteractionUsePropertyPanel.class);
        return tab == null ? null : tab.getSelectedDiagram();
    }
}
