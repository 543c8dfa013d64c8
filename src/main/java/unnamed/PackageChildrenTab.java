/*
 * Shows the elements owned by a UPackage model as a two-column table of names and kind labels,
 * lets the user rename them in place, and exposes the current selection to commands as classifiers
 * or packages. applyModel rebuilds the table and the parallel rows list from getChildElements and
 * getChildPackages, putting classifiers first and packages after them, so after each rebuild table
 * row i and rows.get(i) refer to the same element. getModelParameters reads the name column back
 * into one ModelParameters per row. The selection methods map between table rows and rows by that
 * shared index. initTab must run before the other methods, since they all use table and
 * tableModel.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UActor;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * パッケージ要素プロパティビューの「子要素」タブ。
 */
public class PackageChildrenTab
    extends ModelTab
    implements JP.co.obnevio.caddies.jomt.jview.ClassifierCollector, JP.co.obnevio.caddies.jomt.jview.PackageCollector {

    protected JTable table = null;
    protected DefaultTableModel tableModel = null;
    /**
     * Model elements in table row order: index i holds the element shown in row i, classifiers
     * before packages. Selection lookups and getModelParameters index into it with table row
     * numbers.
     */
    private List rows = new ArrayList();
    /**
     * Every element given the tab's observer during the last applyModel; emptied at the start of
     * each rebuild.
     */
    private List observedElements = new ArrayList();

    /**
     * Listener for the name-column editor, created with the update command name taken from
     * ValidationCommands.
     */
    private CellEditListener cellEditorListener =
        new CellEditListener(JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands.getUpdateCommandName());

    @Override
    protected void initTab() {
        JPanel panel = new JPanel(new BorderLayout());

        // ChildrenTableModel allows editing only in the column whose header equals the localized
        // name label, so the kind column stays read-only.
        tableModel = new ChildrenTableModel(this);
        tableModel.addColumn(localize("projectview.table.header.name.label"));
        tableModel.addColumn(localize("projectview.table.header.class.label"));

        table = new RowHeightTable(tableModel);
        table.setShowGrid(false);
        // With this set, a keystroke on a selected cell starts editing and moves keyboard focus
        // into the editor component.
        table.setSurrendersFocusOnKeystroke(true);

        //セルエディタ用リスナを登録
        int columnIndex = JomtUtilities.getColumnIndex(table,
                                                       localize(
            "projectview.table.header.name.label"));
        // The table has no rows yet, so the listener is attached to the editor obtained for the
        // name column before any data is shown.
        table.getCellEditor(0, columnIndex).addCellEditorListener(cellEditorListener);

        //ボタンパネルの生成
        JPanel panel1 = new JPanel(new GridLayout(1, 0));
        JButton button = new JButton(localize("projectview.button.up.label"));
        JButton button1 = new JButton(localize("projectview.button.down.label"));
        // The up and down buttons only dispatch commands by name; no reordering of rows happens in
        // this class.
        button.addActionListener(new
                                 CommandAction(
            "UpChildrenElementsFromPropView"));
        button1.addActionListener(new
                                  CommandAction(
            "DownChildrenElementsFromPropView"));
        panel1.add(button);
        panel1.add(button1);

        //ビューの配置
        JScrollPane pane = new JScrollPane(table);
        // BorderLayout places the scrolling table in the centre and the button row beneath it.
        panel.add("Center", pane);
        panel.add("South", panel1);

        //MouseListener の取り付け
        pane.addMouseListener(new TableClearMouseListener(this, table));

        add(panel);
    }

    @Override
    public List getModelParameters() {

        List list = new ArrayList();
        // The editing position is read once before the loop, because stopping the editor below
        // ends editing and resets these values.
        int editingRow = table.getEditingRow();
        int editingColumn = table.getEditingColumn();
        // Walks rows rather than the table model, with index i doubling as the table row. Example:
        // with 2 classifiers and 1 package, rows 0 and 1 go through the classifier branch and row
        // 2 through the package branch, giving 3 entries.
        for (int i = 0; i < rows.size(); i++) {

            if (rows.get(i) instanceof UClassifier) {
                UClassifier classifier = (UClassifier)rows.get(i);
                ModelParameters parameters = new ModelParameters(
                    classifier,
                    1, UClassifier.class);

                int columnIndex = JomtUtilities.getColumnIndex(table,
                    localize("projectview.table.header.name.label"));
                Object returnValue = null;
                // If the user is still typing in this name cell, stopping the editor commits the
                // text to the model; without this, getValueAt would return the value from before
                // the edit.
                if (i == editingRow && columnIndex == editingColumn) {
                    DefaultCellEditor beditor = (DefaultCellEditor)table.getCellEditor(i, columnIndex);
                    beditor.stopCellEditing();
                }
                // The cell holds the element object until it is edited and the typed text
                // afterwards; toString is applied to whichever is present to form the n0 name.
                returnValue = table.getValueAt(i, columnIndex);
                // A null name ends the whole call with null rather than a partial list.
                if (returnValue == null) {
                    return null;
                }
                parameters.put("n0", returnValue.toString());
                list.add(parameters);
            }

            // Same steps as the classifier branch, but the parameters are tagged with
            // UPackage.class.
            if (rows.get(i) instanceof UPackage) {
                UPackage pkg = (UPackage)rows.get(i);
                ModelParameters parameters = new ModelParameters(pkg,
                    1, UPackage.class);

                int columnIndex = JomtUtilities.getColumnIndex(table,
                    localize("projectview.table.header.name.label"));
                Object returnValue = null;
                if (i == editingRow && columnIndex == editingColumn) {
                    DefaultCellEditor beditor = (DefaultCellEditor)table.getCellEditor(i, columnIndex);
                    beditor.stopCellEditing();
                }
                returnValue = table.getValueAt(i, columnIndex);
                if (returnValue == null) {
                    return null;
                }
                parameters.put("n0", returnValue.toString());
                list.add(parameters);
            }
        }
        return list;
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.children_elements.label");
    }

    @Override
    protected void applyModel() {
        // init runs before the model check, so a non-package model leaves the tab in its
        // initialised state without refilling the table.
        init();

        if (!(model instanceof UPackage)) {
            return;
        }

        // Toolbars are disabled while the table is rebuilt and re-enabled at the end; the early
        // return above comes before this, so it never leaves them disabled.
        setToolbarsEnabled(false);

        observedElements.clear();
        rows.clear();

        List childElements = getChildElements();
        List childPackages = getChildPackages();

        // Columns are located by their localized header text, not by fixed positions.
        int nameIndex = JomtUtilities.getColumnIndex(table,
                                                     localize(
            "projectview.table.header.name.label"));
        int typeIndex = JomtUtilities.getColumnIndex(table,
                                                     localize(
            "projectview.table.header.class.label"));

        //子要素と子パッケージを合わせた数を行数とする。
        tableModel.setNumRows(childElements.size() + childPackages.size());

        // The name column stores the element object itself, which getModelParameters later reads
        // back; each element also gets the tab's observer and is appended to rows in display
        // order.
        for (int i = 0; i < childElements.size(); i++) {
            UClassifier classifier = (UClassifier)childElements.get(i);
            tableModel.setValueAt(classifier, i, nameIndex);
            tableModel.setValueAt(getClassifierKindName(classifier), i, typeIndex);
            rows.add(classifier);
            observedElements.add(classifier);
            classifier.addObserver(observer);
        }

        // Packages fill the rows after the classifiers: with 3 classifiers and 2 packages, i runs
        // from 3 to 4 and reads childPackages at indexes 0 and 1.
        for (int i = childElements.size();
             i < childPackages.size() + childElements.size();
             i++) {
            UModelElement pkgs = (UPackage)childPackages.get(i -
                childElements.size());
            tableModel.setValueAt(pkgs, i, nameIndex);
            // USubsystem is tested before UModel; any other package is labelled Package.
            String typeText = "Package";
            if (pkgs instanceof USubsystem) {
                typeText = "Subsystem";
            } else if (pkgs instanceof UModel) {
                typeText = "Model";
            }
            tableModel.setValueAt(typeText, i, typeIndex);
            rows.add(pkgs);
            observedElements.add(pkgs);
            pkgs.addObserver(observer);
        }

        //セルエディタの終了 & クリア
        table.removeEditor();
        // The old selection is dropped because its row numbers no longer match the rebuilt rows
        // list.
        table.clearSelection();
        repaint();

        setToolbarsEnabled(true);
    }

    /**
     * パッケージの子要素リストを返す。
     */
    public List getChildElements() {
        // Requires model to be a UPackage; applyModel checks this before calling.
        UPackage pkg = (UPackage)model;
        List childElements = new ArrayList();

        List ownedList = pkg.getAllOwnedElements();
        for (int i = 0; i < ownedList.size(); i++) {
            Object owned = ownedList.get(i);
            // Subsystems are skipped here; getChildPackages takes every UPackage, and applyModel
            // labels the subsystems among those as Subsystem.
            if (owned instanceof UClassifier &&
                !(owned instanceof USubsystem)) {
                childElements.add(owned);
            }
        }
        return childElements;
    }

    @Override
    public Iterator getSelectedClassifiers() {
        // Selected row numbers index straight into rows, which relies on rows matching the table
        // order built by applyModel.
        int[] rws = table.getSelectedRows();
        List pkgs = new ArrayList();
        for (int i = 0; i < rws.length; i++) {
            Object owned = rows.get(rws[i]);
            // Subsystems are left out, as in getChildElements; packageIterator returns packages
            // instead.
            if (owned instanceof UClassifier &&
                !(owned instanceof USubsystem)) {
                pkgs.add(owned);
            }
        }
        return pkgs.iterator();
    }

    @Override
    public Iterator packageIterator() {
        int[] rws = table.getSelectedRows();
        List pkgs = new ArrayList();
        for (int i = 0; i < rws.length; i++) {
            Object owned = rows.get(rws[i]);
            if (owned instanceof UPackage) {
                pkgs.add(owned);
            }
        }
        return pkgs.iterator();
    }

    /**
     * Returns the label for the kind column. The instanceof tests run in order and the first match
     * wins; only a classifier matching none of them falls back to its stereotype string, and an
     * unknown or missing stereotype gives Class. Example: a plain classifier with stereotype
     * entity gives Entity, but a UClass with that stereotype gives Class because the UClass test
     * comes first.
     */
    public String getClassifierKindName(UClassifier classifierRole) {

        if (classifierRole instanceof UActor) {
            return "Actor";
        } else if (classifierRole instanceof UArtifact) {
            return "Artifact";
        } else if (classifierRole instanceof UClass) {
            return "Class";
        } else if (classifierRole instanceof UClassifierInState) {
            return "ClassifierInState";
        } else if (classifierRole instanceof UClassifierRole) {
            return "ClassifierRole";
        } else if (classifierRole instanceof UComponent) {
            return "Component";
        } else if (classifierRole instanceof UDataType) {
            return "DataType";
        } else if (classifierRole instanceof UInterface) {
            return "Interface";
        } else if (classifierRole instanceof UNode) {
            return "Node";
        } else if (classifierRole instanceof USignal) {
            return "Signal";
        } else if (classifierRole instanceof USubsystem) {
            return "Subsystem";
        } else if (classifierRole instanceof UUseCase) {
            return "UseCase";
        } else if (classifierRole.getStereotypeString() != null) {
            String stereotype = classifierRole.getStereotypeString();
            if (stereotype.equals("actor")) {
                return "Actor";
            } else if (stereotype.equals("boundary")) {
                return "Boundary";
            } else if (stereotype.equals("interface")) {
                return "Interface";
            } else if (stereotype.equals("control")) {
                return "Control";
            } else if (stereotype.equals("entity")) {
                return "Entity";
            } else {
                return "Class";
            }
        } else {
            return "Class";
        }
    }

    /**
     * Matches by identity, not equals; the first matching row becomes the only selected row. If no
     * row holds the classifier, the current selection is left as it was.
     */
    public void selectClassifier(UClassifier classifier) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof UClassifier && (UClassifier)rows.get(i) == classifier) {
                table.clearSelection();
                table.getSelectionModel().addSelectionInterval(i, i);
                return;
            }
        }
    }

    /**
     * Selects the row holding this exact package, by the same identity rule as selectClassifier;
     * with no match the selection is unchanged.
     */
    @Override
    public void visitPackage(UPackage pkg1) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof UPackage && (UPackage)rows.get(i) == pkg1) {
                table.clearSelection();
                table.getSelectionModel().addSelectionInterval(i, i);
                return;
            }
        }
    }

    /**
     * パッケージの子パッケージリストを返す。
     */
    public List getChildPackages() {
        // Requires model to be a UPackage. Every owned UPackage is kept, subsystems and models
        // among them, in the order getAllOwnedElements returns.
        List childPackages = new ArrayList();
        List ownedList = ((UPackage)model).getAllOwnedElements();
        for (int i = 0; i < ownedList.size(); i++) {
            Object owned = ownedList.get(i);
            if (owned instanceof UPackage) {
                childPackages.add(owned);
            }
        }
        return childPackages;
    }
}
