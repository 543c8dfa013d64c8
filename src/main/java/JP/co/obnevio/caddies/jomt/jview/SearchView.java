/*
 * A search window view that hosts a ProjectSearchPanel inside a GraphicViewAdapter, which serves
 * as both its added component and its base component. The title and tooltip come from the project
 * view bundle. getSelectedModels reports at most one element: a tagged value selected directly in
 * the panel, or one wrapped in a TypedValue. Any other selection, or none, gives an empty array.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.swing.GraphicViewAdapter;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.List;

import unnamed.SelectableUIView;

/**
 * モデル検索ウインドウのクラスです。
 * 
 */
public class SearchView extends SelectableUIView {
    
    /**
     * モデル検索パネル
     */
    private ProjectSearchPanel searchPanel = new ProjectSearchPanel();
    
    /**
     * コンストラクタ
     */
    public SearchView() {
        
        GraphicViewAdapter buddy = new GraphicViewAdapter(searchPanel);
        
        addComponent(buddy);
        setBaseComponent(buddy);
    }
    
    /*
     * (タイトルを取得する。)
     */
    @Override
    public String getViewTitle() {
        
        return localize("projectview.view.search.label");
    }
    
    /*
     * (説明文を取得する。)
     */
    @Override
    public String getViewDescription() {
        
        return localize("projectview.view.search.tooltip");
    }
    
    private String localize(String key) {
        
        return MessageBundles.getProjectViewProps().getString(key);
    }
    
    /*
     * (選択中のレポジトリ要素を取得する。)
     */
    @Override
    public Object[] getSelectedModels() {
        
        List list = new ArrayList();
        Object selected = searchPanel.getSelectedModelElement();
        // Only the wrapped tagged value is reported; the TypedValue wrapper itself is never
        // returned.
        if(selected instanceof TypedValue) {
            Object data = ((TypedValue) selected).getValue();
            // タグ付き値
            if(data instanceof UTaggedValue) {
                list.add(data);
            }
        } else if(selected instanceof UTaggedValue) {
            // タグ付き値
            list.add(selected);
        }
        return list.toArray();
    }
}
