/*
 * Writes and reads a test case presentation as XMI on top of the classifier handler. write and
 * close are overridden as a pair: write opens the element with its attributes, calls writeXmiId
 * and leaves the element open for children, and close ends it. Callers must therefore call write
 * before close. writeAttributes adds one detail block flag, which addDetailBlockRule maps back on
 * input.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * TestCasePresentationのXMI出力・読み込み担当。
 */
public class TestCasePresentationHandler
    extends ClassifierPresentationHandler {

    private ITestCasePresentation testCase;

    /**
     * コンストラクタ。出力時に使用します。
     *
     * @param t ITestCasePresentation
     */
    public TestCasePresentationHandler(ITestCasePresentation t) {
        super(t);
        elementName = "TestCasePresentation";
        testCase = t;
    }

    // write //////////////////////////////////////////////////

    @Override
    public void write() throws SAXException {
        // The namespace and tag here must equal those in close, or the start and end of
        // the element do not pair up.
        String namespace = "http://modeler.example/namespace/";
        String tagName = this.elementName;
        AttributesImpl attributes = new AttributesImpl();
        // The attributes must be gathered before startElement because they go into the start tag
        // itself.
        writeAttributes(attributes);
        writer.startElement(namespace, tagName, attributes);
        // Called after the start tag, so whatever it writes belongs inside this element.
        writeXmiId();
    }

    // writeAttributes /////////////////////////////////////////////////

    @Override
    protected void writeAttributes(AttributesImpl attributes) {

        super.writeAttributes(attributes);

        // Written as true or false; addDetailBlockRule reads the same attribute name back.
        writer.addAttribute(attributes, "testcaseDetailBlockVisibility",
                           String.valueOf(testCase.isTestcaseDetailBlockVisible()));
    }

    // close ///////////////////////////////////////////////

    @Override
    public void close() throws SAXException {

        String namespace = "http://modeler.example/namespace/";
        String tagName = this.elementName;

        // This closes the element opened in write, using the same namespace and
        // elementName.
        writer.endElement(namespace, tagName);
    }

    // registerGeneratedRules ////////////////////////////////////////////////

    public static void registerRules() {

        DigesterRules.addObjectCreate
            ("!*/TestCasePresentation",
             TestCasePresentation.class);

        XmiWriterBase.addBaseRules("TestCasePresentation");
        EdgePresentationWriter.addPropertyRules("TestCasePresentation");
        ImageDigesterRules.addSizeProperties("TestCasePresentation");
        LabelPresentationWriter.registerProperties("TestCasePresentation");

        ClassifierPresentationHandler.addPropertyRules(
                    "TestCasePresentation");

        addDetailBlockRule("TestCasePresentation");
    }

    /**
     * Public and static so another presentation tag can reuse the detail block rule. The attribute
     * and the property share the name testcaseDetailBlockVisibility.
     */
    public static void addDetailBlockRule(String tagName) {

        String pattern = "!*/" + tagName;
        DigesterRules.addSetProperties(
            pattern, "testcaseDetailBlockVisibility", "testcaseDetailBlockVisibility");
    }
    
}
