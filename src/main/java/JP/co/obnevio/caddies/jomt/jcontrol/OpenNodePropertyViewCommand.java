package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.NodeInstanceTab;

/**
 * ノードインスタンスのプロパティビューでプロパティボタンを押したとき、選ばれているノードを
 * 別のウィンドウのプロパティビューで開く。
 */
public class OpenNodePropertyViewCommand extends OpenAttributePropertyViewCommand {

    @Override
    protected Object selectedElement() {
        NodeInstanceTab tab = DeleteAttributeFromPropViewCommand.tab(event, NodeInstanceTab.class);
        return tab == null ? null : tab.getSelectedType();
    }
}
