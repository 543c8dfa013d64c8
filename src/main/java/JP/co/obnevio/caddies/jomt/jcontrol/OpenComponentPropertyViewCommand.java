package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.ComponentInstanceBaseTab;

/**
 * コンポーネントインスタンスのプロパティビューでプロパティボタンを押したとき、選ばれているコンポーネントを
 * 別のウィンドウのプロパティビューで開く。
 */
public class OpenComponentPropertyViewCommand extends OpenAttributePropertyViewCommand {

    @Override
    protected Object selectedElement() {
        // Null when the button is not on a component instance tab, which makes the command fail.
        ComponentInstanceBaseTab tab = DeleteAttributeFromPropViewCommand.tab(event, ComponentInstanceBaseTab.class);
        return tab == null ? null : tab.getSelectedComponent();
    }
}
