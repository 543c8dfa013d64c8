package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.Command;

/**
 * ER のデータ型をモデルから削除する。読み取り専用のものは削除しない。
 */
public class DeleteERDataTypeCommand extends Command {

    private UClassifier dataType;

    public void setDataType(UClassifier dataType) {
        this.dataType = dataType;
    }

    @Override
    public void execute() {
        // None given, or read-only, fails without opening a transaction; a failed removal fails
        // too.
        if (dataType == null || dataType.isReadOnly()
                || !CreateAttributeFromPropViewCommand.run(store -> SimpleUmlUtil.getSimpleUml(dataType).remove())) {
            setEndState(FAIL_END);
        }
    }
}
