/*
 * Modal dialog that shows the current project's model tree and lets the user choose an element or
 * presentation. Construction assigns the tree, model and renderer, then initLayout builds the tree
 * panel through an overridable hook and adds the OK and Cancel buttons; createTreeScrollPane
 * rebuilds the tree model from the project document and preselects the id remembered in the static
 * lastSelectedId. OK runs validateSelection, which stores the chosen id (and element) and
 * remembers it for the next dialog. Subclasses such as DependencyDialog replace the tree panel,
 * the selection mode and the button handling.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ColorValue;

/**
 * {@link JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore プロジェクトデータ}が持つ,
 * {@link JP.co.obnevio.caddies.uml.ModelManagement.UModel モデル}の内部構造を ツリー表示するダイアログボックスです.
 * 
 */
@SuppressWarnings("serial")
public class ProjectViewDialog extends BaseDialog
        implements java.awt.event.ActionListener {

	/** ツリーで選択対象となる要素のIDを保持します. */
	protected String selectedId;

	/** ツリーで選択対象となる要素を保持します. */
	protected UElement selectedElement;

	protected CrudTree tree;
    protected StructureTreeRenderer renderer;
    protected StructureTreeModel treeModel;

	/** 最後に選択された要素のIDを保持します. */
	protected static String lastSelectedId;

	/** このクラスのロガー */
	private static final Logger logger = LoggerFactory.getLogger(ProjectViewDialog.class);

	/**
	 * dialogオブジェクトを構築します.
	 *
	 * @param owner Dialogの親となるFrameです.
	 */
	public ProjectViewDialog(java.awt.Frame owner) {
		// Does no layout; a subclass must assign tree, treeModel and renderer and call initLayout
		// itself, since createTreeScrollPane uses them.
		super(owner,true);
	}

	/**
	 * dialogオブジェクトを構築します.
	 *
	 * @param owner Dialogの親となるFrameです.
	 * @param label Dialogで選択する要素のタイプを表す文字列です.
	 */
	public ProjectViewDialog(java.awt.Frame owner, CrudTree tree, StructureTreeModel treeModel, StructureTreeRenderer renderer, String label) {
		super(owner,true);

		this.tree = tree;
		this.treeModel = treeModel;
		this.renderer = renderer;

		// The tree parts are assigned first because initLayout builds the tree from them.
		initLayout();

		setTitle(label);
		pack();
		int width = (int)Math.floor(600 * JomtUtilities2.getIconDefaultScale());
		int height = (int)Math.floor(300 * JomtUtilities2.getIconDefaultScale());
        setDialogSize(width,height);
		setLocationRelativeTo(owner);
	}

	/**
	 * このダイアログのレイアウトを行います.
	 */
	protected void initLayout() {
		// createTreePanel is overridable, so subclasses can add controls around the same tree
		// while the buttons stay at the bottom.
		JPanel treePanel = createTreePanel();
		JPanel buttonPanel = createButtonPanel();

		Container base = getContentPane();
		base.setLayout(new BorderLayout());
		base.add(treePanel, BorderLayout.CENTER);
		base.add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * ツリーパネルを生成します.
	 *
	 * @return ツリーを表示したパネルが返ります.
	 */
	protected JPanel createTreePanel() {
		JScrollPane scroll = createTreeScrollPane();

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(scroll, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * ツリースクロールパネルを生成します.
	 */
	protected JScrollPane createTreeScrollPane() {
		// The model is rebuilt from the current project document for each dialog, so the tree
		// reflects the model at opening time.
		JomtEntityStore root = AppState.projectContext.getProject().doc;
		treeModel.initTreeModel(root);
        tree.setModel(treeModel);
		tree.setAutoscrolls(true);
		tree.setDisplayMode(2);
		tree.setShowsRootHandles(true);

		// Tree and renderer share the view background colour so unselected rows blend with the
		// tree.
		tree.setBackground(((ColorValue)BaseViewElement.getBackgroundColorValue()).getColor());
        renderer.setBackgroundNonSelectionColor(((ColorValue)BaseViewElement.getBackgroundColorValue()).getColor());
		tree.setCellRenderer(renderer);
		tree.getSelectionModel().setSelectionMode(getSelectionMode());
		// Restores the last confirmed choice; lastSelectedId is static, so it carries over between
		// dialogs of this class and its subclasses.
		if (null != lastSelectedId) {
			selectTreeNode(lastSelectedId);
		}
		return new JScrollPane(tree);
	}

	protected int getSelectionMode() {
		return TreeSelectionModel.SINGLE_TREE_SELECTION;
	}

	/**
	 *
	 * @return ツリーの根のノードが返ります.
	 */
	public static JomtTreeNode createProjectTreeNode() {
		// Root node of type package wrapping the project model; building it also refreshes the
		// project name through ProjectManager from the document name.
		EntityStore root = AppState.projectContext.getProject().doc;

        JomtTreeNode projectNode = createTreeNodeInstance();
		projectNode.setModelType("package");

		projectNode.setUserObject(new ModelElementUserObject(ModelQueries.getProjectModel(root)));

        ProjectManager.updateProjectName(root.getDocumentName());

		return projectNode;
	}

	/**
	 * 設定で指定されたクラスのツリーノードを生成します.
	 *
	 * @return 生成できなければnullが返ります.
	 */
	private static JomtTreeNode createTreeNodeInstance() {

		// The node class is named in a property and created through its public no-argument
		// constructor, so configuration picks the JomtTreeNode subclass; a failure such as an
		// unknown class or one that is not a JomtTreeNode is logged and null returned.
		String treeNodeClassType = MessageBundles.getJudeProps().getProperty("jude.project_view_tree_node");
		Constructor treeNodecon = null;
        Class treeNodeClass = null;
        JomtTreeNode node = null;
        try {
           treeNodeClass = Class.forName(treeNodeClassType);

           treeNodecon = treeNodeClass.getConstructor();
            if (treeNodecon != null) {
                node = (JomtTreeNode) treeNodecon.newInstance();
            }
        } catch (Exception e) {
        	logger.error("error has occurred.", e);
        }
		return node;
	}

	/**
	 * ダイアログの下に出すボタンパネルを生成します.
	 *
	 * @return ボタンパネルが返ります.
	 */
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();

		JButton okButton = new JButton(localize("projectview.button.ok.label"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		JButton cancelButton = new JButton(localize("projectview.button.cancel.label"));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		// When isUtilFlagOne holds, Cancel comes before OK; otherwise OK comes first.
		if (MessageBundles.isUtilFlagOne()) {
			panel.add(cancelButton);
			panel.add(okButton);
		} else {
			panel.add(okButton);
			panel.add(cancelButton);
		}

		return panel;
	}

	private String localize(String key) {
		String ret = MessageBundles.getProjectViewProps().getProperty(key);
		if (ret == null) {
			ret = key;
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		if (e.getActionCommand().equals("OK")) {
			// A failed validation returns without closing; with nothing selected,
			// validateSelection has already disposed the dialog.
			if (!validateSelection()) {
				return;
			}
		} else if (e.getActionCommand().equals("CANCEL")) {
		}
		// Cancel and other commands close the dialog leaving selectedId as it was.
		dispose();
	}

	/**
	 * ユーザ選択を確認します.
	 *
	 * 確認内容は以下の通りです.
	 *
	 * 1. 不正な選択が無いか.
	 *
	 *
	 * @return 問題のない選択であればtrueが、そうでなければfalseが返ります.
	 */
	protected boolean validateSelection() {

		TreePath path = tree.getSelectionPath();

		// Nothing selected closes the dialog and reports false, leaving selectedId unchanged.
		if (path == null) {
			dispose();
			return false;
		}

        ModelElementUserObject userObject = (ModelElementUserObject)((JomtTreeNode) path.getLastPathComponent()).getUserObject();
        // A node holding a presentation yields the presentation's id and leaves selectedElement
        // unchanged; otherwise the model element's id and the element itself are stored.
        if(userObject.getPresentation() != null) {
        	selectedId = userObject.getPresentation().getId();
        }else {
            selectedId = userObject.getElement().getId();
            selectedElement = userObject.getElement();
        }

        // Remembered so the next dialog's tree preselects it.
        lastSelectedId = selectedId;

		return true;
	}

	/**
	 * 選択された要素のIDを返します.
	 *
	 * @return 選択された要素のIDが返ります.
	 */
	public String getSelectedId() {
		return selectedId;
	}

	/**
	 * Null unless a model element, not a presentation, was confirmed.
	 */
	public UElement getSelectedElement() {
		return selectedElement;
	}



	/**
	 * IDを指定してツリーに選択状態をつけます.
	 *
	 * @param id 選択状態にする要素のIDです.
	 */
	public void setSelectedId(String id) {
		// Sets the id without updating selectedElement.
		selectedId = id;
		selectTreeNode(id);
	}

	private IExObservable findElement(String id) {
		JomtEntityStore store = AppState.projectContext.getProject().doc;
		// Searches from the store's root entity for a presentation or model element with this id.
		IExObservable mo = ModelQueries.findPresentationOrElementById(store.getRootEntity(), id);
		return mo;
	}

	/**
	 * 指定したIDの要素のツリーノードに選択状態をつけます.
	 * 
	 * @param id
	 *            ツリーノードを選択するIDです.
	 */
	public void selectTreeNode(String id) {
		JomtTreeNode foundNode = null;
		IExObservable mo = findElement(id);
        // The node is looked up by element or by presentation depending on what the id resolved
        // to; an unknown id leaves the selection as it is.
        if(mo instanceof UModelElement) {

            foundNode = treeModel.getTreeNode((UModelElement)mo);
        } else if(mo instanceof IUPresentation) {
            foundNode = treeModel.getTreeNode((IUPresentation)mo);
        }

		if (foundNode != null) {
			TreePath tPath = new TreePath(foundNode.getPath());
			// The selection is cleared before the new path is set; JTree expands the ancestors of
			// a selected path by default, and the node itself is then collapsed.
			tree.setSelectionPath(null);
			tree.setSelectionPath(tPath);
			tree.collapsePath(tPath);
		}
	}

	/**
	 * ESCキーが押されたら、ダイアログを閉じます.
	 */
	@Override
	public void keyPressed(java.awt.event.KeyEvent e) {
		// Escape closes the dialog like Cancel, without storing a selection.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			dispose();
		}
	}
}
