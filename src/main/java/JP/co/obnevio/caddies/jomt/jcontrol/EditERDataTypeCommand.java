package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import unnamed.Command;

/**
 * ER のデータ型の値を変える。値は名前、長さ、精度、既定の長さ、説明の順。読み取り専用のものは変えない。
 */
public class EditERDataTypeCommand extends Command {

    private UClassifier dataType;
    private String[] values;

    public void setDataType(UClassifier dataType) {
        this.dataType = dataType;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    @Override
    public void execute() {
        // The values are read at indexes 0 to 4, so fewer than five fail before any indexing. The
        // model change only runs once the earlier checks pass.
        if (dataType == null || dataType.isReadOnly() || values == null || values.length < 5
                || !CreateAttributeFromPropViewCommand.run(store -> CreateERDataTypeCommand.apply(dataType, values[0],
                        values[1], values[2], values[3], values[4]))) {
            setEndState(FAIL_END);
        }
    }
}
