package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.Command;
import unnamed.ModelTab;

/**
 * プロパティビューのステレオタイプのタブで上へボタンを押したとき、選ばれているステレオタイプを
 * タブの要素のステレオタイプの中で一つ上へ移す。下へ移すコマンドは move だけを置き換える。
 */
public class UpStereotypeFromPropViewCommand extends Command {

    /** ステレオタイプを一つ動かす */
    protected void move(SimpleModelElement owner, UStereotype stereotype) {
        // The down command overrides only this.
        owner.upStereotype(stereotype);
    }

    @Override
    public void execute() {
        ModelTab tab = DeleteAttributeFromPropViewCommand.tab(event, ModelTab.class);
        // The stereotype is found the same way the delete stereotype command finds it.
        UStereotype stereotype = (UStereotype) DeleteAttributeFromPropViewCommand.first(
                new DeleteStereotypeFromPropViewCommand(), event);
        // A missing tab or stereotype ends in FAIL_END and no run is started.
        if (tab == null || stereotype == null || !CreateAttributeFromPropViewCommand.run(
                store -> move((SimpleModelElement) SimpleUmlUtil.getSimpleUml(tab.getModel()), stereotype))) {
            setEndState(FAIL_END);
        }
    }
}
