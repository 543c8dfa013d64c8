/*
 * Builds the package property tabs: the name-and-definition tab always, plus tagged-value and
 * hyperlink tabs when those display settings are on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class PackagePropertyView extends PropertyTabbedPane {
    public PackagePropertyView() {
        addModelTab(new PackagePropertyTab());

        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }

        if (JomtUtilities.isShowHyperlink()) {
             addModelTab(new HyperlinkTab());
        }
    }
}
