/*
 * Shows and edits the hyperlinks of one IExObservable in a three-column table of name, path and
 * comment, with buttons to add file, URL and model links, delete, open, edit and reorder them.
 * Every change is packaged as a command and run through CommandDispatcher. The table is then
 * rebuilt from HyperlinkHelper.collectHyperlinks, so the owner holds the real list and the
 * hyperlinks field only mirrors the rows by index. Add, edit and delete rebuild through
 * populateTable, which clears the selection; moves rebuild through refreshTable, which keeps it.
 * Columns are located by their localized header text, so the three header labels must differ.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.AddHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DownHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.UpHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.UpdateHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import unnamed.CommandDispatcher;
import unnamed.ComponentContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreeNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* ハイパーリンク編集のヘルパークラス。
*/
public class HyperlinkPanel
    extends JPanel
    implements ActionListener {

    /**
    * ユーザ編集可のテーブル
    */
    protected JTable table;
    /**
     * Table model.
     */
    protected DefaultTableModel tableModel;
    private JPanel buttonPanel;
    /**
     * Parallel to the table rows: element i is the link shown in row i. getSelectedHyperlink,
     * openHyperlink(int) and editHyperlink index it with row numbers.
     */
    protected List hyperlinks;
    private JScrollPane scrollPane;
    /**
     * Owner of the links shown; populateTable and refreshTable replace it with their argument.
     */
    IExObservable observable;
    private JButton openButton;
    final static Logger logger = LoggerFactory.getLogger(HyperlinkPanel.class);

    /**
     * Static initializers run once at class load. The main view must already exist, and its
     * component must be a ComponentContainer whose frame is a JFrame, before this class is first
     * used.
     */
    protected static final String unavailableFileLabel = localize(
        "ui.hyperlink_information_dialog.unavailableFile.label");
    /*
     * ダイアログの親フレーム
     */
    protected static final JFrame frame =
        (JFrame) ( (ComponentContainer)
                 AppState.uiState.getMainView().
                 getComponent())
        .getFrame();

     // パスと名前を連結した文字列が一致する行を選択する
     public void selectRowMatching(int col, String strSearch)
     {
     // Linear scan in which the first matching row is selected; if nothing matches, the selection
     // is left as it was.
     for(int row = 0; row < tableModel.getRowCount(); row++)
     {
       String str = rowKey(row);

       if(str.equals(strSearch))
       {
         table.setRowSelectionInterval(row,row);
         return;
       }
     }
     }
     private String rowKey(int row)
     {
       // The key is column 1 (path) followed by column 0 (name), with no separator. For example,
       // path "docs" and name "a.txt" give "docsa.txt".
       return table.getValueAt(row, 1).toString() + table.getValueAt(row, 0).toString();
     }

  /**
    * この<code>HyperlinkPanel</code>を生成する。
    *
    * @param observable ハイパーリンクを所有するオブジェクト。
    */
    public HyperlinkPanel(IExObservable observable) {
        // The order matters: initTable and initButtons create scrollPane and buttonPanel before
        // they are added, and reload fills the rows last.
        super(new BorderLayout());
        this.observable = observable;
        // Must be non-null before reload, because populateTable clears and refills it.
        hyperlinks = new ArrayList(0);

        initTable();
        initButtons();
        add(BorderLayout.CENTER, scrollPane);
        add(BorderLayout.SOUTH, buttonPanel);
        setMinimumSize(new Dimension(0, 0));
        reload();
    }

    /**
     * Returns the button panel.
     *
     * @return the button panel.
     */
    public JPanel getButtonPanel() {

        return buttonPanel;
    }

    /**
    * テーブルを初期化する
    */
    private void initTable() {
        tableModel = new HyperlinkTableModel(this);
        // Columns are added as name, path, comment; rowKey relies on name at 0 and path at 1.
        tableModel.addColumn(localize("projectview.table.header.name.label"));
        tableModel.addColumn(localize("projectview.table.header.path.label"));
        tableModel.addColumn(localize("projectview.table.header.comment.label"));

        table = new HyperlinkTable(this, tableModel);
        table.setShowGrid(false);
        table.setSurrendersFocusOnKeystroke(true);
        // DefaultTableModel reports Object as the class of every column, so this renderer covers
        // all cells.
        table.setDefaultRenderer(table.getColumnClass(0),
                                 new HyperlinkCellRenderer(this));

        table.addMouseListener(new HyperlinkTableMouseAdapter(this));

        int column = JomtUtilities.getColumnIndex(table,
            localize("projectview.table.header.comment.label"));

        // getCellEditor does not read row 0. With no editor set on the column, it returns JTable's
        // default Object editor, which is a DefaultCellEditor shared by every Object column, so
        // the listener sees edits from any editable cell.
        DefaultCellEditor edit = (DefaultCellEditor) table.
            getCellEditor(0, column);
        edit.addCellEditorListener(new HyperlinkCellEditorListener(this));
        edit.getComponent().addMouseListener(new TextPopupMenuListener());

        scrollPane = new JScrollPane(table);
        // Catches clicks on the empty viewport area below the last row.
        scrollPane.addMouseListener(new EditingStopMouseAdapter(this));
    }

    /**
     * Initializes the oparation buttons.
     */
    public void initButtons() {
        JButton addFileButton = new JButton(localize(
            "ui.hyperlink_information_dialog.button.add_file.label"));
        JButton addUrlButton = new JButton(localize(
            "ui.hyperlink_information_dialog.button.add_url.label"));
        JButton addModelButton = new JButton(localize(
            "ui.hyperlink_information_dialog.button.add_model.label"));

        JButton upButton = new JButton(localize(
            "projectview.button.up.label"));
        JButton delButton = new JButton(localize(
            "projectview.button.delete.label"));
        openButton = new JButton(localize(
            "ui.hyperlink_information_dialog.button.open_hyperlink.label"));
        JButton editButton = new JButton(localize(
            "projectview.button.edit.label"));
        JButton downButton = new JButton(localize(
            "projectview.button.down.label"));

        addFileButton.addActionListener(this);
        addFileButton.setActionCommand("AddHyperlinkFile");
        addUrlButton.addActionListener(this);
        addUrlButton.setActionCommand("AddHyperlinkUrl");
        addModelButton.addActionListener(this);
        addModelButton.setActionCommand("AddHyperlinkModel");
        upButton.addActionListener(this);
        upButton.setActionCommand("UpHyperlink");
        delButton.addActionListener(this);
        delButton.setActionCommand("DelHyperlink");
        openButton.addActionListener(this);
        openButton.setActionCommand("OpenHyperlink");
        editButton.addActionListener(this);
        editButton.setActionCommand("EditHyperlink");
        downButton.addActionListener(this);
        downButton.setActionCommand("DownHyperlink");

        // Each GridLayout(1, 0) panel is one row of equal-width buttons, and buttonPanel stacks
        // the three rows vertically.
        JPanel addButtonPanel = new JPanel(new GridLayout(1, 0));
        JPanel middleButtonPanel = new JPanel(new GridLayout(1, 0));
        JPanel downButtonPanel = new JPanel(new GridLayout(1, 0));

        // no margins, so the narrow buttons show what they add (Add file, Add URL, Add model)
        for (JButton add : new JButton[] { addFileButton, addUrlButton, addModelButton }) {
            add.setMargin(new java.awt.Insets(0, 0, 0, 0));
            add.setToolTipText(add.getText());
        }
        addButtonPanel.add(addFileButton);
        addButtonPanel.add(addUrlButton);
        addButtonPanel.add(addModelButton);
        middleButtonPanel.add(delButton);
        middleButtonPanel.add(openButton);
        middleButtonPanel.add(editButton);
        downButtonPanel.add(upButton);
        downButtonPanel.add(downButton);

        buttonPanel = new JPanel(new GridLayout(0, 1));
        buttonPanel.add(addButtonPanel);
        buttonPanel.add(middleButtonPanel);
        buttonPanel.add(downButtonPanel);

        // In the "J" edition only open, up and down stay enabled among these buttons.
        if (MessageBundles.getTargetName().equals("J")) {
            addFileButton.setEnabled(false);
            addUrlButton.setEnabled(false);
            addModelButton.setEnabled(false);
            delButton.setEnabled(false);
            editButton.setEnabled(false);
        }
    }
    
    public void populateTable(IExObservable exObservable){
        observable = exObservable;
        // This local list shadows the field; the field is cleared and refilled from it so both
        // stay in the same order.
        List hyperlinks = HyperlinkHelper.collectHyperlinks(exObservable);
        this.hyperlinks.clear();
        // Sizes the table before setValueAt fills rows; an owner with no links leaves zero rows.
        tableModel.setNumRows(hyperlinks.size());
        int nameCol = JomtUtilities.getColumnIndex(table,
        localize("projectview.table.header.name.label"));
        int pathCol = JomtUtilities.getColumnIndex(table,
        localize("projectview.table.header.path.label"));
        int commentCol = JomtUtilities.getColumnIndex(table,
        localize("projectview.table.header.comment.label"));
        for (int i = 0; i < hyperlinks.size(); i++) {
            Hyperlink hyperlink = (Hyperlink) hyperlinks.get(i);
            IExObservable obsevable = hyperlink.getExObservable();
            // For a classifier owner, the name comes from the TreeNameProvider configured under
            // "jude.TreeUtil"; otherwise it comes from the link's own name.
            String name = obsevable instanceof UClassifier
                    ? ((TreeNameProvider)JomtUtilities.getSpecialClassFromProperties("jude.TreeUtil")).getClassifierName((UClassifier)obsevable)
                    : hyperlink.getHyperlinkName();
            table.setValueAt(name, i, nameCol);
            table.setValueAt(hyperlink.getHyperlinkPath(), i, pathCol);
            table.setValueAt(hyperlink.getHyperlinkComment(), i, commentCol);
            this.hyperlinks.add(hyperlink);
        }

        // Drops any cell editor still open without committing its text, then clears the selection,
        // so row indices from before the rebuild are not reused.
        table.removeEditor();
        table.clearSelection();
        table.repaint();
    }

    /**
     * Re-enables the open button and the table; the other buttons are not touched.
     */
    public void enableControls() {
        if (openButton != null) {
            openButton.setEnabled(true);
        }
        table.setEnabled(true);
    }

    /**
     * Reloads all hyperlinks.
     */
    private void reload() {
        // Rebuilds from the current owner and clears the selection.
        populateTable(observable);
    }

    /**
    * 選択されているハイパーリンク(テーブルの行)の番号の配列を返す。
    * @return 選択されているハイパーリンクの番号。
    * @see #getSelectedRow()
    */
    public int[] getSelectedRows() {
        // These indices are used directly as positions in the hyperlinks list and in the delete
        // and move commands.
        return table.getSelectedRows();
    }

    /**
    * 選択されているのハイパーリンクを一つ取得する。
    * @return 選択されているハイパーリンクの番号。
    * @see #getSelectedRows()
    */
    public int getSelectedRow() {
        return table.getSelectedRow();
    }
    public Hyperlink getSelectedHyperlink(){
        int row = table.getSelectedRow();
        // -1 means no selection, and null is returned.
        if(row == -1) return null;
        return (Hyperlink) hyperlinks.get(row);
    }

    public int getRowCount() {
        return table.getRowCount();
    }

    protected static String localize(String key) {
        // Reads the project-view properties, unlike HyperlinkDialog.localize, and falls back to
        // the key when the value is null.
        String ret = MessageBundles.getProjectViewProps().getString(key);
        if (ret == null) {
            ret = key;
        }
        return ret;
    }

    private String urlToString(URL url) {
        if (url.toString().startsWith("http://")) {
            return url.toString();
        }
        else if (url.toString().startsWith("https://")) {
            return url.toString();
        }
        else if (url.toString().startsWith("ftp://")) {
            return url.toString();
        }
        else {
            return url.getProtocol() + "://" + url.getPath();
        }
    }

    /**
    * ボタンが押された時、呼び出される。
    *
    * <ul>
    * <li> AddHyperlinkFile - ファイルの選択ダイアログボックスを表示する
    * <li> AddHyperlinkUrl - URLの入力ダイアログボックスを表示する
    * <li> AddHyperlinkModel - タイトルモデルツリー選択ダイアログボックスを表示する
    * <li> DelHyperlink - 選択した行のハイパーリンクを削除する
    * <li> UpHyperlink - 選択したハイパーリンクを上にシフトする
    * <li> DownHyperlink - 選択したハイパーリンクを下シフトする
    * </ul>
    *
    * 選択ダイアログボックスを表示する場合はその結果からハイパーリンクを追加・更新し、
    * ハイパーリンク一覧テーブルを更新する。
    *
    * @param e ボタンが押された時に生成されるイベント
    */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("AddHyperlinkUrl")) {
            URL url = showUrlDialog(null);
            // A null URL means the dialog gave no address, so nothing is added.
            if (url == null) return;
            Hyperlink hyperlink = new Hyperlink();
            hyperlink.setOwner(observable);
            hyperlink.setType("url");
            hyperlink.setName(urlToString(url));
            hyperlink.setPath(url.getProtocol() + "://");
            hyperlink.setComment("");
            addHyperlink(hyperlink);
        }
        else if (e.getActionCommand().equals("AddHyperlinkFile")) {
            String file = showFileDialog(null,false);
            if (file == null || file.equals("")) return;
            Hyperlink hyperlink = new Hyperlink();
            hyperlink.setOwner(observable);
            hyperlink.setType("file");
            hyperlink.setComment("");
            // The string is split at its last "/": "dir/sub/a.txt" gives path "dir/sub" and name
            // "a.txt". A string without "/" becomes the name with an empty path. Backslashes are
            // not treated as separators.
            int index = file.lastIndexOf("/");
            if (index == -1) {
                hyperlink.setName(file);
                hyperlink.setPath("");
            }
            else {
                hyperlink.setName(file.substring(index + 1));
                hyperlink.setPath(file.substring(0, index));
            }
            addHyperlink(hyperlink);
        }
        else if (e.getActionCommand().equals("AddHyperlinkModel")) {
            String modelId = showModelDialog(null);
            if (modelId == null) return;
            Hyperlink hyperlink = new Hyperlink();
            hyperlink.setOwner(observable);
            hyperlink.setType("model");
            // A model link stores the chosen id as its name; no path or comment is set here.
            hyperlink.setName(modelId);
            addHyperlink(hyperlink);
        }
        else if (e.getActionCommand().equals("DelHyperlink")) {
            deleteHyperlink();
        } else if (e.getActionCommand().equals("OpenHyperlink")) {
            openHyperlink();
        } else if (e.getActionCommand().equals("EditHyperlink")) {
            int row = getSelectedRow();
            // getSelectedRow returns -1 when nothing is selected, and editHyperlink then returns
            // at once.
            editHyperlink(row);
        }
        else if (e.getActionCommand().equals("UpHyperlink")) {
            moveUp();
        }
        else if (e.getActionCommand().equals("DownHyperlink")) {
            moveDown();
        }
    }

    private void editHyperlink(int row) {
        if (row == -1) return;

        Hyperlink hyperlink = (Hyperlink) hyperlinks.get(row);
        String types = hyperlink.getType();
        Hyperlink hyperlinkNew = new Hyperlink();
        // The new link starts as a copy of the old one through setValue; only name and path are
        // overwritten below, so other fields carry over.
        hyperlinkNew.setValue(hyperlink);
        if (types.equals("file")) {
            String file = null;
            // This rebuilds the full string that addition split apart. An empty path gives just
            // the name, so no leading "/" is added.
            if (!hyperlink.getPath().equals("")) {
                file = hyperlink.getPath() + "/" + hyperlink.getName();
            }
            else {
                file = hyperlink.getName();
            }

            String str = showFileDialog(file,
                                        !HyperlinkUtil.isAbsolutePath(file));
            if (str == null || str.equals("")) return;
            int index = str.lastIndexOf("/");
            if (index == -1) {
                hyperlinkNew.setName(str);
                hyperlinkNew.setPath("");
            }
            else {
                hyperlinkNew.setName(str.substring(index + 1));
                hyperlinkNew.setPath(str.substring(0, index));
            }
        }
        else if (types.equals("url")) {
            URL url = showUrlDialog(hyperlink.getName());
            if (url == null) return;
            hyperlinkNew.setName(urlToString(url));
            hyperlinkNew.setPath(url.getProtocol() + "://");
        }
        else if (types.equals("model")) {
            String str = showModelDialog(hyperlink.getName());
            if (str == null) return;
            hyperlinkNew.setName(str);
        }
        else {
            // A link whose type is not file, url or model is left unchanged.
            return;
        }

        // The command identifies the link to replace by its row index.
        updateHyperlink(hyperlinkNew, row);
    }

    void updateHyperlink(Hyperlink hyperlink, int row) {
        UpdateHyperlinkCommand command = new UpdateHyperlinkCommand();
        command.setHyperlink(hyperlink);
        command.setIndex(row);
        CommandDispatcher.getInstance().execute(command);
        // Rebuilding clears the selection after the update.
        reload();
    }

    private void openHyperlink() {
        OpenHyperlinkCommand command = new OpenHyperlinkCommand();
        // With no selection, the command receives null.
        command.setHyperlink(getSelectedHyperlink());
        CommandDispatcher.getInstance().execute(command);
    }

    /**
     * Opens the hyperlink of the given row (a double-click on its name or path).
     */
    void openHyperlink(int row) {
        OpenHyperlinkCommand command = new OpenHyperlinkCommand();
        // row must be a valid index into hyperlinks, which mirrors the table rows.
        command.setHyperlink((Hyperlink) hyperlinks.get(row));
        CommandDispatcher.getInstance().execute(command);
    }

    /**
     * Deletes the selected hyperlink.
     */
    public void deleteHyperlink() {
        DeleteHyperlinkCommand command = new DeleteHyperlinkCommand();
        command.setOwner(observable);
        // The command receives the row count and the selected indices rather than Hyperlink
        // objects, so those indices must still match the owner's list order. With no selection,
        // the array is empty.
        command.setRowCount(getRowCount());
        command.setSelectedRows(getSelectedRows());
        CommandDispatcher.getInstance().execute(command);
        reload();
    }

    /**
     * Moves up the selected hyperlinks.
     */
    public void moveUp() {
        UpHyperlinkCommand command = new UpHyperlinkCommand();
        command.setOwner(observable);
        command.setRowCount(getRowCount());
        command.setSelectedRows(getSelectedRows());
        // The move commands also receive the table itself.
        command.setTable(table);
        CommandDispatcher.getInstance().execute(command);
        // refreshTable does not clear the selection, so the selection the table holds after the
        // command is kept.
        refreshAfterMove();
    }

    /**
     * Moves down the selected hyperlinks.
     */
    public void moveDown() {
        DownHyperlinkCommand command = new DownHyperlinkCommand();
        command.setOwner(observable);
        command.setRowCount(getRowCount());
        command.setSelectedRows(getSelectedRows());
        command.setTable(table);
        CommandDispatcher.getInstance().execute(command);
        refreshAfterMove();
    }

    private void refreshAfterMove() {
        refreshTable(observable);
    }

    // 選択状態を保ったまま一覧を更新する
    private void refreshTable(IExObservable exObservable) {
        observable = exObservable;
        List hyperlinks = HyperlinkHelper.collectHyperlinks(exObservable);
        this.hyperlinks.clear();
        tableModel.setNumRows(hyperlinks.size());

        int nameCol = JomtUtilities.getColumnIndex(table,
            localize("projectview.table.header.name.label"));
        int pathCol = JomtUtilities.getColumnIndex(table,
            localize("projectview.table.header.path.label"));
        int commentCol = JomtUtilities.getColumnIndex(table,
            localize("projectview.table.header.comment.label"));
        for (int i = 0; i < hyperlinks.size(); i++) {
            Hyperlink hyperlink = (Hyperlink) hyperlinks.get(i);
            IExObservable obsevable = hyperlink.getExObservable();
            // Names are taken the same way as in populateTable.
            String name = obsevable instanceof UClassifier
                    ? ((TreeNameProvider)JomtUtilities.getSpecialClassFromProperties("jude.TreeUtil")).getClassifierName((UClassifier)obsevable)
                    : hyperlink.getHyperlinkName();
            table.setValueAt(name, i, nameCol);
            table.setValueAt(hyperlink.getHyperlinkPath(), i, pathCol);
            table.setValueAt(hyperlink.getHyperlinkComment(), i, commentCol);
            this.hyperlinks.add(hyperlink);
        }
        table.removeEditor();
        table.repaint();
    }

    private void addHyperlink(Hyperlink hyperlink){
        // The link already carries its owner from the caller, so only the link is passed to the
        // command.
        AddHyperlinkCommand command = new AddHyperlinkCommand();
        command.setHyperlink(hyperlink);
        CommandDispatcher.getInstance().execute(command);
        reload();
    }

    /**
    * ファイルを選択するダイアログを表示する。
     * @param aInit 対象ファイル名を保持した変数
     * @param aRelative 相対パスを優先するかどうか
     * @return 選択されたファイルを示す文字列。
     */
    private  String showFileDialog(String aInit,boolean aRelative){
        HyperlinkFileDialog dialog = new HyperlinkFileDialog(frame);
        // aInit preloads the current file string, and aRelative switches the dialog to relative
        // mode before it is shown.
        if(aInit!=null) dialog.setPath(aInit);
        if( aRelative ) dialog.selectRelative();
        dialog.setVisible(true);
        return dialog.getResult();
    }

    private URL showUrlDialog(String default_str) {
        if (default_str == null) default_str = "http://";
        UrlInputDialog dialog = new UrlInputDialog(frame,
                                                   default_str);
        dialog.setVisible(true);
        return dialog.getUrl();
    }

    /**
     * Shows the model selection dialog.
     *
     * @return the model id.
     */
    private String showModelDialog(String modelId) {
        ClassifierTreeTextConverter textConverter = new ClassifierTreeTextConverter();
        TreeChooserModel treeChooserModel = createTreeModel();
        DiagramTreeCellRenderer cellRenderer = new DiagramTreeCellRenderer();
        String title = localize("ui.model_chooser_dialog.title");
        ProjectViewDialog dialog = new ProjectViewDialog(frame, textConverter,
                treeChooserModel, cellRenderer, title);
        // When editing, the existing model id is preselected; callers treat a null result as no
        // change.
        if (modelId != null) dialog.setSelectedId(modelId);
        dialog.setVisible(true);
        return dialog.getSelectedId();
    }

    private TreeChooserModel createTreeModel() {
        // The chooser model's class name comes from the properties, and the class needs a public
        // constructor taking a TreeNode.
        String TREE_CHOOSER_MODEL = MessageBundles.getJudeProps().getString("jude.tree_chooser_model");

        Class[] argTypes = {TreeNode.class};


        Class treeModelClass = null;
        Class constractType = null;
        Constructor constractArg = null;

        try {
            treeModelClass = Class.forName(TREE_CHOOSER_MODEL);
            constractType = treeModelClass;
            constractArg = constractType.getConstructor(argTypes);
            // The constructor receives a fresh project tree root from ProjectViewDialog.
            Object[] args = {ProjectViewDialog.createProjectTreeNode()};

            TreeChooserModel treeChooserModel = null;
            if(constractArg != null) {
                treeChooserModel = (TreeChooserModel) constractArg.newInstance(args);
            }
            return treeChooserModel;
        }
        catch (Exception e) {
        	// Any failure in the lookup or the construction is logged, and the method then returns
        	// null.
        	logger.error("error has occurred.", e);
        }
        return null;
    }
}
