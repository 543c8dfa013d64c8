package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import unnamed.Command;

/**
 * ER のデータ型を ER データ型モデルに作る。長さ・精度の指定、既定の長さ、説明も設定する。
 * 編集のコマンドは同じ値を既存のデータ型に設定する。
 */
public class CreateERDataTypeCommand extends Command {

    protected String name;
    protected String length;
    protected String precision;
    protected String defaultLength;
    protected String description;
    protected UClassifier dataType;

    public void setName(String name) {
        this.name = name;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public void setDefaultLength(String defaultLength) {
        this.defaultLength = defaultLength;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** 作った（編集した）データ型 */
    public UClassifier getDataType() {
        return dataType;
    }

    /** 値をデータ型に設定する */
    static void apply(UClassifier dataType, String name, String length, String precision, String defaultLength,
            String description) {
        SimpleClassifier sc = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(dataType);
        sc.setName(name);
        sc.setERDataTypeLength(length == null ? "" : length);
        sc.setERDataTypePrcision(precision == null ? "" : precision);
        sc.setERDefaultLength(defaultLength == null ? "" : defaultLength);
        sc.setDefinition(description == null ? "" : description);
    }

    @Override
    public void execute() {
        UModel model = ModelQueries.getCurrentERDatatypeModel();
        if (name == null || name.trim().length() == 0 || model == null || ModelQueries.findERDataTypeByName(name) != null
                || !CreateAttributeFromPropViewCommand.run(store -> {
                    SimpleUmlUtil.setEntityStore(store);
                    dataType = PresentationInitializer.createDataTypeClass(store, model, name);
                    apply(dataType, name, length, precision, defaultLength, description);
                })) {
            dataType = null;
            setEndState(FAIL_END);
        }
    }
}
