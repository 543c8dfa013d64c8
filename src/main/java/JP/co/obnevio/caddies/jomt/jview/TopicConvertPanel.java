/*
 * Builds the mind map topic to model conversion table: one row per topic presentation, holding a
 * select flag, the parent path, the topic text, the kind and the target package. The kind options
 * depend on the current diagram's type. The kind editor, the package double-click listener and the
 * check box renderer are helper classes that read and write this panel's table and
 * rowPackageNames. Once editing ends, collectSelection copies the checked rows into three parallel
 * lists for the getters, which return null until it has run.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import com.fenralia.judebiz.model.FlowChartChecker;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import unnamed.ActivityTagChecker;
import unnamed.RowHeightTable;

public class TopicConvertPanel extends JPanel {
	
	protected final String selectHeader = localize(
	"projectview.table.header.mindmap_topic_uml_convert.select.label"); //$NON-NLS-1$
	protected final String parentHeader = localize(
	"projectview.table.header.mindmap_topic_uml_convert.parent.label"); //$NON-NLS-1$
	protected final String nameHeader = localize(
	"projectview.table.header.mindmap_topic_uml_convert.name.label"); //$NON-NLS-1$
	protected final String kindHeader = localize(
	"projectview.table.header.mindmap_topic_uml_convert.kind.label"); //$NON-NLS-1$
	protected final String packageHeader = localize(
	"projectview.table.header.mindmap_topic_uml_convert.package.label"); //$NON-NLS-1$
	
	protected DefaultTableModel tableModel;
	protected JTable table;
	protected JScrollPane scrollPane;
	
	private CharSetComboBox kindComboBox;	

	protected String[] columnNames;
	// package name kept per row, restored when the kind changes back to a packaged one
	protected String[] rowPackageNames;
	
	protected List kindItems;
	
	protected List presentations;
	protected List selectedPresentations;
	protected List selectedKinds;
	protected List selectedPackages;
	
	public TopicConvertPanel(List presentations) {
		// rowPackageNames, columnNames and presentations must all be set before initTable, because
		// createTableData reads and fills them.
		rowPackageNames = new String[presentations.size()];
		columnNames = createColumnNames();
		this.presentations = presentations;
		setLayout(new BorderLayout());
		initTable();
		scrollPane = new JScrollPane(table);
		add(scrollPane, BorderLayout.CENTER);
	}
	
	protected String[] createColumnNames() {
		return new String[] {
				selectHeader, parentHeader, nameHeader, kindHeader, packageHeader};
	}
	
	protected void initTable() {
	    // Kind items load first because createTableData picks each row's default kind from them.
	    // The table must exist before the editor, listener, widths and renderer are attached to
	    // its columns.
	    initKindItems();
		Object[][] data = createTableData(columnNames.length);
		tableModel = new ConvertTableModel(this, data, columnNames);
		table = new RowHeightTable(tableModel);
		table.getTableHeader().setReorderingAllowed(false);
		installMouseListener();
		initKindEditor();
		setColumnWidths();
		initSelectRenderer();
	}

	private void initKindEditor() {
		kindComboBox = new CharSetComboBox();
		for (int i = 0; i < kindItems.size(); i++) {
			kindComboBox.addItem(kindItems.get(i));
		}
		ComboBoxCellEditor editor = new ComboBoxCellEditor(kindComboBox);
		table.getColumn(kindHeader).setCellEditor(editor);
		kindComboBox.addItemListener(new KindSelectionListener(this));
	}
	
	protected boolean isUmlElementKind(String kind) {
		// A case-insensitive match against eight localized labels; these kinds always get an empty
		// package cell.
		return kind.equalsIgnoreCase(
				localize("ui.mindmap_topic_uml_convert.activity.label"))  //$NON-NLS-1$
			|| kind.equalsIgnoreCase(
				localize("ui.mindmap_topic_uml_convert.state.label"))  //$NON-NLS-1$
			|| kind.equalsIgnoreCase(
				localize("ui.mindmap_topic_uml_convert.object.label"))  //$NON-NLS-1$
			|| kind.equalsIgnoreCase(
					localize("ui.mindmap_topic_uml_convert.lifeline.label"))  //$NON-NLS-1$
			|| kind.equalsIgnoreCase(
					localize("ui.mindmap_topic_uml_convert.processbox.label"))  //$NON-NLS-1$
			|| kind.equalsIgnoreCase(
					localize("ui.mindmap_topic_uml_convert.anchor.label"))  //$NON-NLS-1$
			|| kind.equalsIgnoreCase(
				localize("ui.mindmap_topic_uml_convert.note.label"))
			|| kind.equalsIgnoreCase(
				localize("ui.mindmap_topic_uml_convert.text.label"));
	}

	protected void initKindItems() {
		String diagramType =
			AppState.uiState.getCurrentDiagram().getDiagramType();
		// Diagram types are compared exactly. A Class Diagram is further split by its activity
		// tag, and an Activity Diagram is tested as a flowchart before it is tested as a data flow
		// diagram. Any other type uses the default list.
		if (diagramType.equals("Class Diagram")) {
			if (ActivityTagChecker.isActivityClassDiagram(
					AppState.uiState.getCurrentDiagram())) {
				kindItems = loadKindLabels(
				"ui.mindmap_topic_uml_convert.kind.activity_class");
			} else {
				kindItems = loadKindLabels(
				"ui.mindmap_topic_uml_convert.kind.class");
			}
		} else if (diagramType.equals("UseCase Diagram")) {
			kindItems = loadKindLabels(
			"ui.mindmap_topic_uml_convert.kind.usecase");
		} else if (diagramType.equals("Activity Diagram")) {
			UDiagram diagram =
				AppState.uiState.getCurrentDiagram();
			if (FlowChartChecker.isFlowChart(diagram)) {
				kindItems = loadKindLabels(
				"ui.mindmap_topic_uml_convert.kind.flowchart");
			} else if (DataFlowDiagramChecker.isDfdDiagram(diagram)) {
				kindItems = loadKindLabels(
				"ui.mindmap_topic_uml_convert.kind.dataflow");
			} else {
				kindItems = loadKindLabels(
				"ui.mindmap_topic_uml_convert.kind.activity");
			}
		} else if (diagramType.equals("StateChart Diagram")) {
			kindItems = loadKindLabels(
			"ui.mindmap_topic_uml_convert.kind.statechart");
		} else if (diagramType.equals("Sequence Diagram")) {
			kindItems = loadKindLabels(
			"ui.mindmap_topic_uml_convert.kind.sequence");
		} else if (diagramType.equals("Collaboration Diagram")) {
			kindItems = loadKindLabels(
			"ui.mindmap_topic_uml_convert.kind.collabo");
		} else if (diagramType.equals("Component Diagram")) {
			kindItems = loadKindLabels(
			"ui.mindmap_topic_uml_convert.kind.component");
		} else if (diagramType.equals("Deployment Diagram")) {
			kindItems = loadKindLabels(
			"ui.mindmap_topic_uml_convert.kind.deployment");
		} else if (diagramType.equals("CompositeStructure Diagram")) {
			kindItems = loadKindLabels(
			"ui.mindmap_topic_uml_convert.kind.composite_structure");
		} else if (diagramType.equals("ER Diagram")) {
			kindItems = loadKindLabels(
			"ui.mindmap_topic_uml_convert.kind.er");
		} else if (diagramType.equals("Requirement Diagram")) {
		    kindItems = loadKindLabels(
		            "ui.mindmap_topic_uml_convert.kind.requirement");
		} else if (diagramType.equals("BlockDefinition Diagram")) {
		    kindItems = loadKindLabels(
		            "ui.mindmap_topic_uml_convert.kind.block_definition");
		} else if (diagramType.equals("InternalBlock Diagram")) {
		    kindItems = loadKindLabels(
		            "ui.mindmap_topic_uml_convert.kind.internal_block");
		} else if (diagramType.equals("Parametric Diagram")) {
		    kindItems = loadKindLabels(
		            "ui.mindmap_topic_uml_convert.kind.parametric");
		} else {
			kindItems = loadKindLabels(
			"ui.mindmap_topic_uml_convert.kind.default");
		}
	}
	
	protected void setColumnWidths() {
		// These are preferred widths only, in pixels; the select column is narrower because it
		// holds just a check box.
		table.getColumn(selectHeader).setPreferredWidth(70);
		table.getColumn(parentHeader).setPreferredWidth(200);
		table.getColumn(nameHeader).setPreferredWidth(200);
		table.getColumn(kindHeader).setPreferredWidth(200);
		table.getColumn(packageHeader).setPreferredWidth(200);
	}

	private void initSelectRenderer() {
		table.getColumn(selectHeader).setCellRenderer(
				new TopicConvertCheckBoxCellRenderer(this));
	}
	
	protected Object[][] createTableData(int columnCount) {
		String packageName = getDiagramPackageName();
		Object[][] data = null;
		if (presentations != null) {
			data = new Object[presentations.size()][columnCount];
			for (int i = 0; i < presentations.size(); i++) {
				IMMTopicPresentation pres =
					(IMMTopicPresentation) presentations.get(i);
				int p = 0;
				data[i][p++] = Boolean.TRUE;
				data[i][p++] = getParentPath(pres);
				data[i][p++] = pres.getText();

				String kind = ""; //$NON-NLS-1$
				// The icon key is looked up among the kind labels; when it has no icon or no
				// match, the row takes the first kind, so kindItems must not be empty.
				String iconKey = MindmapTopicUtil.getIconKey(pres);

				if (iconKey == null) {
					kind = (String) kindItems.get(0);
				} else {
					int index = kindItems.indexOf(iconKey);
					if (index == -1) {
						kind = (String) kindItems.get(0);
					} else {
						kind = (String) kindItems.get(index);
					}
				}

				data[i][p++] = kind;
				// The initial package is also stored in rowPackageNames, so the kind listener can
				// restore it later.
				if (isUmlElementKind(kind)) {
					data[i][p++] = ""; //$NON-NLS-1$
					rowPackageNames[i] = ""; //$NON-NLS-1$
				} else {
					data[i][p++] = packageName;
					rowPackageNames[i] = packageName;
				}
			}
		} else {
			// With no presentations the table gets zero rows but keeps its columns.
			data = new Object[0][columnCount];
		}
		return data;
	}
	
	protected String getDiagramPackageName() {
		UDiagram diagram = AppState.uiState.getCurrentDiagram();
		String diagramType = diagram.getDiagramType();
		// Behaviour and interaction diagrams, except data flow diagrams, take no package, so an
		// empty string is returned.
		if ((diagramType.equalsIgnoreCase("Activity Diagram")  && !DataFlowDiagramChecker.isDfdDiagram(diagram)//$NON-NLS-1$
			|| diagramType.equalsIgnoreCase("StateChart Diagram") //$NON-NLS-1$
			|| diagramType.equalsIgnoreCase("Sequence Diagram") //$NON-NLS-1$
			|| diagramType.equalsIgnoreCase("Collaboration Diagram"))) { //$NON-NLS-1$
			return "";
		}
		
		UPackage diagramPkg =
			ModelQueries.findOwningPackage(
			AppState.projectContext.getProject().doc.getRoot(),
			diagram);
		SimplePackage sPkg = (SimplePackage) SimpleUmlUtil.getSimpleUml(diagramPkg);
		// When the owning package is a default schema, its enclosing namespace's full name is used
		// instead of its own.
		if (sPkg.isDefaultSchema()) {
			return diagramPkg.getNamespace().getFullName();
		}
		return diagramPkg.getFullName();			
	}
	
	/**
	 * Builds the path of the ancestors, not including the topic itself: a topic under B under A
	 * under the top R gives "R::A::B". The top topic contributes its label, the others their text,
	 * and a top topic itself gives "".
	 */
	private String getParentPath(IMMTopicPresentation pres) {
		if (pres.isTop()) return ""; //$NON-NLS-1$
		StringBuilder sb = new StringBuilder();
		IMMTopicPresentation parent = pres.getParent();
		while (!parent.isTop()) {
			sb.insert(0, "::" + parent.getText()); //$NON-NLS-1$
			parent = parent.getParent();
		}
		sb.insert(0, parent.getLabel());
		return sb.toString();
	}

	public void collectSelection() {
		int selectIndex =
			JomtUtilities.getColumnIndex(table, selectHeader);
		int kindIndex =
			JomtUtilities.getColumnIndex(table, kindHeader);
		int packageIndex =
			JomtUtilities.getColumnIndex(table, packageHeader);
		selectedPresentations = new ArrayList();
		selectedKinds = new ArrayList();
		selectedPackages = new ArrayList();
		for (int i = 0; i < table.getRowCount(); i++) {
			// Row i is paired with presentations.get(i), so this relies on the table rows keeping
			// the order of presentations. The three lists stay parallel, one entry per checked
			// row.
			if (((Boolean) table.getValueAt(i, selectIndex)).booleanValue()) {
				selectedPresentations.add(presentations.get(i));
				selectedKinds.add(table.getValueAt(i, kindIndex));
				selectedPackages.add(table.getValueAt(i, packageIndex));
			}
		}
	}

	public List getSelectedPresentations() {
		return selectedPresentations;
	}
	
	public List getSelectedKinds() {
		return selectedKinds;
	}
	
	public List getSelectedPackages() {
		return selectedPackages;
	}

	public boolean isConfirmable() {
		return true;
	}

	protected static List loadKindLabels(String key) {
	    List items = new ArrayList();
	    String prop = localize(key);
	    // The property holds a comma-separated list of keys, and each key plus ".label" is
	    // localized: a value of "a,b" gives the labels for "a.label" and "b.label".
	    String[] array = (prop != null) ? CollectionUtil.split(prop, ",") : null;
	    for (int i = 0; i < array.length; i++) {
	    	items.add(localize(array[i] + ".label")); //$NON-NLS-1$
	    }
	    return items;
	}

	protected static String localize(String key) {
		String value =
			MessageBundles.getProjectViewProps().getString(key);
		
		if (value == null) {
			// A missing value yields the key itself, so an untranslated label shows up as its key.
			return key;
		}
		
		return value;
	}
	
	protected String getModelFullName(IUPresentation pres) {
		UModelElement source = pres.getModel();
		if (source instanceof UObjectFlowState) {
			UObjectFlowState sourceOfs = (UObjectFlowState) source;
			// For an external entity or data store object flow state, the name comes from the
			// classifier that its classifier-in-state type refers to, not from the state.
			if (ERModelUtils.isExternalEntityObjectFlowState(source)
					|| ERModelUtils.isDataStoreObjectFlowState(source)) {
				source = ((UClassifierInState) sourceOfs.getType()).getType();
			}
		}
		// An element without a namespace gives an empty name.
		if (source.getNamespace() == null) return ""; //$NON-NLS-1$
		return source.getFullName();
	}
	
	protected void installMouseListener() {
		table.addMouseListener(new PackageCellMouseListener(this));
	}
}
