/*
 * Builds the alias tab: a tree table rooted at the entity's project model, shown under a toolbar
 * with a sync toggle and a filter button whose actions go to the primary view. Column titles and
 * model method names come from localized string arrays. The type column and the two alias columns
 * are shown or hidden from application settings, both when the view is built and on each
 * refreshView. Other code can ask for the element under a point, whether sync is on, and whether
 * exactly one item is selected.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.view.swing.ResizableSplitPane;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.swing.ProjectFileDialog;
import JP.co.obnevio.caddies.jomt.jview.swing.TableScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.table.TableColumn;

import unnamed.TitledComponent;
import unnamed.SplitPaneWrapper;

/**
 * ProjectViewのエイリアスタブクラス
 *
 */
public class AliasView extends AbstractView {

    //////////////////
    // constants
    //////////////////

	// filter btn
	protected JButton filterButton = null;
	// sync select btn
	protected JToggleButton syncButton = null;
	// FlowLayout	toolbarLayout
	FlowLayout toolbarLayout = new FlowLayout(FlowLayout.RIGHT, 0, 0);
    /**
     * Loaded once, when the class is initialised, through loadLocalizedArray.
     */
    private static final String [] columnNames = loadLocalizedArray("projectview.alias.columns");
    private static final String [] methodNames = loadLocalizedArray("projectview.alias.method_names");
    private static final String [] setterMethodNames = loadLocalizedArray("projectview.alias.setter_method_names");
	/**
	 * Four column types for the four table columns set up below: the tree column first, then three
	 * string columns.
	 */
	private static final Class [] columnClasses = {
												   TreeColumnType.class,
												   String.class,
												   String.class,
												   String.class,
												  };
    /**
	 * TableColumn typeColumn
     */
    private TableColumn typeColumn;
    /**
	 * TableColumn alias1Column
     */
    private TableColumn alias1Column;
    /**
	 * TableColumn alias2Column
     */
    private TableColumn alias2Column;
    //////////////////
    //fields
    //////////////////
    /**
     * モデルエレメント用のテーブル
     */
    private TreeTable table;

    //////////////////
    // methods
    //////////////////

    /**
     * Viewの作成
     * @param entity Entity
     */
    public AliasView(PrimaryView primaryView ,EntityStore entity) {
        super(entity);
		initialize(primaryView ,entity);
    }

    /**
     * generateViewContents
     * @param entity Entity
     */
    private void initialize(PrimaryView primaryView ,EntityStore entity) {

		// JomtTreeNode の生成
		JomtTreeNode rootNode = new JomtTreeNode();
		// The entity's project model becomes the root node, marked as a package.
		rootNode.setModelType("package");
		
		rootNode.setUserObject(new ModelElementUserObject(ModelQueries.getProjectModel(entity)));
		
		// プロジェクト表示名を設定
        ProjectManager.updateProjectName(entity.getDocumentName());

		Object selectedUserObject = null;

		// TreeTableModel の生成
		AliasTreeTableModel model = new AliasTreeTableModel(rootNode , columnNames ,methodNames,setterMethodNames, columnClasses);

		// JomtTreeTable の生成
		table = new TreeTable(model);

		// JScrollPane の生成
		TableScrollPane scroll = new TableScrollPane(table);
		table.setAutoscrolls(true);
		// The refresh, column and hit-test methods cast getComponent() to TableScrollPane with a
		// TreeTable view, so they depend on this pane being what getComponent() returns.
		addComponent(scroll);
		
		registerModel(model);

		//----ボタン作成----
		// フィルタボタン
		filterButton = new JButton();
		// Both buttons send their action commands, FILTER and Check, to primaryView, which decides
		// what they do.
		filterButton.addActionListener(primaryView);
		filterButton.setActionCommand("FILTER");
		// フィルタボタンにﾌｨﾙﾀｰｱｲｺﾝをｾｯﾄ
		ImageIcon iconFilter
			= JomtUtilities2.getIcon(translate("projectview.button.alias.filter.image"));
		filterButton.setIcon(iconFilter);
		filterButton.setToolTipText(translate("projectview.alias.filter_button.label"));
			
		// 同期適用ボタン
		ImageIcon iconSync
			= JomtUtilities2.getIcon(translate("projectview.button.sync_aliasview_with_diagram_selection.image"));
		// The toggle starts in the state stored under the sync setting.
		syncButton = new JToggleButton(iconSync, AppState.settings.getBoolean("ui.alias.group.basic.sync_with_diagram_selection"));
		syncButton.setToolTipText(translate("projectview.view.sync_aliasview_with_diagram_selection.label"));
		syncButton.addActionListener(primaryView);
		syncButton.setActionCommand("Check");
		
			// スクロールペインの作成
			JScrollPane modelScroll = new JScrollPane(table);
			
			// Called only after both buttons exist, because createToolBar adds them.
			Component toolbar = createToolBar();

			// ツールバーにコンポーネント配置
			JPanel panel1 = new JPanel(new BorderLayout());
			panel1.add(toolbar, BorderLayout.CENTER);
			// A zero minimum size lets the split pane shrink the toolbar area without limit.
			panel1.setMinimumSize(new Dimension(0,0));
			
			// 分割ペインの作成
			ResizableSplitPane splitter	= new ResizableSplitPane();
			// In a vertical split the left component sits on top and the right one below, so the
			// toolbar appears above the table.
			splitter.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitter.setDividerLocation(0.0);
			splitter.setRightComponent(modelScroll);
			splitter.setLeftComponent(panel1);
			splitter.setOneTouchExpandable(true);
			// Disabled so that the divider cannot be dragged.
			splitter.setEnabled(false);
			splitter.setDividerSize(8);
			
		setBaseComponent(new SplitPaneWrapper(splitter));

		/////////////
		// columns
		/////////////
        
		// --- name ------------------------
		table.getColumnModel().getColumn(0).setPreferredWidth(100);
		// --- type ----------------
		table.getColumnModel().getColumn(1).setPreferredWidth(10);
		// --- alias1 -------------------
		table.getColumnModel().getColumn(2).setPreferredWidth(10);
		// --- alias2 ---------------
		table.getColumnModel().getColumn(3).setPreferredWidth(10);
		
		// The columns are kept here because removeColumn drops them from the column model. These
		// fields are the only way to add them back later.
		typeColumn = table.getColumnModel().getColumn(1);
		alias1Column = table.getColumnModel().getColumn(2);
		alias2Column = table.getColumnModel().getColumn(3);
		updateColumnVisibility();
		table.updateUI();
    }

	/**
	 * generate ToolBar.
	 * 
	 * @return toolbar component.
	 */
	private Component createToolBar() {

		// ツールバーの生成
		JToolBar toolbar = new ToolBarView(this);
		// A right-aligned flow with no gaps keeps the buttons packed at the right end, sync before
		// filter.
		toolbar.setLayout(toolbarLayout);
		// ツールバーの移動不可を設定
		toolbar.setFloatable(false);
		toolbar.setBorder(null);

		// ツールバーにボタンを追加
		toolbar.add(syncButton);
		toolbar.add(filterButton);
		
		return toolbar;
	}

    /**
     * Two-level lookup: the key names an array of message keys, and each of those is translated.
     * For example, an array listing two keys yields their two translated strings in the same
     * order.
     */
    private static String [] loadLocalizedArray(String key){
        String[] localizedStrings = MessageBundles.getProjectViewProps().getStringArray(key);
        List buf = new ArrayList();
        for(int i=0;i<localizedStrings.length;i++){
            buf.add(MessageBundles.getProjectViewProps().getString(localizedStrings[i]));
        }
        return (String [])buf.toArray(new String[buf.size()]);
    }
    
    /**
     * リフレッシュ
     */
    public void refreshView(){
    	// Settings may have changed since the last refresh, so column visibility is checked again
    	// after each reload.
    	refreshTableModel();
    	updateColumnVisibility();
    }

	private void refreshTableModel() {
		AliasTreeTableModel treeTableModel = 
				((AliasTreeTableModel)((TreeTable)((TableScrollPane)getComponent()).getView()).getTree().getModel());
		treeTableModel.reload();
	}
    
	private void updateColumnVisibility() {
		TreeTable treeTable = (TreeTable)((TableScrollPane)getComponent()).getView();
		// For each optional column, it is shown when its setting is true and it is absent, and
		// hidden when the setting is false and it is present. The containsColumn checks prevent
		// duplicates. addColumn appends at the end, so with all three shown, hiding and reshowing
		// the type column gives the order name, alias1, alias2, type.
		if (AppState.settings.getBooleanOrDefault("ui.alias.group.basic.column_type")) {
			if (!containsColumn(typeColumn)) {
				treeTable.addColumn(typeColumn);
			}
		} else {
			if (containsColumn(typeColumn)) {
				treeTable.removeColumn(typeColumn);
			}
		}
		if (AppState.settings.getBooleanOrDefault("ui.alias.group.basic.column_alias1")) {
			if (!containsColumn(alias1Column)) {
				treeTable.addColumn(alias1Column);
			}
		} else {
			if (containsColumn(alias1Column)) {
				treeTable.removeColumn(alias1Column);
			}
		}
		if (AppState.settings.getBooleanOrDefault("ui.alias.group.basic.column_alias2")) {
			if (!containsColumn(alias2Column)) {
				treeTable.addColumn(alias2Column);
			}
		} else {
			if (containsColumn(alias2Column)) {
				treeTable.removeColumn(alias2Column);
			}
		}
	}

    /**
	 * Answer whether the given column is already registered.
	 * @param column the column to find.
	 * @return whether the given column is already registered.
     */
	private boolean containsColumn(TableColumn column) {
		TreeTable treeTable = (TreeTable)((TableScrollPane)getComponent()).getView();
		// Compares by identity, so it finds only the exact TableColumn objects kept in the fields.
		Enumeration registereds = treeTable.getColumnModel().getColumns();
		while (registereds.hasMoreElements()) {
			TableColumn registered = (TableColumn) registereds.nextElement();
			if (registered == column) {
				return true;
			}
		}
		return false;
	}
    
    /**
     * 翻訳 tool tip
     */
    protected static String translate(String key) {
        // Returns whatever the project view bundle gives for the key, with no fallback.
        return MessageBundles.getProjectViewProps().getString(key);
    }

	/**
	 * Viewのタイトルを取得
	 * @return タイトル
	 */
	public String getViewTitle() {
		return translate("projectview.view.alias.label");
	}

	/**
	 * Viewの説明を取得
	 * @return 説明
	 */
	public String getViewDescription() {
		return translate("projectview.view.alias.tooltip");
	}

	/**
	 * isSingleSelection
	 * @return boolean
	 */
	public static boolean isSingleSelection() {
		// Calls select() on the main view's selector before counting. It answers true only for a
		// count of exactly one; zero or several give false.
		TitledComponent component = (TitledComponent)AppState.uiState.getMainView().getComponent();
		FileSelector selectionManager = AppState.widgetFactory.getSelector(component);
		selectionManager.select();
		if (((ProjectFileDialog) selectionManager).getSelectionCount() != 1) {
			return false;
		} else {
			return true;
		}
	}
	
	public ModelElementUserObject getElementAt(
			int x,
			int y) {
			
		TreeTable table = 
			(TreeTable)((TableScrollPane)getComponent()).getView();

		// Point の生成
		Point location = new Point(x, y);

		// 指定位置の行を取得
		int index =  table.rowAtPoint(location);
		// rowAtPoint gives -1 when the point lies outside every row, and null is then returned.
		if (index != -1) {
			// Column 0 of the model holds the row's user object, which is cast to
			// ModelElementUserObject.
			return (ModelElementUserObject)table.getModel().getValueAt(index,0);
		}
		return null;
	}

	public boolean isSyncSelected(){
		// Reflects the toggle's current state, which starts from the setting and changes as the
		// user clicks it.
		return syncButton.isSelected();
	}
	
    public TreeTable getTable(){
        return table;
    }

}
