/*
 * Tab set for an operation: seven fixed tabs first, then the language, tagged value, hyperlink,
 * specified tagged value and exceptions tabs, each only when its display setting or localized flag
 * allows it. A selected parameter is redirected to its owning behavioral feature, and
 * showPreferredTab picks a tab by the kind of element selected.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

/**
 * 操作タブ付き多段表示枠。
 */
public class OperationPropertyTabs extends PropertyTabbedPane {

    /**
     * コンストラクタ。
     */
    public OperationPropertyTabs() {
        addModelTab(new OperationPropertiesTab());
        addModelTab(new OperationParameterPanel());
        addModelTab(new StereotypeTab());
        addModelTab(new OperationTagTab());
        addModelTab(new OperationConstraintTab());
        addModelTab(new BodyConditionPanel());
        addModelTab(new AbstractPropertyTab());
        if (JomtUtilities.isShowLanguage()) {
            addModelTab(new OperationLanguageTab());
        }
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
     // 指定タグ付き値タブ
        if ("true".equalsIgnoreCase(localize("projectview.method.specified_tagged_value"))) {
            addModelTab(new SpecifiedTaggedValueTab("projectview.method.specified_tagged_value"));
        }
        if ("true".equalsIgnoreCase(localize("projectview.method_tab.exception"))) {
            addModelTab(new ExceptionsTab());
        }
    }

    /**
     * パラメータの場合は、それを所有する振る舞い特性を対象とする。
     */
    @Override
    protected UModelElement resolveTabElement(UModelElement modelElement) {
        // A parameter is replaced by whatever its getBehavioralFeature returns, so the tabs show
        // that feature's data; any other element is used as the superclass resolved it.
        UModelElement model = super.resolveTabElement(modelElement);
        if (model instanceof UParameter) {
            model = ((UParameter) model).getBehavioralFeature();
        }
        return model;
    }

    /**
     * 要素の種類に応じて表示するタブを選択する。
     *
     * @param modelElement UModelElement
     */
    @Override
    public void showPreferredTab(UModelElement modelElement) {
        // Indices count the constructor's fixed tabs 0 to 6, which come before any optional tab,
        // so they hold whatever settings are on: 2 is the stereotype tab and 1 is the parameter
        // table. Elements of other kinds leave the current tab selected.
        if (modelElement instanceof UStereotype) {
            setSelectedIndex(2);
        } else if (modelElement instanceof UParameter) {
            if (((UParameter) modelElement).getBehavioralFeature() != null) {
                setSelectedIndex(1);
            }
        } else if (modelElement instanceof UConstraint) {
            setSelectedIndex(3);
        }
    }
}
