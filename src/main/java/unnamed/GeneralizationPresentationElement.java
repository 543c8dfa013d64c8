/*
 * Handles generalization edges: the constructor fixes the element name used on write, and
 * addGeneralizationRules registers read rules under that same name, adding nothing beyond the
 * base, edge-property and line-property rules.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;

/**
 * 一般化プレゼンテーション
 *
 */
public class GeneralizationPresentationElement extends
        BinaryRelationPresentationHandler {

    private IGeneralizationPresentation generalizationPresentation;

    public GeneralizationPresentationElement() {

    }

    public GeneralizationPresentationElement(
            IGeneralizationPresentation generalizationPresentation) {
        super(generalizationPresentation);
        elementName = "GeneralizationPresentation";
        this.generalizationPresentation = generalizationPresentation;
    }

    /**
     * The name string here must match the elementName set in the constructor, or written elements
     * would not meet these rules on read.
     */
    public static void addGeneralizationRules() {
        digester.addObjectCreate("!*/GeneralizationPresentation",
                GeneralizationPresentation.class);
        XmiWriterBase.addBaseRules("GeneralizationPresentation");
        EdgePresentationWriter.addPropertyRules("GeneralizationPresentation");
        registerLineProperties("GeneralizationPresentation");
    }
}
