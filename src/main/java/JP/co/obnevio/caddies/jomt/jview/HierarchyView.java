/*
 * Builds the project hierarchy tree view. initialize creates a tree whose root is a package node
 * wrapping the store's project model. It then builds the tree model by reflection, using a class
 * name read from the properties and a constructor that takes that root node. When no model can be
 * built, initialize returns before anything is registered or laid out. Otherwise the view shows
 * either the scrolled tree alone or a vertical split pane with a toolbar on top holding the sync
 * toggle and the filter button. The flowLayout field is shared with FilterToolBar, which
 * reinstalls it when a UI change leaves the toolbar without a layout.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.view.swing.ResizableSplitPane;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.swing.DialogFileAdapter;
import JP.co.obnevio.caddies.jomt.jview.swing.TreeComponentProvider;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import unnamed.ComponentWrapper;
import unnamed.CommandAction;
import unnamed.SplitPaneWrapper;
import unnamed.TitledComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.lang.reflect.Constructor;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.tree.TreeNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* プロジェクトビューのツリービュークラス。
*/
public class HierarchyView extends BaseView {

    /** 通知伝搬のチェックボタン */
    protected JToggleButton syncButton;
    /** フィルタボタン */
    protected JButton filterButton;
    /**
     * Stays null when the reflective construction fails, and getTreeModel then returns null.
     */
    private HierarchyTreeModel treeModel = null;
    /**
     * Right-aligned with zero gaps. The same instance is set on the filter toolbar, and
     * FilterToolBar reapplies the zero gaps to it and reinstalls it after a look-and-feel change.
     */
    FlowLayout flowLayout = new FlowLayout(FlowLayout.RIGHT, 0, 0);
    private static final Logger logger = LoggerFactory.getLogger(HierarchyView.class);

    public HierarchyView(PrimaryView primaryView,EntityStore store) {
        // 通常のコンストラクタ

        super(store);
        // initialize is protected and called from the constructor, so an override in a subclass
        // runs before that subclass's own field initializers.
        initialize(primaryView,store);

    }

    /**
    * ビューの構築を行う。
    */
    protected void initialize(PrimaryView primaryView,EntityStore store) {

        CrudTree tree = new CrudTree();
        tree.setName("projectview.hierarchyview");
        tree.setCellRenderer(new StructureTreeRenderer());
        // The provider wraps the same tree instance and is registered with the view only after a
        // model exists.
        TreeComponentProvider treeProvider = new TreeComponentProvider(tree);

    JomtTreeNode rootNode = new JomtTreeNode();
        rootNode.setModelType("package");
        // The root's user object wraps the project model obtained from the store passed to this
        // view.
        rootNode.setUserObject(new ModelElementUserObject(ModelQueries.getProjectModel(store)));

        ProjectManager.updateProjectName(store.getProjectName());

        // ツリーモデルのクラス名は設定から取得する
        String PROJECT_HIERARCHY_MODEL = MessageBundles.getJudeProps().getString("jude.hierarchy_view_tree_model");
        // Remains null if the class cannot be found or lacks the constructor; each of those
        // failures is logged.
        Constructor constractArg = null;

        try {
            // getConstructor finds only a public constructor whose single parameter type is
            // exactly TreeNode.
            Class[] args = { TreeNode.class };
            Class treeModelClass = Class.forName(PROJECT_HIERARCHY_MODEL);
            constractArg = treeModelClass.getConstructor(args);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (NoSuchMethodException e) {
            logger.error("error has occurred.", e);
        }

        Object[] parms = new Object[]{ rootNode };
        try {
            if(constractArg != null) {
                // The instance must be a HierarchyTreeModel. A failure in newInstance or in the
                // cast leaves treeModel null, and the next check ends initialization.
                this.treeModel = (HierarchyTreeModel) constractArg.newInstance(parms);
            }
        }
        catch(Exception e) {
        }

        if(this.treeModel == null) {
            return;
        }
        // The tree is registered as a listener of the model before the model is set on it.
        this.treeModel.addTreeModelListener(tree);

        tree.setModel(this.treeModel);
        tree.setAutoscrolls(true);

        addComponent(treeProvider);
        setTreeModel(this.treeModel);

        // エディション "J" ではフィルタ用ツールバーなしでツリーのみを表示する
        if (MessageBundles.getTargetName().equals("J")) {
            JScrollPane scrollPane = new JScrollPane(tree);
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(scrollPane, BorderLayout.CENTER);
            setBaseComponent(new ComponentWrapper(panel));
        } else {
            // Every edition other than "J" gets the split pane with the filter toolbar.
            ResizableSplitPane splitPane = createSplitPane(tree, primaryView);
            setBaseComponent(new SplitPaneWrapper(splitPane));
        }
    }

    /**
    * フィルタボタンを作成して、ツールバーに追加する。
    * @param toolBar フィルタボタンを追加するツールバー。
    * @param primaryView フィルタのクリックで呼び出される。
    */
    protected void addFilterButton(JToolBar toolBar, PrimaryView primaryView) {

        // Clicks reach primaryView as an ActionListener, which tells this button apart by the
        // "HIERARCHY_FILTER" action command.
        filterButton = new JButton();
        filterButton.addActionListener(primaryView);
        filterButton.setActionCommand("HIERARCHY_FILTER");
        ImageIcon icon = JomtUtilities2.getIcon(getMessage("projectview.button.alias.filter.image"));
        filterButton.setIcon(icon);
        // getResourceMessage and getMessage read the same application bundle, so either could be
        // used for these keys.
        filterButton.setToolTipText(getResourceMessage("projectview.alias.filter_button.label"));
        toolBar.add(filterButton);
    }

    /**
    * ツリービューのタイトルを返す。
    * @return ツリービューのタイトル。
    */
    @Override
    public String getViewTitle() {

        return getMessage("hierarchyview.view.hierarchy.label");
    }

    /**
    * ツリービューの説明文を返す。
    * @return ツリービューの説明文
    */
    @Override
    public String getViewDescription() {

        return getMessage("hierarchyview.view.hierarchy.tooltip");
    }


    /**
    * このクラスのリソースバンドルから文字列を取得する。
    * @param key リソースバンドルに設定されたキー。
    * @return メッセージを返す。
    */
    protected static String getResourceMessage(String key) {

        return MessageBundles.getAppMessages().getString(key);
    }

  /**
     * Creates the split pane containing the tree and filter toolbar.
     *
     * @param tree
     *            the tree
     * @param primaryView
     * @return <code>ResizableSplitPane</code>
     */
    protected ResizableSplitPane createSplitPane(CrudTree tree, PrimaryView primaryView) {

        JScrollPane scrollPane = new JScrollPane(tree);
        Component filterComp = createFilterPanel(primaryView);

        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.add(filterComp, BorderLayout.CENTER);
        // The zero minimum size lets the divider sit at the very top without the panel resisting.
        filterPanel.setMinimumSize(new Dimension(0, 0));

        ResizableSplitPane splitPane = new ResizableSplitPane();
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // A proportion of 0.0 puts the divider at the top edge, so the toolbar (the top component
        // of a vertical split) starts with no visible height above the tree.
        splitPane.setDividerLocation(0.0D);
        splitPane.setRightComponent(scrollPane);
        splitPane.setLeftComponent(filterPanel);
        splitPane.setOneTouchExpandable(true);
        splitPane.setEnabled(false);
        splitPane.setDividerSize(8);
        return splitPane;
    }

    private Component createFilterPanel(PrimaryView primaryView) {

        JToolBar toolBar = createToolBar();
        // The sync toggle is added before the filter button, so it appears to the left of it in
        // the right-aligned flow.
        addSyncButton(toolBar);
        addFilterButton(toolBar, primaryView);
        return toolBar;
    }

    private JToolBar createToolBar() {

        JToolBar filterToolBar = new FilterToolBar(this);
        // The layout is set after construction, because FilterToolBar's constructor-time updateUI
        // runs while its owner is still null and skips the restore.
        filterToolBar.setLayout(flowLayout);
        filterToolBar.setFloatable(false);
        filterToolBar.setBorder(null);
        return filterToolBar;
    }

    private void addSyncButton(JToolBar toolBar) {

        // The toggle's initial state comes from this setting; a click dispatches the
        // "SynchronizeDiagramEditor" command.
        boolean sync = AppState.settings.getBoolean(
                "basic.structure_tree_sync_with_diagram_selection");
        ImageIcon icon = JomtUtilities2.getIcon(getMessage("projectview.button.sync_aliasview_with_diagram_selection.image"));
        syncButton = new JToggleButton(icon, sync);
        syncButton.setToolTipText(getMessage("projectview.view.sync_aliasview_with_diagram_selection.label"));
        syncButton.addActionListener(new CommandAction(
                "SynchronizeDiagramEditor"));

        toolBar.add(syncButton);
    }

    /**
     * このクラスのリソースバンドルから文字列を取得する。
     *
     * @param key
     *            リソースバンドルに設定されたキー。
     * @return メッセージを返す。
     */
    protected String getMessage(String key) {

        return MessageBundles.getAppMessages().getString(key);
    }

    /**
     * モデルツリーが単一選択モードかどうかを返す。
     *
     * @return モデルツリーが単一選択モードの場合<b>true</b>
     */
    public static boolean isSingleSelection() {

        // This assumes the connection manager's component is a TitledComponent and that its file
        // selector is a DialogFileAdapter. select() runs before the mode is read so the value is
        // current.
        TitledComponent titledComp = (TitledComponent) AppState.uiState
                .getComponent();
        FileSelector fileSelector = AppState.widgetFactory.getFileSelector(titledComp);
        fileSelector.select();
        // Only a selection mode of 1 counts as single selection; any other value returns false.
        if (((DialogFileAdapter) fileSelector).getSelectionMode() != 1) {

            return false;
        }
        return true;
    }
    /**
    * 組織ツリーモデルを返します
    * @return 組織ツリーモデル
    */
    public HierarchyTreeModel getTreeModel(){
        return this.treeModel;
    }

    /**
     * 通知伝搬のチェックボタンを制御
     *
     * @param flag
     */
    public void setSyncSelected(boolean flag) {

        // syncButton exists only in the split-pane layout. setSelected does not fire an
        // ActionEvent, so this call does not dispatch the sync command.
        this.syncButton.setSelected(flag);
    }

}
