/*
 * Builds a dialog where the user ticks model elements to convert, toward ER or toward UML
 * depending on the erMode flag. The element tree is a check tree filled by ElementTreeModel. In ER
 * mode a second tree lets the user pick the target namespace. Mouse presses on the element tree
 * reach handleTreeClick through TreeMouseAdapter, which flips the clicked node's check and copies
 * it to the whole subtree. The create button reads the current option values, walks the element
 * tree to collect the checked elements and all elements, and hands both lists to ConvertERUtil
 * before setting result to 1 and disposing. Cancel or Escape set result to 2, and callers read
 * getResult and the option getters after the dialog closes.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.util.ConvertERUtil;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import unnamed.ColorValue;
import unnamed.ComponentContainer;

/**
 * 変換対象の要素を選択するダイアログクラス。
 */
public class ConvertDialog extends BaseDialog implements ActionListener {
    private JButton optionButton = null;
    private JButton createButton = null;
    private JButton cancelButton = null;
    /**
     * Dialog outcome: 1 after create, 2 after cancel or Escape. Starting at 2 means any other way
     * of closing also reports cancel.
     */
    private int result = 2;
    /**
     * Package-private so TreeMouseAdapter can tell whether a mouse event came from this tree.
     */
    CrudTree elementTree = null;
    /**
     * Built only in ER mode and left null otherwise; getSelectedNamespace reports that case as
     * null.
     */
    private CrudTree packageTree = null;
    private boolean erMode = true;

    /**
     * Conversion options copied from ConvertOptionDialog by showOptionDialog: physical mode here,
     * association stereotype in optionTwo and overwrite in optionThree. These initial values hold
     * until the option dialog is read, and in UML mode only optionThree is refreshed.
     */
    private boolean optionOne = true;

    private boolean optionTwo = false;

    private boolean optionThree = true;

    public ConvertDialog(Frame frame, boolean erMode) {
        super(frame, true);
        this.erMode = erMode;

        // erMode has to be assigned before these calls, because createCenterPanel and
        // createElementTreePane branch on it while building the panels.
        JPanel contentPane = createContentPanel();
        JPanel buttonPane = createButtonPanel();
        Container container = getContentPane();

        //DialogTitle
        if (erMode) {
            setTitle(localize("ui.convert_er.dialog.title")); //$NON-NLS-1$
        } else {
            setTitle(localize("ui.convert_uml.dialog.title")); //$NON-NLS-1$
        }
        container.setLayout(new BorderLayout());
        container.add(contentPane, BorderLayout.CENTER);
        container.add(buttonPane, BorderLayout.SOUTH);
        setSize(500, 400);
        setLocationRelativeTo(frame);
    }

    private JPanel createContentPanel() {
        JPanel result = new JPanel(new BorderLayout());
        result.add(createCenterPanel(), BorderLayout.CENTER);

        return result;
    }

    private JPanel createCenterPanel() {
        // GridLayout(0, 1) stacks the tree panels in one column with equal heights: one row in UML
        // mode and two in ER mode.
        JPanel result = new JPanel(new GridLayout(0, 1));
        JPanel elementPanel = new JPanel(new BorderLayout());
        if (erMode) {
            elementPanel.add(new JLabel(localize("ui.convert_er.entity.choose.label")), //$NON-NLS-1$
                    BorderLayout.NORTH);
        } else {
            elementPanel.add(new JLabel(localize("ui.convert_uml.class.choose.label")), //$NON-NLS-1$
                    BorderLayout.NORTH);
        }

        elementPanel.add(createElementTreePane(), BorderLayout.CENTER);
        result.add(elementPanel);

        if (erMode) {
            JPanel packagePanel = new JPanel(new BorderLayout());
            packagePanel.add(new JLabel(localize("ui.convert_er.package.choose.label")), //$NON-NLS-1$
                    BorderLayout.NORTH);
            packagePanel.add(createPackageTreePane(), BorderLayout.CENTER);
            result.add(packagePanel);
        }

        result.setOpaque(true);
        return result;
    }


    private JScrollPane createElementTreePane() {
        elementTree = new CrudTree();
        UModel rootModel = ModelQueries.getCurrentProjectModel();
        CheckTreeNode root = new CheckTreeNode(rootModel);
        root.setModelType("package");
        root.setUserObject(new ModelElementUserObject(ModelQueries.getCurrentProjectModel()));
        // The project document supplies the root's display name and is also passed to
        // ProjectManager to refresh the project name.
        EntityStore entityStore = AppState.projectContext.getProject().doc;
        //プロジェクト名の更新
        ProjectManager.updateProjectName(entityStore.getDocumentName());

        ElementTreeModel treeModel = new ElementTreeModel(root);
        // The mode must reach the model before buildTree, since it decides which elements are
        // added and how each node's initial check is chosen.
        treeModel.setErMode(erMode);
        treeModel.addTreeModelListener(elementTree);
        ElementTreeModel.setNodeName(root, entityStore.getDocumentName());
        // buildTree installs its own root node created from the model and fills it. It runs before
        // setModel so the tree shows the finished structure.
        treeModel.buildTree(rootModel);
        elementTree.setModel(treeModel);
        elementTree.setAutoscrolls(true);
        elementTree.setDisplayMode(2);
        //ツリーのルートからのトグル展開を有効にする
        elementTree.setShowsRootHandles(true);
        //ノードの色を指定するレンダラ
        ModelCheckTreeCellRenderer elementCellRenderer = new ModelCheckTreeCellRenderer();
        // The tree and the renderer's unselected background both use the shared tree background
        // setting, so unselected rows match the tree.
        elementTree.setBackground(
                ((ColorValue) BaseViewElement.getTreeBackgroundSetting()).getColor());
        elementCellRenderer.setBackgroundNonSelectionColor(
                ((ColorValue) BaseViewElement.getTreeBackgroundSetting())
                        .getColor());
        elementTree.setCellRenderer(elementCellRenderer);
        // Single selection matters because handleTreeClick treats the one selected node as the
        // clicked node.
        elementTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        addTreeListener();
        return new JScrollPane(elementTree);
    }

    private JScrollPane createPackageTreePane() {
        packageTree = new ClassifierTreeTextConverter();
        UModel rootModel = ModelQueries.getCurrentProjectModel();
        JomtTreeNode root = new JomtTreeNode(rootModel);
        root.setModelType("package");
        root.setUserObject(new ModelElementUserObject(ModelQueries.getCurrentProjectModel()));
        EntityStore entityStore = AppState.projectContext.getProject().doc;

        ConvertPackageTreeModel treeModel = new ConvertPackageTreeModel(root);
        treeModel.addTreeModelListener(packageTree);

        ConvertPackageTreeModel.setNodeName(root, entityStore.getDocumentName());
        treeModel.buildTree(rootModel);
        packageTree.setModel(treeModel);
        packageTree.setAutoscrolls(true);
        packageTree.setDisplayMode(2);
        packageTree.setShowsRootHandles(true);

        DiagramTreeCellRenderer diagramCellRenderer = new DiagramTreeCellRenderer();
        packageTree.setBackground(
                ((ColorValue) BaseViewElement.getTreeBackgroundSetting()).getColor());
        diagramCellRenderer.setBackgroundNonSelectionColor(
                ((ColorValue) BaseViewElement.getTreeBackgroundSetting())
                        .getColor());
        packageTree.setCellRenderer(diagramCellRenderer);

        packageTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The tree opens with its root selected, so getSelectedNamespace has a node even if the
        // user picks nothing. The root is read after buildTree, so the selected node is the one
        // that buildTree left in place.
        TreePath path = new TreePath(treeModel.getRoot());
        packageTree.setSelectionPath(null);
        packageTree.setSelectionPath(path);

        return new JScrollPane(packageTree);
    }

    private void addTreeListener() {
        elementTree.addMouseListener(new TreeMouseAdapter(this));
    }

    /**
     * Uses the selected node as the clicked node and toggles it only when the press point lies
     * inside that row's bounds. Presses on blank space or on the expand handle beside the selected
     * row leave the checks unchanged.
     */
    void handleTreeClick(MouseEvent evt) {
        CheckTreeNode t_node =
                (CheckTreeNode) elementTree.getLastSelectedPathComponent();
        TreePath path = elementTree.getSelectionPath();
        if (t_node == null || path == null) {
            return;
        }
        if (elementTree.getPathBounds(path).contains(evt.getPoint())) {
            t_node.toggleChecked();
            // Children take on the parent's new state. For example, unticking a package unticks
            // every class and diagram beneath it at any depth.
            toggleChildren(t_node);
            elementTree.repaint();
        }
    }

    // 子ノードのチェック状態を親ノードに合わせる
    private void toggleChildren(CheckTreeNode i_node) {
        CheckTreeNode t_node = null;
        // Depth-first: each child copies its parent's state before its own children copy it.
        for (Enumeration enu = i_node.children(); enu.hasMoreElements(); ) {
            t_node = (CheckTreeNode) enu.nextElement();
            t_node.setChecked(i_node.isChecked());
            toggleChildren(t_node);
        }
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        optionButton = new JButton(localize("ui.convert_er.dialog.option.label")); //$NON-NLS-1$
        optionButton.addActionListener(this);
        createButton = new JButton(localize("ui.convert_er.dialog.create.label")); //$NON-NLS-1$
        createButton.addActionListener(this);
        cancelButton = new JButton(localize("ui.convert_er.dialog.cancel.label")); //$NON-NLS-1$
        cancelButton.addActionListener(this);

        buttonPanel.add(optionButton);
        // The flag only swaps the order of cancel and create; the option button always comes
        // first.
        if (MessageBundles.isUtilFlagOne()) {
            buttonPanel.add(cancelButton);
            buttonPanel.add(createButton);
        } else {
            buttonPanel.add(createButton);
            buttonPanel.add(cancelButton);
        }

        JPanel buttonContainer = new JPanel(new BorderLayout());
        buttonContainer.add(new JSeparator(), BorderLayout.NORTH);
        buttonContainer.add(buttonPanel, BorderLayout.SOUTH);
        return buttonContainer;
    }

    /**
     * ダイアログの結果を応答します。
     * ＜p＞
     * ダイアログが閉じられたときの結果を応答します。<br>
     *
     * @return int 作成ボタンを押された場合は1,<br>
     *             キャンセルされた場合は2</p>
     */
    public int getResult() {
        return result;
    }

    /**
     * ボタンを押したときの処理を行います。
     *
     * @param e イベント
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        final Object src = e.getSource();

        if (src == optionButton) {
            // The option dialog is shown, and its values are copied into the option fields once
            // setVisible returns.
            showOptionDialog(true);
        } else if (src == cancelButton) {
            result = 2;
            dispose();
        } else if (src == createButton) {
            // With false the option dialog stays hidden. The call only copies its current settings
            // into the option fields before the lists are built.
            showOptionDialog(false);
            // The selected list holds the element of every checked node, and the second list holds
            // every element in the tree. ConvertERUtil stores them under ER or UML setters, and
            // ElementTreeModel's check filters consult that stored selection the next time a tree
            // is built.
            List selected = collectSelectedElements();
            if (erMode) {
                ConvertERUtil.setUISelectedERModelElements(selected);
                ConvertERUtil.setUIAllERModelElements(collectAllElements());
            } else {
                ConvertERUtil.setUISelectedModelElements(selected);
                ConvertERUtil.setUIAllModelElements(collectAllElements());
            }
            result = 1;
            dispose();
        }
    }

    private void showOptionDialog(boolean visible) {
        // The option dialog is parented to the main view's frame, not to this dialog.
        Frame par = (Frame) ((ComponentContainer) AppState.uiState.getMainView()
                .getComponent()).getFrame();

        if (erMode) {
            // In ER mode all three options are copied; in UML mode only overwrite is read.
            ConvertOptionDialog convDialog = ConvertOptionDialog.getErInstance(par);
            convDialog.setVisible(visible);
            optionOne = convDialog.isPhysicalMode();
            optionTwo = convDialog.isAssociationStereotype();
            optionThree = convDialog.isOverwrite();
        } else {
            ConvertOptionDialog convDialog = ConvertOptionDialog.getUmlInstance(par);
            convDialog.setVisible(visible);
            optionThree = convDialog.isOverwrite();
        }
    }

    /**
     * リソースのキーから表示文字列を取得します。
     * ＜p＞
     * 見つからない場合はキーをそのまま返します。</p>
     *
     * @param str リソースキー
     * @return String
     */
    protected String localize(String str) {
        String addStr = MessageBundles.getProjectViewProps().getText(str);
        if (addStr == null) {
            return str;
        } else {
            return addStr;
        }
    }

    /**
     * Returns the checked classifiers and diagrams below the root, in tree order. Subsystems are
     * left out even when checked, and the root node itself is never tested.
     */
    public List collectSelectedClassifiers() {
        List classifiers = new ArrayList();
        collectClassifiers((CheckTreeNode) elementTree.getModel().getRoot(), classifiers);
        return classifiers;
    }

    private void collectClassifiers(CheckTreeNode node, List classifiers) {
        ModelElementUserObject userObject = null;
        CheckTreeNode childNode = null;
        for (Enumeration children = node.children(); children.hasMoreElements(); ) {
            childNode = (CheckTreeNode) children.nextElement();
            userObject = (ModelElementUserObject) childNode.getUserObject();
            if (((userObject.getElement() instanceof UClassifier)
                    && !(userObject.getElement() instanceof USubsystem))
                    ||
                    (userObject.getElement() instanceof UDiagram)
            ) {
                if (childNode.isChecked()) {
                    classifiers.add(userObject.getElement());
                }
            }
            // A node that never had a child returns the shared EMPTY_ENUMERATION, so this identity
            // test stops recursion at leaves. Recursion does not depend on the node's own check,
            // so checked items under an unchecked package are still found.
            if (childNode.children() != DefaultMutableTreeNode.EMPTY_ENUMERATION) {
                collectClassifiers(childNode, classifiers);
            }
        }
    }

    /**
     * Returns the namespace held by the selected node of the package tree, or null in UML mode,
     * where that tree is not built.
     */
    public UNamespace getSelectedNamespace() {
        if (packageTree == null) return null;
        JomtTreeNode targetNode =
                (JomtTreeNode) packageTree.getLastSelectedPathComponent();
        return (UNamespace) ((ModelElementUserObject) targetNode
                .getUserObject()).getElement();
    }

    public boolean isOptionOne() {
        return optionOne;
    }

    public boolean isOptionTwo() {
        return optionTwo;
    }

    public boolean isOptionThree() {
        return optionThree;
    }


    /**
     * Collects, in pre-order and starting with the root, the element of every checked node whose
     * user object holds a UModelElement.
     */
    public List collectSelectedElements() {
        List selectedList = new ArrayList();
        collectSelected((CheckTreeNode) elementTree.getModel().getRoot(), selectedList);
        return selectedList;
    }

    private void collectSelected(CheckTreeNode node, List selectedList) {
        CheckTreeNode childNode = null;

        ModelElementUserObject userObject = (ModelElementUserObject) node.getUserObject();
        if (node.isChecked()) {
            if (userObject.getElement() instanceof UModelElement) {
                selectedList.add(userObject.getElement());
            }
        }

        for (Enumeration children = node.children(); children.hasMoreElements(); ) {
            childNode = (CheckTreeNode) children.nextElement();
            // Leaf children are handled inline. A child with children goes to the recursive call,
            // which tests that child's own check first.
            if (childNode.children() == DefaultMutableTreeNode.EMPTY_ENUMERATION) {
                if (childNode.isChecked()) {
                    userObject = (ModelElementUserObject) childNode.getUserObject();
                    if (userObject.getElement() instanceof UModelElement) {
                        selectedList.add(userObject.getElement());
                    }
                    continue;
                } else {
                    continue;
                }
            }
            collectSelected(childNode, selectedList);
        }
    }

    /**
     * Walks the element tree regardless of check state. The result is passed to ConvertERUtil as
     * the set of all elements offered in the dialog.
     */
    private List collectAllElements() {
        List selectedList = new ArrayList();
        collectAll((CheckTreeNode) elementTree.getModel().getRoot(), selectedList);
        return selectedList;
    }

    private void collectAll(CheckTreeNode node, List selectedList) {
        CheckTreeNode childNode = null;
        ModelElementUserObject userObject = (ModelElementUserObject) node.getUserObject();
        if (userObject.getElement() instanceof UModelElement) {
            selectedList.add(userObject.getElement());
        }

        for (Enumeration children = node.children(); children.hasMoreElements(); ) {
            childNode = (CheckTreeNode) children.nextElement();
            if (childNode.children() == DefaultMutableTreeNode.EMPTY_ENUMERATION
                    &&
                    userObject.getElement() instanceof UModelElement) {
                selectedList.add(userObject.getElement());
            }
            collectAll(childNode, selectedList);
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Escape acts like cancel: result becomes 2 and the dialog is disposed.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            result = 2;
            dispose();
        }
    }

}
