/*
 * Writes and reads a swimlane presentation as XMI on top of the label writer. writeAttributes adds
 * orientation and name block height, writeChildren adds references to the neighbouring lanes, and
 * registerRules maps all of them back. addLaneRules is public and static so another tag can reuse
 * the two attribute rules.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * SwimlanePresentationのXMI出力・読み込み担当。
 */
public class SwimlanePresentationHandler
    extends LabelPresentationWriter {

    /**
     * Only the output constructor sets this; both write methods dereference it.
     */
    private ISwimlanePresentation swimlane;

    /**
     * コンストラクタ。
     */
    public SwimlanePresentationHandler() {

    }

    /**
     * コンストラクタ。出力時に使用します。
     *
     * @param s ISwimlanePresentation
     */
    public SwimlanePresentationHandler(ISwimlanePresentation s) {
        super(s);
        elementName = "SwimlanePresentation";
        swimlane = s;
    }

    // writeChildren /////////////////////////////////////////////////

    @Override
    public void writeChildren() throws SAXException {

        super.writeChildren();

        // The next lane is written under the rightLane wrapper and the previous lane under
        // leftLane; the reader relies on this same pairing.
        ISwimlanePresentation rightSwimlane = swimlane.getNextLane(); // 0..1
        if (rightSwimlane != null) {

            writer.startElement
                ("http://modeler.example/namespace/", "SwimlanePresentation.rightLane");
            writeObservable(rightSwimlane, "SwimlanePresentation");
            writer.endElement
                ("http://modeler.example/namespace/", "SwimlanePresentation.rightLane");
        }

        ISwimlanePresentation leftSwimlane =
            swimlane.getPreviousLane(); // 0..1
        if (leftSwimlane != null) {

            writer.startElement
                ("http://modeler.example/namespace/", "SwimlanePresentation.leftLane");
            writeObservable(leftSwimlane, "SwimlanePresentation");
            writer.endElement
                ("http://modeler.example/namespace/", "SwimlanePresentation.leftLane");
        }
    }

    // writeAttributes /////////////////////////////////////////////////

    @Override
    protected void writeAttributes(AttributesImpl attributes) {

        super.writeAttributes(attributes);

        boolean isHorizontal = swimlane.isHorizontal();
        writer.addAttribute(attributes, "isHorizontal",
                           String.valueOf(isHorizontal));

        // The height is a double, so it is written in Java's double text form, for example 40.0
        // for a height of 40.
        double nameBlockHeight =
            swimlane.getNameBlockHeight();
        writer.addAttribute(attributes, "nameBlockHeight",
                           String.valueOf(nameBlockHeight));
    }

    // registerGeneratedRules ////////////////////////////////////////////////

    public static void addLaneRules(String tagName) {

        String pattern = "!*/" + tagName;
        // isHorizontal fills the horizontal property, while nameBlockHeight keeps its name.
        DigesterRules.addSetProperties(
            pattern, "isHorizontal", "horizontal");
        DigesterRules.addSetProperties(
            pattern, "nameBlockHeight", "nameBlockHeight");
    }

    public static void registerRules() {

        DigesterRules.addObjectCreate
            ("!*/SwimlanePresentation", SwimlanePresentation.class);

        XmiWriterBase.addBaseRules("SwimlanePresentation");
        EdgePresentationWriter.addPropertyRules("SwimlanePresentation");
        ImageDigesterRules.addSizeProperties("SwimlanePresentation");
        LabelPresentationWriter.registerProperties("SwimlanePresentation");
        addLaneRules("SwimlanePresentation");

        // rightLane feeds setNextLane and leftLane feeds setPreviousLane, matching the wrapper
        // writeChildren chose for each neighbour. Swapping either side would reverse the lane
        // order on input.
        DigesterRules.addSetNext
            ("!*/SwimlanePresentation.rightLane/?", "setNextLane",
             ISwimlanePresentation.class.getName());

        DigesterRules.addSetNext
            ("!*/SwimlanePresentation.leftLane/?", "setPreviousLane",
             ISwimlanePresentation.class.getName());

    }

}
