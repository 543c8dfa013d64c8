/*
 * Builds a project structure tree view whose node and model classes are chosen at run time from
 * class names in the properties bundle. The constructor runs buildView once. It makes a root node
 * reflectively, wraps the store's project model as the root's user object, instantiates the tree
 * model around that root and installs it in a CrudTree. The tree is then placed either in a plain
 * scroll panel or in a split pane whose top half is a toolbar holding a diagram-sync toggle. That
 * toolbar shares toolBarLayout with StructureToolBar, and setSyncSelected works on the toggle
 * built there.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.view.swing.ResizableSplitPane;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.lang.reflect.Constructor;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.tree.TreeNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandAction;
import unnamed.ComponentWrapper;
import unnamed.SplitPaneWrapper;

/**
 * 構造ツリーを表示するクラス。
 */
public class DiagramPreferences extends BaseView {

	/**
	 * Assigned only in createToolBar, which runs only for the split-pane layout, so
	 * setSyncSelected needs that layout to have been built.
	 */
	private JToggleButton syncButton;
    /**
     * Right-aligned with zero gaps; StructureToolBar reapplies this same instance and resets its
     * gaps in updateUI, so the toolbar keeps this layout across look-and-feel changes.
     */
    FlowLayout toolBarLayout = new FlowLayout(FlowLayout.RIGHT, 0, 0); 
	
	private static final Logger log = LoggerFactory.getLogger(DiagramPreferences.class);

	/**
	 * DiagramPreferences を構築します。
	 *
	 * @param store エンティティデータを持つEntityStore
	 */
	public DiagramPreferences(EntityStore store) {
		super(store);

		buildView(store);
	}

	/**
	 * ViewをEntityStoreから設定します。
	 *
	 * <pre>
	 * Viewは下記のように構造化されています。
	 *
	 * ResizableSplitPane
	 *     StructureToolBar
	 *     JScrollPane
	 *         CrudTree
	 *             StructureTreeModel
	 *                 JomtTreeNode
	 * </pre>
	 */
	private void buildView(EntityStore store) {

		CrudTree tree = new CrudTree();

		tree.setName("projectview.structureview");
		// the renderer names each row as the hierarchy view's does (a bound class as List<String>)
		tree.setCellRenderer(new StructureTreeRenderer());

		// Wraps the tree; it is added to the view only after a model has been created and
		// installed.
		JP.co.obnevio.caddies.jomt.jview.swing.TreeComponentProvider beanAwareView =
			new JP.co.obnevio.caddies.jomt.jview.swing.TreeComponentProvider(tree);

	    // ルートノード
	    JomtTreeNode root = createTreeNode();
	    // The root holds the project model taken from the store, and the tree model below is built
	    // around this node.
	    root.setModelType("package");
        root.setUserObject(
                new ModelElementUserObject(ModelQueries.getProjectModel(store)));

	    // プロジェクトビューにプロジェクト名称をセット
	    ProjectManager.updateProjectName(store.getDocumentName());

        // ツリーモデルの生成
	    String treemodelClassName = MessageBundles.getJudeProps().getString("jude.project_view_tree_model");

	    Constructor cons = null;
	    StructureTreeModel model = null;
	    Class[] argClasses = null;
	    Object[] args = null;

	    try{
	        argClasses = new Class[1];
	        argClasses[0] = TreeNode.class;
	        // The class named by jude.project_view_tree_model must have a public constructor
	        // taking one TreeNode and must be a StructureTreeModel, or the catch below handles the
	        // failure.
	        cons = Class.forName(treemodelClassName).getConstructor(argClasses);
	        args = new Object[1];
	        args[0] = root;

	        if (cons != null) {
	            model = (StructureTreeModel)cons.newInstance(args);
	            if (model == null) return;
		        // ツリーモデルをツリーにリンク
		        model.addTreeModelListener(tree);
		        tree.setModel(model);
		        tree.setAutoscrolls(true);
		        addComponent(beanAwareView);
		        registerTreeModel(model);
	        }
	    }
	    catch(Exception e){
	        // Any failure in the reflective setup is only logged, and the layout below is still
	        // built around the tree whatever model it then holds.
	        log.error("error has occurred.", e);
	    }

		// Target names J and T get the tree in a bare scroll panel with no toolbar, so no sync
		// button is created; every other target gets the split pane.
		if (MessageBundles.getTargetName().equals("J") ||
				MessageBundles.getTargetName().equals("T")) {
			JScrollPane scroll = new JScrollPane(tree);
			JPanel wrapper = new JPanel(new BorderLayout());
			wrapper.add(scroll, BorderLayout.CENTER);
			setBaseComponent(new ComponentWrapper(wrapper));
		}
		else {
			ResizableSplitPane viewComponent = createSplitPane(tree);
			setBaseComponent(new SplitPaneWrapper(viewComponent));
		}
	}

	/**
	 * Instantiates the class named by jude.project_view_tree_node through its no-argument
	 * constructor; on any failure the error is logged and null is returned.
	 */
	private JomtTreeNode createTreeNode(){

	    String treenodeClassName = MessageBundles.getJudeProps().getString("jude.project_view_tree_node");

	    Constructor cons = null;
	    JomtTreeNode node = null;

	    try{
	        cons = Class.forName(treenodeClassName).getConstructor(null);
	        if (cons != null) {
	            node = (JomtTreeNode)cons.newInstance(null);
	        }
	    }
	    catch(Exception e){
	        log.error("error has occurred.", e);
	    }

	    return node;
	}

	/**
	 * ツールバーとツリーを持つSplitPaneを作成します。
	 */
	private ResizableSplitPane createSplitPane(CrudTree tree) {
		JScrollPane scrollPane = new JScrollPane(tree);

		Component toolbar = createToolBar();
		JPanel base = new JPanel(new BorderLayout());
		base.add(toolbar, BorderLayout.CENTER);
		base.setMinimumSize(new Dimension(0, 0));

		// Vertical split with the toolbar panel on top and the tree below; the divider starts at
		// the top, and the pane is disabled so the divider cannot be dragged.
		ResizableSplitPane splitPane = new ResizableSplitPane();
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setDividerLocation(0.0);
		splitPane.setRightComponent(scrollPane);
		splitPane.setLeftComponent(base);
		splitPane.setOneTouchExpandable(true);
		splitPane.setEnabled(false);
		splitPane.setDividerSize(8);

		return splitPane;
	}

	/**
	 * プロジェクトビューにツールバーを作成します。
	 */
	private Component createToolBar() {
		JToolBar toolBar = new StructureToolBar(this);
        
        toolBar.setLayout(toolBarLayout);		
        
		toolBar.setFloatable(false);
		toolBar.setBorder(null);
        // The toggle's initial state comes from the
        // basic.structure_tree_sync_with_diagram_selection setting.
        boolean synchronize = AppState.settings.getBoolean(
                "basic.structure_tree_sync_with_diagram_selection");

		ImageIcon icon = JomtUtilities2
                .getIcon(localize("projectview.button.sync_aliasview_with_diagram_selection.image"));

        syncButton = new JToggleButton(icon, synchronize);
		syncButton.setToolTipText(
                localize("projectview.view.sync_aliasview_with_diagram_selection.label"));

		syncButton.addActionListener(
                new CommandAction("SynchronizeDiagramEditor"));

		toolBar.add(syncButton);
		return toolBar;
	}

	@Override
	public String getViewTitle() {
		return localize("projectview.view.structure.label");
	}

	@Override
	public String getViewDescription() {

		return localize("projectview.view.structure.tooltip");
	}

	private String localize(String key) {
		return MessageBundles.getProjectViewProps().getString(key);
	}

	/**
	 * 同期ボタンを選択／選択解除します。
	 * @param isSelected 選択するときにはtrue
	 */
	public void setSyncSelected(boolean isSelected) {
		syncButton.setSelected(isSelected);
	}

	/**
	 * このViewを外し、uiViewPeerを解放します。
	 */
	@Override
	public void remove() {
		super.remove();
		uiViewPeer = null;
	}
}
