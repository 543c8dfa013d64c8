package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiHandler;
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
        tagName = "GroupPresentation";
        this.groupPresentation = groupPresentation;
    }

    public static void addGroupRules() {
        digester.addObjectCreate("!*/GroupPresentation",
                GroupPresentation.class);
        XmiHandler.addPresentationRules("GroupPresentation");
        // Depth is the only attribute read back for this type, through setProperties.
        digester
                .addSetProperties("!*/GroupPresentation", "depth", "depth");
    }
}
