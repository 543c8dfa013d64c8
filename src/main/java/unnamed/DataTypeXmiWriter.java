package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UDataType;

/**
 * Writes a DataType Element in the XMI file.
 *
 */
public class DataTypeXmiWriter extends DataTypeElement {

    private UDataType dataType;

    /**
     * Only the element name "DataType" is set over DataTypeElement.
     */
    public DataTypeXmiWriter(UDataType dataType) {
        super(dataType);

        this.dataType = dataType;
        elementName = "DataType";
    }
}
