package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * Property tabs for a composite state, an action or an internal transition (shown through the
 * state that owns it): name and definition, entry/do/exit, internal transitions, then tagged
 * values and hyperlinks when those options are on.
 */
public class StatePropertyTabs extends PropertyTabbedPane {

    public StatePropertyTabs() {
        addModelTab(new StateBaseTab());
        addModelTab(new StateEntryDoExitTab());
        addModelTab(new InternalTransitionPanel());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
