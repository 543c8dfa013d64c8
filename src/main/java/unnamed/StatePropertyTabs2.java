package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * Property tabs for a state: name, entry/do/exit, internal transitions, plus tagged values only
 * when that option is on.
 */
public class StatePropertyTabs2 extends PropertyTabbedPane {

    /**
     * ステートのプロパティタブです。
     */
    public StatePropertyTabs2() {
        StateNameTab2 basetab = new StateNameTab2();
        StateEntryDoExitTab2 entryDoExit = new StateEntryDoExitTab2();
        InternalTransitionPanel internal = new InternalTransitionPanel();
        addModelTab(basetab);
        addModelTab(entryDoExit);
        addModelTab(internal);
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
    }
}
