/*
 * Provides a project-wide search panel with a search input, replace and delete controls, and a
 * three-column result table (element, kind, parent). executeSearch reads the keyword and runs one
 * of two kinds of query. One is a substring search over names, aliases and definitions. The other
 * is a preset query for unreferenced classifiers, undrawn elements, both, or hyperlinks whose
 * files are unavailable. The TypedValue results are stored in the results field, then written into
 * the table and sorted. Selecting a row sends the element to the application's selection state
 * through valueChanged and turns the delete and replace buttons on or off. Search, Skip and Delete
 * are handled here, Replace and Replace All run as command actions, and refresh drops rows that
 * have gone stale. Columns are always found by their localized header text, so the same resource
 * keys must be used when columns are added and when they are looked up.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.HyperlinkFileChecker;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ElementValidityChecker;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import JP.co.obnevio.caddies.uml.util.Searchable;

import com.fenralia.judebiz.model.FlowChartChecker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandAction;
import unnamed.HyperlinkTab;
import unnamed.PopupMenuHandle;
import unnamed.SortableTableModel;

/**
 * Listens to its own widgets. Key, action and mouse events arrive from the inputs, buttons, table
 * and table header, and selection changes come from the table's selection model.
 */
public class ProjectSearchPanel extends GraphicView
        implements ActionListener, KeyListener, MouseListener, ListSelectionListener {

    /**
     * Backs the table; its columns are added once in initialize, in element, kind, parent order.
     */
    protected SortableTableModel tableModel = null;
    protected JTable table = null;
    /**
     * TypedValue wrappers from the last search. executeSearch replaces the list, removeInvalidRows
     * shrinks it through removeResult, and selectNext uses its size as the row bound.
     */
    protected List results = new ArrayList();
    /**
     * Only one of searchComboBox and searchField is created by createControlPanel, depending on
     * whether preset options are configured. The other stays null, and keyReleased, getSearchText
     * and getSearchKeyword branch on which one exists.
     */
    protected CharSetComboBox searchComboBox = null;
    protected FileNameField searchField = null;
    protected FileNameField replaceField = null;
    protected JCheckBox caseSensitiveCheckBox = null;
    protected JButton searchButton = null;
    protected JButton replaceAllButton = null;
    protected JButton skipButton = null;
    protected JButton replaceButton = null;
    protected JButton deleteButton = null;

    /**
     * These preset labels are compared with the trimmed search text in executeSearch, so typing a
     * label's exact text runs the same preset query as choosing it from the list.
     */
    private static final String unreferencedLabel = getResourceString(
            "projectview.search.unreferenced.label"); //$NON-NLS-1$
    private static final String undrawnLabel = getResourceString(
            "projectview.search.undrawn.label"); //$NON-NLS-1$
    private static final String unreferencedUndrawnLabel = getResourceString(
            "projectview.search.unreferenced_undrawn.label"); //$NON-NLS-1$
    private static final String hyperlinkLabel = getResourceString(
            "projectview.search.hyperlink.label"); //$NON-NLS-1$
    /**
     * When this label is the current search text the panel is in hyperlink mode. In that mode the
     * parent column holds the link owner, and getSelectedModelElement returns that owner instead
     * of the element column.
     */
    public static final String invalidHyperlinksLabel = getResourceString(
            "projectview.search.invalid_hyperlinks.label"); //$NON-NLS-1$

    /**
     * ロガーです。
     */
    private static final Logger logger = LoggerFactory.getLogger(ProjectSearchPanel.class);

    /**
     * プロジェクトビューのリソースバンドルです。
     */
    private static ConfigReader resources;

    /**
     * 要素へのジャンプ時のポップアップメニューを管理するオブジェクトです。
     */
    private JumpElementPopupManager popupManager;

    /**
     * このオブジェクトを構築します。
     */
    public ProjectSearchPanel() {
        super();

        // The popup manager is created before the resource check because it does not use the
        // project view bundle.
        popupManager = createPopupManager();
        // The bundle is static, so it is loaded on the first construction and shared by later
        // panels. A null bundle aborts construction with a RuntimeException, so no panel is built
        // without its labels.
        if (resources == null) {
            resources = MessageBundles.getProjectViewProps();
            if (resources == null) {
                throw new RuntimeException("resource not found for search panel");
            }
        }

        // Builds the widgets last, after the shared bundle is known to be present.
        initialize();
    }

    /**
     * 要素へのジャンプ時のポップアップメニューを管理するオブジェクトを作成します。
     *
     * @return 要素へのジャンプ時のポップアップメニューを管理するオブジェクト
     */
    private JumpElementPopupManager createPopupManager() {
        // The manager class name comes from the Jude properties, and the class is instantiated
        // reflectively through its no-argument constructor.
        String className = MessageBundles.getJudeProps().getString("jude.jump_element_popup_manager");
        try {
            return (JumpElementPopupManager) Class.forName(className).newInstance();
        } catch (InstantiationException ex) {
            logger.error("error has occurred.", ex);
        } catch (IllegalAccessException ex) {
            logger.error("error has occurred.", ex);
        } catch (ClassNotFoundException ex) {
            logger.error("error has occurred.", ex);
        }
        // When the class is not found, cannot be instantiated or its constructor is inaccessible,
        // the error is logged and the base JumpElementPopupManager is returned instead. As a
        // result, the panel gets a manager in all three cases.
        return new JumpElementPopupManager();
    }

    protected void initialize() {

        setLayout(new BorderLayout());

        // The model gets a reference to this panel. The three header labels added next are the
        // exact strings that later getColumnIndex and findColumnIndex calls search for.
        tableModel = new SearchResultTableModel(
                this,
                3);
        tableModel.addColumn(getResourceString(
                "projectview.table.header.element.label")); //$NON-NLS-1$
        tableModel.addColumn(getResourceString(
                "projectview.table.header.kind.label")); //$NON-NLS-1$
        tableModel.addColumn(getResourceString(
                "projectview.table.header.parent.label")); //$NON-NLS-1$

        table = JomtUtilities.getTooltipedTable();
        table.setModel(tableModel);
        table.setDragEnabled(false);

        // Single selection makes getSelectedRow name the one row that valueChanged, Delete, Skip
        // and the popup act on.
        table.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(this);

        JScrollPane scrollPane = new JScrollPane(table);

        // Header clicks drive sorting and body clicks drive the popup. Both reach mouseClicked,
        // which tells them apart by the event source.
        table.getTableHeader().addMouseListener(this);
        table.addMouseListener(this);
        table.setDefaultRenderer(Object.class,
                new ElementCellRenderer(this));

        add(BorderLayout.NORTH, createControlPanel());
        add(BorderLayout.CENTER, scrollPane);
    }

    /**
     * Builds the combo box entries: an empty first entry, followed by the value of each key listed
     * under projectview.search_panel. Example: with three listed keys the array has four entries,
     * and index 0 is the empty string.
     */
    private String[] getSearchOptions() {
        ConfigReader configReader = MessageBundles.getProjectViewProps();
        String[] searchOptionsKeys = configReader.getStringArray("projectview.search_panel");
        String[] searchOptions = new String[searchOptionsKeys.length + 1];
        searchOptions[0] = "";
        for (int i = 0; i < searchOptionsKeys.length; i++) {
            searchOptions[i + 1] = configReader.getString(searchOptionsKeys[i]);
        }
        return searchOptions;
    }


    private JPanel createControlPanel() {

        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout();
        panel.setLayout(layout);

        // searching string
        String[] searchOptions = getSearchOptions();
        // A length of one means no keys are configured, so a plain text field is used. Otherwise
        // the editable combo box lets the user type free text or pick a preset label.
        if (searchOptions.length <= 1) {
            searchField = new FileNameField();
            searchField.addKeyListener(this);
            // The field's action events reach actionPerformed, which has no branch for this field,
            // so Enter runs the search only once, through keyReleased.
            searchField.addActionListener(this);

            // Each component is registered with the FormLayout before it is added to the panel,
            // and the form follows this order.
            layout.addComponent(
                    searchField,
                    2,
                    false);
            panel.add(searchField);
        } else {
            searchComboBox = new CharSetComboBox(searchOptions);
            searchComboBox.setEditable(true);
            // The key listener is attached to the editor component because keyReleased compares
            // the event source with that same component.
            searchComboBox.getEditor().getEditorComponent().addKeyListener(this);
            searchComboBox.addActionListener(this);

            layout.addComponent(
                    searchComboBox,
                    2,
                    false);
            panel.add(searchComboBox);
        }

        // [Search] button
        searchButton = new JButton(getResourceString(
                "projectview.search.search_button.label")); //$NON-NLS-1$
        // The Search button is dispatched by actionPerformed by comparing the event source with
        // this field.
        searchButton.addActionListener(this);

        layout.addComponent(
                searchButton,
                1,
                true);
        panel.add(searchButton);

        // replacing string
        replaceField = new FileNameField();

        layout.addComponent(
                replaceField,
                2,
                false);
        panel.add(replaceField);

        // [Replace All] button
        replaceAllButton = new JButton(getResourceString(
                "projectview.search.replace_all_button.label")); //$NON-NLS-1$
        // Replace All does not go through this panel's actionPerformed. It runs the command named
        // by the jude.search_replace_all key in the Jude properties.
        replaceAllButton.addActionListener(new CommandAction(
                lookupResource("jude.search_replace_all")));

        layout.addComponent(
                replaceAllButton,
                1,
                true);
        panel.add(replaceAllButton);

        // case-sensitive checkbox
        caseSensitiveCheckBox = new JCheckBox(getResourceString(
                "projectview.search.case_sensitive_checkbox.label"));
        layout.addComponent(
                caseSensitiveCheckBox,
                2,
                true);
        panel.add(caseSensitiveCheckBox);

        // [Skip] button
        skipButton = new JButton(getResourceString(
                "projectview.search.skip_button.label")); //$NON-NLS-1$
        // Skip and Delete are routed to actionPerformed, which tells them apart by event source.
        skipButton.addActionListener(this);

        layout.addComponent(
                skipButton,
                1,
                false);
        panel.add(skipButton);

        // [Replace] button
        replaceButton = new JButton(getResourceString(
                "projectview.search.replace_button.label")); //$NON-NLS-1$
        // Like Replace All, Replace runs a named command from the Jude properties rather than code
        // in this class.
        replaceButton.addActionListener(new CommandAction(
                lookupResource("jude.search_replace")));

        layout.addComponent(
                replaceButton,
                1,
                false);
        panel.add(replaceButton);

        // [Delete] button
        deleteButton = new JButton(getResourceString(
                "projectview.search.delete_button.label")); //$NON-NLS-1$
        deleteButton.addActionListener(this);

        layout.addComponent(
                deleteButton,
                1,
                true);
        panel.add(deleteButton);

        // Dummy label
        JLabel dummy = new JLabel(" ");
        layout.addComponent(
                dummy,
                3,
                true);
        panel.add(dummy);

        return panel;
    }

    /**
     * Looks up command keys in the Jude properties, which is a different bundle from the project
     * view bundle used by getResourceString.
     */
    private String lookupResource(String key) {
        return MessageBundles.getJudeProps().getString(key);
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    /**
     * Only Enter released in whichever search input exists triggers a search. The event is
     * consumed so it is not handled further.
     */
    public void keyReleased(KeyEvent e) {
        // Falls back to the combo box's editor component when no plain text field was created.
        Component sourceField = searchField;
        if (searchField == null) {
            sourceField = searchComboBox.getEditor().getEditorComponent();
        }
        if (e.getSource() == sourceField) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                executeSearch();
                e.consume();
            }
        }
    }

    public void mouseClicked(MouseEvent event) {

        // Double and further clicks return early, so neither sorting nor the popup reacts to them.
        int numClicks = event.getClickCount();
        if (numClicks > 1) {
            return;
        }

        if (event.getSource() instanceof JTableHeader) {
            int index = ((JTableHeader) event.getSource())
                    .columnAtPoint(event.getPoint());
            // Sorting is toggled only when the click hits a real column (columnAtPoint gives -1
            // outside any column) and the table has rows.
            if (numClicks == 1
                    && index != -1
                    && !tableModel.getDataVector().isEmpty()) {
                tableModel.toggleAndSort(index);
            }
        } else if (MouseButtons.isRightClick(event)
                && !MouseButtons.isOtherButton(event)) {
            // A right click first moves the selection to the row under the pointer, so the popup
            // is built for that row's element.
            selectRowAt(event.getPoint().y);
            showPopupMenu(event);
        }
    }

    private void selectRowAt(int y) {
        int row = rowAtY(y);
        // The bounds check ignores clicks in the empty area below the last row.
        if (row >= 0 && row < table.getRowCount()) {
            table.setRowSelectionInterval(row, row);
        }
    }

    private int rowAtY(int y) {
        // Derives the row from a pixel offset, assuming every row has the same height. Example: y
        // = 50 with 16-pixel rows gives 50 / 16 = 3, the fourth row.
        return y / table.getRowHeight();
    }

    private void showPopupMenu(MouseEvent event) {
        // The element passed is the unwrapped selection, which in hyperlink mode is the link's
        // owner. A null handle means no menu is shown.
        Object selectedElement = getSelectedModelElement();
        PopupMenuHandle handle = popupManager.getPopupMenu(selectedElement);
        if (handle != null) {
            handle.show(event.getComponent(), event.getX(), event.getY());
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public Object getSelectedElement() {
        // Returns the raw element-column value, which may still be a TypedValue wrapper;
        // getSelectedModelElement unwraps it instead.
        int row = table.getSelectedRow();
        if (row == -1) {
            return null;
        }
        return table.getValueAt(
                row,
                JomtUtilities.getColumnIndex(table,
                        getResourceString("projectview.table.header.element.label"))); //$NON-NLS-1$
    }

    public List getResults() {
        return this.results;
    }

    /** The item value: the model element selected in the results. */
    @Override
    public Object getValue() {
        return getSelectedModelElement();
    }

    public String getReplaceText() {
        return replaceField.getText();
    }

    public String getSearchText() {
        // Reads the combo box's selected item untrimmed, while executeSearch uses
        // getSearchKeyword, which reads the editor text and trims it.
        return searchField != null ? searchField.getText() : (String) searchComboBox.getSelectedItem();
    }

    public boolean isCaseSensitive() {
        return caseSensitiveCheckBox.isSelected();
    }

    public void actionPerformed(ActionEvent event) {

        // Branches on the event source, comparing it with the Search button, the Skip button, the
        // combo box and the Delete button in turn.
        if (event.getSource().equals(searchButton)) {
            executeSearch();
        } else if (event.getSource().equals(skipButton)) {
            selectNext();
        } else if (event.getSource().equals(searchComboBox)) {
            // Only choosing one of the listed items re-runs the search here. Typed text becomes
            // the selected item too (on Enter or when the field loses focus to the Search button),
            // but Enter is handled in keyReleased and the button in the branch above.
            if (event.getActionCommand().equals("comboBoxChanged") && searchComboBox.getSelectedIndex() >= 0) {
                executeSearch();
            }
        } else if (event.getSource().equals(deleteButton)) {
            // The selected row is remembered before the delete so a nearby selection can be
            // restored afterwards.
            int selectionRow = table.getSelectedRow();
            // In hyperlink mode only the selected link is removed from its owner. The row itself
            // is then dropped by refresh through removeInvalidRows.
            if (searchComboBox != null && searchComboBox.getSelectedItem().toString().equals(invalidHyperlinksLabel)) {
                if (table.getSelectedRow() > -1) {
                    deleteSelectedHyperlink();
                }
            } else {
                // In other modes the delete command named in the application settings runs with
                // this event. The search is then run again so the table is rebuilt without the
                // deleted element.
                String key = AppState.settings.getProperty("jude.delete_model_from_search_pane"); //$NON-NLS-1$
                new unnamed.CommandAction(key)
                        .actionPerformed(event);
                executeSearch();
            }
            // Restores the selection on the rebuilt table, clamped to the last row. Example: row 5
            // was selected and 5 rows remain, so row 4 is selected.
            int tableSize = table.getRowCount();
            if (tableSize != 0) {
                if (selectionRow > tableSize - 1) {
                    table.setRowSelectionInterval(tableSize - 1, tableSize - 1);
                } else {
                    table.setRowSelectionInterval(selectionRow, selectionRow);
                }
            }
        }
    }

    private void deleteSelectedHyperlink() {
        // The command removes one hyperlink from its owner by position; it is given the owner, the
        // owner's current link count and the index to delete.
        DeleteHyperlinkCommand command = new DeleteHyperlinkCommand();
        Object selectedObject = table.getValueAt(
                table.getSelectedRow(),
                JomtUtilities.getColumnIndex(table,
                        getResourceString("projectview.table.header.element.label"))); //$NON-NLS-1$

        // Only TypedValue cells are handled, so any other cell value leaves the command
        // undispatched.
        if (selectedObject instanceof TypedValue) {
            selectedObject = ((TypedValue) selectedObject).getValue();
            int offset = 0;

            if (selectedObject instanceof Hyperlink) {
                // For a presentation link, the owner was set in searchHyperlinks, and the index is
                // the link's last position in that owner's hyperlink list.
                IExObservable owner = ((Hyperlink) selectedObject).getOwner();
                command.setTarget(owner);
                command.setHyperlinkCount(((JomtPresentation) owner).getHyperlinks().size());
                offset = ((JomtPresentation) owner).getHyperlinks().lastIndexOf(selectedObject);

            } else if (selectedObject instanceof UTaggedValue) {

                // For a tagged-value link, the target is the model element that owns the tagged
                // value, and its hyperlinks are collected.
                command.setTarget(((UTaggedValue) selectedObject).getInvTaggedValue());

                List hyperlinks = HyperlinkHelper.collectHyperlinks(((UTaggedValue) selectedObject).getInvTaggedValue());
                command.setHyperlinkCount(hyperlinks.size());

                // The index is that of the first collected link whose path plus name equals the
                // tagged value's parsed path plus name.
                for (; offset < hyperlinks.size(); offset++) {
                    Hyperlink hyperlink = (Hyperlink) hyperlinks.get(offset);
                    if ((hyperlink.getPath() + hyperlink.getName()).equals
                            (HyperlinkHelper.parseHyperlink((UTaggedValue) selectedObject).getPath() +
                                    HyperlinkHelper.parseHyperlink((UTaggedValue) selectedObject).getName())) {
                        break;
                    }
                }
            }
            // Exactly one index is deleted, and the command is run through the shared command
            // dispatcher.
            command.setDeleteIndices(new int[]{offset});
            unnamed.CommandDispatcher.getInstance().execute(command);
        }
    }

    /** Called on every change of the project: rows whose element or hyperlink went are dropped. */
    @Override
    public void refresh() {
        removeInvalidRows();
        super.refresh();
    }

    public void removeInvalidRows() {
        // Walks the shown rows and removes each one whose element-column value isInvalidResult
        // reports as stale, from both the table model and results.
        int index = JomtUtilities.getColumnIndex(table,
                getResourceString("projectview.table.header.element.label")); //$NON-NLS-1$
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            Object object = table.getValueAt(i, index);
            if (isInvalidResult(object)) {
                // The row is located again by identity in the model's data vector before it is
                // removed.
                int row = indexOfElement(object);
                if (row != -1) {
                    tableModel.removeRow(row);
                    removeResult(object);
                    // Steps back so the row that moved into this index after the removal is also
                    // checked.
                    --i;
                }
            }
        }
        // updateUI makes the table redraw itself after the rows were removed.
        table.updateUI();
    }

    private int indexOfElement(Object object) {
        // Compares each data-vector row's first cell by identity, and that cell holds the element
        // column because element is the first column added. Returns -1 when no row holds the
        // object.
        Object[] elements = tableModel.getDataVector().toArray();
        for (int i = 0; i < elements.length; i++) {
            if (elements[i] instanceof Vector) {
                if (((Vector) elements[i]).get(0) == object) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void selectNext() {
        // With nothing selected, Skip only repaints the table.
        int selectedIndex = table.getSelectedRow();
        if (selectedIndex == -1) {
            table.updateUI();
            return;
        }
        ++selectedIndex;
        // The bound is the size of results. Example: with three results and row 2 selected, index
        // 3 is not below 3, so the selection stays on the last row.
        if (results.size() > selectedIndex) {
            table.setRowSelectionInterval(selectedIndex, selectedIndex);
            // Scrolls so the newly selected row is visible.
            table.scrollRectToVisible(table
                    .getCellRect(selectedIndex, 0, false));
        } else {
            table.updateUI();
        }

    }

    public void valueChanged(ListSelectionEvent e) {
        // The buttons follow the read-only flag of a selected model element, or of the diagram of
        // a selected presentation. A presentation with no diagram counts as editable, and any
        // other value leaves the buttons as they were.
        Object selectedObject = getSelectedModelElement();
        if (selectedObject instanceof UElement) {
            if (((UElement) selectedObject).isReadOnly()) {
                deleteButton.setEnabled(false);
                replaceButton.setEnabled(false);
            } else {
                deleteButton.setEnabled(true);
                replaceButton.setEnabled(true);
            }
        } else if (selectedObject instanceof IUPresentation) {
            UDiagram diagram = ((IUPresentation) selectedObject).getDiagram();
            if (diagram != null && diagram.isReadOnly()) {
                deleteButton.setEnabled(false);
                replaceButton.setEnabled(false);
            } else {
                deleteButton.setEnabled(true);
                replaceButton.setEnabled(true);
            }
        }
        // In hyperlink mode Replace is always turned off, and the selection is not forwarded
        // through the normal path below.
        if (searchComboBox != null && searchComboBox.getSelectedItem().toString().equals(invalidHyperlinksLabel)) {
            replaceButton.setEnabled(false);
            if (selectedObject instanceof UPresentation) {
                // Presentation owners are not sent to the selection state at all.
                return;
            } else if (selectedObject instanceof UModelElement) {
                // An owning model element is selected in the application. The current side view's
                // HyperlinkTab is then brought to the front, and the row whose column 2 matches
                // the selected link's path is selected in it.
                AppState.uiState.selectElement((UElement) selectedObject);

                ModelElementView u = AppState.uiState.getCurrentSideView();
                AppState.uiState.getMainView().getUiViewPeer();
                Component[] tabs = u.getDiagram().getScrollModel().getComponents();
                for (int i = 0; i < tabs.length; i++) {
                    if (tabs[i] instanceof HyperlinkTab) {
                        u.getDiagram().getScrollModel().setSelectedComponent(tabs[i]);
                        ((HyperlinkTab) tabs[i]).getHyperlinkPanel().selectRowMatching(2, getSelectedPath());
                    }
                }
            }
            return;
        }

        // A matched definition (UUninterpreted) is replaced by the element that owns it, through
        // the back reference set in searchByKeyword, so the owner is the one selected.
        if (selectedObject instanceof UUninterpreted) {
            selectedObject = ((UUninterpreted) selectedObject).getDefinitionInv();
        }

        if (selectedObject instanceof UModelElement) {
            AppState.uiState.selectModelElement((UModelElement) selectedObject);
        }
    }

    private String getElementPath(Object selectedObject) {
        // A Hyperlink path is its path followed by its name. A tagged value is first parsed into a
        // Hyperlink and handled the same way, and any other value yields null.
        if (selectedObject instanceof Hyperlink) {
            return ((Hyperlink) selectedObject).getPath() + ((Hyperlink) selectedObject).getName();

        } else if (selectedObject instanceof UTaggedValue) {
            return getElementPath(HyperlinkHelper.parseHyperlink((UTaggedValue) selectedObject));
        }
        return null;
    }

    public String getSelectedPath() {
        int selectionRow = table.getSelectedRow();
        // The path shown in the HyperlinkTab is matched against this string in valueChanged.
        return getElementPath(table.getValueAt(
                selectionRow,
                JomtUtilities.getColumnIndex(table,
                        getResourceString("projectview.table.header.element.label")))); //$NON-NLS-1$
    }

    public Object getSelectedModelElement() {
        int rowIndex = table.getSelectedRow();
        if (rowIndex == -1) {
            return null;
        }
        // 無効なハイパーリンクの検索中は親要素を返す
        Object selectObj;
        // Hyperlink rows hold the link in the element column and the owner in the parent column,
        // so the column read depends on the mode.
        if (searchComboBox != null && searchComboBox.getSelectedItem().toString().equals(invalidHyperlinksLabel)) {
            selectObj = table.getValueAt(
                    rowIndex,
                    JomtUtilities.getColumnIndex(table,
                            getResourceString("projectview.table.header.parent.label"))); //$NON-NLS-1$
        } else {
            selectObj = table.getValueAt(
                    rowIndex,
                    JomtUtilities.getColumnIndex(table,
                            getResourceString("projectview.table.header.element.label"))); //$NON-NLS-1$
        }
        // Unwraps TypedValue so callers receive the model element, tagged value or link itself.
        if (selectObj instanceof TypedValue) {
            selectObj = ((TypedValue) selectObj).getValue();
        }
        return selectObj;
    }

    protected static int findColumnIndex(JTable table, String columnName) {
        int columnIndex = -1;

        // Returns the first column whose header equals the name exactly, or -1 when none matches.
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (table.getColumnName(i).equals(columnName)) {
                columnIndex = i;
                break;
            }
        }

        return columnIndex;
    }

    protected static String getResourceString(String key) {
        return MessageBundles.getProjectViewProps().getString(key);
    }

    private String getSearchKeyword() {
        // Only the combo box's editor text is trimmed; text-field input is used as typed.
        return searchField != null ? searchField.getText()
                : ((String) searchComboBox.getEditor().getItem()).trim();
    }

    private void executeSearch() {
        // The old selection is cleared before the rows are replaced.
        table.clearSelection();

        String keyword = getSearchKeyword();
        // An empty keyword clears the table without searching and turns the replace options back
        // on.
        if (keyword == null || keyword.equals("")) { //$NON-NLS-1$
            tableModel.setNumRows(0);
            setSearchOptionsEnabled(true);
            return;
        }

        // Preset queries turn off the replace controls and the case checkbox, because their rows
        // are not text matches.
        if (keyword.equals(unreferencedLabel)) {
            results = searchUnreferenced();
            setSearchOptionsEnabled(false);
        } else if (keyword.equals(undrawnLabel)) {
            results = searchUndrawn();
            setSearchOptionsEnabled(false);
        } else if (keyword.equals(unreferencedUndrawnLabel)) {
            results = searchUnreferencedUndrawn();
            setSearchOptionsEnabled(false);
        } else if (keyword.equals(invalidHyperlinksLabel)) {
            results = searchHyperlinks();
            setSearchOptionsEnabled(false);
        } else {
            results = searchByKeyword(keyword);
            setSearchOptionsEnabled(true);
            // Only the keyword search reports an empty result with a message.
            if (results.isEmpty()) {
                MessageView.showMessageWithArgs("app", "diagram_search_not_found.message", (Object[]) null);
            }
        }

        tableModel.setNumRows(results.size());

        // In hyperlink mode each row gets the TypedValue, the fixed hyperlink kind label, and the
        // owner. The owner is the presentation for a Hyperlink or the owning model element for a
        // tagged value, so getSelectedModelElement can return it.
        if (keyword.equals(invalidHyperlinksLabel)) {
            for (int index = 0; index < results.size(); index++) {
                TypedValue value = (TypedValue) results.get(index);
                Object object = value.getValue();

                if (object instanceof Hyperlink) {
                    Hyperlink link = (Hyperlink) object;
                    table.setValueAt(value, index,
                            JomtUtilities.getColumnIndex(table,
                                    getResourceString("projectview.table.header.element.label"))); //$NON-NLS-1$
                    table.setValueAt(hyperlinkLabel, index,
                            JomtUtilities.getColumnIndex(table,
                                    getResourceString("projectview.table.header.kind.label"))); //$NON-NLS-1$
                    table.setValueAt(link.getOwner(), index,
                            JomtUtilities.getColumnIndex(table,
                                    getResourceString("projectview.table.header.parent.label"))); //$NON-NLS-1$

                } else if (object instanceof UTaggedValue) {
                    UTaggedValue link = (UTaggedValue) object;
                    table.setValueAt(value, index,
                            JomtUtilities.getColumnIndex(table,
                                    getResourceString("projectview.table.header.element.label"))); //$NON-NLS-1$
                    table.setValueAt(hyperlinkLabel, index,
                            JomtUtilities.getColumnIndex(table,
                                    getResourceString("projectview.table.header.kind.label"))); //$NON-NLS-1$
                    table.setValueAt(link.getInvTaggedValue(), index,
                            JomtUtilities.getColumnIndex(table,
                                    getResourceString("projectview.table.header.parent.label"))); //$NON-NLS-1$
                }
            }

        } else {
            // Other modes drop ER attributes that have an identified attribute, then reset the row
            // count to the filtered size, which can be smaller than the count set above.
            results = excludeIdentifiedAttributes();
            tableModel.setNumRows(results.size());
            for (int index = 0; index < results.size(); index++) {
                TypedValue value = (TypedValue) results.get(index);

                table.setValueAt(value, index,
                        JomtUtilities.getColumnIndex(table,
                                getResourceString("projectview.table.header.element.label"))); //$NON-NLS-1$
                // Kind and parent are stored as display strings built from the TypedValue's type
                // and wrapped element.
                table.setValueAt(getElementKind(value), index,
                        JomtUtilities.getColumnIndex(table,
                                getResourceString("projectview.table.header.kind.label"))); //$NON-NLS-1$
                table.setValueAt(
                        getElementParentName(value),
                        index,
                        JomtUtilities.getColumnIndex(
                                table,
                                getResourceString("projectview.table.header.parent.label")));
            }
        }

        // Rows are sorted by the element column, then the first row is selected and scrolled into
        // view, which makes valueChanged react to it.
        if (!results.isEmpty()) {
            tableModel.sortByColumn(findColumnIndex(table,
                    getResourceString("projectview.table.header.element.label"))); //$NON-NLS-1$
            table.setRowSelectionInterval(0, 0);
            table.scrollRectToVisible(table.getCellRect(0, 0, false));
        }
    }

    private List excludeIdentifiedAttributes() {
        // Builds a new list from the results field in its original order, leaving out each
        // ERAttribute whose getIdentifiedAttribute is not null.
        List exfiltered = new ArrayList();
        Object result = null;

        for (Iterator it = results.iterator(); it.hasNext();) {
            TypedValue value = (TypedValue) it.next();
            result = value.getValue();
            if (result instanceof ERAttribute
                    && ((ERAttribute) result).getIdentifiedAttribute() != null) {
                continue;
            }
            exfiltered.add(value);
        }

        return exfiltered;
    }

    private String getElementParentName(TypedValue value) {
        Object element = value.getValue();
        String parentName = "";

        // A tagged value is shown under its owning element's qualified name. Example: an owner
        // named Order whose parent name is Sales gives Sales::Order, and an empty parent name
        // gives just Order.
        if (element instanceof UTaggedValue) {
            UModelElement parent = ((UTaggedValue) element).getInvTaggedValue();
            String tmpName = parent.getNameString();
            parentName = parent.getParentName();
            if (!"".equals(parentName)) {
                parentName = parentName + "::" + tmpName;
            } else {
                parentName = tmpName;
            }
        } else if (element instanceof Searchable) {
            // Other searchable values give their own parent name, and anything else gives the
            // empty string.
            parentName = ((Searchable) element).getParentName();
        }

        return parentName;
    }

    /**
     * 検索結果の種類として表示する文字列を返します。
     */
    private String getElementKind(TypedValue value) {
        String kindText = "";
        // The type string is the one each search gave its TypedValue: "normal", "alias1",
        // "alias2", "alias3" or "definition".
        String kind = value.getType();
        Object element = value.getValue();

        String objName = ObjectTypeNameFactory.getTypeOfElement(element, false);

        if ("normal".equals(kind)) {
            // Tagged values with the listed DFD and requirement tags get dedicated labels, and
            // every tag starting with "uc." shares one label. Any other tag falls back to the
            // element's type name.
            if (element instanceof UTaggedValue) {
                String tag = ((UTaggedValue) element).getTag().toString();
                if (tag.equals("jude.dfd.id")) {
                    kindText = MessageBundles.getProjectViewProps().getString(
                            "projectview.tab.search.panel.kind.dfd.id.label");
                } else if (tag.equals("jude.dfd.operation")) {
                    kindText = MessageBundles.getProjectViewProps().getString(
                            "projectview.tab.search.panel.kind.dfd.operator.label");
                } else if (tag.equals("jude.require.id")) {
                    kindText = MessageBundles.getProjectViewProps().getString(
                            "projectview.item.id.label");
                } else if (tag.equals("jude.require.text")) {
                    kindText = MessageBundles.getProjectViewProps().getString(
                            "projectview.item.text.label");
                } else if (tag.startsWith("uc.")) {
                    kindText = MessageBundles.getProjectViewProps().getString(
                            "projectview.tab.search.panel.kind.uc.description.label");
                } else {
                    kindText = objName;
                }
            } else {
                kindText = objName;
            }
        } else if ("alias1".equals(kind)) {
            // Alias types add a label after the type name; "alias3" uses the physical label.
            kindText = objName + " " + MessageBundles.getProjectViewProps().getString(
                    "projectview.tab.search.panel.kind.alias1.label");
        } else if ("alias2".equals(kind)) {
            kindText = objName + " " + MessageBundles.getProjectViewProps().getString(
                    "projectview.tab.search.panel.kind.alias2.label");
        } else if ("alias3".equals(kind)) {
            kindText = objName + " " + MessageBundles.getProjectViewProps().getString(
                    "projectview.tab.search.panel.kind.physical.label");
        } else if ("definition".equals(kind)) {
            // A definition match shows only the definition label, without the type name.
            kindText = MessageBundles.getProjectViewProps().getString(
                    "projectview.tab.search.panel.kind.definition.label");
        } else {
            kindText = objName;
        }

        return kindText;
    }

    private List searchHyperlinks() {
        // A set gathers the links. Its iteration order does not matter because executeSearch sorts
        // the rows afterwards.
        Set resultSet = new HashSet();

        EntityStore doc = AppState.projectContext
                .getCurrentProject().doc;
        Iterator iterator = doc.getEntityIterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof UModelElement) {
                UModelElement element = (UModelElement) object;
                List taggedValues = element.getTaggedValue();

                for (Iterator i = taggedValues.iterator(); i.hasNext();) {
                    UTaggedValue value = (UTaggedValue) i.next();
                    // Model element links are tagged values named "jude.hyperlink". Each is parsed
                    // only to check its file, and the row holds the tagged value itself.
                    if (value.getTag().getName().equals("jude.hyperlink")) {
                        Hyperlink link = HyperlinkHelper.parseHyperlink(value);
                        if (!HyperlinkFileChecker.isAvailable(link)) {
                            resultSet.add(new TypedValue("normal", value));
                        }
                    }
                }

            } else if (object instanceof IUPresentation) {
                IUPresentation presentation = (IUPresentation) object;
                // Presentations contribute their own hyperlinks only when they have no model
                // element.
                if (presentation.getModel() == null) {
                    List hyperlinks = presentation.getHyperlinks();
                    for (Iterator j = hyperlinks.iterator(); j.hasNext();) {
                        Hyperlink link = (Hyperlink) j.next();
                        // Setting the owner here lets deleteSelectedHyperlink, isInvalidResult and
                        // the parent column reach the presentation from the link.
                        link.setOwner(presentation);

                        if (!HyperlinkFileChecker.isAvailable(link)) {
                            resultSet.add(new TypedValue("normal", link));
                        }
                    }
                }
            }
        }
        return new ArrayList(resultSet);
    }

    private boolean isInvalidResult(Object object) {
        EntityStore doc = AppState.projectContext
                .getCurrentProject().doc;

        // Rows hold TypedValue wrappers, so the wrapped value is what gets checked.
        if (object instanceof TypedValue) {
            object = ((TypedValue) object).getValue();
        }

        // The mode is taken from the current search text.
        if (getSearchKeyword().equals(invalidHyperlinksLabel)) {

            if (object instanceof Hyperlink) {
                // A link whose file has become available no longer belongs in the list. A link no
                // longer in its owner's hyperlink list has been removed.
                if (HyperlinkFileChecker.isAvailable((Hyperlink) object)) {
                    return true;
                }
                List hyperlinks = ((UPresentation) ((Hyperlink) object).getOwner()).getHyperlinks();
                if (!hyperlinks.contains(object)) {
                    return true;
                }

            } else if (object instanceof UTaggedValue) {
                if (HyperlinkFileChecker.isAvailable(HyperlinkHelper.parseHyperlink((UTaggedValue) object))) {
                    return true;
                }
                // A tagged value no longer in the document has been removed.
                if (!doc.containsEntity((UTaggedValue) object)) {
                    return true;
                }
            }
            return false;

        } else {
            // In other modes a row is stale when its entity left the document. A definition row is
            // checked through the element that owns the definition.
            if (object instanceof StateEditable && !doc.containsEntity((StateEditable) object)) {
                return true;
            }
            if (object instanceof UUninterpreted && !doc.containsEntity(((UUninterpreted) object).getDefinitionInv())) {
                return true;
            }
            return false;
        }
    }

    private void setSearchOptionsEnabled(boolean isEnabled) {
        // Only the replace controls and the case checkbox are switched; Search, Skip and Delete
        // stay as they are.
        replaceField.setEnabled(isEnabled);
        replaceAllButton.setEnabled(isEnabled);
        replaceButton.setEnabled(isEnabled);
        caseSensitiveCheckBox.setEnabled(isEnabled);
    }

    private List searchUnreferencedUndrawn() {
        List result = new ArrayList();
        EntityStore doc = AppState.projectContext
                .getCurrentProject().doc;
        for (Iterator i = doc.getEntityIterator(); i.hasNext();) {
            Object e = i.next();
            if (!isSearchCandidate(e)) {
                continue;
            }
            // Keeps candidate classifiers that have no presentation and that
            // isUnreferencedClassifier accepts, excluding ER data types and domains.
            if (!(e instanceof UClassifier)
                    || isPresented((UModelElement) e)
                    || !isUnreferencedClassifier((UClassifier) e)
                    || ERModelUtils.isERDataType((UClassifier) e)
                    || ERModelUtils.isDomain((UClassifier) e)) {
                continue;
            }
            result.add(new TypedValue("normal", e));
        }
        return result;
    }

    private List searchUndrawn() {
        List result = new ArrayList();
        EntityStore doc = AppState.projectContext
                .getCurrentProject().doc;
        for (Iterator i = doc.getEntityIterator(); i.hasNext();) {
            Object e = i.next();
            if (!isSearchCandidate(e)) {
                continue;
            }
            // Associations are never listed as undrawn, although they are relationships.
            if (e instanceof UAssociation) {
                continue;
            }
            // Because && binds tighter than ||, this skips entities that are neither classifiers
            // nor relationships, as well as those with presentations. The UModelElement cast is
            // reached only for classifiers and relationships.
            if (!(e instanceof UClassifier) && !(e instanceof URelationship)
                    || isPresented((UModelElement) e)) {
                continue;
            }
            if (e instanceof UClassifier && (ERModelUtils.isERDataType((UClassifier) e)
                    || ERModelUtils.isDomain((UClassifier) e))) {
                continue;
            }
            result.add(new TypedValue("normal", e));
        }
        return result;
    }

    private boolean isPresented(UModelElement e) {
        List presentations = e.getPresentations();
        // A null presentation list counts the same as an empty one.
        return (presentations != null) && !presentations.isEmpty();
    }

    private List searchUnreferenced() {
        List result = new ArrayList();
        EntityStore doc = AppState.projectContext
                .getCurrentProject().doc;
        for (Iterator i = doc.getEntityIterator(); i.hasNext();) {
            Object e = i.next();
            // Uses isSearchTarget rather than isSearchCandidate and does not look at
            // presentations, so drawn classifiers can be listed too.
            if (!isSearchTarget(e)) {
                continue;
            }
            if (!(e instanceof UClassifier)
                    || !isUnreferencedClassifier((UClassifier) e)
                    || ERModelUtils.isERDataType((UClassifier) e)
                    || ERModelUtils.isDomain((UClassifier) e)) {
                continue;
            }
            result.add(new TypedValue("normal", e));
        }
        return result;
    }

    private boolean isUnreferencedClassifier(UClassifier e) {
        // If any of these inverse or relationship lists is non-empty, the classifier is counted as
        // referenced.
        if (!e.getTypeInv().isEmpty()
                || !e.getBaseInv().isEmpty()
                || !e.getClassifierInv().isEmpty()
                || !e.getAssociationEnds().isEmpty()
                || !e.getSpecializations().isEmpty()
                || !e.getGeneralizations().isEmpty()
                || !e.getSupplierDependencys().isEmpty()
                || !e.getClientDependencys().isEmpty()
                || !e.getBehavior().isEmpty()
                || !e.getRepresentedClassifierInv().isEmpty()) {
            return false;
        }

        // An operation with behavior or a represented-operation entry also makes its classifier
        // referenced.
        if (hasOperationBehavior(e)) {
            return false;
        }
        if (e instanceof USubsystem) {
            // A subsystem owning anything other than operations and parameters counts as
            // referenced. Example: a subsystem owning only one operation and its parameter can
            // still be unreferenced.
            List ownedElementOwnerships = ((USubsystem) e).getOwnedElementOwnerships();
            if (ownedElementOwnerships != null) {
                for (int i = 0; i < ownedElementOwnerships.size(); i++) {
                    UModelElement owned = ((UElementOwnership) ownedElementOwnerships.get(i)).getOwnedElement();
                    if (owned instanceof UParameter
                            || owned instanceof UOperation) {
                        continue;
                    }
                    return false;
                }
            }
        }
        if (e instanceof UUseCase) {
            UUseCase uuc = (UUseCase) e;
            // Extend and include links in either direction make a use case referenced.
            if (!uuc.getExtendBaseInv().isEmpty()
                    || !uuc.getExtend().isEmpty()
                    || !uuc.getAdditionInvs().isEmpty()
                    || !uuc.getInclude().isEmpty()) {
                return false;
            }
        }
        if (e instanceof UClassifierRole) {
            UClassifierRole cr = (UClassifierRole) e;
            // Messages sent or received make a classifier role referenced.
            if (!cr.getReceiverInvs().isEmpty()
                    || !cr.getSenderInvs().isEmpty()) {
                return false;
            }
        }
        // A node must also own nothing. Any other classifier that passed the checks above is
        // unreferenced.
        return !(e instanceof UNode)
                || ((UNode) e).getAllOwnedElements().isEmpty();
    }

    private boolean hasOperationBehavior(UClassifier e) {
        // The outer loop body runs at most once because of the break, so it only guards against an
        // empty feature list. Features that are not operations are skipped.
        for (List features = e.getBehavioralFeatures();
             !features.isEmpty();) {
            int i = 0;
            for (int imax = features.size(); i < imax; i++) {
                if (!(features.get(i) instanceof UOperation)) {
                    continue;
                }
                UOperation op = (UOperation) features.get(i);
                if (!op.getBehavior().isEmpty()
                        || !op.getRepresentedOperationInv().isEmpty()) {
                    return true;
                }
            }

            break;
        }

        return false;
    }

    private List searchByKeyword(String keyword) {
        List searchResult = new ArrayList();

        EntityStore doc = AppState.projectContext
                .getCurrentProject().doc;

        // The case flag is read once, so every match in this search uses the same setting.
        boolean caseSensitive = caseSensitiveCheckBox.isSelected();
        List allEntityList = new ArrayList();

        // Walks the root entity's iterator, while the preset queries use the document's entity
        // iterator.
        Iterator it = doc.getRootEntity().entityIterator();
        while (it.hasNext()) {
            Object e = it.next();
            allEntityList.add(e);

            // Entities rejected by the shared filter manager are skipped before any other check.
            if (!ElementValidityChecker.getFilterManager().accepts(e)) {
                continue;
            }

            if (e instanceof Searchable) {
                Searchable elem = (Searchable) e;
                if (!isSearchTarget(elem)) {
                    continue;
                }

                // ER data types, ER data type models, flow chart and DFD activity graphs are left
                // out of keyword results.
                if (elem instanceof UClassifier
                        && ERModelUtils.isERDataType((UClassifier) elem)) {
                    continue;
                }
                if (elem instanceof UModel
                        && SimpleModel.isERDataTypeModel((UModel) elem)) {
                    continue;
                }
                if (elem instanceof UActivityGraph) {
                    UDiagram dgrm = ((UActivityGraph) elem).getDiagram();
                    if (FlowChartChecker.isFlowChart(dgrm)
                            || DataFlowDiagramChecker.isDfdDiagram(dgrm)) {
                        continue;
                    }
                }
                if (elem instanceof UConstraint) {
                    // A constraint is skipped when its first constrained element is a domain.
                    Object ce = ((UConstraint) elem).getConstrainedElements().get(0);
                    if (ce instanceof UClassifier
                            && ERModelUtils
                            .isDomain((UClassifier) ce)) {
                        continue;
                    }
                }

                // A name match adds a "normal" row. The same element can be added again below with
                // alias or definition types, so one element may produce several rows.
                if (matches(elem.getSearchableNameString(),
                        keyword, caseSensitive)) {
                    searchResult.add(new TypedValue("normal", elem));

                    try {
                        ConfigReader dicon = MessageBundles.getJudeProps();
                        // Related-element search is on only when the property parses as true
                        // through Boolean.valueOf. The class is then loaded by name, and its
                        // searchRelatedElements(Searchable) method is called on a new instance.
                        if (Boolean.valueOf(
                                dicon.getString("search_panel.should_search_releated_elements")).
                                booleanValue()) {

                            String className = dicon.getString("search_panel.search_releated_elements_class");
                            if (!"".equals(className)) {
                                Class clazz = Class.forName(className);
                                Method method = clazz.getMethod("searchRelatedElements", Searchable.class);
                                Object instance = clazz.newInstance();
                                // This local list hides the results field. Its entries are added
                                // as they are, and executeSearch casts every entry to TypedValue.
                                List results = (List) method.invoke(instance, elem);
                                searchResult.addAll(results);
                            }
                        }
                    } catch (ClassNotFoundException ex) {
                        // Reflection failures are logged, and the current match and the rest of
                        // the search are kept.
                        logger.error("error has occurred.", ex);
                    } catch (SecurityException ex) {
                        logger.error("error has occurred.", ex);
                    } catch (IllegalAccessException ex) {
                        logger.error("error has occurred.", ex);
                    } catch (InstantiationException ex) {
                        logger.error("error has occurred.", ex);
                    } catch (NoSuchMethodException ex) {
                        logger.error("error has occurred.", ex);
                    } catch (InvocationTargetException ex) {
                        logger.error("error has occurred.", ex);
                    }
                }

                // Alias matches are checked only for elements whose SimpleUml counterpart is a
                // SimpleModelElement, and only when MessageBundles.getTargetName() is not "J".
                if (elem instanceof UModelElement
                        && SimpleUmlUtil.getSimpleUml((UModelElement) elem) instanceof SimpleModelElement) {
                    UModelElement element = (UModelElement) elem;
                    SimpleModelElement simple = (SimpleModelElement)
                            SimpleUmlUtil.getSimpleUml(element);

                    // 論理、物理名
                    if (!MessageBundles.getTargetName().equals("J")) {
                        if (matches(simple.getAlias1(),
                                keyword, caseSensitive)) {
                            searchResult.add(new TypedValue("alias1", element));
                        }
                        if (matches(simple.getAlias2(),
                                keyword, caseSensitive)) {
                            searchResult.add(new TypedValue("alias2", element));
                        }
                        if (matches(simple.getAlias3(),
                                keyword, caseSensitive)) {
                            searchResult.add(new TypedValue("alias3", element));
                        }
                    }
                }

                if (elem instanceof UModelElement) {
                    UModelElement element = (UModelElement) elem;
                    if (matches(element.getDefinitionString(), keyword, caseSensitive)) {
                        // The back reference is set before the definition is added, so
                        // valueChanged and isInvalidResult can map the definition back to its
                        // owner.
                        element.getDefinition().setDefinitionInv(element);
                        searchResult.add(new TypedValue("definition", element.getDefinition()));
                    }
                }
            }
        }

        // デバグ出力
        if (logger.isDebugEnabled()) {
            // Debug logging runs extra lookups that treat the keyword as a class simple name and
            // as an id, and also lists inconsistent presentations and elements. None of these are
            // added to the results.
            List modelsByType = ModelQueries.findObjectsByClassSimpleName(
                    doc,
                    keyword);
            List modelsById = ModelQueries.findElementsByUidOrId(
                    doc,
                    keyword);
            List invalidPresentations = ModelQueries
                    .findInconsistentPresentations(doc);
            List invalidModels = ModelQueries.findInconsistentElements(doc);
            if (modelsByType != null) {
                logger.debug("modelsByType={}", Arrays.toString(modelsByType.toArray()));
            }
            if (modelsById != null) {
                logger.debug("modelsById={}", Arrays.toString(modelsById.toArray()));
            }
            if (invalidPresentations != null) {
                logger.debug("invalidPresentations={}", Arrays.toString(invalidPresentations.toArray()));
            }
            if (invalidModels != null) {
                logger.debug("invalidModels={}", Arrays.toString(invalidModels.toArray()));
            }
        }

        return searchResult;
    }

    private boolean matches(String string, String substr, boolean caseSensitive) {
        String string2 = string;
        String substring2 = substr;

        // Case-insensitive matching upper-cases both strings. Example: "Order" against "ord"
        // becomes "ORDER" against "ORD", which is contained, so it matches.
        if (!caseSensitive) {
            string2 = string2.toUpperCase();
            substring2 = substring2.toUpperCase();
        }

        // This is plain containment, so the keyword can match anywhere in the string.
        if (string2.indexOf(substring2) != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Leaves out the project root model, messages whose first presentation is a termination
     * presentation, elements owned by a template parameter, and entities that are not Searchable
     * (the view elements open editors register).
     */
    private boolean isSearchTarget(Object obj) {
        if (obj == ModelQueries.getCurrentProjectModel()) {
            return false;
        }
        if (obj instanceof UMessage) {
            List presentations = ((UMessage) obj).getPresentations();
            if (presentations.size() != 0
                    && presentations.get(0) instanceof ITerminationPresentation) {
                return false;
            }
        } else if (obj instanceof UParameterableElement) {
            if (((UParameterableElement) obj).getOwningParameter() != null) {
                return false;
            }
        }
        // Others
        return obj instanceof Searchable && ((Searchable) obj).isSearchable();
    }

    private boolean isSearchCandidate(Object obj) {
        // Applies the same exclusions as isSearchTarget, and is used by the undrawn searches.
        if (obj == ModelQueries.getCurrentProjectModel()) {
            return false;
        }
        if (obj instanceof UMessage) {
            List presentations = ((UMessage) obj).getPresentations();
            if (presentations.size() != 0
                    && presentations.get(0) instanceof ITerminationPresentation) {
                return false;
            }
        } else if (obj instanceof UParameterableElement) {

            if (((UParameterableElement) obj).getOwningParameter() != null) {
                return false;
            }

            if (obj instanceof UClassifier) {
                // It also leaves out external entities and data stores that are used as a type
                // somewhere.
                if (ERModelUtils.isExternalEntity((UClassifier) obj)
                        || ERModelUtils.isDataStore((UClassifier) obj)) {
                    if (((UClassifier) obj).getTypeInv().size() > 0) {
                        return false;
                    }
                }
            }
        }
        return obj instanceof Searchable && ((Searchable) obj).isSearchable();
    }

    public void setSearchKeyword(String keyword) {
        // Needs the combo box, which exists only when preset options are configured. Setting the
        // item raises the combo box's action event, and actionPerformed searches only when the
        // selected index is zero or more.
        searchComboBox.setSelectedItem(keyword);
    }

    /**
     * 結果より対象を削除します。
     *
     * @param object 削除対象
     */
    private void removeResult(Object object) {
        // Matches by identity on the wrapper or the wrapped value and removes only the first
        // matching entry.
        TypedValue matchedValue = null;
        for (Iterator i = results.iterator(); i.hasNext();) {
            TypedValue val = (TypedValue) i.next();
            if (object == val || object == val.getValue()) {
                matchedValue = val;
                break;
            }
        }
        if (matchedValue != null) {
            results.remove(matchedValue);
        }
    }
}
