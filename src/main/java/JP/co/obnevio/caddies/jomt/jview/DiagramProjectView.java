/*
 * Drives the project view's diagram tab: a DiagramListPanel, given through setDiagramPanel, shows
 * the rows, while a DiagramProjectViewPeer owns the Swing side. Construction initializes the peer,
 * loads the project-view property bundle into a static field that all instances share, and then
 * binds actions through the peer. Selection, refresh and value queries are forwarded to the list
 * panel, so the panel must be set before any of them is called. Popup menu handles come lazily
 * from an ActionCache that goes back through this view's peer.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import unnamed.CompositeUIView;
import unnamed.PopupMenuHandle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.event.ListSelectionEvent;

/**
 * 図を表示するview。ProjectViewの図タブに表示される。
 */
public class DiagramProjectView extends CompositeUIView {

    /**
     * Set only through setDiagramPanel; every forwarding method and remove use it without a null
     * check.
     */
    private DiagramListPanel diagramPanel;

    // 遅延キャッシュ用のアクションキャッシュ.
    private ActionCache actionCache = new ActionCache(this);

    // プロパティ直読用のConfigReader.
    private static ConfigReader resources;

    // このビューハンドラが所有するアクションの実体.
    private Map actionMap;
    /**
     * Source of the name-to-action map that bindActions passes to the peer.
     */
    private Action[] actions = new Action[0];

    /**
     * 与えられたプロジェクトで初期化された図タブ ビューを構築する。
     */ 
    public DiagramProjectView(Project mp) {
        // The peer is initialized before the properties are read, and actions are bound only after
        // they have loaded.
        super();
        // ビューピア構築
        initPeer();
        
        // プロパティ読み込み
        resources = MessageBundles.getProjectViewProps();
        // A missing bundle shows an error dialog and then aborts construction with a
        // RuntimeException, so no view is left half-built.
        if (resources == null) {
            MessageView.showErrorDialog("app", "NoProjectViewProperty");
            throw new RuntimeException("resource for ProjectView was not found.");
        }
        // Has to come after the resources are loaded, because the peer receives them together with
        // the action map.
        bindActions(); // アクションバインド
    }
    
    /**
     * このview ハンドラに関連づいているリソースを解放する。
     */
    @Override
    public void remove() {
        // Runs the inherited teardown first, then drops this view's actions and empties the list
        // panel's row data.
        super.remove();

        actions = null;

        diagramPanel.registerRules();
    }

    /**
     * アクションをこのview handlerのActionに関連づける。
     */
    private void bindActions() {
        // Builds a fresh map on each call, keyed by each action's NAME value; when two actions
        // share a name, the later one replaces the earlier.
        actionMap = new HashMap();
        for (int i = 0; i < actions.length; i++) {
            Action cmd = actions[i];
            actionMap.put(cmd.getValue(Action.NAME), cmd);
        }
        ((DiagramProjectViewPeer) uiViewPeer).bindActions(resources, actionMap);
    }

    /**
     * このviewのリソースを取得する。
     */
    public static ConfigReader getResources() {
        return resources;
    }
    
    /**
     * ビューピアを初期化する。
     */
    private void initPeer() {
        ((DiagramProjectViewPeer)uiViewPeer).init();
    }

    /**
     * Picks the row under a vertical pixel offset; see DiagramListPanel.rowForY for the
     * conversion.
     */
    public void selectRow(int y) {
        diagramPanel.selectRow(y);
    }

    public Object getSelectedValue() {
        return diagramPanel.getSelectedValue();
    }

    public List getSelectedValues() {
        return diagramPanel.getSelectedValues();
    }

    /**
     * 図一覧パネルを取得する。
     * @return 図一覧パネル
     */
    public DiagramListPanel getDiagramPanel() {
        return diagramPanel;
    }

    /**
     * 一覧を更新する。
     */
    public void refresh() {
        // Passes true every time, so the rows are rebuilt in the three-column simple layout.
        diagramPanel.refresh(true);
    }

    /**
     * Reads a project-view property directly from MessageBundles, not from the static resources
     * field, so it works before any view has been built.
     */
    public static String getString(String key) {
        return MessageBundles.getProjectViewProps().getString(key);
    }

    /**
     * アイテム選択時の処理をおこなう。
     * 選択アイテムがモデル要素なら、選択要素として登録する。
     */
    public void onSelectionChanged(ListSelectionEvent e) {
        // A cleared selection also fires events; with no selected row there is nothing to
        // register.
        if(diagramPanel.getTable().getSelectedRow() == -1){
            return;
        }
        Object selectedObject = diagramPanel.getSelectedValue();
        // Only model elements become the global selection; any other value in the name column is
        // ignored.
        if (selectedObject instanceof UModelElement) {
            // 選択要素として登録する。
            AppState.uiState.selectElement((UModelElement) selectedObject);
        }
    }

    /**
     * 図一覧パネルを設定する。
     * @param createPanel 図一覧パネル
     */
    public void setDiagramPanel(DiagramListPanel createPanel) {
        diagramPanel = createPanel;
    }

    /**
     * コンポーネントハンドラを取得する。
     */
    @Override
    protected ComponentHandler getSwingView() {
        // The component handler comes from the project view handler, so this tab lives inside the
        // project view.
        return AppState.view.getProjectViewHandler();
    }

    /**
     * リソースファイルからビューのタイトルを取得する。
     */
    @Override
    public String getViewTitle() {
        return getResourceString("projectview.view.diagram.label");
    }

    /**
     * リソースファイルからビューの簡単な説明を取得する。
     */
    @Override
    public String getViewDescription() {
        return getResourceString("projectview.view.diagram.tooltip");
    }

    /**
     * 指定されたキーに対応する文字列リソースを取得して返す。
     */
    private String getResourceString(String key) {
        return MessageBundles.getProjectViewProps().getString(key);
    }

    /**
     * ビューが選択された時に一覧を更新する。
     */
    @Override
    public void viewSelected() {
        // The inherited selection handling runs first, then the list is rebuilt so it reflects the
        // project as it is now.
        super.viewSelected();
        refresh();
    }

    /**
     * ビューが非選択状態になった時の処理をする。
     */
    @Override
    public void viewUnselected() {
        super.viewUnselected();
    }

    /**
     * ビューピアを取得する。
     */
    final DiagramProjectViewPeer getPeer() {
        // The same cast as in the constructor; ActionCache uses this to reach the view model that
        // creates context menus.
        return (DiagramProjectViewPeer) uiViewPeer;
    }

    /**
     * このビューのアクションを取得する。
     */
    public PopupMenuHandle getAction(String key) {
        // The first call for a key builds the menu through the peer; later calls return the same
        // handle.
        return actionCache.getAction(key);
    }
}
