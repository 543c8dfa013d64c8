/*
 * Adapts a UEnumeration to the data-type output path under the element name Enumeration, and
 * registers the reading rules for such elements. The rules create the object, register the type
 * name with ElementHandler, and add the shared flag and classifier property rules.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UEnumeration;

/**
 * XMI出力用Enumerationクラス。
 *
 */
public class EnumerationElement extends DataTypeElement {

    ///////////////////////////////////////////////////
    // member

    private UEnumeration enumeration;

    ///////////////////////////////////////////////////
    // EnumerationElement

    /**
     * コンストラクタ
     */
    public EnumerationElement(UEnumeration enumeration) {
        super(enumeration);
        this.enumeration = enumeration;
        // This replaces the DataType name set by the superclass constructor, so enumerations are
        // written as Enumeration elements.
        elementName = "Enumeration";
    }

    ///////////////////////////////////////////////////
    // rules

    public static void addEnumerationRules() {

        digester.addObjectCreate(
            "!*/" + "Enumeration",
                UEnumeration.class);
        ElementHandler.registerType("Enumeration");
        AttributeRuleRegistry.addFlagRules("Enumeration");
        ClassifierWriter.addPropertyRules("Enumeration");
    }
}
