/*
 * Selection dialog that shows the project's packages as a check tree with a character set chooser
 * and, when select-all is enabled, a comment box. A node's check state lives in the CheckTreeNode
 * flag read by getExpanded and set by setExpanded, separate from the JTree's own row expansion;
 * the marked flag is set on the ancestors of a clicked node. restoreSelection runs in the
 * constructor and needs the tree built during super(...). It checks every package named in the
 * stored list, or every package when the first name is the login project file. restoreSelection,
 * selectAll, deselectAll and getSelectedItems each walk the first countPackages() rows, expanding
 * every row they reach. getSelectedItems also switches XmiExporter pretty printing on or off as a
 * side effect.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreePath;

import unnamed.XmiExporter;
import unnamed.ScaledTextArea;

/**
 * パッケージツリーダイアログ.
 */
public class PackageTreeDialog extends SelectionDialog {

    /** 選択するツリー */
    JTree tree;

    /** 文字コード指定コンボボックス */
    private CharSetComboBox charsetCombo;

    /** 選択済みパッケージ */
    private List selectedNames = null;

    /**
     * Static, so each createCommentPane call replaces the area for all instances.
     */
    private static JTextArea commentArea = null;

    /**
     * コンストラクタ.
     * @param aParent 親フレーム
     * @param aItems リスト
     * @param aMulti 複数選択可能フラグ
     * @param aSelectAll SelectALl指定フラグ
     */
    public PackageTreeDialog(
        JFrame aParent, List aItems, boolean aMulti, boolean aSelectAll) {
        super(aParent, aMulti, aSelectAll);
        // Assigned after super returns and before restoreSelection, which reads it.
        this.selectedNames = aItems;
        restoreSelection();
    }

    /** 
     * { @inheritDoc }.
     */
    protected void initContent() {
        JPanel parent = new JPanel(new BorderLayout());
        JPanel center = createOptionsPanel();
        JPanel south = createButtonPanel();
        parent.add("Center", center);
        parent.add("South", south);
        getContentPane().add(parent);
        // A fixed size of 800 by 600 pixels.
        setSize(800, 600);
    }

    /**
     * オプションパネル生成
     * @return パネル 
     */
    protected JPanel createOptionsPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        // パッケージツリー格納パネル
        JPanel treePanel = new JPanel(new BorderLayout());
        treePanel.add(createTreePane(), "Center");

        // 文字コード指定パネル
        JPanel charPanel = new JPanel(new GridLayout(1, 2));
        charsetCombo = new CharSetComboBox();
        charsetCombo.setEditable(false);
        JPanel comboPanel = new JPanel(new GridLayout(1, 2));
        JLabel label =
            new JLabel(MessageBundles.getJudeProps().getString("file.export_java_char_set.label"));
        comboPanel.add(label);

        String[] characterSet =
            AppState.settings.getStringArray("file.export_java_char_set");
        // The combo lists localized labels, looked up for each key stored under
        // "file.export_java_char_set".
        for (int i = 0; i < characterSet.length; i++) {
            charsetCombo.addItem(
                MessageBundles.getJudeProps().getString(characterSet[i]));
        }
        String key = "file.export_java_char_set.selected";

        String temp = AppState.settings.getString(key);
        if (temp != null) {
            // Because the combo is not editable, a stored value that is not in the list leaves the
            // selection unchanged.
            charsetCombo.setSelectedItem(temp);
        } else {
            charsetCombo.setSelectedItem("<Default>");
        }

        comboPanel.add(charsetCombo);
        charPanel.add(comboPanel);
        treePanel.add(charPanel, "South");

        panel.add(treePanel, "Center");

        // The comment pane appears only when the parent dialog has select-all enabled.
        if (selectAllEnabled) {
            JScrollPane commentPanel = createCommentPane();
            panel.add(commentPanel, "South");
        }

        return panel;
    }

    /**
     * パッケージツリーペイン生成.
     * @return パッケージツリーペイン
     */
    protected JScrollPane createTreePane() {
        Project project = AppState.projectContext.getProject();
        // The root is the project document's "ProjectModel" entry, labeled with the document name.
        UModel model =
            (UModel) project.doc.getEntry("ProjectModel");
        CheckTreeNode root = new CheckTreeNode(model);
        root.setModelType("package");
        PackageCheckTreeModel treeModel = new PackageCheckTreeModel(root);
        // ER models are included only when okEnabled is set, the same rule countPackages uses for
        // its count.
        treeModel.setIncludeERModels(okEnabled);
        PackageCheckTreeModel.setNodeName(root, project.doc.getDocumentName());
        treeModel.buildTree(model);
        tree = new JTree(treeModel);
        ModelCheckTreeCellRenderer renderer = new ModelCheckTreeCellRenderer();
        tree.setCellRenderer(renderer);
        tree.setRowHeight(renderer.getHeight());

        // Expanding rows in order opens each node as it is reached, so rows 0 to n-1 walk the tree
        // top-down, with n packages.
        int row = countPackages();
        for (int i = 0; i < row; i++) {
            tree.expandRow(i);
        }
        addTreeListeners();
        return new JScrollPane(tree);
    }

    /**
     * コメントペイン生成.
     * @return コメントペイン
     */
    protected JScrollPane createCommentPane() {
        JPanel panel = new JPanel(new BorderLayout());
        String temp = AppState.settings.getString("collaboration.comment");
        if (temp == null) {
            // A missing stored comment starts the box empty.
            temp = "";
        }
        commentArea = new ScaledTextArea(temp);

        TitledBorder border =
            BorderFactory.createTitledBorder(new CompoundBorder(new LineBorder(
                Color.black),
                new LineBorder(Color.white)),
                MessageBundles.getProjectViewProps().getString(
                    "ui.ws_checkin_dialog.group.description.label"));
        commentArea.setBorder(border);
        commentArea.setRows(5);
        panel.add(commentArea);

        JScrollPane pane = new JScrollPane(panel);
        // The width is whatever the dialog has when the pane is built; the height is fixed at 110.
        pane.setPreferredSize(new Dimension(getWidth(), 110));

        return pane;
    }

    /**
     * 選択状態復元.
     */
    private void restoreSelection() {
        // If the first stored name is the project file name (login project name plus extension),
        // the whole project counts as selected. Without a server connection there is no login
        // project.
        String projectName = AppState.serverConnection == null ? null
            : AppState.serverConnection.getString(
                "ws.login.project_name")
                + Project.FILE_EXTENTION;
        // Only the first stored name is compared with the project file name.
        if (projectName != null && selectedNames != null
            && selectedNames.size() > 0
            && projectName.equals(selectedNames.get(0))) {
            selectAll();
        } else {
            int row = countPackages();
            for (int i = 0; i < row; i++) {
                tree.expandRow(i);
                TreePath path = tree.getPathForRow(i);
                CheckTreeNode node =
                    (CheckTreeNode) path.getLastPathComponent();

                String fullName = null;

                Object obj = node.getUserObject();
                if (obj instanceof ModelElementUserObject) {
                    UPackage pkg =
                        (UPackage) ((ModelElementUserObject) obj).getElement();
                    String namespace = "";
                    if (pkg.getNamespace() == null) {
                        namespace = "";
                    } else {
                        namespace = getQualifiedName(pkg.getNamespace()) + "::";
                    }
                    // The full name is the namespace chain joined by "::" plus the package, for
                    // example "m::a::b" for package b in a in model m.
                    fullName = namespace + pkg.toString();
                    if (selectedNames != null) {
                        for (int j = 0; j < selectedNames.size(); j++) {
                            String parent = (String) selectedNames.get(j);
                            String previousParent = "";
                            int selectedPackageDepth = countDepth(parent);
                            int depth = 0;
                            // fullName is cut from the right, one "::" part at a time, until its
                            // depth equals the stored name's depth or no "::" is left: for stored
                            // "m::a" (depth 1) and node "m::a::b", it stops at "m::a".
                            previousParent = fullName;
                            while (previousParent.lastIndexOf("::") != -1) {
                                previousParent =
                                    previousParent.substring(
                                        0,
                                        previousParent.lastIndexOf("::"));
                                depth++;
                                if (selectedPackageDepth
                                    == countDepth(previousParent)) {
                                    break;
                                }
                            }
                            // A node is checked when the stored name equals its full name or its
                            // cut-down ancestor, so storing a package checks its whole subtree;
                            // empty stored names never match.
                            if ((parent.equals(""))
                                ? false
                                : fullName.equals(parent)) {
                                node.setExpanded(true);
                            } else if ((parent.equals(""))
                                ? false
                                : previousParent.equals(parent)) {
                                node.setExpanded(true);
                            }
                        }
                    }
                }
                tree.repaint();
            }
        }
    }

    /**
     * パッケージの深さ数え上げ.
     * @param path パス
     * @return 深さ数
     */
    private int countDepth(String path) {
        // Counts "::" separators: "m::a::b" gives 2, while "m" and "" give 0.
        int depth = 0;
        String previousParent = path;
        while (previousParent.lastIndexOf("::") != -1) {
            previousParent =
                previousParent.substring(0, previousParent.lastIndexOf("::"));
            depth++;
        }
        return depth;
    }

    /**
     * リスナ追加.
     */
    private void addTreeListeners() {
        tree.addMouseListener(new PackageTreeMouseListener(this));
        // The expansion listener reopens the root when it is collapsed and clears the selection
        // after each expand or collapse.
        tree.addTreeExpansionListener(new PackageTreeExpansionListener(this));
    }

    /**
     * パッケージカウント.
     * @return 個数
     */
    public int countPackages() {
        Project project = AppState.projectContext.getProject();
        // Counts every UPackage entity in the project document, so each call walks all entities.
        Iterator it = project.doc.getEntityIterator();
        int row = 0;
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof UPackage) {
                // An ER model is skipped unless okEnabled is set, and ER sub-packages are always
                // skipped, matching what the tree model builds.
                if (okEnabled
                    || !(o instanceof UModel)
                    || !SimpleModel.isERModel((UModel) o)) {
                    if (!ERModelUtils.isERSubPackage((UPackage) o)) {
                        row++;
                    }
                }
            }
        }
        return row;
    }

    /** 
     * { @inheritDoc }.
     */
    protected void deselectAll() {
        int row = countPackages();
        for (int i = 0; i < row; i++) {
            // Rows are expanded before they are read, because getPathForRow only sees visible
            // rows.
            tree.expandRow(i);
            TreePath path = tree.getPathForRow(i);
            CheckTreeNode node = (CheckTreeNode) path.getLastPathComponent();
            node.setExpanded(false);
        }
        tree.repaint();
    }

    /** 
     * { @inheritDoc }.
     */
    protected void selectAll() {
        int row = countPackages();
        for (int i = 0; i < row; i++) {
            tree.expandRow(i);
            TreePath path = tree.getPathForRow(i);
            CheckTreeNode node = (CheckTreeNode) path.getLastPathComponent();
            node.setExpanded(true);
        }
        tree.repaint();
    }

    /** 
     * { @inheritDoc }.
     */
    public List getSelectedItems() {
        List list = new ArrayList();
        int row = countPackages();
        boolean rootSelected = false;
        for (int i = 0; i < row; i++) {
            tree.expandRow(i);
            TreePath path = tree.getPathForRow(i);
            CheckTreeNode node = (CheckTreeNode) path.getLastPathComponent();

            Object obj = node.getUserObject();
            // Only checked nodes that wrap a model element are returned.
            if (node.getExpanded() && obj instanceof ModelElementUserObject) {
                list.add(((ModelElementUserObject) obj).getElement());
            }
            if (i == 0 && node.getExpanded()) {
                rootSelected = true;
            }
        }
        // Pretty printing is switched on only when row 0 is checked and the number of items equals
        // the package count; with 5 packages all checked it is on, and unchecking one turns it
        // off.
        if (rootSelected && list.size() == countPackages()) {
            XmiExporter.setPrettyPrint(true);
        } else {
            XmiExporter.setPrettyPrint(false);
        }
        return list;
    }

    /**
     * Treeクリック判定.
     * @param e MouseEvent
     * 
     */
    private void handleTreeClick(MouseEvent e) {
        CheckTreeNode node =
            (CheckTreeNode) tree.getLastSelectedPathComponent();
        TreePath path = tree.getSelectionPath();
        if (node == null || path == null) {
            return;
        }
        // The toggle happens only when the click lands inside the selected row's bounds, not just
        // anywhere on the tree.
        if (tree.getPathBounds(path).contains(e.getPoint())) {
            // 親のチェック状態切り替え
            node.toggleExpanded();

            // 子下のチェック状態切り替え
            selectOnlyPath(node, path);
            propagateSelection(node);

            tree.repaint();
        }
    }

    /**
     * 選択状態伝搬.
     * @param node チェック済みノード
     */
    private void propagateSelection(final CheckTreeNode node) {
        CheckTreeNode child = null;
        Enumeration e = node.children();
        while (e.hasMoreElements()) {
            child = (CheckTreeNode) e.nextElement();
            // Each child copies the new check state and loses its mark, recursing to every level
            // of the subtree.
            child.setExpanded(node.getExpanded());
            child.setMarked(false);
            propagateSelection(child);// 再帰
        }
    }

    /**
     * 当該ノード以外選択解除.
     * @param selectedNode 選択済みノード
     * @param selectedPath 選択済みパス
     */
    private void selectOnlyPath(
        CheckTreeNode selectedNode,
        TreePath selectedPath) {
        // The path runs from the root to the clicked node; every node on it except the clicked one
        // is marked.
        Object[] path = selectedPath.getPath();
        for (int i = 0; i < (path.length); i++) {
            CheckTreeNode node = (CheckTreeNode) path[i];
            if (!node.equals(selectedNode)) {
                node.setMarked(true);
            } else {
                node.setMarked(false);
            }
        }
    }

    /**
     * 修飾名取得.
     * @param element 対象要素
     * @return 名前
     */
    private String getQualifiedName(UModelElement element) {
        String name = element.getNameString();
        if (element.getNamespace() != null) {
            // Recurses up through the namespaces: c inside b inside a gives "a::b::c".
            name =
                getQualifiedName((UModelElement) element.getNamespace())
                    + "::"
                    + name;
        }
        return name;
    }

    /**
     * 選択文字コード取得.
     * @return 文字コード
     */
    public String getSelectedCharset() {
        // Returns the localized label shown in the combo, not the settings key it came from.
        return (String) charsetCombo.getSelectedItem();
    }
}
