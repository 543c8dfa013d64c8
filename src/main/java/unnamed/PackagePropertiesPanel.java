/*
 * Builds the tabbed property panel for packages by adding four fixed tabs and then the tabs
 * switched on by settings, in a set order. showPreferredTab relies on that order to pick a tab by
 * index.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

/**
 * <p>パッケージのプロパティ表示ウィンドウの処理を実装するクラス。
 */
public class PackagePropertiesPanel extends PropertyTabbedPane {

    public PackagePropertiesPanel() {
        super();

        buildTabs();
    }

    /**
     * 該当するタブを登録する。
     */
    protected void buildTabs() {

        // Tab index follows insertion order: ClassifierTab is 0 and StereotypeTab is 1, and every
        // optional tab is added after the four fixed ones, so these indexes never shift.
        addModelTab(new ClassifierTab());
        addModelTab(new StereotypeTab());
        addModelTab(new PackageGeneralizationTab());
        addModelTab(new PackageDependencyTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JP.co.obnevio.caddies.jomt.jsystem.AppState.settings.getBoolean(
                "uml.model_element.package.child_tab.support")) {
            addModelTab(new PackageChildrenTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }

    @Override
    public void showPreferredTab(UModelElement me) {
        // Index 1 is the StereotypeTab; for any other element the selected tab is left as it is.
        if (me instanceof UStereotype) {
            setSelectedIndex(1);
        }
    }
}
