/*
 * Adapts a UDataType to the ClassifierWriter output path, setting the emitted element name to
 * DataType.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UDataType;

/**
 * XMI出力用DataTypeクラス。
 *
 */
public class DataTypeElement extends ClassifierWriter {

    ///////////////////////////////////////////////////
    // member

    private UDataType dataType;

    ///////////////////////////////////////////////////
    // DataTypeElement

    /**
     * コンストラクタ
     */
    public DataTypeElement(UDataType dataType) {
        super(dataType);
        this.dataType = dataType;
        // Subclasses call this constructor first and then overwrite elementName, so the last
        // assignment decides the tag.
        elementName = "DataType";
    }

}
