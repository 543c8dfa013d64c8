package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;

/**
 * XMI writer for a data type known only through the Core UDataType interface (not the DataTypes
 * class that DataTypeElement takes); it writes the same "DataType" element.
 */
public class CoreDataTypeElement extends ClassifierWriter {

    public CoreDataTypeElement(UDataType dataType) {
        super(dataType);
        // Set after super so it replaces any element name that ClassifierWriter set.
        elementName = "DataType";
    }
}
