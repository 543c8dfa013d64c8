/*
 * Builds the property tab set: the template binding parameter tab is always added, and the
 * tagged-value tab only when the tagged-value setting is on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * プロパティタブの設定クラスです。<br>
 */
public class PropertyTabSet extends PropertyTabbedPane {

    /**
     * コンストラクタ <br>
     * 
     */
    public PropertyTabSet() {
        addModelTab(new TemplateBindingParameterPanel());

        // タブ表示を行うか否かを設定による振り分けを実施
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
    }
}
