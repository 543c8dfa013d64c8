/*
 * Reads and writes a UML multiplicity range as an empty XMI MultiplicityRange element whose data
 * sits entirely in attributes. Writing asks the shared idRegistry for the range's id. A range
 * already written becomes an xmi.idref reference; otherwise an element with xmi.id, lower, upper,
 * lowerValue and upperValue attributes is written, and the id is then marked written. The reading
 * rules map those same attributes onto string-typed properties of UMultiplicityRange.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * UMultiplicityRangeクラス用XMI出力クラス。
 *
 */
public class MultiplicityRangeWriter extends XmiWriterBase {

    ///////////////////////////////////////////////////
    // multiplicity

    public static void addMultiplicityRangeRules() {

        digester.addObjectCreate(
            "!*/MultiplicityRange",
                UMultiplicityRange.class);
        // xmi.id and xmi.idref both set the id property.
        digester.addSetProperties(
            "!*/MultiplicityRange",
            "xmi.id",
            "id");
        digester.addSetProperties(
            "!*/MultiplicityRange",
            "xmi.idref",
            "id");
        // The lower attribute sets the lowerString property rather than an integer property, so
        // any conversion is done by the range object.
        digester.addSetProperties(
            "!*/MultiplicityRange",
            "lower",
            "lowerString");
        digester.addSetProperties(
            "!*/MultiplicityRange",
            "upper",
            "upperString");
        digester.addSetProperties(
            "!*/MultiplicityRange",
            "lowerValue",
            "lowerValueString");
        digester.addSetProperties(
            "!*/MultiplicityRange",
            "upperValue",
            "upperValueString");

    }

    ///////////////////////////////////////////////////
    // writeMultiplicityRange

    public static void writeMultiplicityRange(UMultiplicityRange mr)
            throws SAXException {

        //XmlType
        String name = "MultiplicityRange";

        //build atttributeslist
        AttributesImpl aList = new AttributesImpl();

        // Get ID
        String uid = idRegistry.getId(mr);
        // The list was just created, so clearing it leaves it empty before the id attribute is
        // added.
        aList.clear();
        // if element already written, add ref
        if (idRegistry.isWritten(uid)) {
            writer.addAttribute(aList, "xmi.idref", uid);
            writer.writeEmptyElement("org.omg.xmi.namespace.UML", name, aList);
            return;
        } else {
            // else add id, then write element
            writer.addAttribute(aList, "xmi.id", uid);

            // lower
            int lower = mr.getLower();
            // Values below -1 write no lower attribute. A value of -1 is written as "-1" and 0 as
            // "0", so lower 0 with upper -1 gives lower="0" upper="-1".
            if (lower >= -1) {
                String lowerString;
                if (lower == -1) {
                    lowerString = "-1";
                } else {
                    lowerString = String.valueOf(lower);
                }
                writer.addAttribute(aList, "lower", lowerString);
            }

            // upper
            int upper = mr.getUpper();
            // The same rule applies to upper: the attribute appears only for values of -1 or more.
            if (upper >= -1) {
                String upperString;
                if (upper == -1) {
                    upperString = "-1";
                } else {
                    upperString = String.valueOf(upper);
                }
                writer.addAttribute(aList, "upper", upperString);
            }

            // lowerValue
            String lowerValue = mr.getLowerValue();
            // lowerValue and upperValue are added without any check, unlike lower and upper.
            writer.addAttribute(aList, "lowerValue", lowerValue);

            // upperValue
            String upperValue = mr.getUpperValue();
            writer.addAttribute(aList, "upperValue", upperValue);

            // The range has no child elements, so one empty element carries all of its data.
            writer.writeEmptyElement("org.omg.xmi.namespace.UML", name, aList);

            // Here the id is marked after the element is complete, whereas the expression writers
            // mark it right after the start tag.
            idRegistry.markWritten(uid);
        }
    }
}
