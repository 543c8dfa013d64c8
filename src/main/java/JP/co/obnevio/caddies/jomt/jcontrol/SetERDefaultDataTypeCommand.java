package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.Command;

/**
 * ER モデルの既定のデータ型を設定する。ER モデルのタグ付き値 jude.er.default.data.type に
 * データ型の ID を記録する（ModelQueries.getDefaultERDataType が読む）。
 */
public class SetERDefaultDataTypeCommand extends Command {

    private UClassifier dataType;

    public void setDataType(UClassifier dataType) {
        this.dataType = dataType;
    }

    @Override
    public void execute() {
        UModel model = ModelQueries.getCurrentERDatatypeModel();
        if (dataType == null || model == null || !CreateAttributeFromPropViewCommand.run(store ->
                ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(model)).setTaggedValue("jude.er.default.data.type", dataType.getId()))) {
            setEndState(FAIL_END);
        }
    }
}
