package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * Property tabs for a simple state: name, entry/do/exit, internal transitions, plus tagged values only
 * when that option is on.
 */
public class SimpleStatePropertyTabs extends PropertyTabbedPane {

    /**
     * ステートのプロパティタブです。
     */
    public SimpleStatePropertyTabs() {
        SimpleStateNameTab nameTab = new SimpleStateNameTab();
        SimpleStateEntryDoExitTab entryDoExit = new SimpleStateEntryDoExitTab();
        InternalTransitionPanel internal = new InternalTransitionPanel();
        addModelTab(nameTab);
        addModelTab(entryDoExit);
        addModelTab(internal);
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
    }
}
