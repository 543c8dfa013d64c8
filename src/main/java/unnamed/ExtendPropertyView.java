package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * The tabbed pane that bundles ExtendTab.
 */
public class ExtendPropertyView extends PropertyTabbedPane {

    /**
     * Creates a new ExtendPropertyView object.
     */
    public ExtendPropertyView() {
        addModelTab(new ExtendTab());
        // Only a tagged value tab is optional here; this view has no hyperlink tab.
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
    }
}
