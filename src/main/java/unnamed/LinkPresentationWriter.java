/*
 * Writes a link presentation under the tag LinkPresentation and registers rules to read one back,
 * reusing the base, edge property and line property rule sets of other writers.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinkPresentation;

public class LinkPresentationWriter extends BinaryRelationPresentationHandler {

    public LinkPresentationWriter() {
    }

    public LinkPresentationWriter(ILinkPresentation ilinkpresentation) {
        super(ilinkpresentation);
        elementName = "LinkPresentation";
        linkPresentation = ilinkpresentation;
    }

    /**
     * Registers no property of its own; every rule set here is keyed by the element name the
     * constructor sets.
     */
    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/LinkPresentation", LinkPresentation.class);
        XmiWriterBase.addBaseRules("LinkPresentation");
        EdgePresentationWriter.addPropertyRules("LinkPresentation");
        BinaryRelationPresentationHandler.registerLineProperties("LinkPresentation");
    }

    private ILinkPresentation linkPresentation;
}
