package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERDataTypeProperty;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.Command;

/**
 * ER のデータ型を使っているテンプレートの既定に戻す。テンプレートにないデータ型は（読み取り専用でなければ）
 * 削除し、テンプレートにあってまだないものを作る。
 */
public class RestoreDefaultERDataTypeCommand extends Command {

    @Override
    public void execute() {
        UModel model = ModelQueries.getCurrentERDatatypeModel();
        if (model == null) {
            setEndState(FAIL_END);
            return;
        }
        ERDataTypeProperty inst = ERDataTypeProperty.getInstance();
        String[] items = inst.getDataTypeItems(inst.getTemplateName());
        Set names = new HashSet();
        for (int i = 0; i < items.length; i++) {
            names.add(inst.getLabel(items[i]));
        }
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            Set present = new HashSet();
            for (Iterator it = new ArrayList(model.getAllOwnedElements()).iterator(); it.hasNext();) {
                Object o = it.next();
                if (!(o instanceof UClassifier)) {
                    continue;
                }
                UClassifier c = (UClassifier) o;
                if (names.contains(c.getNameString())) {
                    present.add(c.getNameString());
                } else if (!c.isReadOnly()) {
                    SimpleUmlUtil.getSimpleUml(c).remove();
                }
            }
            for (int i = 0; i < items.length; i++) {
                if (!present.contains(inst.getLabel(items[i]))) {
                    CreateERModelCommand.createBuiltInDataType(store, model, items[i]);
                }
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
