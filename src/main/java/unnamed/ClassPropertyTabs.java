/*
 * Builds a property view with a dependency tab and an abstract-property tab, adding a tagged-value
 * tab last only when the tagged-value display setting is on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * 要素のプロパティビューです。
 *
 */
public class ClassPropertyTabs extends PropertyTabbedPane {

    /**
     * コンストラクタです。
     * 
     * <br> プロパティを管理するタブを追加します。
     * 
     */
    public ClassPropertyTabs() {
    	// 基本プロパティタブを追加します.
        addModelTab( new DependencyTab() );
        // 属性プロパティタブを追加します.
        addModelTab( new AbstractPropertyTab() );

        // タグ付き値 true と設定されている場合、タグ付き値プロパティタブを追加します.
        if ( JomtUtilities.isShowTaggedValue() ) {
            addModelTab( new TaggedValueTab() );
        }
    }
}
