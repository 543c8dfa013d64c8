package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * The tabbed pane that bundles the tabs related to ERSubType properties.
 */
public class SubtypeRelationshipPropertyView extends PropertyTabbedPane {

    /**
     * Creates a new SubtypeRelationshipPropertyView object.
     */
    public SubtypeRelationshipPropertyView() {
        // The subtype tab is always present; tagged value and hyperlink tabs depend on global
        // display settings.
        addModelTab(new SubtypeRelationshipTab());

        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
