package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

import unnamed.Command;
import unnamed.ModelTab;

/**
 * プロパティビューの表で Enter を押したとき、選択されたステレオタイプを持つ要素に、その直後に並ぶ
 * 新しいステレオタイプを加える。名前は既定の名前に、要素にまだない番号を付けたもの。
 */
public class CreateStereotypeFromPropViewCommand extends Command {

    private UStereotype target;

    public void setTarget(UStereotype target) {
        this.target = target;
    }

    @Override
    public void execute() {
        // The tab's Add button passes no stereotype: the new one goes last on the tab's element.
        ModelTab tab = target == null ? DeleteAttributeFromPropViewCommand.tab(event, ModelTab.class) : null;
        List owners = target == null ? null : target.getExtendedElements();
        // It fails when there is neither a stereotype on some element nor a tab with a model.
        if ((owners == null || owners.isEmpty()) && (tab == null || tab.getModel() == null)) {
            setEndState(FAIL_END);
            return;
        }
        // The tab is looked up only when there is no target, so a target's first extended element
        // is used otherwise.
        UModelElement owner = tab != null ? tab.getModel() : (UModelElement) owners.get(0);
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            SimpleUmlUtil.setEntityStore(store);
            SimpleModelElement sm = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(owner);
            String base = CreateAttributeFromPropViewCommand.label("uml.stereotype.label");
            // The first free number: with base0 and base1 taken, the new one is base2.
            int n = 0;
            while (sm.getStereotype(base + n) != null) {
                n++;
            }
            UStereotype created = sm.addStereotype(base + n);
            int from = owner.getStereotypes().indexOf(created);
            // With no target, to equals from and the new stereotype stays last. Example: target at
            // index 1 and new one at 4 gives to = 2, so it moves up twice.
            int to = target == null ? from : owner.getStereotypes().indexOf(target) + 1;
            for (int i = from; i > to; i--) {
                sm.upStereotype(created);
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
