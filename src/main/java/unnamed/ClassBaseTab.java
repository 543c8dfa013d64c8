/*
 * Assembles the tabbed property pane for a class. The constructor adds a fixed run of model tabs
 * and inserts optional ones only when the matching display settings are on. showPreferredTab later
 * selects a tab by index for stereotypes and template parameters.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

/**
 * クラスプロパティ ベースタブ集合クラス
 */
public class ClassBaseTab extends PropertyTabbedPane {

    /**
     * クラスクラスベースタブのインスタンスを生成
     */
    public ClassBaseTab() {
        buildTabs();
    }

    /**
     * 各種モデルタブを初期化
     */
    protected void buildTabs() {
        // Tabs are added in this order, and showPreferredTab's indices count positions in it.
        // Inserting, removing or reordering a tab above a referenced position moves the tab that
        // index selects.
        addModelTab(new ClassifierBasePanel());
        addModelTab(new StereotypeTab());
        addModelTab(new AttributeTablePanel());
        addModelTab(new MethodTabPanel());
        addModelTab(new GeneralizationTab());
        addModelTab(new DependencyPanel());
        addModelTab(new AssociationTablePanel());
        addModelTab(new PropertyTabPanel());
        if (JomtUtilities.isShowTemplateParameter()) {
        addModelTab(new AbstractParameterTablePanel());
        }
        addModelTab(new AbstractPropertyTab());
        
	
	if (JomtUtilities.isShowLanguage()){
	    addModelTab(new ClassTab());
	}
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }

    /**
     * 指定されたモデル要素を開いたときに優先的に選択するタブがあれば<br>
     * タブのインスタンスを選択します。<br>
     */
    @Override
    public void showPreferredTab(UModelElement me) {
        if (me instanceof UStereotype) {
            // Index 1 is the second tab added, the stereotype tab.
            setSelectedIndex(1);
        } else if (me instanceof UTemplateParameter) {
            // Index 8 is the ninth tab added. That is the template parameter tab when
            // isShowTemplateParameter is true, and AbstractPropertyTab when it is false.
            setSelectedIndex(8);
        }
    }
}
