package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.MessageTab;

/**
 * プロパティビューの操作のタブ（メッセージのタブでは呼び出す操作）で編集ボタンを押したとき、選ばれている操作を
 * 別のウィンドウのプロパティビューで開く。
 */
public class OpenMethodPropertyViewCommand extends OpenAttributePropertyViewCommand {

    @Override
    protected Object selectedElement() {
        // A message tab takes precedence and gives its called operation. Otherwise the first
        // operation that the delete command would act on is used.
        MessageTab message = DeleteAttributeFromPropViewCommand.tab(event, MessageTab.class);
        return message != null ? message.getSelectedOperation()
                : DeleteAttributeFromPropViewCommand.first(new DeleteMethodFromPropViewCommand(), event);
    }
}
