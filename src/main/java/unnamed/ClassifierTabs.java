/*
 * Builds the property tabs for a classifier, adding the tagged-value and hyperlink tabs only when
 * each one's own setting is on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class ClassifierTabs extends PropertyTabbedPane {

    public ClassifierTabs() {
        addTabs();
    }

    /**
     * Called from the constructor, so a subclass override runs before that subclass's own field
     * initializers.
     */
    protected void addTabs() {
        addModelTab(new ProjectItemTab());
        addModelTab(new DependencyTargetPanel());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
