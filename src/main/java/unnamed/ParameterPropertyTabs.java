/*
 * Tab set for a parameter: the property panel always, plus the language tab when JomtUtilities
 * shows languages.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * パラメータタブ付き多段表示枠。
 */
public class ParameterPropertyTabs extends PropertyTabbedPane {

    public ParameterPropertyTabs() {
        addModelTab(new ParameterPropertyPanel());
        if (JomtUtilities.isShowLanguage()) {
            addModelTab(new ParameterLanguageTab());
        }
    }
}
