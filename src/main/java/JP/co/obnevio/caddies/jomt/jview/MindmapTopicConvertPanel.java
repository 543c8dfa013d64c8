/*
 * Fills a five-column table with one row per dropped model element or mind-map topic, showing a
 * check flag, parent, name, kind and target package. The constructor builds the row data, wraps it
 * in a SelectionTableModel inside a RowHeightTable, sorts by name, and hooks header clicks to
 * toggle sorting. The package column starts from the owner element, the current diagram's package,
 * or empty. When no owner is given, PackageCellMouseAdapter lets the user replace a row's package
 * by double-click. Other classes in this package reach the table, the header texts and
 * findColumnIndex directly, and the dialog reads the result back through getCheckedNames and
 * getElementToPackageMap.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import unnamed.RowHeightTable;
import unnamed.SortableTableModel;

/**
 * 対象クラスの変換前データを編集するパネルのクラスです。
 */
public class MindmapTopicConvertPanel extends JPanel
	implements MouseListener {

	/** 選択列のヘッダ値 */
	protected final String selectHeader
		= localize("projectview.table.header.mindmap_topic_uml_convert.select.label");

	/** 親項目のヘッダ値   */
	protected final String parentHeader
		= localize("projectview.table.header.mindmap_topic_uml_convert.parent.label");

	/** 名前列のヘッダ値   */
	protected final String nameHeader
		= localize("projectview.table.header.mindmap_topic_uml_convert.name.label");

	/** 種別列のヘッダ値   */
	protected final String kindHeader
		= localize("projectview.table.header.mindmap_topic_uml_convert.kind.label");

	/** パッケージ列のヘッダ値 */
	protected final String packageHeader
		= localize("projectview.table.header.mindmap_topic_uml_convert.package.label");

	/** データテーブルモデルのインスタンス */
	protected SortableTableModel tableModel;

	/** データテーブルのインスタンス */
	protected JTable table;

	/** テーブルを収めるスクロールペインのインスタンス */
	private JScrollPane scrollPane;

	/**
	 * Field initializers run in declaration order, so the five headers above are set before this
	 * array is built. Its order fixes the column layout that createRowData fills with col++.
	 */
	private String []columnNames = new String[] {
		selectHeader, parentHeader, nameHeader, kindHeader, packageHeader
	};

	/** 追加対象のトピック要素群 */
	protected Set elements;

	/** 現在の図のインスタンス */
	private UDiagram diagram;

	/** 追加対象のトピック種類 */
	protected String topicKind;

	/** 変換先パッケージとなる要素 */
	private UModelElement owner;

	/**
	 * MindmapTopicConvertPanelオブジェクトを構築します。
	 *
	 * @param owner 変換先パッケージとなる要素
	 * @param elements ドロップされた要素群
	 * @param diagram ドロップされた図
	 * @param topicKind ドロップされた要素の種類
	 */
	public MindmapTopicConvertPanel(UModelElement owner, Set elements,
			UDiagram diagram, String topicKind) {
		// These fields must be set before initTable, since createRowData and the kind and package
		// lookups read them.
		this.owner = owner;
		this.elements = elements;
		this.diagram = diagram;
		this.topicKind = topicKind;

		setLayout(new BorderLayout());

		// The table must exist before the scroll pane wraps it and before sorting below.
		initTable();
		scrollPane = new JScrollPane(table);
		add(scrollPane, BorderLayout.CENTER);
		table.setRowSelectionAllowed(true);
		// Rows are first shown sorted by the name column.
		tableModel.sortByColumn(findColumnIndex(table, nameHeader));

		// Header clicks toggle sorting. Cell double-clicks are handled separately, by
		// PackageCellMouseAdapter.
		table.getTableHeader().addMouseListener(this);
	}

	/**
	 * MindmapTopicConvertPanelオブジェクトを構築します。
	 *
	 * @param dropElements ドロップ対象のトピック要素群
	 * @param dgm ドロップされた図
	 * @param kind ドロップされた要素種類
	 */
	public MindmapTopicConvertPanel(Set dropElements,
			UDiagram dgm, String kind) {
		// No owner element means package names come from the current diagram, and package cells
		// become editable by double-click.
		this(null, dropElements, dgm, kind);
	}

	/**
	 * テーブルを作成します。
	 */
	private void initTable() {
		// The count is the number of columns, 5, which sets the width of each row array.
		Object[][] rowData = createRowData(columnNames.length);
		// The model keeps this panel so it can find the select column. The table field it reads is
		// assigned on the next line.
		tableModel = new SelectionTableModel(this, rowData, columnNames);
		table = new RowHeightTable(tableModel);
		// With reordering off, view column indexes equal model indexes. findColumnIndex and
		// SelectionTableModel.isCellEditable rely on that.
		table.getTableHeader().setReorderingAllowed(false);

		addHeaderListener();

		setColumnWidths();
		setCellRenderers();
	}

	private void setColumnWidths() {
		// JTable.getColumn looks the column up by identifier, which here is the header text. The
		// five header texts therefore must be distinct.
		table.getColumn(selectHeader).setPreferredWidth(70);
		table.getColumn(parentHeader).setPreferredWidth(200);
		table.getColumn(nameHeader).setPreferredWidth(200);
		table.getColumn(kindHeader).setPreferredWidth(150);
		table.getColumn(packageHeader).setPreferredWidth(200);
	}

	private void setCellRenderers() {
		// Both renderers keep this panel as owner, and only these two columns get custom
		// rendering.
		table.getColumn(selectHeader).setCellRenderer(new CheckBoxRenderer(this));
		table.getColumn(nameHeader).setCellRenderer(new TopicNameRenderer(this));
	}

	/**
	 * チェック選択された名前のリストを作成して返します。
	 *
	 * @return チェック選択されたトピック要素名リスト
	 */
	public List getCheckedNames() {
		// Walks view rows, so the list follows the current sort order.
		List checked = new ArrayList();
		int selectNo = findColumnIndex(table, selectHeader);
		int nameNo = findColumnIndex(table, nameHeader);
		for (int i = 0; i < table.getRowCount(); i++) {
			// The select cell is unboxed from Boolean, which createRowData sets to TRUE for every
			// row and the checkbox editor keeps Boolean.
			if ((Boolean) table.getValueAt(i, selectNo)) {
				checked.add(table.getValueAt(i,nameNo));
			}
		}
		return checked;
	}

	/**
	 * データテーブルの値を設定します。
	 * ドロップされた要素が登録されます。
	 *
	 * @param count 列数
	 */
	private Object[][] createRowData(int count) {
		// Computed once, up front, even when no rows will use it.
		String packageName = getDefaultPackageName();

		Object[][] rowData = (Object[][]) null;

		if( elements != null ) {
			// One row per element. An element that is neither a model element nor a topic leaves
			// its row full of nulls.
			rowData = new Object[elements.size()][count];
			Object[] elems = elements.toArray();
			for (int i = 0; i < elems.length; i++) {
				if (elems[i] instanceof UModelElement) {
					UModelElement element = (UModelElement)elems[i];

					int col = 0;
					// Rows start checked, so by default everything dropped is converted.
					rowData[i][col++] = Boolean.TRUE;
					// For a model element, the parent column shows the full name of its owning
					// package.
					rowData[i][col++] = getPackageName(element);
					rowData[i][col++] = element;
					rowData[i][col++] = getElementKind(element);
					// データフロー図で UseCase をコンバートする場合、パッケージは指定しない
					if( isUseCaseRow(elems[i]) ) {
						rowData[i][col++] = "";
					// owner が無い場合は、カレント図のパッケージ名とする
					} else if( owner == null ) {
						rowData[i][col++] = packageName;
					// そうで無い場合は、owner の名前をパッケージ名とする
					} else {
						rowData[i][col++] = owner.getFullName();
					}
				} else if( elems[i] instanceof IMMTopicPresentation ) {
					IMMTopicPresentation presen = (IMMTopicPresentation)elems[i];
					int col = 0;
					rowData[i][col++] = Boolean.TRUE;
					// For a topic, the parent column shows its path through the mind map.
					rowData[i][col++] = getParentPath(presen);
					rowData[i][col++] = presen;
					rowData[i][col++] = getPresentationKind(presen);
					// データフロー図で UseCase をコンバートする場合、パッケージは指定しない
					rowData[i][col++] = isUseCaseRow(elems[i]) ? "" : packageName;
				}
			}
		} else {
			// A null element set gives an empty table with the same five columns.
			rowData = new Object[0][count];
		}
		return rowData;
	}

	/**
	 * デフォルトのパッケージ名を返します。
	 *
	 * @return デフォルトパッケージ名
	 */
	protected String getDefaultPackageName() {
		// Uses the diagram currently shown in the UI, not the diagram field passed to the
		// constructor.
		UDiagram per = AppState.uiState.getCurrentDiagram();
		String kind = per.getDiagramType();
		// An activity diagram that is not a data flow diagram, and statechart, sequence and
		// collaboration diagrams, give no package.
		if(
			(kind.equalsIgnoreCase("Activity Diagram")
				&& !DataFlowDiagramChecker.isDfdDiagram(per))
			|| kind.equalsIgnoreCase("StateChart Diagram")
			|| kind.equalsIgnoreCase("Sequence Diagram")
			|| kind.equalsIgnoreCase("Collaboration Diagram") )
			{
				// An empty package also blocks editing, because PackageCellMouseAdapter skips
				// cells whose value is "".
				return "";	// これらの図ではパッケージ名をクリア
			}
			UPackage pack = ModelQueries.findOwningPackage(
				AppState.projectContext.getProject().doc.getRoot(), per);
			// When the owning package is a default schema, the name of the namespace that contains
			// it is used instead.
			if(((SimplePackage) SimpleUmlUtil.getSimpleUml(pack)).isDefaultSchema()) {
				return pack.getNamespace().getFullName();
			}

			return pack.getFullName();
	}

	/**
	 * 要素を所有するパッケージ名を返します。
	 *
	 * @return 所有パッケージ名
	 */
	private String getPackageName(UModelElement element) {
		// Applies the same default-schema rule as getDefaultPackageName, but to the element's own
		// package.
		UPackage parentPackage = ModelQueries.findOwningPackage(
			AppState.projectContext.getProject().doc.getRoot(), element);
		if(((SimplePackage) SimpleUmlUtil.getSimpleUml(parentPackage)).isDefaultSchema()){
			return parentPackage.getNamespace().getFullName();
		}

		return parentPackage.getFullName();
	}

	/**
	 * リソースから文字列を取得します。
	 *
	 * @param s リソースから取得する文字列のキー
	 * @return ローカライズした文字列
	 */
	protected static String localize(String s) {
		// A missing resource returns the key itself.
		String answer = MessageBundles.getProjectViewProps().getString(s);
		if (answer == null) {
			return s;
		}
		return answer;
	}

	/**
	 * トピックの種別表示用文字列を返します。
	 *
	 * @param presen トピック
	 * @return 種別文字列
	 */
	private Object getPresentationKind(IMMTopicPresentation presen ) {
		// The topic argument is unused, and the label depends only on topicKind, or is empty when
		// none is given.
		if( topicKind != null && ! "".equals(topicKind) ) {
			return getTopicKindLabel();
		}
		return "";
	}

	/**
	 * 要素種別表示用文字列を返します。
	 *
	 * @param modelElement モデル要素
	 * @return 要素種別文字列
	 */
	private String getElementKind(UModelElement modelElement) {
		String typeString = "";
		// A non-empty topicKind overrides any diagram-based guess.
		if( topicKind != null && ! "".equals(topicKind) ) {
			return getTopicKindLabel();
		}

		// Dispatches on the diagram type string. For example, in a data flow diagram a UUseCase
		// gets the process box label.
		if( "Class Diagram".equals(diagram.getDiagramType())) {
			if( modelElement instanceof EREntity) {
				typeString = localize("ui.uml_dnd_convert.class.label");
			}
		} else if( "ER Diagram".equals(diagram.getDiagramType())) {
			if( ERModelUtils.isExternalEntityObjectFlowState(modelElement) ||
					ERModelUtils.isDataStoreObjectFlowState(modelElement) ||
					ERModelUtils.isProcessBox(modelElement) ||
					ClassifierUtil.isActorElement(modelElement) ||
					ClassifierUtil.isEntityElement(modelElement)) {
				typeString = localize("ui.uml_dnd_convert.er_entity.label");
			} else if( modelElement instanceof UAssociationClass ) {
				typeString = localize("ui.uml_dnd_convert.er_entity.label");
			} else if( modelElement instanceof UClassifier ) {
				typeString = localize("ui.uml_dnd_convert.er_entity.label");
			}
		} else if( DataFlowDiagramChecker.isDfdDiagram(diagram) ) {
			if( modelElement instanceof EREntity) {
				typeString = localize("ui.uml_dnd_convert.data_store.label");
			} else if( modelElement instanceof UUseCase ) {
				typeString = localize("ui.uml_dnd_convert.process_box.label");
			} else if( ERModelUtils.isExternalEntityObjectFlowState(modelElement) ) {
				typeString = localize("ui.uml_dnd_convert.external_entity.label");
			}
		} else if( "UseCase Diagram".equals(diagram.getDiagramType())) {
			if( modelElement instanceof UClassifier ) {
				if( ERModelUtils.isExternalEntity((UClassifier)modelElement) ) {
					typeString = localize("ui.uml_dnd_convert.actor.label");
				} else if( ERModelUtils.isRequirement((UClassifier)modelElement) ) {
					typeString = localize("ui.uml_dnd_convert.use_case.label");
				}
			} else if( modelElement instanceof UCompositeState ) {
				if( modelElement instanceof USubmachineState ) {
					if( modelElement instanceof USubactivityState ) {
						typeString = localize("ui.uml_dnd_convert.use_case.label");
					} else {
						typeString = localize("ui.uml_dnd_convert.use_case.label");
					}
				} else {
					typeString = localize("ui.uml_dnd_convert.use_case.label");
				}
			} else if( modelElement instanceof UActionState ) {
				typeString = localize("ui.uml_dnd_convert.use_case.label");
			}
		}

		// Stays "" when no branch matched the diagram type or element class.
		return typeString;
	}

	/**
	 * トピックの種類のラベルを返します。
	 */
	protected String getTopicKindLabel() {
		String kindLabel = "";
		// Only these seven kind strings get a label, and any other value yields "".
		if( "EREntity".equals(topicKind)) {
			kindLabel = localize("ui.uml_dnd_convert.er_entity.label");
		} else if( "ExternalEntity".equals(topicKind)) {
			kindLabel = localize("ui.uml_dnd_convert.external_entity.label");
		} else if( "DataStore".equals(topicKind)) {
			kindLabel = localize("ui.uml_dnd_convert.data_store.label");
		} else if( "Class".equals(topicKind)) {
			kindLabel = localize("ui.uml_dnd_convert.class.label");
		} else if( "Actor".equals(topicKind)) {
			kindLabel = localize("ui.uml_dnd_convert.actor.label");
		} else if( "Interface".equals(topicKind)) {
			kindLabel = localize("ui.mindmap_topic_uml_convert.interface.label");
		} else if( "UseCase".equals(topicKind)) {
			kindLabel = localize("ui.mindmap_topic_uml_convert.usecase.label");
		}
		return kindLabel;
	}

	/**
	 * Example: topic X under B under A under top topic T gives "T::A::B". A child of T gives "T",
	 * and T itself gives "".
	 */
	private String getParentPath(IMMTopicPresentation presen) {
		if( presen.isTop() ) {
			return "";
		}

		StringBuilder parentPath = new StringBuilder();
		IMMTopicPresentation current = presen.getParent();
		// Each non-top ancestor is prefixed as "::" plus its text, nearest first, so the final
		// order runs from top to parent.
		while( ! current.isTop() ) {
			String name = "::" + current.getText();
			parentPath.insert(0, name);
			current = current.getParent();
		}
		// The top topic contributes its label rather than its text, and it has no "::" before it.
		String label = current.getLabel();
		parentPath.insert(0, label);

		return parentPath.toString();
	}

	/**
	 * owner が無い場合、パッケージ選択用のマウスリスナをテーブルに登録します。
	 */
	private void addHeaderListener() {
		// Despite its name, this listens on table cells, not the header. With an owner, the
		// package column cannot be changed.
		if( owner == null ) {
			table.addMouseListener(new PackageCellMouseAdapter(this));
		}
	}

	/**
	 * 指定された行のパッケージを編集できない場合にtrueを返します。
	 *
	 * @param row 行番号
	 * @return 編集不可の場合true
	 */
	protected boolean isRowReadOnly(int row) {
		// The name column value decides the data flow case, since a use case there has no package.
		int nameColumn = findColumnIndex(table, nameHeader);
		Object object = table.getValueAt(row, nameColumn);
		// Every row of an ER diagram is read-only, in a data flow diagram only use-case rows are,
		// and elsewhere none are.
		if( diagram instanceof UERDiagram ) {
			return true;
		} else if( DataFlowDiagramChecker.isDfdDiagram(diagram) ) {
			if( ! (object instanceof UUseCase) ) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * データフロー図上の要素がユースケースか否か判断します。
	 */
	private boolean isUseCaseRow(Object obj) {
		// True only for a UUseCase in a data flow diagram, and such rows get an empty package.
		if( DataFlowDiagramChecker.isDfdDiagram(diagram) ) {
			if( obj instanceof UUseCase ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 要素名とパッケージ名が格納されたマップを返します。
	 *
	 * @return 要素名とパッケージ名のマップ
	 */
	public Map getElementToPackageMap() {
		// One entry per row. Rows with the same name object keep the value of the last such row.
		Map map = new HashMap();
		int nameColumn = findColumnIndex(table, nameHeader);
		int packageColumn = findColumnIndex(table, packageHeader);
		for( int i=0 ; i<table.getRowCount() ; i++ ) {
			map.put(table.getValueAt(i, nameColumn), table.getValueAt(i, packageColumn));
		}
		return map;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only single clicks sort, so a double-click on a header does not toggle twice.
		if( e.getClickCount() > 1 ) {
			return;
		}
		if (e.getSource() instanceof JTableHeader) {
			JTableHeader header = (JTableHeader) e.getSource();
			int columnIndex = header.getColumnModel().
					getColumnIndexAtX(e.getX());
            // getColumnIndexAtX gives -1 when the click lies beyond the last column.
            if( columnIndex == -1 ) {
                return;
            }
			// The view index is converted to a model index before sorting by that column.
			int column = header.getColumnModel().
				getColumn(columnIndex).getModelIndex();
			SortableTableModel tableModel =
				(SortableTableModel) header.getTable().getModel();
			if ((e.getClickCount() == 1) && (column != -1)) {
				tableModel.toggleAndSort(column);
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {}
	@Override
	public void mouseReleased(MouseEvent e) {}
	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mouseExited(MouseEvent e) {}

	/**
	 * 指定したヘッダ値に等しい名前を持つテーブル列のインデックスを返します。
	 *
	 * @param table テーブル
	 * @param name テーブル列に割り当てられたヘッダ値
	 * @return 指定された名前に対応する、先頭の列のインデックス
	 */
	final int findColumnIndex(JTable table, String name)
	{
		// Returns the first view column whose header equals the name, or -1 when none does.
		int index = -1;
		for( int i=0 ; i<table.getColumnCount() ; i++ )
		{
			if( table.getColumnName(i).equals(name) )
			{
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * The dialog disposes itself on OK only when this is true, and a subclass can override it.
	 */
	public boolean isSelectable(){
		return true;
	}
}
