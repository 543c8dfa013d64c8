/*
 * Writes and reads a subsystem presentation as XMI, building on the package presentation writer.
 * writeAttributes appends five visibility values after the package attributes, and writeChildren
 * appends two optional lists of related presentations and an optional intersection point.
 * registerRules mirrors each of these: the five attributes fill same-named properties, each list
 * element goes to an add method one at a time, and the point is rebuilt from its field elements.
 * An attribute or wrapper renamed on one side must be renamed on the other.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * SubsystemPresentationのXMI出力・読み込み担当。
 */
public class SubsystemPresentationHandler
    extends PackagePresentationWriter {

    /**
     * Only the output constructor assigns this, and both write methods read it, so writing needs a
     * handler built from a subsystem.
     */
    private ISubsystemPresentation subsystem;

    /**
     * コンストラクタ。
     */
    public SubsystemPresentationHandler() {

    }

    /**
     * コンストラクタ。出力時に使用します。
     *
     * @param s ISubsystemPresentation
     */
    public SubsystemPresentationHandler(ISubsystemPresentation s) {
        super(s);
        elementName = "SubsystemPresentation";
        subsystem = s;
    }

    // writeAttributes /////////////////////////////////////////////////

    @Override
    protected void writeAttributes(AttributesImpl attributes) {

        super.writeAttributes(attributes);

        // Each value is stored as its String.valueOf text, so the getter's result must round-trip
        // through the same-named property on input.
        writer.addAttribute(attributes, "visibilityKindVisibility",
                           String.valueOf(subsystem.getVisibilityKindVisibility()));
        writer.addAttribute(attributes, "parameterVisibility",
                           String.valueOf(subsystem.getParameterVisibility()));
        writer.addAttribute(attributes, "parameterTypeVisibility",
                           String.valueOf(subsystem.getParameterTypeVisibility()));
        writer.addAttribute(attributes, "returnTypeVisibility",
                           String.valueOf(subsystem.getReturnTypeVisibility()));
        writer.addAttribute(attributes, "detailVisibility",
                           String.valueOf(subsystem.getDetailVisibility()));
    }

    // writeChildren /////////////////////////////////////////////////

    @Override
    public void writeChildren() throws SAXException {

        super.writeChildren();

        List aList =
            subsystem.getAllSpecificationElements();   // 0..*
        // A null or empty list writes nothing, not even an empty wrapper, so on input
        // addSpecificationElement is simply never called.
        if (aList != null && aList.size() > 0) {
            writeList("SubsystemPresentation.specificationElements",
                      aList);
        }

        aList =
            subsystem.getAllRealizationElements();   // 0..*
        if (aList != null && aList.size() > 0) {
            writeList("SubsystemPresentation.realizationElements",
                      aList);
        }

        // At most one point is written; a null point leaves the element out entirely.
        Pnt2d intersection = subsystem.getIntersection(); // 0..1
        if (intersection != null) {

            writer.startElement
                ("http://modeler.example/namespace/", "SubsystemPresentation.intersection");

            // The coordinates go out as two field elements with the same name, x first and then y.
            // For a point (3.0, 4.5) that is 3.0 followed by 4.5, so only their order tells them
            // apart.
            writer.writeField("",
                "XMI.field", String.valueOf(intersection.x));

            writer.writeField("",
                "XMI.field", String.valueOf(intersection.y));

            writer.endElement
                ("http://modeler.example/namespace/", "SubsystemPresentation.intersection");
        }
    }

    // registerGeneratedRules ////////////////////////////////////////////////

    public static void registerRules() {

        DigesterRules.addObjectCreate
            ("!*/SubsystemPresentation",
             SubsystemPresentation.class);

        XmiWriterBase.addBaseRules("SubsystemPresentation");
        EdgePresentationWriter.addPropertyRules("SubsystemPresentation");
        ImageDigesterRules.addSizeProperties("SubsystemPresentation");
        LabelPresentationWriter.registerProperties("SubsystemPresentation");
        // Adds the package-level rules under this tag, because rules are keyed by tag name and
        // those registered for the package tag do not match this element.
        PackagePresentationWriter.registerPackageProperties("SubsystemPresentation");

        // Here each attribute and its property share a name, unlike the fork and depth rules.
        DigesterRules.addSetProperties
            ("!*/SubsystemPresentation", "visibilityKindVisibility",
                                              "visibilityKindVisibility");

        DigesterRules.addSetProperties
            ("!*/SubsystemPresentation", "parameterVisibility",
                                              "parameterVisibility");

        DigesterRules.addSetProperties
            ("!*/SubsystemPresentation", "parameterTypeVisibility",
                                              "parameterTypeVisibility");

        DigesterRules.addSetProperties
            ("!*/SubsystemPresentation", "returnTypeVisibility",
                                              "returnTypeVisibility");

        DigesterRules.addSetProperties
            ("!*/SubsystemPresentation", "detailVisibility",
                                              "detailVisibility");

        // Each element nested in the wrapper causes one addSpecificationElement call, so the list
        // is rebuilt by repeated appends in document order.
        DigesterRules.addSetNext("!*/SubsystemPresentation.specificationElements/?",
                           "addSpecificationElement",
                           IJomtPresentation.class.getName());

        DigesterRules.addSetNext("!*/SubsystemPresentation.realizationElements/?",
                           "addRealizationElement",
                           IJomtPresentation.class.getName());

        // Rebuilds the intersection property as a Pnt2d from the field children that writeChildren
        // writes.
        DigesterRules.addField
            ("!*/SubsystemPresentation.intersection", "intersection",
             Pnt2d.class, false);

    }

}
