/*
 * Reads and writes a UML multiplicity, the container of multiplicity ranges.
 * writeMultiplicityProperty and writeElementMultiplicity wrap the output in a tagRoot element
 * named type plus ".multiplicity", or plus ".dynamicMultiplicity" for an action state. Both then
 * call writeMultiplicity, which writes a Multiplicity element holding one Multiplicity.range child
 * per range and delegates each range to MultiplicityRangeWriter. The shared idRegistry turns a
 * repeated multiplicity into an xmi.idref reference that still carries the uid attribute. The
 * reading rules rebuild UMultiplicity with its id and uid, and attach each range through
 * addMultiplicityRange.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * XMI出力用多重度クラス。
 *
 */
public class MultiplicityWriter extends XmiWriterBase {

    ///////////////////////////////////////////////////
    // multiplicity

    public static void addMultiplicityRules() {

        digester.addObjectCreate(
            "!*/Multiplicity",
                UMultiplicity.class);
        digester.addSetProperties(
            "!*/Multiplicity",
            "xmi.id",
            "id");
        digester.addSetProperties(
            "!*/Multiplicity",
            "xmi.idref",
            "id");
        // The uid attribute is read back into the uid property, matching the uid attribute written
        // in both branches of writeMultiplicity.
        digester.addSetProperties(
            "!*/Multiplicity",
            "uid",
            "uid");

        // Each element matched under Multiplicity.range is passed to addMultiplicityRange on the
        // enclosing UMultiplicity, with the parameter type given as UMultiplicityRange.
        digester.addSetNext(
            "!*/Multiplicity.range/?",
            "addMultiplicityRange",
            UMultiplicityRange.class.getName());
    }

    /**
     *
     * @param tagRoot String
     * @param type String
     * @param multiplicity UMultiplicity
     */
    public static void writeMultiplicityProperty(
            String tagRoot,
            String type,
            UMultiplicity multiplicity)
            throws SAXException {

        // A null multiplicity writes nothing, not even the wrapper element.
        if (multiplicity == null) return;

        //XmlType
        String name = "multiplicity";
        // An empty range list also writes nothing, so no wrapper element is left without content.
        if (multiplicity.getMultiplicityRanges().size() > 0) {
            if (hasMultiplicityRanges(multiplicity)) {
                // For type "Attribute", the wrapper is named Attribute.multiplicity under tagRoot.
                writer.openElement(
                    tagRoot, type + "." + name);
                writeMultiplicity(multiplicity);
                writer.endElement(tagRoot, type + "." + name);
            }
        }
    }

    /**
     * Returns true when the range list is non-empty. Callers combine it with a size check that
     * tests the same condition.
     */
    private static boolean hasMultiplicityRanges(UMultiplicity multiplicity) {
        List mlist = multiplicity.getMultiplicityRanges();
        return !mlist.isEmpty();
    }

    public static void writeMultiplicity(UMultiplicity multiplicity)
            throws SAXException {

        //XmlType
        String name = "Multiplicity";

        //build atttributeslist
        AttributesImpl aList = new AttributesImpl();

        List multiplicityRanges = multiplicity.getMultiplicityRanges();

        // Get ID
        String uid = idRegistry.getId(multiplicity);

        // A reference still carries the uid when one exists, so both forms expose the same uid.
        if (idRegistry.isWritten(uid)) {
            writer.addAttribute(aList, "xmi.idref", uid);
            //UID
            String temp = multiplicity.getUid();
            if(temp != null){
                writer.addAttribute(aList, "uid", temp);
            }

            writer.writeEmptyElement("org.omg.xmi.namespace.UML", name, aList);
        } else {
            // else add id, then write element
            writer.addAttribute(aList, "xmi.id", uid);
            //UID
            String temp = multiplicity.getUid();
            if(temp != null){
                writer.addAttribute(aList, "uid", temp);
            }

            // With no ranges, the full branch writes nothing and leaves the id unmarked, so a
            // later call again takes this branch.
            if((multiplicityRanges != null)
            && (multiplicityRanges.size() > 0)
            && (hasMultiplicityRanges(multiplicity))) {
                // The id is marked only after the start tag opens, and only when content actually
                // follows.
                writer.startElement("org.omg.xmi.namespace.UML", name, aList);

                // mark element as already written
                idRegistry.markWritten(uid);

                // multiplicityRanges
                for (int j = 0; j < multiplicityRanges.size(); j++) {
                    UMultiplicityRange mr =
                            multiplicity.getMultiplicityRange(j);
                    writer.openElement(
                                     "org.omg.xmi.namespace.UML", name + ".range");
                    MultiplicityRangeWriter.writeMultiplicityRange(mr);
                    writer.endElement(
                                     "org.omg.xmi.namespace.UML", name + ".range");
                }
                writer.endElement("org.omg.xmi.namespace.UML", name);
            }
        }
    }

    public static void writeElementMultiplicity(
            String tagRoot,
            String type,
            UMultiplicity multiplicity,
            UModelElement curret)
            throws SAXException {

        if (multiplicity == null) return;

        //XmlType
        String name = "multiplicity";
        // An action-state owner changes the property name. For example, type "ActionState" gives
        // ActionState.dynamicMultiplicity.
        if (curret instanceof UActionState) {
            name = "dynamicMultiplicity";
        }

        if (multiplicity.getMultiplicityRanges().size() > 0) {
            if (hasMultiplicityRanges(multiplicity)) {
                writer.openElement(
                    tagRoot, type + "." + name);
                writeMultiplicity(multiplicity);
                writer.endElement(tagRoot, type + "." + name);
            }
        }
    }
}
