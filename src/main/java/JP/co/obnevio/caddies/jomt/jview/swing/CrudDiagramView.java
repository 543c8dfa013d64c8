/*
 * Shows a CRUD matrix diagram in an internal frame as two Swing tables: an editor table holding
 * the matrix cells, and a row header table placed in the scroll pane's row header so both scroll
 * together. initialize must run before anything else. It sets the diagram, builds the frame and
 * both tables with their models, and registers this object as a selection and table-model
 * listener. Each selection change in the editor recolours the row header cells and the column
 * headers, so selected rows and columns show in orange. Popup menus are cached in the diagram
 * view's component map, under a key or a key plus an element id. Their items carry action commands
 * of the form "Name%argument".
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.SetMatrixValueCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.GridUIView;
import JP.co.obnevio.caddies.jomt.jview.HierarchyView;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.jomt.jview.MatrixDiagramTableModel;
import JP.co.obnevio.caddies.jomt.jview.MatrixRowHeaderTableModel;
import JP.co.obnevio.caddies.jomt.jview.ActivityEditor;
import JP.co.obnevio.caddies.jomt.jview.MatrixDiagramViewPeer;
import JP.co.obnevio.caddies.jomt.jview.ElementNames;
import JP.co.obnevio.caddies.jomt.jview.DiagramPreferences;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandAction;
import unnamed.CommandDispatcher;
import unnamed.PopupMenuHandle;
import unnamed.Grid;
import unnamed.ComponentWrapper;
import unnamed.EventHandler;
import unnamed.IColorValue;
import unnamed.IconData;
import unnamed.InternalFrameHandle;
import unnamed.Base;
import unnamed.IconWrapper;
import unnamed.IconHolder;
import unnamed.InternalFrameWrapper;
import unnamed.ColorPopupOwner;
import unnamed.TableGrid;
import unnamed.VerticalHeaderRenderer;
import unnamed.MatrixHeaderRenderer;
import unnamed.BaseTable;

public class CrudDiagramView extends InternalFrameEditorBase implements
		MatrixDiagramViewPeer, ListSelectionListener, TableModelListener {

    private static final Logger log = LoggerFactory.getLogger(CrudDiagramView.class);

	/**
	 * Highlight for row and column headers whose editor row or column is selected; it takes
	 * priority over the configured header colours.
	 */
	private static final Color selectedColor = Color.ORANGE;

	Map popupMenus;

	/**
	 * Set in initialize; both table models and all header colours are read from it.
	 */
	UMatrixDiagram matrixDiagram;

	/**
	 * Holds the matrix cells; its row and column selection models drive the header colouring in
	 * valueChanged.
	 */
	BaseTable editorTable;

	/**
	 * Stays null until initRowHeaderTable runs, which happens after the editor's selection
	 * listeners are attached.
	 */
	BaseTable rowHeaderTable;

	private MatrixDiagramTableModel editorTableModel;

	private MatrixRowHeaderTableModel rowHeaderTableModel;

	/**
	 * Shared by both tables and their headers so rows and labels render alike.
	 */
	private static final Font tableFont = new Font("Dialog", Font.PLAIN, 12);


	public CrudDiagramView() {
		popupMenus = null;
	}

	/**
	 * Passes the same event to both models so cells and row headers update together; initialize
	 * must have run, since both models are created there.
	 */
	@Override
	public void handleStoreEvent(EntityStoreEvent event) {
		editorTableModel.entityChanged(event);
		rowHeaderTableModel.entityChanged(event);
	}

	@Override
	public void repaint() {

	}

	@Override
	public void clearPeer() {
		// Detaches tableChanged from both models. repaint does not attach them again.
		editorTableModel.removeTableModelListener(this);
		rowHeaderTableModel.removeTableModelListener(this);
	}

	/**
	 * Builds "name / <diagram label>" and appends " [path]" only when path is non-empty and the
	 * namespace setting is on, e.g. name "Orders", path "pkg" gives "Orders / <label> [pkg]"; path
	 * must not be null.
	 */
	@Override
	public void setProperty(String name, String path) {
        StringBuilder title = new StringBuilder(name);
		title.append(" / ");
		title.append(MessageBundles.getProjectViewProps().getText("uml.crud_diagram.label"));
		if (!path.equals("")
				&& AppState.settings.getBooleanOrDefault("diagram.editor.show_namespace")) {
			title.append(" [");
			title.append(path);
			title.append("]");
		}
		setFrameTitle(title.toString());
	}

	/**
	 * internalFrame is assigned in initialize, so titles can only be set after that.
	 */
	private void setFrameTitle(String name) {
		internalFrame.setTitle(name);
	}

	/**
	 * Each call wraps the table in a new TableGrid; no wrapper is cached.
	 */
	public Grid getEditorGrid() {
		return new TableGrid(editorTable);

	}

	public Grid getRowHeaderGrid() {
		return new TableGrid(rowHeaderTable);
	}

	/**
	 * The editor grid is first and the row header grid second, matching the two tables built in
	 * initialize.
	 */
	@Override
	public Grid getFirstGrid() {
		return getEditorGrid();
	}

	@Override
	public Grid getSecondGrid() {
		return getRowHeaderGrid();
	}

	@Override
	public int pageCount(PageFormat format) {
		return getPageCount(format);
	}

	/**
	 * initialize casts this result back to IconHolder to get the frame icon, so it must keep
	 * returning an IconHolder.
	 */
	@Override
	public IconData getOptions() {
		return new IconHolder(JomtUtilities2.getIcon("CRUDDiagram.gif"));
	}

	@Override
	public void initialize(UMatrixDiagram newMatrixDiagram, Base newFrame) {
		// Must be set before the two init methods, which build their models from it, and before
		// setProperty reads its name.
		matrixDiagram = newMatrixDiagram;

		ActivityEditor newDiagramView = getDiagramView();
		InternalFrameHandle frameHandle = createInternalFrame(newFrame);
        // The wrapper returned by createInternalFrame is unwrapped to the Swing frame, which every
        // later call here uses.
        internalFrame = (JInternalFrame) ((InternalFrameWrapper) frameHandle).getComponent();
		hideTitleBarIfConfigured();
		newDiagramView.addComponent(frameHandle);
		newDiagramView.setSelectionType(1);
        UIFactory _factory = new UIFactory(ActivityEditor.getResources());
		newDiagramView.setSelection(_factory);
        internalFrame.getContentPane().setLayout(new BorderLayout());
        internalFrame.setFrameIcon(((IconHolder) getOptions()).getImageIcon());

		// The editor is built first; selection events fired before initRowHeaderTable finds
		// rowHeaderTable null, which valueChanged checks for.
		initEditorTable();
		initRowHeaderTable();

        // The UI view gets its own TableGrid over the editor table, separate from those returned
        // by getEditorGrid.
        GridUIView uiView = new GridUIView(new TableGrid(editorTable));
		newDiagramView.addUIView(uiView);
		newDiagramView.setCurrentUIView(uiView);
        JScrollPane scrollPane = new JScrollPane(editorTable);
		scrollPane.setRowHeaderView(rowHeaderTable);
        // The row header viewport's width follows the row header table; the height 35 equals the
        // row height both tables use.
        Dimension headerDimension = new Dimension(rowHeaderTable.getPreferredSize().width, 35);
		scrollPane.getRowHeader().setPreferredSize(headerDimension);
        scrollPane.getRowHeader().invalidate();
        internalFrame.getContentPane().add("Center", scrollPane);
        // pack lays out the content first, then the frame is resized to the size of the parent
        // component.
        internalFrame.pack();
        scrollPane.addMouseListener(this);
        Dimension frameDimension = ((JComponent) ((ComponentWrapper) newFrame).getComponent()).getSize();
        internalFrame.setSize(frameDimension);
        internalFrame.setVisible(true);
        setProperty(matrixDiagram.getNameString(), ElementNames.elementPath(matrixDiagram));
        // Grid lines are forced on if either direction is off, so cells of the matrix are always
        // outlined.
        if (!editorTable.getShowHorizontalLines()
                || !editorTable.getShowVerticalLines()) {
			editorTable.setShowGrid(true);
        }
        if (!rowHeaderTable.getShowHorizontalLines()
                || !rowHeaderTable.getShowVerticalLines()) {
			rowHeaderTable.setShowGrid(true);
        }
		// Under this flag the grid colour comes from the look and feel, falling back to black for
		// Aqua or when no table grid colour is defined.
		if (MessageBundles.isUtilFlagOne()) {
			String l_name = UIManager.getLookAndFeel().getID();
            Color l_gridColor = UIManager.getColor("Table.gridColor");
			if (l_name.startsWith("Aqua") || l_gridColor == null) {
				l_gridColor = Color.black;
            }
			editorTable.setGridColor(l_gridColor);
			rowHeaderTable.setGridColor(l_gridColor);
		}
        // The print context gets both tables so printed pages include the row headers.
        this.printHelper = new CrudTablePrintContext(newDiagramView, editorTable, rowHeaderTable);
		// The diagram view, not this frame, is registered with the store, and only when a store
		// exists and AppState.flagU is false.
		EntityStore store = AppState.projectContext.getProject().doc;
		if (store != null && !AppState.flagU) {
			store.addEntityStoreListener(newDiagramView);
		}
	}

	private void initEditorTable() {
		editorTable = new ColumnResetTable(this);
		// Both rows and columns can be multi-selected.
		editorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		editorTable.setCellSelectionEnabled(true);
		editorTable.setColumnSelectionAllowed(true);
		editorTable.setRowSelectionAllowed(true);
		editorTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Listening to both the row and the column selection models makes valueChanged run on
		// either kind of change.
		editorTable.getSelectionModel().addListSelectionListener(this);
		editorTable.getColumnModel().getSelectionModel().addListSelectionListener(this);
        // Must match the row header's row height so each header row lines up with its matrix row.
        editorTable.setRowHeight(35);
		editorTable.setName("EditorTable");
		if (!MessageBundles.getTargetName().equals("J")) {
			editorTable.addKeyListener(new MatrixKeyListener(this));
        }
		editorTableModel = new MatrixDiagramTableModel(matrixDiagram);
		editorTable.setModel(editorTableModel);
		// tableChanged repaints both tables when this model fires.
		editorTableModel.addTableModelListener(this);
        editorTable.getTableHeader().setFont(tableFont);
		editorTable.setFont(tableFont);
		// Runs after setModel, so the replaced header is built on the column model that already
		// holds the model's columns.
		initTableHeaders();
	}

	/**
	 * Every kind of selection is switched off; rows are highlighted only through the renderer
	 * colours set in valueChanged.
	 */
	private void initRowHeaderTable() {
		rowHeaderTable = new RowHeaderTable(this);
		rowHeaderTable.setCellSelectionEnabled(false);
		rowHeaderTable.setColumnSelectionAllowed(false);
		rowHeaderTable.setRowSelectionAllowed(false);
		// Selection is disabled here anyway, and the row header only mirrors editor selection
		// through colours.
		rowHeaderTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // Same height as the editor rows, which keeps both tables aligned while scrolling.
        rowHeaderTable.setRowHeight(35);
        rowHeaderTableModel = new MatrixRowHeaderTableModel(matrixDiagram);
		rowHeaderTable.setModel(rowHeaderTableModel);
		rowHeaderTableModel.addTableModelListener(this);
		rowHeaderTable.getTableHeader().setFont(tableFont);
		rowHeaderTable.setFont(tableFont);
		// Only popup handling is attached here; this table has no selection listener, since
		// nothing in it can be selected.
		initRowHeaderListeners();
	}

	private void initTableHeaders() {
		// Reordering and resizing are disabled so header column i stays matrix column i, the index
		// getColumnHeaderColor passes to the diagram.
		editorTable.setTableHeader(new MatrixTableHeader(this, editorTable.getColumnModel()));
		editorTable.getTableHeader().setReorderingAllowed(false);
		editorTable.getTableHeader().setResizingAllowed(false);
		// Headers and cells get separate popup listeners, so each can show its own menu.
		editorTable.getTableHeader().addMouseListener(new HeaderPopupListener(this));
		editorTable.addMouseListener(new CellPopupListener(this));
	}

	private void initRowHeaderListeners() {
		rowHeaderTable.addMouseListener(new RowHeaderPopupListener(this));
	}

	/**
	 * Clears the submenu and refills it: first the element itself, then, for a classifier, each
	 * feature in its getTypeInv list, the behavioural feature owning each parameter there (skipped
	 * when null), and the classifiers from collectRelatedClassifiers. Null arguments do nothing.
	 */
	private void addRelatedDiagramMenuItems(UModelElement ue, JMenuItem menuItem) {
		if (ue == null || menuItem == null) {
			return;
        }
		menuItem.removeAll();
		addShowInTreeItem(ue, menuItem);
		if (ue instanceof UClassifier) {
			List inv = ((UClassifier) ue).getTypeInv();
			for (int i = 0; i < inv.size(); i++) {
                UModelElement value = (UModelElement) inv.get(i);
				if (value instanceof UFeature) {
					addShowInTreeReferItem(value, menuItem);
				} else if (value instanceof JUParameter) {
                    UBehavioralFeature behavioralFeature = ((JUParameter) value).getBehavioralFeature();
					if (behavioralFeature != null) {
						addShowInTreeReferItem(behavioralFeature, menuItem);
                    }
				}
			}
            List classifiers = collectRelatedClassifiers((UClassifier) ue);
			for (int i = 0; i < classifiers.size(); i++) {
				addShowInTreeReferItem((UClassifier) classifiers.get(i), menuItem);
			}
		}
	}

	/**
	 * The command "ShowInStructTree%<id>" carries the element id as its argument; the label is the
	 * element's plain name.
	 */
	private void addShowInTreeItem(UModelElement ue, JMenuItem menuItem) {
        String id = "ShowInStructTree%" + ue.getId();
        IconWrapper icon = new IconWrapper(IconFactory.getElementIcon(ue));
		menuItem.add(UIFactory.createActionMenuItem(ue.getNameString(), id, icon));
	}

	/**
	 * Uses the same command form as addShowInTreeItem, but the label gets a resource suffix
	 * marking the entry as a reference.
	 */
	private void addShowInTreeReferItem(UModelElement ue, JMenuItem menuItem) {
        String id = "ShowInStructTree%" + ue.getId();
        IconWrapper icon = new IconWrapper(IconFactory.getElementIcon(ue));
        String str = ue.getNameString()
                + MessageBundles.getProjectViewProps().getText("projectview.popupmenu.item.search_all_related_diagram.type_refer.label");
		menuItem.add(UIFactory.createActionMenuItem(str, id, icon));
	}

	/**
	 * Gathers classifiers from three sources into one list, keeping first-seen order and skipping
	 * duplicates through contains. A null at any step of a chain skips that entry.
	 */
	private List collectRelatedClassifiers(UClassifier newClassifier) {
        List result = new ArrayList();
        // Source one: for each classifier template parameter, resolve its type, then follow owning
        // parameter, signature and template; the template is added if it is a classifier.
        List templateParameters = newClassifier.getDefaultInv();
		for (int i = 0; i < templateParameters.size(); i++) {
            UTemplateParameter templateParameter = (UTemplateParameter) templateParameters.get(i);
			if (templateParameter instanceof UClassifierTemplateParameter) {
				UClassifier classifier = (UClassifier) JomtUtilities
						.getTemplateParameterType((UClassifierTemplateParameter) templateParameter);
                UTemplateParameter owningParameter = classifier != null ? classifier.getOwningParameter()
						: null;
                UTemplateSignature signature = owningParameter != null ? owningParameter.getSignatrue()
						: null;
                UTemplateableElement templateableElement = signature != null ? signature.getTemplate()
						: null;
				if (templateableElement instanceof UClassifier
						&& !result.contains(templateableElement)) {
					result.add(templateableElement);
                }
			}
        }

        // Source two: for each generalization, its child is taken, and the namespace enclosing
        // that child is added when both are classifiers.
        List specializations = newClassifier.getSpecializations();
		for (int i = 0; i < specializations.size(); i++) {
            UModelElement value = (UModelElement) specializations.get(i);
			if (value instanceof UGeneralization) {
                UGeneralization generalization = (UGeneralization) value;
                UModelElement child = (new SimpleGeneralization(null, generalization)).getChild();
				if (child instanceof UClassifier) {
                    UNamespace namespace = child.getNamespace();
					if (namespace instanceof UClassifier
							&& !result.contains(namespace)) {
						result.add(namespace);
                    }
				}
			}
        }

        // Source three: each substitution leads through its binding to the bound element, which is
        // added if it is a classifier.
        List inv = newClassifier.getActualInv();
		for (int i = 0; i < inv.size(); i++) {
            UTemplateParameterSubstition substition = (UTemplateParameterSubstition) inv.get(i);
            UTemplateBinding binding = substition != null ? substition.getTemplateBinding()
					: null;
            UTemplateableElement element = binding != null ? binding.getBoundElement()
					: null;
			if (element instanceof UClassifier && !result.contains(element)) {
				result.add(element);
            }
		}
		return result;
	}

	/**
	 * delegate is treated as the ActivityEditor; popups, selection and the component map all go
	 * through it.
	 */
	private ActivityEditor getDiagramView() {
		return (ActivityEditor) delegate;
	}

	@Override
	public int getRowCount() {
		return editorTable.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return editorTable.getColumnCount();
	}

	@Override
	public int[] getRowHeights() {
		return editorTable.getSelectedRows();
	}

	@Override
	public int[] getColumnWidths() {
		return editorTable.getSelectedColumns();
	}

	/**
	 * A null cell value is returned as "", so callers never get null.
	 */
	@Override
	public String getCellText(int row, int col) {
		Object tmp = editorTable.getValueAt(row, col);
		if (tmp != null) {
			return tmp.toString();
        }
		return "";
	}

	/**
	 * Recomputes every header colour on each selection event rather than just the changed ones.
	 * Row header renderers must be MatrixHeaderRenderer and column header renderers
	 * DefaultTableCellRenderer, or these casts fail.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (rowHeaderTable != null) {
			for (int i = 0; i < rowHeaderTable.getColumnCount(); i++) {
                MatrixHeaderRenderer model = (MatrixHeaderRenderer) rowHeaderTable.getColumnModel().getColumn(i).getCellRenderer();
				model.setColors(getRowHeaderColors());
			}
			rowHeaderTable.repaint();
		}
		if (editorTable != null && editorTable.getTableHeader() != null) {
			for (int i = 0; i < editorTable.getColumnCount(); i++) {
                DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) editorTable.getColumnModel().getColumn(i).getHeaderRenderer();
				renderer.setBackground(getColumnHeaderColor(i));
			}
			editorTable.getTableHeader().repaint();
		}
	}

	/**
	 * One colour per editor row; row i reads entry i of the diagram's row header list, so that
	 * list needs at least as many entries as there are rows.
	 */
	final Color[] getRowHeaderColors() {
        Color[] colors = new Color[editorTable.getRowCount()];
        List showRowHeaders = matrixDiagram.getShowRowHeaders();
		for (int i = 0; i < editorTable.getRowCount(); i++) {
			colors[i] = getRowHeaderColor(showRowHeaders, i);
        }
		return colors;
	}

	/**
	 * Selection wins over kind: with rows 2 and 4 selected, row 4 is orange even if it is a total
	 * header; an unselected total header gets the total colour, any other row the plain header
	 * colour.
	 */
	private Color getRowHeaderColor(List showRowHeaders, int row) {
		for (int i = 0; i < editorTable.getSelectedRowCount(); i++) {
			if (editorTable.getSelectedRows()[i] == row) {
				return selectedColor;
            }
		}

		if (showRowHeaders.get(row) instanceof ITotalHeaderCellPresentation) {
			return getHeaderColor("matrix.function_total_header.color");
        }

		return getHeaderColor("matrix.function_header.color");
	}

	/**
	 * Same order as for rows: selected columns are orange, then total columns use the total colour
	 * and the rest the model header colour.
	 */
	Color getColumnHeaderColor(int column) {
		for (int i = 0; i < editorTable.getSelectedColumnCount(); i++) {
			if (editorTable.getSelectedColumns()[i] == column) {
				return selectedColor;
            }
		}

		if (matrixDiagram.getShowColumnHeader(column) instanceof ITotalHeaderCellPresentation) {
			return getHeaderColor("matrix.model_total_header.color");
        }

		return getHeaderColor("matrix.model_header.color");
	}

	/**
	 * Returns null when the diagram has no style for the key, and that null is passed on to the
	 * renderer as a background.
	 */
	private Color getHeaderColor(String keyName) {
		IColorValue c_style = PresentationShapeChecks.getColorStyle(
				matrixDiagram, keyName);
		if (c_style == null) {
			return null;
        } else {
			return c_style.getColor();
		}
	}

	/**
	 * Refreshes the look and feel of the frame and of every cached popup, which are not in the
	 * frame's component tree, then resets each column's width and header colour.
	 */
	@Override
	public void refreshGrids() {
		SwingUtilities.updateComponentTreeUI(component);
		for (ColorPopupOwner popup : (Collection<ColorPopupOwner>) getDiagramView()
				.getComponentMap().values()) {
			SwingUtilities.updateComponentTreeUI(popup.getComponent());
		}

		TableModel tableModel = editorTable.getModel();
		if (tableModel != null) {
            TableColumnModel columnModel = editorTable.getColumnModel();
			for (int i = 0; i < tableModel.getColumnCount(); i++) {
                TableColumn tableColumn = columnModel.getColumn(i);
                tableColumn.setPreferredWidth(getColumnWidth());
				((VerticalHeaderRenderer) tableColumn.getHeaderRenderer()).setBackground(getColumnHeaderColor(i));
			}
		}
	}

	/**
	 * Each call hands a new SetMatrixValueCommand to the shared dispatcher.
	 */
	final void executeSetMatrixValue() {
		CommandDispatcher.getInstance().execute(
				new SetMatrixValueCommand());
	}

	/**
	 * Either model changing can affect both tables, so both are repainted.
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		editorTable.repaint();
		rowHeaderTable.repaint();
		internalFrame.setSize(internalFrame.getWidth(), internalFrame
				.getHeight());
	}

	/**
	 * Returns the popup cached under the key, creating and caching it on first use; returns null
	 * when the selection defines nothing for the key.
	 */
	@Override
	public PopupMenuHandle createPopupHandle(String key) {
        ActivityEditor l_diagramView = getDiagramView();
        ColorPopupOwner popup = (ColorPopupOwner) l_diagramView.getComponentMap().get(key);
		if (popup == null) {
			if (l_diagramView.getSelection().getString(key) == null) {
				return null;
            }
			popup = new ColorPopupOwner(l_diagramView.getSelection().createPopupMenu(key));
			l_diagramView.getComponentMap().put(key, popup);
		}
		return popup;
	}

	/**
	 * Popups are cached per element under key plus model id. On first creation, item 0 is bound to
	 * the model id and gets the related-element submenu, and item 1 is bound to the presentation
	 * id. The menu must have at least two items.
	 */
	PopupMenuHandle createPopupMenu(String key,
			IUPresentation presentation) {
		if (presentation == null || presentation.getModel() == null) {
			return null;
        }
        UModelElement model = presentation.getModel();
        ActivityEditor l_diagramView = getDiagramView();
        ColorPopupOwner popup = (ColorPopupOwner) l_diagramView.getComponentMap().get(key + model.getId());
		if (popup == null) {
			if (l_diagramView.getSelection().getString(key) == null) {
				return null;
            }
			popup = new ColorPopupOwner(
					l_diagramView.getSelection().createPopupMenu(key));
			MenuElement items[] = ((JPopupMenu) popup.getComponent()).getSubElements();

			bindMenuItemCommand(l_diagramView, (JMenuItem) items[0], popup,
					model.getId(), key);

			// Runs after the binding, so the submenu entries are added to an item whose command
			// already carries the model id.
			addRelatedDiagramMenuItems(model, (JMenuItem) items[0]);

			bindMenuItemCommand(l_diagramView, (JMenuItem) items[1], popup,
					presentation.getId(), key);
		}
		return popup;
	}

	/**
	 * Only item 0 is bound here, and its argument is the presentation id.
	 */
	PopupMenuHandle createActivityPopupMenu(String key,
			IUPresentation presentation) {
		if (presentation == null || presentation.getModel() == null) {
			return null;
        }
        UModelElement model = presentation.getModel();
        ActivityEditor l_diagramView = getDiagramView();
        ColorPopupOwner popup = (ColorPopupOwner) l_diagramView.getComponentMap().get(key + model.getId());
		if (popup == null) {
			if (l_diagramView.getSelection().getString(key) == null) {
				return null;
            }
			popup = new ColorPopupOwner(
					l_diagramView.getSelection().createPopupMenu(key));
			MenuElement items[] = ((JPopupMenu) popup.getComponent()).getSubElements();

			bindMenuItemCommand(l_diagramView, (JMenuItem) items[0], popup,
					presentation.getId(), key);
		}
		return popup;
	}

	/**
	 * Keeps the command name before the first "%" and replaces the argument, e.g.
	 * "ShowInStructTree%old" with id "7" becomes "ShowInStructTree%7"; the popup is also cached
	 * under key plus that id.
	 */
	private void bindMenuItemCommand(ActivityEditor l_diagramView, JMenuItem menuItem,
			ColorPopupOwner popup, String modelID, String key) {
		String actionCommands[] = menuItem.getActionCommand().split("%");
        String actionCommand = actionCommands[0] + "%" + modelID;
		getDiagramView().getSelection().bindAction(menuItem, null,
				actionCommand, null);
		l_diagramView.getComponentMap().put(key + modelID, popup);
	}

	/**
	 * Rebinds the Paste item to the click position each time; a click at (12, 30) gives
	 * "Paste%12.0,30.0", since the coordinates are doubles.
	 */
	@Override
	public void handleMouse(PopupMenuHandle popup, MouseEvent e) {
		if (popup == null) {
			return;
        }
        JPopupMenu menu = (JPopupMenu) ((ColorPopupOwner) popup).getComponent();
        double x = e.getX();
        double y = e.getY();
		MenuElement[] items = menu.getSubElements();
		String command = "Paste";
		JMenuItem pasteItem = findMenuItem(items, command);
		if (pasteItem != null) {
			// the paste command carries the clicked position as its argument
			String position = String.valueOf(x) + "," + String.valueOf(y);
			setItemAction(pasteItem, command + "%" + position);
		}
	}

	/**
	 * Searches only the top-level items and ignores anything that is not a JMenuItem; nested
	 * submenus are not visited.
	 */
	private JMenuItem findMenuItem(MenuElement[] items, String command) {
		if (items == null || command == null) {
			return null;
		}
		// without an argument in the wanted command, compare only the part before "%"
		boolean hasArgument = command.indexOf("%") > 0;
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof JMenuItem) {
				JMenuItem menuItem = (JMenuItem) items[i];
				String actionCommand = menuItem.getActionCommand();
				if (!hasArgument) {
					actionCommand = actionCommand.split("%")[0];
				}
				if (actionCommand.equals(command)) {
					return menuItem;
				}
			}
		}
		return null;
	}

	/**
	 * Every existing listener is removed first; otherwise the old handlers would fire together
	 * with the new CommandAction.
	 */
	protected void setItemAction(JMenuItem menuItem, String command) {
		ActionListener[] listeners = menuItem.getActionListeners();
		for (int i = 0; i < listeners.length; i++) {
			menuItem.removeActionListener(listeners[i]);
		}
		CommandAction listener = new CommandAction(command);
		menuItem.setActionCommand(command);
		menuItem.addActionListener(listener);
	}

	/**
	 * Rebuilds the hyperlink submenu from the model's current links on each call; if the menu has
	 * no hyperlink entry, nothing changes.
	 */
	@Override
	public void observeComponent(IExObservable model, PopupMenuHandle popup) {
		if (popup == null) {
			return;
        }
        JPopupMenu menu = (JPopupMenu) ((ColorPopupOwner) popup).getComponent();
        List hyperlinks = HyperlinkHelper.collectHyperlinks(model);
        JMenuItem hyperlinksitem = UIFactory.findMenu(menu.getSubElements(),
				"diagramview.popupmenu.hyperlink");
		if (hyperlinksitem != null) {
			hyperlinksitem.removeAll();
			if (model instanceof UDiagram) {
				addDiagramHyperlinks(hyperlinks, hyperlinksitem);
			} else {
				addModelHyperlinks(hyperlinks, hyperlinksitem);
			}
		}
	}

	/**
	 * The edit entry is added only when the diagram is not read-only; for a diagram its command is
	 * "HyperlinkInfoForDgm".
	 */
	private void addDiagramHyperlinks(List l_hyperlinks, JMenuItem hyperlinksitem) {
		addHyperlinkItems(l_hyperlinks, hyperlinksitem);
		if (!getDiagramView().getMatrixDiagram().isReadOnly()) {
			((JMenu) hyperlinksitem).addSeparator();
			hyperlinksitem.add(UIFactory.createActionMenuItem(
					getResourceString("diagramview.popupmenu.edit_hyperlink.label"),
					"HyperlinkInfoForDgm", null));
        }
	}

	/**
	 * Same as addDiagramHyperlinks, but the edit command is "HyperlinkInfoFromDgm".
	 */
	private void addModelHyperlinks(List l_hyperlinks, JMenuItem hyperlinksitem) {
		addHyperlinkItems(l_hyperlinks, hyperlinksitem);
		if (!getDiagramView().getMatrixDiagram().isReadOnly()) {
			((JMenu) hyperlinksitem).addSeparator();
			hyperlinksitem.add(UIFactory.createActionMenuItem(
					getResourceString("diagramview.popupmenu.edit_hyperlink.label"),
					"HyperlinkInfoFromDgm", null));
        }
	}

	/**
	 * names and icons are filled in step with hyperlinks, so index i in all three refers to the
	 * same link.
	 */
	private void addHyperlinkItems(List hyperlinks, JMenuItem parentItem) {
        List names = new ArrayList(0);
        List icons = new ArrayList(0);
        boolean hasHyperlink = hyperlinks.size() > 0;
		for (int i = 0; i < hyperlinks.size(); i++) {
            Hyperlink link = (Hyperlink) hyperlinks.get(i);
            Icon icon = null;
            String type = link.getType();
			// File links get the system icon only when the canonical file is readable; an
			// IOException is logged and the link shows without an icon.
			if (type.equals("file")) {
                String filePath = link.getPath()
                        + System.getProperty("file.separator")
                        + link.getName();
                File file = new File(filePath);
                File canonicalFile = null;
				try {
					canonicalFile = file.getCanonicalFile();
				} catch (IOException e) {
                    log.error("error has occurred.", e);
				}
				if (canonicalFile != null && canonicalFile.canRead()) {
                    FileSystemView fsv = FileSystemView.getFileSystemView();
					icon = fsv.getSystemIcon(canonicalFile);
				}
			} else if (type.equals("url")) {
				icon = IconFactory.browserIcon();
			} else if (type.equals("model")) {
                IExObservable o1 = link.getExObservable();
				if (o1 instanceof UPresentation) {
					if (o1 instanceof IMMTopicPresentation) {
						icon = IconFactory.mindmapTopicIcon();
					} else if (o1 instanceof IObjectPresentation) {
						if (((IObjectPresentation) o1).getDiagram()
								.getDiagramType().equals("Collaboration Diagram")) {
							icon = IconFactory.classifierRoleIcon();
						} else {
							icon = IconFactory.objectIcon();
						}
					} else {
                        UModelElement model = ((UPresentation) o1).getModel();
						icon = IconFactory.getElementIcon(model);
					}
				}
				// This check is separate from the presentation branch, so a link target that is a
				// model element gets that element's own icon.
				if (o1 instanceof UModelElement) {
					icon = IconFactory.getElementIcon((UModelElement) o1);
				}
			}
			names.add(HyperlinkHelper.getDisplayText(link));
			icons.add(icon);
		}
		// Item i's command is "OpenHyperlinkFromDgm%i", the link's position in the list; an empty
		// list yields one disabled "none" item instead.
		if (hasHyperlink) {
			for (int i = 0; i < hyperlinks.size(); i++) {
				parentItem.add(UIFactory.createActionMenuItem((String) names.get(i),
						"OpenHyperlinkFromDgm%" + i, new IconWrapper((Icon) icons.get(i))));
            }
		} else {
			parentItem.add(createNoneItem());
		}
	}

	/**
	 * Label text comes from the diagram editor resource bundle.
	 */
	protected static String getResourceString(String key) {
		return MessageBundles.getDiagramEditorProps().getText(key);
	}

    protected JMenuItem createNoneItem() {
        JMenuItem noneItem = new JMenuItem(getResourceString("diagramview.popupmenu.none.label"));
		noneItem.setEnabled(false);
		return noneItem;
	}

	/**
	 * Columns are 20 pixels wide, or 26 (20 + 6) under the Nimbus look and feel.
	 */
	final int getColumnWidth() {
		if ("Nimbus".equals(UIManager.getLookAndFeel().getName())) {
			return 20 + 6;
        }
		return 20;
	}

	/**
	 * Always selects the element in the UI state; the structure tree follows only when the active
	 * handler is DiagramPreferences but not HierarchyView and the sync setting is on.
	 */
	void selectModel(UModelElement ue) {
		AppState.uiState.selectElement(ue);
        EventHandler preferences = AppState.uiState.getActiveDispatcher().getEventHandler();
		if (preferences instanceof DiagramPreferences
				&& !(preferences instanceof HierarchyView)
				&& AppState.settings
						.getBooleanOrDefault("basic.structure_tree_sync_with_diagram_selection")) {
			JomtUtilities.showTreeNodeInStructureView(ue, false);
		}
	}
}
