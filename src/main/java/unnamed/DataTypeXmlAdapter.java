/*
 * Writes a UML data type through the classifier writer under the DataType element name, and
 * registers the rules that rebuild a UDataTypeImp, including its generalization and specialization
 * links.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataTypeImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

/**
 * データ型の XML ライター
 */
public class DataTypeXmlAdapter extends ClassifierWriter {

    /**
     * インスタンスを構築します。
     * 
     * @param dataType データ型
     */
    public DataTypeXmlAdapter(UDataType dataType) {
        super(dataType);
        this.dataType = dataType;
        elementName = "DataType";
    }

    private UDataType dataType;

    /**
     * Base, flag and classifier rules are stacked on the tag before the two link rules.
     */
    public static void registerRules() {
        String tag = "DataType";
        String absTag = "!*/" + tag;
        digester.addObjectCreate(absTag, UDataTypeImp.class);
        ElementHandler.registerType(tag);
        AttributeRuleRegistry.addFlagRules(tag);
        ClassifierWriter.addPropertyRules(tag);

        // generalization
        String pat = "!*/DataType/GeneralizableElement.generalization/?";
        String method = "addGeneralization";
        Class paramType = UGeneralization.class;
        digester.addSetNext(pat, method, paramType.getName());

        // specialization
        pat = "!*/DataType/GeneralizableElement.specialization/?";
        method = "addSpecialization";
        paramType = UGeneralization.class;
        digester.addSetNext(pat, method, paramType.getName());
    }
}
