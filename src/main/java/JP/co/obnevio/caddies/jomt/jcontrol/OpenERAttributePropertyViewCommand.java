package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * プロパティビューの ER 属性のタブで編集ボタンを押したとき、選ばれている属性を別のウィンドウのプロパティビューで開く。
 */
public class OpenERAttributePropertyViewCommand extends OpenAttributePropertyViewCommand {

    @Override
    protected Object selectedElement() {
        // Takes the first element that the ER attribute delete command would act on.
        return DeleteAttributeFromPropViewCommand.first(new DeleteERAttributeFromPropViewCommand(), event);
    }
}
