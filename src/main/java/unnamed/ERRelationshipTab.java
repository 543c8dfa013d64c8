/*
 * Shows the relationships of the current EREntity in two read-only tables. The child table lists
 * relationships in which the entity is the parent, and the parent table lists those in which it is
 * the child. applyModel refills both tables through fillTable, which writes one row per primary
 * key of each related entity and records the owning relationship for every row in parentTableRows
 * or childTableRows. Those row lists turn selected row indices back into relationships for
 * getSelectedParents and getAttributeIterator. A mouse listener on each table clears the other
 * table's selection after a click.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.AttributeContainer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * ERリレーションシップのプロパティパネル。
 */
public class ERRelationshipTab extends ModelTab implements
		AttributeContainer {

	/** 子エンティティを表示するテーブル。 */
	protected JTable childTable = null;

	/** 親エンティティを表示するテーブル。 */
	protected JTable parentTable = null;

	/**
	 * 親テーブルに表示されるURelationshipの保持リスト。<br>
	 * 親テーブルで選択されたオブジェクトのリストを得るメソッドのゲッタに利用する。<br>
	 * このクラスのリレーションシップ全体を保持するchildRelationships, parentRelationshipsとは違う。<br>
	 * <ul>
	 * <li><code>ene, attr1, attr2</code>をパラメータとするERリレーションシップがあるとする</li>
	 * <li><code>attr1, attr2</code>を親テーブルに表示する場合、<br>
	 * このリストには<code>attr1, attr2</code>に同じリレーションシップを格納する</li>
	 * </ul>
	 */
	private List parentTableRows = new ArrayList();

	/**
	 * 子テーブルに表示されるURelationshipの保持リスト。<br>
	 * 子テーブルで選択されたオブジェクトのリストを得るメソッドのゲッタに利用する。<br>
	 * このクラスのリレーションシップ全体を保持するchildRelationships, parentRelationshipsとは違う。<br>
	 * <ul>
	 * <li><code>ene1, ene2, attr1, attr2</code>
	 * をパラメータとするERリレーションシップがあるとする</li>
	 * <li><code>ene1, ene2, attr1, attr2</code>を子テーブルに表示する場合、<br>
	 * このリストには<code>ene1, ene2, attr1, attr2</code>に同じリレーションシップを格納する</li>
	 * </ul>
	 */
	private List childTableRows = new ArrayList();

	/**
	 * 子テーブルにおける、行の選択状態を保持するリスト。<br>
	 * インデックスが行番号に対応し、 getAttributeIterator()で選択された行を返すときのゲッタ。
	 */
	protected List childSelection = new ArrayList();

	/** 削除時に更新オブザーバを外すリレーションシップのリスト。 */
	private List childRelationships = new ArrayList();

	/** 削除時に更新オブザーバを外すリレーションシップのリスト。 */
	protected List parentRelationships = new ArrayList();

	/** 関係オブジェクトの削除ボタン */
	private JButton deleteButton;

	/**
	 * タブを初期化する。
	 */
	@Override
	protected void initTab() {
		JPanel topPanel = new JPanel(new BorderLayout());

		// テーブルを設定します。
		this.parentTable = createTable("projectview.table.header.er_entity_relationship.parent_entity.label");
		this.childTable = createTable("projectview.table.header.er_entity_relationship.child_entity.label");

		// createTablesPanel reads the childTable and parentTable fields, so it runs only after
		// both tables above have been created.
		topPanel.add(BorderLayout.CENTER, createTablesPanel());
		
		// 削除ボタン
		deleteButton = new JButton(localize("projectview.button.delete.label"));
		// Pressing the button runs the command named DeleteERRelationshipFromPropView;
		// updateEnabledState may turn the button off afterwards.
		deleteButton.addActionListener(new CommandAction("DeleteERRelationshipFromPropView"));
		topPanel.add(BorderLayout.SOUTH, deleteButton);
		
		add(topPanel);
	}

	/**
	 * テーブルをセットするパネルを生成する。
	 * 
	 * @return 初期化されたパネル
	 */
	private JPanel createTablesPanel() {
		JPanel childPanel;
		JPanel parentPanel;
		JPanel tablePanel;

		childPanel = new JPanel(new BorderLayout());
		childPanel.add(BorderLayout.CENTER, new JScrollPane(this.childTable));

		parentPanel = new JPanel(new BorderLayout());
		parentPanel.add(BorderLayout.CENTER, new JScrollPane(this.parentTable));

		// GridLayout(2, 0) stacks the two panels in two equal rows, child table on top and parent
		// table below, because they are added in that order.
		tablePanel = new JPanel(new GridLayout(2, 0));
		tablePanel.add(childPanel);
		tablePanel.add(parentPanel);
		return tablePanel;
	}

	/**
	 * テーブルを初期化する。
	 * 
	 * @param title
	 *            タイトル
	 * @return 生成されたテーブル
	 */
	private JTable createTable(String title) {
		// Each table allows a single selection and is read-only through NonEditableTableModel;
		// OwnerClearSelectionListener clears the opposite table's selection when a click in this
		// one is released.
		JTable table = new RowHeightTable(createTableModel(title));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new OwnerClearSelectionListener(this));
		table.setShowGrid(false);
		table.setSurrendersFocusOnKeystroke(true);
		return table;
	}

	/**
	 * テーブルモデルを初期化する。
	 * 
	 * @param title
	 *            タイトル
	 * @return 生成されたテーブルモデル
	 */
	private DefaultTableModel createTableModel(String title) {
		// Columns are name, related entity (header taken from title), relationship type and key.
		// fillTable finds them again by localized header text, so the title given here must match
		// the one fillTable receives.
		DefaultTableModel model = new NonEditableTableModel(this);
		model.addColumn(localize("projectview.table.header.name.label"));
		model.addColumn(localize(title));
		model.addColumn(localize("projectview.table.header.er_entity_relationship.type.label"));
		model.addColumn(localize("projectview.table.header.er_entity_relationship.key.label"));
		return model;
	}

	@Override
	public String getTabName() {
		return localize("projectview.tab.er_entity_relationship.label");
	}

	/**
	 * 子テーブルを設定する。
	 */
	private void loadChildTable() {
		// The current model is treated as the parent: its child relationships are paired by
		// position with the child entities that childEntities extracts from them.
		EREntity parent = (EREntity) this.model;
		List relationships = parent.getChildrenRelationships();
		List child = childEntities(relationships, parent);

		fillTable("projectview.table.header.er_entity_relationship.child_entity.label",
				this.childTable, this.childTableRows, relationships, child);
		// childSelection receives a copy of the row-to-relationship list, so getAttributeIterator
		// can map selected child rows by index.
		this.childSelection.clear();
		this.childSelection.addAll(this.childTableRows);
	}

	/**
	 * 親テーブルを設定する。
	 */
	private void loadParentTable() {
		// Mirrors loadChildTable with the current entity as the child; no selection copy is kept
		// for the parent table.
		EREntity child = (EREntity) this.model;
		List relationships = child.getParentRelationships();
		List parent = parentEntities(relationships, child);

		fillTable("projectview.table.header.er_entity_relationship.parent_entity.label",
				this.parentTable, this.parentTableRows, relationships, parent);
	}

	/**
	 * 子テーブルまたは親テーブルを設定する。
	 * 
	 * @param title
	 *            タイトル
	 * @param table
	 *            テーブル
	 * @param rows
	 *            行ごとのリレーションシップを格納するリスト
	 * @param relationships
	 *            リレーションシップのリスト
	 * @param entities
	 *            エンティティのリスト
	 */
	private void fillTable(String title, JTable table, List rows,
			List relationships, List entities) {

		// The row list and the model are both emptied first, so each index in rows matches the
		// same table row after refilling.
		rows.clear();

		DefaultTableModel model = (DefaultTableModel) table.getModel();

		clearModel(model);

		// Columns are located by their localized header, so the writes below do not depend on
		// column order.
		int name = columnIndex(table,
				"projectview.table.header.name.label");
		int entity = columnIndex(table, title);
		int type = columnIndex(table,
				"projectview.table.header.er_entity_relationship.type.label");
		int attribute = columnIndex(table,
				"projectview.table.header.er_entity_relationship.key.label");

		// The inner loop takes one relationship for every entity it visits, pairing the n-th
		// relationship with the n-th entity. The outer loop starts another pass only while
		// relationships remain.
		Iterator iterator = relationships.iterator();
		while (iterator.hasNext()) {
			boolean tableFilled = false;
			int row = 0;
			// The model is sized up front because setValueAt writes only into rows that already
			// exist; rowCount gives the count.
			model.setNumRows(rowCount(entities));
			for (Iterator iter = entities.iterator(); iter.hasNext();) {
				URelationship relationship = (URelationship) iterator.next();
				// A null relationship shows empty name and type text.
				String relationshipNameString = (relationship == null) ? ""
						: relationship.getNameString();
				String relationshipType = (relationship == null) ? ""
						: relationshipType(relationship);
				EREntity childEntity = (EREntity) iter.next();
				List primaryKeys = childEntity.getPrimaryKeys();
				// An entity without primary keys takes exactly one row, and its key column is left
				// unset.
				if (primaryKeys.isEmpty()) {
					table.setValueAt(relationshipNameString, row, name);
					table.setValueAt(childEntity.getNameString(), row, entity);
					table.setValueAt(relationshipType, row, type);
					row++;
					rows.add(relationship);
				} else {
					// An entity with k keys takes k rows, one key name per row. Only the row for i
					// == 0 shows the relationship name, entity name and type, because tableFilled
					// is reset to false after every key row; later rows get empty strings. For
					// entity A with keys id and code, the rows read [rel, A, type, id] then ["",
					// "", "", code], and rows receives rel twice.
					for (int i = 0; i < primaryKeys.size(); i++) {

						if (i == 0 || tableFilled) {
							table.setValueAt(relationshipNameString, row, name);
							table.setValueAt(childEntity.getNameString(), row,
									entity);
						} else {
							table.setValueAt("", row, name);
							table.setValueAt("", row, entity);
						}

						if (i == 0 || tableFilled) {
							table.setValueAt(relationshipType, row, type);
						} else {
							table.setValueAt("", row, type);
						}

						table.setValueAt(((ERAttribute) primaryKeys.get(i))
								.getNameString(), row, attribute);
						tableFilled = false;
						rows.add(relationship);
						row++;
					}
				}
				tableFilled = true;
			}
		}
		// Selection is cleared because old row indices no longer refer to the same relationships.
		table.clearSelection();
		table.repaint();
	}

	/**
	 * 列のインデックスを取得する。
	 * 
	 * @param table
	 *            テーブル
	 * @param key
	 *            タイトルのキー
	 * @return 列のインデックス
	 */
	private int columnIndex(JTable table, String key) {
		// Returns the index that JomtUtilities.getColumnIndex finds for the localized header text.
		return JomtUtilities.getColumnIndex(table, localize(key));
	}

	/**
	 * リレーションシップの種別を取得する。
	 * 
	 * @param relationship
	 *            リレーションシップ
	 * @return リレーションシップの種別
	 */
	private String relationshipType(URelationship relationship) {
		// An ERRelationship takes its type from its SimpleERRelationship wrapper, a subtype
		// relationship reads "Subtype", and any other kind yields null.
		String relationshipType = null;
		if (relationship instanceof ERRelationship) {
			relationshipType = ((SimpleERRelationship) SimpleUmlUtil.getSimpleUml(relationship))
					.getType();
		} else if (relationship instanceof ERSubtypeRelationship) {
			relationshipType = "Subtype";
		}
		return relationshipType;
	}

	/**
	 * 行数を取得する。
	 * 
	 * @param childEntities
	 *            子エンティティのリスト
	 * @return 行数
	 */
	private int rowCount(List childEntities) {
		// Counts one row per primary key plus one per keyless entity, matching the rows fillTable
		// writes. Entities A with 2 keys, B with none and C with 1 key give 3 + 1 = 4 rows; when
		// no entity has keys, the count is simply the number of entities.
		List keys = primaryKeysOf(childEntities);
		if (keys.size() == 0) {
			return childEntities.size();
		}
		List noKeyChilds = entitiesWithoutKeys(childEntities);
		return keys.size() + noKeyChilds.size();
	}

	/**
	 * すべての子のキーを取得する。
	 * 
	 * @param childEntities
	 *            子エンティティのリスト
	 * @return すべての子のキーのリスト
	 * 
	 */
	private List primaryKeysOf(List childEntities) {
		// Gathers the primary keys of all entities in list order; each entity's keys are counted
		// separately, even if equal to another entity's.
		List keys = new ArrayList(0);
		for (Iterator iterator = childEntities.iterator(); iterator.hasNext();) {
			EREntity child = (EREntity) iterator.next();
			keys.addAll(child.getPrimaryKeys());
		}
		return keys;
	}

	/**
	 * キーを持たない子サブセットを取得する。
	 * 
	 * @param childEntities
	 *            子エンティティのリスト
	 * @return キーを持たない子サブセット
	 */
	private List entitiesWithoutKeys(List childEntities) {
		// Keeps, in input order, the entities whose primary key list is empty; rowCount adds one
		// row for each.
		List childsWithoutKeys = new ArrayList(0);
		for (Iterator iterator = childEntities.iterator(); iterator.hasNext();) {
			EREntity child = (EREntity) iterator.next();
			if (child.getPrimaryKeys().isEmpty()) {
				childsWithoutKeys.add(child);
			}
		}
		return childsWithoutKeys;
	}

	/**
	 * 親エンティティを取得する。
	 * 
	 * @param relationships
	 *            リレーションシップのリスト
	 * @param child
	 *            子エンティティ
	 * @return 親エンティティのリスト
	 */
	private List parentEntities(List relationships, EREntity child) {
		// Each ERRelationship contributes its parent and each ERSubtypeRelationship its supertype.
		// Other relationship kinds add nothing, so the result can be shorter than the input list.
		List entities = new ArrayList(0);
		for (Iterator iterator = relationships.iterator(); iterator.hasNext();) {
			URelationship relationship = (URelationship) iterator.next();
			if (relationship instanceof ERRelationship) {
				ERRelationship erRelationship = (ERRelationship) relationship;
				entities.add(erRelationship.getParent());
			} else if (relationship instanceof ERSubtypeRelationship) {
				ERSubtypeRelationship erSubtypeRelationship = (ERSubtypeRelationship) relationship;
				entities.add(erSubtypeRelationship.getSupertype());
			}
		}
		return entities;
	}

	/**
	 * 子エンティティを取得する。
	 * 
	 * @param relationships
	 *            リレーションシップのリスト
	 * @param parent
	 *            親エンティティ
	 * @return 子エンティティのリスト
	 */
	private List childEntities(List relationships, EREntity parent) {
		// Each ERRelationship contributes its child and each ERSubtypeRelationship its subtype;
		// other kinds add nothing.
		List child = new ArrayList(0);
		for (Iterator iterator = relationships.iterator(); iterator.hasNext();) {
			URelationship relationship = (URelationship) iterator.next();
			if (relationship instanceof ERRelationship) {
				child.add(((ERRelationship) relationship).getChild());
			} else if (relationship instanceof ERSubtypeRelationship) {
				ERSubtypeRelationship erSubtypeRelationship = (ERSubtypeRelationship) relationship;
				child.add(erSubtypeRelationship.getSubtype());
			}
		}
		return child;
	}

	/**
	 * テーブルの内容をクリアする。
	 * 
	 * @param model
	 *            リレーションシップテーブルモデル
	 */
	private void clearModel(DefaultTableModel model) {
		// Any rows the removeRow loop leaves are dropped by clearing the model's data vector, so
		// the model holds no rows when fillTable resizes it.
		for (int i = 0; i < model.getRowCount(); i++) {
			model.removeRow(i);
		}
		Vector dataVector = model.getDataVector();
		dataVector.clear();
	}

	@Override
	public void applyModel() {
		// Toolbars stay disabled while both tables reload. The parent table is filled first, then
		// the child table, whose load also refreshes childSelection.
		init();

		setToolbarsEnabled(false);

		// テーブルを作成します。
		loadParentTable();
		loadChildTable();

		setToolbarsEnabled(true);
	}

	@Override
	public void remove() {
		// After the base removal, the tab's observer is detached from every relationship held in
		// parentRelationships and childRelationships.
		super.remove();

		for (int i = 0; i < this.parentRelationships.size(); i++) {
			((UModelElement) this.parentRelationships.get(i))
					.deleteObserver(this.observer);
		}

		for (int i = 0; i < this.childRelationships.size(); i++) {
			((UModelElement) this.childRelationships.get(i))
					.deleteObserver(this.observer);
		}
	}

	/**
	 * An empty list means this tab supplies no ModelParameters.
	 */
	@Override
	public List getModelParameters() {
		// ERリレーションシップにはパラメータがない。
		return new ArrayList();
	}

	/**
	 * 選択されたオブジェクトのイテレータを返します。
	 * 
	 * @return 選択された要素のイテレータ
	 */
	@Override
	public Iterator getAttributeIterator() {

		List attributes;

		// Each selected child-table row is mapped through childSelection, so the iterator yields
		// one relationship per selected row. Under SINGLE_SELECTION that is zero or one element,
		// and the parent table is not consulted.
		int[] selectedRows = this.childTable.getSelectedRows();
		int size = selectedRows.length;
		attributes = new ArrayList();

		for (int indx = 0; indx < size; indx++) {
			attributes.add(this.childSelection.get(selectedRows[indx]));
		}

		return attributes.iterator();
	}

	@Override
	public boolean checkInputData() {

		// 入力値の検証は行わない。

		return true;
	}

	@Override
	public void addAttribute(UAttribute attribute) {

		// 属性の追加は未サポート。
	}

	/**
	 * アクティブなテーブルで選択されている行のリレーションシップのイテレータを返す。<br>
	 * ただし、親テーブルと子テーブルは両方とも一行のみの選択を許可しているため、<br>
	 * 事実上、最初の要素のみを返す。
	 * 
	 * @return 選択された行のリレーションシップのイテレータ
	 */
	public Iterator getSelectedParents() {

		// A parent-table selection takes precedence. The child table is consulted only when the
		// parent table has none, and with neither selected an empty iterator is returned.
		List parents = null;
		int[] selected = this.parentTable.getSelectedRows();

		if (selected.length > 0) {
			parents = this.parentTableRows;
		} else {

			selected = this.childTable.getSelectedRows();

			if (selected.length == 0) {
				return new ArrayList().iterator();
			}

			parents = this.childTableRows;
		}

		List result = new ArrayList();

		for (int i = 0; i < selected.length; i++) {

			// Row indices map to relationships through the matching row list, so the second key
			// row of an entity yields the same relationship as its first row.
			Object relationship = parents.get(selected[i]);

			result.add(relationship);
		}

		return result.iterator();
	}

	@Override
	protected void updateEnabledState() {
		// After the base update, the delete button is turned off whenever isLanguageTypeP is
		// false; the null check covers calls made before initTab has created the button.
		super.updateEnabledState();
		
		if (!isLanguageTypeP()) {
			if (deleteButton != null) deleteButton.setEnabled(false);
		}
	}
}
