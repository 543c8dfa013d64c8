/*
 * Shows and edits the foreign-key attributes of one ER relationship as a two-column table, pairing
 * each referenced parent key with the child attribute that holds it. A combo above the table picks
 * either the parent's primary key ("PK") or one of its shown unique indexes. setRelationship must
 * come before initTab and applyModel, since both read the relationship. applyModel filters the
 * relationship's FKs by the chosen key and writes them into the table, keeping parentKeys and
 * childAttributes in row order; AttributeCellEditor, getModelParameters and selectedParentKeys
 * index those lists by table row.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * リレーションシップの 外部参照属性を表示/編集するタブです。
 */
public class RelationshipKeyTab extends ModelTab {

    private static final Logger logger = LoggerFactory.getLogger(RelationshipKeyTab.class);
	/**
     * テーブルモデル.
     */
    protected DefaultTableModel tableModel = null;

    /**
     * 表示対象のリレーションシップ.
     */
    protected ERRelationship relationship;

    /**
     * 外部参照属性テーブル.
     */
    protected JTable keyTable = null;

    /**
     * 外部参照属性の子属性一覧.
     */
    protected List childAttributes = new ArrayList();

    /**
     * 参照先の親キー属性のリスト
     */
    List parentKeys = new ArrayList();

    /**
     * キーコンボボックス.
     */
    protected CharSetComboBox keyCombo = null;

    /**
     * 属性コンボボックス.
     */
    protected CharSetComboBox attributeCombo = null;

    /**
     * 削除ボタン.
     */
    protected JButton deleteButton;

    /**
     * セルの値変更を処理するリスナー
     */
    private CellEditListener cellEditListener = new CellEditListener(ValidationCommands.getUpdateCommandName());

    /**
     * リレーションシップを設定します。
     *
     * @param relationship ERリレーションシップ。
     */
    public void setRelationship(ERRelationship relationship) {
        // Only stored; the display changes on the next applyModel.
        this.relationship = relationship;
    }

    /**
     * このタブの GUI コンポーネントを生成します。
     */
    @Override
    protected void initTab() {
        setToolbarsEnabled(false);
        JPanel panel = new JPanel(new BorderLayout());

        // Must run before the scroll pane is made, because keyTable is null until createTable
        // assigns it.
        createTable();
        JScrollPane pane = new JScrollPane(keyTable);

        // Reads relationship.getParent(), so the relationship and its parent must be set before
        // initTab.
        JPanel keyhead = createKeyPanel();

        // テーブル編集ボタンパネル設定.
        this.deleteButton = new JButton(
        localize("projectview.button.delete.label"));

        deleteButton.addActionListener(new CommandAction("DeleteERAttributeFromPropView"));

        JPanel deletepanel = new JPanel(new GridLayout(0, 1));

        deletepanel.add(this.deleteButton);

        panel.add("North", keyhead);
        panel.add("Center", pane);
        panel.add("South", deletepanel);

        // Listens on the scroll pane rather than the table, so clicks on the empty area below the
        // rows reach it.
        pane.addMouseListener(new TableClearMouseListener(this, keyTable));

        add(panel);
        setToolbarsEnabled(true);
    }

    private JPanel createKeyPanel() {
        JLabel keyLabel = new JLabel(
        localize("projectview.er_relation.kind.label"));
        this.keyCombo = new CharSetComboBox();
        this.keyCombo.setRenderer(new IndexRenderer(this));
        // The plain string "PK" stands for the primary key; getModelParameters treats any
        // selection that is not an ERIndex as this choice.
        this.keyCombo.addItem("PK");
        for (Iterator i = this.relationship.getParent().getERIndexes()
                .iterator(); i.hasNext();) {
            ERIndex index = (ERIndex) i.next();
            // Only unique indexes that are also shown are offered.
            if (index.isUnique() && index.isShown()) {
                this.keyCombo.addItem(index);
            }
        }
        this.keyCombo.setEditable(false);

        JPanel keyhead = new JPanel(new GridLayout(0, 2));
        keyhead.add(keyLabel);
        keyhead.add(this.keyCombo);

        return keyhead;
    }

    private void createTable() {
        this.tableModel = new DefaultTableModel();
        this.tableModel.addColumn(localize(
        "projectview.table.header.er_relationship.parent_key.label"));
        this.tableModel.addColumn(localize(
        "projectview.table.header.er_relationship.child_attribute.label"));
        this.keyTable = new RowHeightTable(this.tableModel);
        this.keyTable.setName(
        "projectview.table.relationship_key.label");
        this.keyTable.setShowGrid(false);
        this.keyTable.setSurrendersFocusOnKeystroke(true);
        int parentKeyColumn = JomtUtilities.getColumnIndex(this.keyTable,
        localize("projectview.table.header.er_relationship.parent_key.label"));
        // JTable looks up the editor from the column or its class rather than from the row, so row
        // 0 works even though the table has no rows yet.
        this.keyTable.getCellEditor(0, parentKeyColumn).addCellEditorListener(
                cellEditListener);

        this.attributeCombo = new CharSetComboBox();
        this.attributeCombo.setRenderer(new AttributeRenderer(this));
        this.attributeCombo.setEditable(false);
        int childAttrColumn = JomtUtilities.getColumnIndex(this.keyTable,
        localize("projectview.table.header.er_relationship.child_attribute.label"));
        this.keyTable.getCellEditor(0, childAttrColumn).addCellEditorListener(
                cellEditListener);
        // AttributeCellEditor's constructor looks up columns on keyTable, so this must come after
        // keyTable is assigned above.
        this.keyTable.getColumnModel().getColumn(childAttrColumn)
                .setCellEditor(
                        new AttributeCellEditor(this, this.attributeCombo));
        addTableMouseListeners(this.keyTable);
    }

    /**
     * タブ名を返します。
     * @return タブ名。
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.er_relationship_key.label");
    }

    /**
     * キーアイテムを設定します。
     */
    private void refreshKeyItems() {
        // Remembered so that rebuilding the items keeps the choice. If that item is no longer
        // present, the non-editable combo ignores setSelectedItem and "PK", the first item added,
        // stays selected.
        Object selected = this.keyCombo.getSelectedItem();
        this.keyCombo.removeAllItems();
        this.keyCombo.addItem("PK");
        // With no parent entity only "PK" is offered.
        if (this.relationship.getParent() != null) {
            for (Iterator i = this.relationship.getParent().getERIndexes()
                    .iterator(); i.hasNext();) {
                ERIndex index = (ERIndex) i.next();
                if (index.isUnique() && index.isShown()) {
                    this.keyCombo.addItem(index);
                }
            }
        }
        this.keyCombo.setSelectedItem(selected);
        this.keyCombo.doLayout();
    }

    /**
     * モデルの値を GUI に反映させます。
     */
    @Override
    public void applyModel() {
        init();
        // 一時的にツールバーボタンを無効化.
        setToolbarsEnabled(false);
        refreshKeyItems();

        // The relationship's own index overrides the restored selection; a null index means the
        // primary key.
        if (this.relationship.getERIndex() != null) {
            this.keyCombo.setSelectedItem(this.relationship.getERIndex());
        } else {
            this.keyCombo.setSelectedItem("PK");
        }
        Object selected = this.keyCombo.getSelectedItem();

        List fks = new ArrayList();
        for (Iterator i = this.relationship.getFKs().iterator(); i.hasNext();) {
            ERAttribute fk = (ERAttribute) i.next();
            ERAttribute parent = fk.getReferencedPrimaryKey();

            // FKs whose referenced parent key itself has an identified attribute are never listed.
            if (parent.getIdentifiedAttribute() == null) {
                if ("PK".equals(selected) && parent.isPrimaryKey()) {
                    fks.add(fk);
                } else if (parent.getERIndexes().contains(selected)
                        && parent.isAK()) {
                    fks.add(fk);
                }
            }
        }
        // Sizes the table before it is filled; extra old rows are dropped and missing rows are
        // added empty.
        tableModel.setNumRows(fks.size());

        int parentKeyColumn = JomtUtilities.getColumnIndex(this.keyTable,
        localize("projectview.table.header.er_relationship.parent_key.label"));
        int childAttrColumn = JomtUtilities.getColumnIndex(this.keyTable,
        localize("projectview.table.header.er_relationship.child_attribute.label"));

        this.parentKeys.clear();
        this.childAttributes.clear();
        for (int i = 0; i < fks.size(); i++) {
            ERAttribute msg = (ERAttribute) fks.get(i);
            ERAttribute parent = msg.getReferencedPrimaryKey();
            this.keyTable.setValueAt(parent, i, parentKeyColumn);

            // The child cell shows the identified attribute when there is one, while
            // childAttributes always keeps the FK itself for that row.
            if (msg.getIdentifiedAttribute() != null) {
                this.keyTable.setValueAt(msg.getIdentifiedAttribute(), i,
                        childAttrColumn);
            } else {
                this.keyTable.setValueAt(msg, i, childAttrColumn);
            }
            this.childAttributes.add(msg);
            this.parentKeys.add(parent);
        }
        // Cancels any editor left open on old rows and clears the selection, so getModelParameters
        // sends only the relationship until a cell is chosen again.
        this.keyTable.removeEditor();
        this.keyTable.clearSelection();
        keyTable.repaint();

        // ツールバーボタンを有効化
        setToolbarsEnabled(true);
    }

    /**
     * GUI に表示している値からモデルのパラメータリストを取得します。
     * @return ModelParameters のリスト。
     */
    @Override
    public List getModelParameters() {
        // The relationship parameters always come first; attribute parameters follow only when a
        // cell is selected.
        List params = new ArrayList();
        ModelParameters relParam = new ModelParameters(this.relationship, 1,
                ERRelationship.class);
        Object selected = this.keyCombo.getSelectedItem();
        // An ERIndex choice is sent under k0 with i60 false; the "PK" choice sends only i60 true.
        if (selected instanceof ERIndex) {
            relParam.put("k0", selected);
            relParam.put("i60", false);
        } else {
            relParam.put("i60", true);
        }
        params.add(relParam);

        int row = this.keyTable.getSelectedRow();
        int column = this.keyTable.getSelectedColumn();
        if (column == -1 && row == -1) {
            return params;
        }

        ModelParameters attrParam = null;

        int parentKeyColumn = JomtUtilities.getColumnIndex(this.keyTable,
        localize("projectview.table.header.er_relationship.parent_key.label"));
        int childAttrColumn = JomtUtilities.getColumnIndex(this.keyTable,
        localize("projectview.table.header.er_relationship.child_attribute.label"));
        // For the parent column, the cell's text is sent under n0 for that row's parent key
        // attribute.
        if (column == parentKeyColumn) {
            ERAttribute parent = (ERAttribute) this.parentKeys.get(row);
            attrParam = new ModelParameters(parent, 1,
                    ERAttribute.class);
            String value = this.keyTable.getValueAt(row, column).toString();
            if (value == null) {
                DebugFlags.reportUnexpected();
            }
            attrParam.put("n0", value);
        } else if (column == childAttrColumn) {
            ERAttribute value = (ERAttribute) this.keyTable.getValueAt(row,
                    column);
            attrParam = new ModelParameters((ERAttribute) this.childAttributes
                    .get(row), 1, ERAttribute.class);
            // Compares by reference with the FK the row was built from: a different attribute goes
            // under e40 with e41 false, and the same one sends only e41 true.
            if (value != this.childAttributes.get(row)) {
                attrParam.put("e40", value);
                attrParam.put("e41", new Boolean(false));
            } else {
                attrParam.put("e41", new Boolean(true));
            }
        }
        params.add(attrParam);

        return params;
    }

    /**
     * @return 外部参照属性テーブルから選択された親キーのリストを返します。
     */
    public Iterator selectedParentKeys() {
        // Each selected row index picks the parent key of the same row from parentKeys; with no
        // selection the iterator is empty.
        int[] selectedRows = this.keyTable.getSelectedRows();
        List parents = new ArrayList();
        for (int i = 0; i < selectedRows.length; i++) {
            parents.add(this.parentKeys.get(selectedRows[i]));
        }
        return parents.iterator();
    }

    /**
     * キーコンボボックス,外部参照属性テーブルの使用可能状態を更新する
     */
    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();
        // When isLanguageTypeP is false, the table, delete button and key combo are disabled after
        // the superclass has set its states; the null checks cover calls made before initTab built
        // them.
        if (!isLanguageTypeP()) {
            if (keyTable != null) {
                keyTable.setEnabled(false);
            }
            if (deleteButton != null) {
                deleteButton.setEnabled(false);
            }
            if (keyCombo != null) {
                keyCombo.setEnabled(false);
            }
        }
    }

    /**
     * 選択キーコンボを PK にリセットします。
     */
    public void resetKeyCombo() {
        // Only the selection changes; the table is refilled on the next applyModel.
        keyCombo.setSelectedItem("PK");

    }
}
