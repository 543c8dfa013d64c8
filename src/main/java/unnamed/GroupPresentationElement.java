/*
 * Writes group presentations through the inherited composite handler and registers read rules that
 * create a GroupPresentation and set its depth attribute.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.GroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGroupPresentation;

/**
 * グループプレゼンテーション
 *
 */
public class GroupPresentationElement extends CompositeJomtPresentationHandler {

    private IGroupPresentation groupPresentation;

    public GroupPresentationElement() {

    }

    public GroupPresentationElement(IGroupPresentation groupPresentation) {
        super(groupPresentation);
        elementName = "GroupPresentation";
        this.groupPresentation = groupPresentation;
    }

    /**
     * The element name matches the one set in the constructor, tying these read rules to what the
     * writer emits.
     */
    public static void addGroupRules() {
        digester.addObjectCreate("!*/GroupPresentation",
                GroupPresentation.class);
        XmiWriterBase.addBaseRules("GroupPresentation");
        digester
                .addSetProperties("!*/GroupPresentation", "depth", "depth");
    }
}
