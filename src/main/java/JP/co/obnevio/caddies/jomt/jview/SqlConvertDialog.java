/*
 * Modal dialog in which the user checks ER models and entities in a tree and enters a target .sql
 * path for an SQL export that the caller performs. The tree comes from SqlConvertTreeModel. Mouse
 * presses, routed in by SqlConvertTreeMouseAdapter, toggle a node's check and copy it to every
 * descendant. Create collects the checked elements and closes with result 1 only when something is
 * checked and the file field is not empty; Cancel and Escape close with result 2. After it closes,
 * the caller reads getResult, getFileName and getSelectedEntities. Option opens
 * ExportSqlOptionDialog, and Select opens a save chooser that fills the file field and updates the
 * work directory.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import unnamed.ColorValue;
import unnamed.ComponentContainer;
import unnamed.FileChooser;
import unnamed.XmiExporter;

/**
 * actionPerformed tells the buttons apart by comparing the event source with the button fields
 * below, so each button must be stored in its field when it is created.
 */
public class SqlConvertDialog extends BaseDialog implements
        ActionListener {
    /** ファイル名入力フィールド */
    private FileNameField fileNameField;

    /** オプションボタン */
    private JButton optionButton = null;
    /** 作成(create)ボタン */
    private JButton createButton = null;
    /** 選択ボタン */
    private JButton selectButton = null;
    /** Cancelボタン */
    private JButton cancelButton = null;

    /** 選択結果(CREATE=1かCANCEL=2) */
    private int result = 2;

    /** モデルツリー */
    CrudTree tree = null;

    /** 選択されたエレメント */
    private List selectedElements = new ArrayList();

    /** 選択されたファイル */
    private File selectedFile = null;

    /**
     * コンストラクタ
     *
     * @param owner 親フレーム
     * @param file ファイル名
     */
    public SqlConvertDialog(Frame owner, String file) {
        super(owner, true);
        JPanel content = createContentPanel(file);
        JPanel buttons = createButtonPanel();

        Container container = this.getContentPane();
        setTitle(translate("ui.dialog.sql_convert.title"));
        container.setLayout(new BorderLayout());
        container.add(content, BorderLayout.CENTER);
        container.add(buttons, BorderLayout.SOUTH);

        setSize(700, 500);
        pack();
        // The dialog is centred on the owner frame.
        setLocationRelativeTo(owner);
    }

    /**
     * コンテントパネルを生成します。
     *
     * @return コンテントパネル
     */
    private JPanel createContentPanel(String aFile) {
        JPanel content = new JPanel(new BorderLayout());
        // ツリーを作成
        content.add(createTreePanel(), BorderLayout.CENTER);
        // ファイル名入力フィールドを作成
        JPanel fileNamePanel = createFileNamePanel(aFile);
        // コンテントに追加
        content.add(fileNamePanel, BorderLayout.SOUTH);

        return content;
    }

    /*
     * ファイル名入力部を作成します。
     */
    private JPanel createFileNamePanel(String aFile) {
        FormLayout formLayout = new FormLayout();
        JPanel panel = new JPanel(formLayout);

        JLabel label = new JLabel(
                translate("ui.export_rtf_document_dialog.file_name.label"));

        formLayout.addWeightedComponent(label, 1, 1.0, false);
        panel.add(label);

        fileNameField = new FileNameField();
        String file;
        // A null file argument gives the default path built from the work directory and the model
        // name.
        if (aFile == null) {
            file = defaultFileName();
        } else {
            file = aFile;
        }
        fileNameField.setText(file);
        // The weights 1, 7 and 1 give the file name field most of the row's width, between the
        // label and the Select button.
        formLayout.addWeightedComponent(fileNameField, 1, 7.0, false);
        panel.add(fileNameField);

        selectButton = new JButton(translate("ui.button.select.label"));
        formLayout.addWeightedComponent(selectButton, 1, 1.0, true);
        panel.add(selectButton);

        // The Select button shares this dialog's actionPerformed, where it is recognized by
        // comparing the event source with selectButton.
        selectButton.addActionListener(this);

        return panel;
    }

    /**
     * ファイル名を生成。
     *
     * @return ファイル名
     */
    private String defaultFileName() {
        // For example, a work directory "/work" and a model named "Shop" give "/work/Shop.sql" on
        // a system that uses "/" as the separator.
        StringBuilder buf = new StringBuilder();
        buf.append(AppState.getWorkDir());
        buf.append(File.separator);
        buf.append(ModelQueries.getCurrentProjectModel().getNameString());
        buf.append(".sql");
        return buf.toString();
    }

    /*
     * モデルツリーを作成します。
     * @return モデルツリー
     */
    private JPanel createTreePanel() {
        // A single-column grid with no fixed row count lets the scroll pane fill the whole centre
        // area.
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(createTree());

        panel.setOpaque(true);
        return panel;
    }

    /**
     * モデルツリーを生成。
     *
     * @return モデルツリー
     */
    private JScrollPane createTree() {
        tree = new CrudTree();
        // ツリーモデルを生成
        UModel um = ModelQueries.getCurrentProjectModel();
        CheckTreeNode root = new CheckTreeNode(um);
        root.setModelType("package");
        root.setUserObject(new ModelElementUserObject(
                ModelQueries.getCurrentProjectModel()));
        EntityStore store = AppState.projectContext.getCurrentProject().doc;
        // The project name is updated from the document name of the current project's store.
        ProjectManager.updateProjectName(
                store.getDocumentName());
        SqlConvertTreeModel treeModel = new SqlConvertTreeModel(root);
        treeModel.addTreeModelListener(tree);
        PackageCheckTreeModel.setNodeName(root,store.getDocumentName());
        // The tree is built before setModel below, so the view receives the finished structure.
        treeModel.buildTree(um);

        // ツリー生成
        tree.setModel(treeModel);
        tree.setAutoscrolls(true);
        tree.expandToDepth(3);
        tree.setShowsRootHandles(true);

        ModelCheckTreeCellRenderer render = new ModelCheckTreeCellRenderer();
        tree.setBackground(
                ((ColorValue) BaseViewElement.getDefaultStyle()).getColor());
        render.setBackgroundNonSelectionColor(
                ((ColorValue) BaseViewElement.getDefaultStyle()).getColor());
        tree.setCellRenderer(render);
        // Single selection keeps getLastSelectedPathComponent pointing at the one node that
        // handleTreeClick toggles.
        tree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        addTreeListener();

        return new JScrollPane(tree);
    }

    /*
     * モデルツリーに対するリスナー設定
     */
    private void addTreeListener() {
        tree.addMouseListener(new SqlConvertTreeMouseAdapter(this));
    }

    /**
     * モデルツリーのマウスイベント用ハンドラ
     *
     * @param e MouseEvent
     */
    void handleTreeClick(MouseEvent e) {
        CheckTreeNode node = (CheckTreeNode)
                tree.getLastSelectedPathComponent();
        TreePath treePath = tree.getSelectionPath();
        // A press made while no node is selected does nothing.
        if (node == null || treePath == null) {
            return;
        }
        // Only a press that falls inside the selected node's row bounds toggles it, so presses
        // elsewhere in the tree leave the checks alone.
        if (tree.getPathBounds(treePath).contains(e.getPoint())) {
            // On CheckTreeNode the expanded flag holds the check state; collectSelectedModels
            // later reads it through getExpanded.
            node.toggleExpanded();
            propagateSelection(node);
            tree.repaint();
        }
    }

    /**
     * 子ノードへ選択状態伝播
     *
     * @param startNode 開始ノード
     */
    private void propagateSelection(CheckTreeNode startNode) {
        // Depth first, each child takes the start node's state and passes it on, so the whole
        // subtree matches; for example, unchecking an ER model unchecks all of its entities.
        Enumeration children = null;
        for (children = startNode.children();
             children.hasMoreElements();) {
            CheckTreeNode childNode =
                    (CheckTreeNode) children.nextElement();
            childNode.setExpanded(startNode.getExpanded());
            propagateSelection(childNode);
        }
    }

    /**
     * ボタンパネルを生成します。
     *
     * @return ボタンパネル
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(
                new FlowLayout(FlowLayout.RIGHT));

        optionButton = new JButton(
                translate("ui.export_rtf_document_dialog.option.label"));
        optionButton.addActionListener(this);

        createButton = new JButton(
                translate("ui.export_rtf_document_dialog.create.label"));
        createButton.addActionListener(this);

        cancelButton = new JButton(
                MessageBundles.getProjectViewProps().getString("projectview.button.cancel.label"));
        cancelButton.setToolTipText(
                MessageBundles.getProjectViewProps().getString("projectview.button.cancel.tooltip"));
        cancelButton.addActionListener(this);

        // The Option button always comes first; only Create and Cancel swap places according to
        // the flag.
        buttonPanel.add(optionButton);
        if (MessageBundles.isUtilFlagOne()) {
            buttonPanel.add(cancelButton);
            buttonPanel.add(createButton);
        } else {
            buttonPanel.add(createButton);
            buttonPanel.add(cancelButton);
        }

        // ボタン部とパネルのセパレータとしてJSeparator付加
        JPanel buttonSeparatorPanel = new JPanel(new BorderLayout());
        buttonSeparatorPanel.add(new JSeparator(), BorderLayout.NORTH);
        buttonSeparatorPanel.add(buttonPanel, BorderLayout.SOUTH);
        return buttonSeparatorPanel;
    }

    /**
     * 選択結果を取得。
     *
     * @return 選択結果
     */
    public int getResult() {
        return this.result;
    }

    /**
     * ファイル名を取得。
     *
     * @return ファイル名
     */
    public String getFileName() {
        // For example, "out" becomes "out.sql" and "out.SQL" stays unchanged, but "out.Sql"
        // becomes "out.Sql.sql" because only these two cases are recognized.
        String fileName = this.fileNameField.getText();
        if (!fileName.endsWith(".sql")
            && !fileName.endsWith(".SQL")) {
            fileName += ".sql";
        }
        return fileName;
    }

    public List getSelectedEntities() {
        // Only ER entities are returned; checked models and packages are left out. Before Create
        // is pressed the list is empty, so the result is empty too.
        List requiredEntities = new ArrayList();
        for (Iterator iter = selectedElements.iterator(); iter.hasNext();){
             Object o = iter.next();
             if (o instanceof EREntity){
                 requiredEntities.add(o);
             }
        }
        return requiredEntities;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o == optionButton) {
            showOptions();
        } else if (o == selectButton) {
            chooseFile();
        } else if (o == cancelButton) {
            result = 2;
            // The dialog is disposed rather than hidden; its fields can still be read afterwards
            // through the getters.
            dispose();
        } else if (o == createButton) {
            // The selection is replaced on every Create press, even when the checks below keep the
            // dialog open.
            selectedElements = collectSelectedModels();
            // With nothing checked, the dialog stays open and shows no message; the same applies
            // to an empty file name below.
            if (selectedElements.isEmpty()) {
                return;
            }
            if (fileNameField.getText().equals("")) {
                return;
            }
            result = 1;
            dispose();
        }
    }

    /**
     * オプションダイアログを表示します。
     */
    private void showOptions() {
        // The options dialog is parented on the frame of the main view's component.
        Frame parent = (Frame)(
                (ComponentContainer) AppState.uiState.getMainView().getComponent()).getFrame();
        ExportSqlOptionDialog.showDialog(parent).setVisible(true);
    }

    private void chooseFile() {
        FileChooser chooser = createFileChooser();
        if (!chooser.isSaveMode()) {
            return;
        }
        selectedFile = chooser.getFile();

        if (selectedFile == null) {
            return;
        }
        // The absolute path goes into the text field, while the parent directory becomes the new
        // work directory.
        String file = selectedFile.getAbsolutePath();

        String path = selectedFile.getParent();
        // Storing the chosen directory makes later default names and choosers start there.
        AppState.setWorkDir(path);
        // For example, "/tmp/a" becomes "/tmp/a.sql". This test is case sensitive, unlike the one
        // in getFileName.
        if (!file.endsWith(getFileExtension())) {
            file = file + getFileExtension();
        }
        this.fileNameField.setText(file);
    }

    private FileChooser createFileChooser() {
        String workDir = AppState.getWorkDir();
        FileChooser chooser =
                AppState.widgetFactory.createFileChooser(workDir, "Save Dialog");
        chooser.addExtension(getFileType(), getFileFilter());
        return chooser;
    }

    /**
     * These three hooks set the extension, the chooser type and the filter; a subclass can
     * override them to target another file type.
     */
    protected String getFileExtension() {
        return ".sql";
    }

    protected String getFileType() {
        return "sql";
    }

    protected String getFileFilter() {
        return "*";
    }

    /**
     * 選択したパッケージを収集します。
     *
     * @return 選択されたパッケージリスト
     */
    public List collectSelectedModels() {
        List list = new ArrayList();
        // The number of rows to visit comes from counting elements in the entity store, not from
        // the tree's current row count.
        int rows = countModelElements();
        boolean root = false;

        for (int i = 0; i < rows; i++) {
            // Each row is expanded before it is read, so its children become visible rows and
            // later indexes reach nested nodes.
            tree.expandRow(i);
            CheckTreeNode node = (CheckTreeNode)
                    tree.getPathForRow(i).getLastPathComponent();
            Object value = node.getUserObject();
            // A node counts as selected when its check state is set and it wraps a model element.
            if (node.getExpanded()
                    && value instanceof ModelElementUserObject) {
                list.add(((ModelElementUserObject) value).getElement());
            }
            // 先頭の2行のいずれかが選択されているかを記録
            if (i == 0 || i == 1) {
                if (node.getExpanded()) {
                    root = true;
                }
            }
        }
        // Pretty printing is turned on only when one of the first two rows is checked and the
        // number collected equals the element count; for example, a count of 5 with all 5 nodes
        // checked enables it. The setting is static, so it stays in force for later XmiExporter
        // use.
        if (root == true
                && list.size() == countModelElements()) {
            XmiExporter.setPrettyPrint(true);
        } else {
            XmiExporter.setPrettyPrint(false);
        }

        return list;
    }

    /*
     * StringResourceからテキストを取得します。
     */
    protected String translate(String key) {
        String text = MessageBundles.getProjectViewProps().getString(key);
        // A null lookup result falls back to the key itself, so a missing resource shows its key
        // instead of an empty label.
        if (text == null) {
            text = key;
        }
        return text;
    }

    /*
     * モデルエレメントの数を取得します。
     * @return 要素数
     */
    public int countModelElements() {
        int rows = 0;
        EntityStore store = AppState.projectContext.getCurrentProject().doc;
        // The count includes the project model once, each ER entity, and each ER model; for
        // example, one ER model with 3 entities gives 5.
        for (Iterator it = store.getEntityIterator();
             it.hasNext();) {
            Object el = it.next();
            if (ModelQueries.getCurrentProjectModel() == el) {
                rows++;
            } else if (el instanceof EREntity) {
                rows++;
            } else if ((el instanceof UModel)) {
                if (SimpleModel.isERModel((UModel) el)) {
                    rows++;
                }
            }
        }
        return rows;
    }

    /**
     * キー押下時のイベント処理(エスケープでキャンセル)
     *
     * @param e キーイベント
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // Escape is handled exactly like Cancel: result 2 and the dialog disposed.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            result = 2;
            dispose();
        }
    }
}
