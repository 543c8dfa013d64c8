package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Iterator;

/**
 * プロパティビューのタグ付き値のタブで削除ボタンを押したとき、選ばれているタグ付き値をモデルから削除する。
 */
public class DeleteTaggedValueFromPropertyViewCommand extends DeleteAttributeFromPropViewCommand {

    @Override
    protected Iterator selected() {
        TaggedValueHolder panel = tab(event, TaggedValueHolder.class);
        return panel == null ? null : panel.getTaggedValues().iterator();
    }
}
