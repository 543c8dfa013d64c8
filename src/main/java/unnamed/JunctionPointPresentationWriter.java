/*
 * Writes a junction point presentation under the tag JunctionPointPresentation and registers the
 * rules that rebuild one from XMI.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JunctionPointPresentation;

public class JunctionPointPresentationWriter extends PseudoStatePresentationWriter {

    public JunctionPointPresentationWriter() {
    }

    public JunctionPointPresentationWriter(IJunctionPointPresentation ijunctionpointpresentation) {
        super(ijunctionpointpresentation);
        elementName = "JunctionPointPresentation";
        junctionPointPresentation = ijunctionpointpresentation;
    }

    /**
     * Combines the base, edge property, size and label property rule sets under one element name,
     * so a junction point element also accepts the doAutoResize, label and visibility attributes.
     */
    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/JunctionPointPresentation", JunctionPointPresentation.class);
        XmiWriterBase.addBaseRules("JunctionPointPresentation");
        EdgePresentationWriter.addPropertyRules("JunctionPointPresentation");
        ImageDigesterRules.addSizeProperties("JunctionPointPresentation");
        LabelPresentationWriter.registerProperties("JunctionPointPresentation");
    }

    private IJunctionPointPresentation junctionPointPresentation;
}
