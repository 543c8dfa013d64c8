package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.TemplateParameterContainer;

import java.util.Iterator;

/**
 * プロパティビューのテンプレートパラメタタブで削除ボタンを押したとき、選ばれているテンプレートパラメタをモデルから削除する。
 */
public class DeleteTemplateParameterFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    @Override
    protected Iterator selected() {
        TemplateParameterContainer panel = tab(event, TemplateParameterContainer.class);
        return panel == null ? null : panel.iterator();
    }
}
