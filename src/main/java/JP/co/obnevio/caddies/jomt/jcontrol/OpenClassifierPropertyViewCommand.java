package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.ClassifierRoleBaseTab;
import unnamed.ObjectNodePropertyPanel;
import unnamed.ObjectTab;
import unnamed.PartitionBaseTab;
import unnamed.PortPropertyTab;

/**
 * インスタンスやポート、パーティションなどのプロパティビューでプロパティボタンを押したとき、
 * タブで選ばれている型（ベースクラス）を別のウィンドウのプロパティビューで開く。
 */
public class OpenClassifierPropertyViewCommand extends OpenAttributePropertyViewCommand {

    @Override
    protected Object selectedElement() {
        // The tabs are tried in this order and the first one found decides. A port gives its type
        // and a lifeline its base. Null when no tab matches, so the command fails.
        ObjectTab object = DeleteAttributeFromPropViewCommand.tab(event, ObjectTab.class);
        if (object != null) {
            return object.getSelectedClassifier();
        }
        ObjectNodePropertyPanel node = DeleteAttributeFromPropViewCommand.tab(event, ObjectNodePropertyPanel.class);
        if (node != null) {
            return node.getSelectedClassifier();
        }
        PortPropertyTab port = DeleteAttributeFromPropViewCommand.tab(event, PortPropertyTab.class);
        if (port != null) {
            return port.getSelectedType();
        }
        PartitionBaseTab partition = DeleteAttributeFromPropViewCommand.tab(event, PartitionBaseTab.class);
        if (partition != null) {
            return partition.getSelectedClassifier();
        }
        ClassifierRoleBaseTab role = DeleteAttributeFromPropViewCommand.tab(event, ClassifierRoleBaseTab.class);
        return role == null ? null : role.getSelectedBase();
    }
}
