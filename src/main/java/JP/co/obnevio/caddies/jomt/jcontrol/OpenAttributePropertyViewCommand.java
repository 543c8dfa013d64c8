package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * プロパティビューの属性のタブで編集ボタンを押したとき、選ばれている属性を別のウィンドウの
 * プロパティビューで開く。他の「Open…PropertyView」のコマンドは開く要素の取り方（selectedElement）だけを置き換える。
 * 開く要素がなければ失敗にする。
 */
public class OpenAttributePropertyViewCommand extends OpenNewPropertyViewCommand {

    /** ボタンのあるタブで選ばれている、開く要素 */
    protected Object selectedElement() {
        // Takes the first element that the attribute delete command would act on for this event.
        return DeleteAttributeFromPropViewCommand.first(new DeleteAttributeFromPropViewCommand(), event);
    }

    @Override
    public void execute() {
        Object element = selectedElement();
        // Null, or a selection that is not a model element, fails before the base opens any view.
        if (!(element instanceof UElement)) {
            setEndState(FAIL_END);
            return;
        }
        setElement((UElement) element);
        super.execute();
    }
}
