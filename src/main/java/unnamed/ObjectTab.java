/*
 * Property tab for an object: a name field, a base-class combo with property and new buttons, and
 * a three-column table of the object's slots (name, type, value). applyModel rebuilds the combo,
 * fills one table row per attribute link and records each link in slotLinks in the same order.
 * getModelParameters returns the object's parameters first, then one entry per link, read from the
 * value column of the matching row. slotLinks must stay aligned row for row with the table, since
 * values are read back by index. Only the value column is editable, as SlotTableModel decides.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObject;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * 個々のオブジェクトのプロパティビューに表示するタブ。
 */
public class ObjectTab extends ModelTab {
    protected FileNameField nameField = null;
    protected CharSetComboBox typeCombo = null;
    private JButton propertyButton;
    private JButton newButton;
    /**
     * Holds every link the inherited observer was attached to; applyModel only appends to it.
     */
    private List observedLinks = new ArrayList();
    /**
     * A single listener instance, built with the update command name from ValidationCommands, is
     * attached to the editors of all three columns.
     */
    private CellEditListener cellEditorListener = new CellEditListener(
        ValidationCommands.getUpdateCommandName());

    protected DefaultTableModel tableModel = null;
    protected JTable slotTable = null;
    /**
     * Entry i is the attribute link shown in table row i; applyModel clears and refills it in row
     * order.
     */
    protected List slotLinks = new ArrayList();

    @Override
    protected void initTab() {
        setToolbarsEnabled(false);

        JPanel upp = new JPanel(new BorderLayout());

        JPanel labelPanel = new JPanel();
        FormLayout layout = new FormLayout();
        labelPanel.setLayout(layout);

        nameField = new FileNameField(10);
        addLabeledField(labelPanel, layout,
            "projectview.item.name.label", nameField);

        typeCombo = new ReferenceComboBox();
        typeCombo.setMaximumRowCount(20);
        typeCombo.addItem("<<Unspecified>>");
        setAllTypes(typeCombo);
        typeCombo.setBackground(Color.white);
        addLabeledField(labelPanel, layout,
                        "projectview.item.base_class.label", typeCombo);

        propertyButton = new JButton(localize("projectview.button.property.label"));
        propertyButton.setToolTipText(localize("projectview.button.property_base_class.tooltip"));
        propertyButton.addActionListener(new CommandAction("OpenClassifierPropertyView"));
        setMinimumHeight(propertyButton);
        newButton = new JButton(localize("projectview.button.new.label"));
        newButton.setToolTipText(localize("projectview.button.new_base_class.tooltip"));
        newButton.addActionListener(new CommandAction("OpenNewClassifierPropertyView"));
        setMinimumHeight(newButton);
        JPanel buttonPanel = new JPanel(new GridLayout(1,0));
        buttonPanel.add(propertyButton);
        buttonPanel.add(newButton);
        JLabel dummyLabel1 = new JLabel("");
        layout.addComponent(dummyLabel1, 1, false);
        labelPanel.add(dummyLabel1);
        layout.addComponent(buttonPanel, 2, true);
        labelPanel.add(buttonPanel);

        addLabeledField(labelPanel, layout,
                        "projectview.item.attributes.label", null);

        upp.add("North", labelPanel);

        // The headers come from the same localized keys used below for the column lookups and in
        // SlotTableModel.isCellEditable, so all of them must use the same keys.
        tableModel = new SlotTableModel(this);
        tableModel.addColumn(localize("projectview.table.header.name.label"));
        tableModel.addColumn(localize("projectview.table.header.type.label"));
        tableModel.addColumn(localize("projectview.table.header.value.label"));
        slotTable = new RowHeightTable(tableModel);
        slotTable.setShowGrid(false);
        slotTable.setSurrendersFocusOnKeystroke(true);

        int colIndex = JomtUtilities.getColumnIndex(slotTable,
            localize("projectview.table.header.name.label"));
        // The editor for row 0 stands for the column's editor. The later columns remove the
        // listener before adding it, which keeps it from being registered twice when several
        // columns return the same editor instance.
        slotTable.getCellEditor(0, colIndex).addCellEditorListener(this.
            cellEditorListener);

        colIndex = JomtUtilities.getColumnIndex(slotTable,
            localize("projectview.table.header.type.label"));
        slotTable.getCellEditor(0, colIndex).removeCellEditorListener(this.
            cellEditorListener);
        slotTable.getCellEditor(0, colIndex).addCellEditorListener(this.
            cellEditorListener);

        colIndex = JomtUtilities.getColumnIndex(slotTable,
            localize("projectview.table.header.value.label"));
        slotTable.getCellEditor(0, colIndex).removeCellEditorListener(this.
            cellEditorListener);
        slotTable.getCellEditor(0, colIndex).addCellEditorListener(this.
            cellEditorListener);

        setMinimumHeight(slotTable);
        JScrollPane scrollPane = new JScrollPane(slotTable);
        upp.add("Center", scrollPane);
        scrollPane.addMouseListener(new TableClearMouseListener(this,
            slotTable));

        add(upp);

        setToolbarsEnabled(true);
    }

    @Override
    public void applyModel() {
        init();
        setToolbarsEnabled(false);
        // Reloading the combo first makes the base-class selection and button states match the
        // model before the slots are read.
        reloadTypes();

        SimpleObject object = new SimpleObject(null, (UObject)model);

        nameField.setText(object.getName());

        List slots = ( (UInstance) model).getAllSlots();
        // The table is sized to the slot count before rows are filled by index. For example, 3
        // slots give rows 0 to 2, and slotLinks ends up with the same 3 links in that order.
        tableModel.setNumRows(slots.size());
        slotLinks.clear();

        // Column positions are looked up by their localized header text instead of being assumed
        // to be 0, 1 and 2.
        int nameIndex = JomtUtilities.getColumnIndex(slotTable,
                                         localize(
            "projectview.table.header.name.label"));
        int typeIndex = JomtUtilities.getColumnIndex(slotTable,
                                         localize(
            "projectview.table.header.type.label"));
        int valueIndex = JomtUtilities.getColumnIndex(slotTable,
                                          localize(
            "projectview.table.header.value.label"));
        for (int i = 0; i < slots.size(); i++) {
            UAttributeLink link = (UAttributeLink)slots.get(i);
            UAttribute attr = link.getAttribute();
            UClassifier type = attr.getType();
            // The name cell holds the link object itself, the type cell a TypeExpression built
            // from the attribute's type and multiplicity, and the value cell the link's current
            // value.
            TypeExpression typeExp = new TypeExpression(type,
                attr.getMultiplicity());
            slotTable.setValueAt(link, i, nameIndex);
            slotTable.setValueAt(typeExp, i, typeIndex);
            slotTable.setValueAt(link.getValue(), i, valueIndex);

            slotLinks.add(link);
            link.addObserver(observer);
            observedLinks.add(link);
        }
        // removeEditor drops any edit in progress without committing it, so an old edit cannot be
        // written into the freshly filled rows.
        slotTable.removeEditor();
        slotTable.clearSelection();
        slotTable.repaint();

        setToolbarsEnabled(true);
    }

    public void reloadTypes() {
        typeCombo.removeAllItems();
        typeCombo.addItem("<<Unspecified>>");
        setAllTypes(typeCombo);
        syncSelection();
        typeCombo.doLayout();
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        // This class's buildParameters always returns a new object, so the object's entry is
        // always first and is built twice here.
        if (buildParameters() != null) {
            list.add(buildParameters());
        }

        // Both are -1 when no cell is being edited, so the commit branch below never runs then.
        int row = slotTable.getEditingRow();
        int col = slotTable.getEditingColumn();

        for (int i = 0; i < slotLinks.size(); i++) {
            UAttributeLink link = (UAttributeLink)slotLinks.get(i);
            ModelParameters slotParams = new ModelParameters(link, 1,
                UAttributeLink.class);
            int colIndex = JomtUtilities.getColumnIndex(slotTable,
                localize(
                "projectview.table.header.value.label"));
            Object value = null;
            // Committing first makes getValueAt below return the text still being typed rather
            // than the old value. The cast assumes the value column's editor is a
            // DefaultCellEditor.
            if (i == row && colIndex == col) {
                // セル編集中はstopCellEditing()を直接呼び出して編集を確定する。
                ( (DefaultCellEditor) (slotTable.getCellEditor(i,
                    colIndex))).stopCellEditing();
            }
            // A null value is sent as an empty string and anything else as its toString(). For
            // example, a cell holding 42 is sent as "42" under "a23".
            value = slotTable.getValueAt(i, colIndex);
            if (value != null) {
                slotParams.put("a23", value.toString());
            }
            else {
                slotParams.put("a23", "");
            }
            list.add(slotParams);

        }
        return list;
    }

    protected ModelParameters buildParameters() {
        ModelParameters params = new ModelParameters(model, 1, UObject.class);
        String name = nameField.getText();
        if (name != null) {
            params.put("n0", name);
        }

        Object baseClass = typeCombo.getSelectedItem();
        List classList = new ArrayList();
        // Any UClassifier is accepted here; the placeholder or any other item is sent as
        // ["<<Unspecified>>"] under "c19".
        if (baseClass instanceof UClassifier) {
            classList.add(0, baseClass);
        }
        else {
            classList.add(0, "<<Unspecified>>");
        }
        params.put("c19", classList);

        return params;
    }

    /**
     * Returns null when the placeholder is selected.
     */
    public UClassifier getSelectedClassifier() {
        Object item = typeCombo.getSelectedItem();
        if (item instanceof UClassifier) {
            return (UClassifier)item;
        }
        return null;
    }

    public void setSelectedClassifier(UClassifier type) {
        typeCombo.setSelectedItem(type);
        return;
    }

    @Override
    public void setAllTypes(JComboBox box) {
        // Classifiers that isNotTypeClassifier rejects are never added, so they cannot be chosen
        // as the base class.
        for (UClassifier cls : (List<UClassifier>) getEntityStore().getVisibleClassifiers(model)) {
            // 中間クラス等を除外する
            if (isNotTypeClassifier(cls)) {
                continue;
            }
            box.addItem(cls);
        }

        // A new renderer replaces the previous one on every call, including each reloadTypes.
        box.setRenderer(new ActualParameterRenderer(box));
    }

    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();
        if (propertyButton != null) {
            // The null check covers calls before initTab. With no classifiers only the property
            // button changes, and newButton keeps the state syncSelection gave it.
            if (!((UObject)model).getAllClassifiers().isEmpty()) {
                newButton.setEnabled(false);
                propertyButton.setEnabled(true);
            }
            else {
                propertyButton.setEnabled(false);
            }
        }
    }

    private void syncSelection() {
        List classifiers = ((UObject)model).getAllClassifiers();
        // A classifier present selects the first one and enables only the property button; none
        // selects the placeholder and enables only the new button.
        if (!classifiers.isEmpty()) {
            typeCombo.setSelectedItem(classifiers.get(0));
            newButton.setEnabled(false);
            propertyButton.setEnabled(true);
        }
        else {
            typeCombo.setSelectedItem("<<Unspecified>>");
            newButton.setEnabled(true);
            propertyButton.setEnabled(false);
        }
    }
}
