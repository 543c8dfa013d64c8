package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.AliasResolver;
import unnamed.Command;

/**
 * 別名の表で編集された別名を設定する。列 2 は別名1、列 3 は別名2 である。
 * 要素があれば要素に、なければプレゼンテーションに設定する。
 */
public class SetAliasCommand extends Command {

    private int aliasIndex;
    private JomtTreeNode treeNode;
    private String value;

    public void setAliasIndex(int index) {
        this.aliasIndex = index;
    }

    public void setTreeNode(JomtTreeNode node) {
        this.treeNode = node;
    }

    @Override
    public void setArgumentString(String value) {
        this.value = value;
    }

    @Override
    public void execute() {
        // Only nodes holding a ModelElementUserObject carry an alias, and a null value is never
        // written.
        if (treeNode == null || value == null || !(treeNode.getUserObject() instanceof ModelElementUserObject)) {
            setEndState(FAIL_END);
            return;
        }
        ModelElementUserObject uo = (ModelElementUserObject) treeNode.getUserObject();
        // The element wins when both are set. The presentation is used only for nodes without an
        // element.
        Object target = uo.getElement() != null ? uo.getElement() : uo.getPresentation();
        // The alias is written in one model change, and if that change is refused the command
        // fails.
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            if (target instanceof UModelElement) {
                // Column 2 is alias 1. Column 3, and any other index, goes to alias 2.
                if (aliasIndex == 2) {
                    AliasResolver.setElementAlias1((UModelElement) target, value);
                } else {
                    AliasResolver.setElementAlias2((UModelElement) target, value);
                }
            } else if (target instanceof IUPresentation) {
                if (aliasIndex == 2) {
                    AliasResolver.setPresentationAlias1((IUPresentation) target, value);
                } else {
                    AliasResolver.setPresentationAlias2((IUPresentation) target, value);
                }
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
