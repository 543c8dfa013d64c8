package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.simpleER.SimpleERIndex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Command;
import unnamed.ModelTab;

/**
 * プロパティビューのインデックスタブで追加ボタンを押したとき、タブのエンティティに属性のない新しいインデックスを作る。
 * 名前はエンティティのほかのインデックスと重ならない Index0, Index1, ...。
 */
public class CreateERIndexFromPropertyViewCommand extends Command {

    @Override
    public void execute() {
        ModelTab tab = DeleteAttributeFromPropViewCommand.tab(event, ModelTab.class);
        // Fails unless the tab shows an EREntity.
        if (tab == null || !(tab.getModel() instanceof EREntity)) {
            setEndState(FAIL_END);
            return;
        }
        EREntity entity = (EREntity) tab.getModel();
        String label = CreateAttributeFromPropViewCommand.label("er.er_index.label");
        List names = new ArrayList();
        for (Iterator it = entity.getERIndexes().iterator(); it.hasNext();) {
            names.add(((ERIndex) it.next()).getNameString());
        }
        // The lowest free suffix is taken. With Index0 and Index2 present, the new index is
        // Index1.
        int n = 0;
        while (names.contains(label + n)) {
            n++;
        }
        String name = label + n;
        // Created with no attributes and both flags false.
        if (!CreateAttributeFromPropViewCommand.run(store -> new SimpleERIndex(store)
                .createERIndex(name, entity, false, false, new ArrayList()))) {
            setEndState(FAIL_END);
        }
    }
}
