package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * プロパティビューのパラメタのタブで編集ボタンを押したとき、選ばれているパラメタを別のウィンドウのプロパティビューで開く。
 */
public class OpenMethodParamPropertyViewCommand extends OpenAttributePropertyViewCommand {

    @Override
    protected Object selectedElement() {
        // Takes the first element that the parameter delete command would act on.
        return DeleteAttributeFromPropViewCommand.first(new DeleteParameterFromPropViewCommand(), event);
    }
}
