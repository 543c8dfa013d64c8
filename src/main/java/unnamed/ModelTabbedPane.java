/*
 * Builds the tabbed inspector for model elements: the base and stereotype tabs always come first,
 * and the tagged-value and hyperlink tabs are added only when their JomtUtilities switches are on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

/**
 * タブを持つインスペクタの実装クラス。
 *
 */
public class ModelTabbedPane extends PropertyTabbedPane {

    /**
     * コンストラクタ。
     */
    public ModelTabbedPane() {
        addModelTab(new ArtifactTab());
        addModelTab(new StereotypeTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }

    /**
     * 指定したモデルに対して表示すべきタブを表示する。
     * @param model モデル
     */
    @Override
    public void showPreferredTab(UModelElement model) {
        if (model instanceof UStereotype) {
            // Index 1 depends on StereotypeTab being added second in the constructor; every other
            // model selects the base tab.
            setSelectedIndex(1);
        } else {
            setSelectedIndex(0);
        }
    }
}
