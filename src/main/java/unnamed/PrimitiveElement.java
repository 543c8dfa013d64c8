/*
 * Adapts a UPrimitive to the data-type output path under the element name Primitive, and registers
 * the reading rules for Primitive elements. Reading creates a JUPrimitive object, registers the
 * type name with ElementHandler, and adds the shared flag and classifier property rules.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

/**
 * XMI出力用Primitiveクラス。
 *
 */
public class PrimitiveElement extends DataTypeElement {

    ///////////////////////////////////////////////////
    // member

    private UPrimitive primitive;

    ///////////////////////////////////////////////////
    // PrimitiveElement

    /**
     * コンストラクタ
     */
    public PrimitiveElement(UPrimitive primitive) {
        super(primitive);
        this.primitive = primitive;
        // This overrides the DataType name set by the superclass constructor, so primitives are
        // written as Primitive elements.
        elementName = "Primitive";
    }

    ///////////////////////////////////////////////////
    // rules

    public static void addPrimitiveRules() {

        // Reading creates a JUPrimitive instance rather than the UPrimitive type that the
        // constructor accepts.
        digester.addObjectCreate(
            "!*/" + "Primitive",
            JUPrimitive.class);
        ElementHandler.registerType("Primitive");
        AttributeRuleRegistry.addFlagRules("Primitive");
        ClassifierWriter.addPropertyRules("Primitive");
    }

}
