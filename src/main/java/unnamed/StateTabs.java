package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * Property tabs for an action state of a flowchart: name and definition, and the stereotype that
 * gives the flowchart symbol, then tagged values and hyperlinks when those options are on.
 */
public class StateTabs extends PropertyTabbedPane {

    public StateTabs() {
        addModelTab(new MultilineStateBaseTab());
        addModelTab(new StereotypeTab());
        addModelTab(new SimpleStateRiskTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
