package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * Property tabs for an action state of an activity diagram: name, entry/do/exit and stereotypes,
 * then tagged values and hyperlinks when those options are on.
 */
public class StereotypeTabs extends PropertyTabbedPane {

    public StereotypeTabs() {
        addModelTab(new SimpleStateNameTab());
        addModelTab(new SimpleStateEntryDoExitTab());
        addModelTab(new StereotypeTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
