/*
 * Builds a modal dialog that writes an Excel (.xls) template, with tabs for the domain list, the
 * entity list and the entity definition. On each tab the user picks the output path, a header
 * color, a fixed-header flag, an export flag, and which header columns appear and in what order.
 * All button, popup and combo events go to the single actionPerformed dispatcher, which routes
 * them by action command string. The per-tab swatch buttons, color arrays, check boxes and tables
 * are fields shared by the tab builders and exportWorkbook, so the constructor must build every
 * tab before OK can export. On OK, exportWorkbook feeds those choices to three sheet writers over
 * one HSSFWorkbook and writes it to disk unless the user declines the confirmation.
 * createTemplateWorkbook is a static path without the dialog that builds the same three sheets
 * from fixed header lists and default colors.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenURLCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.DomainListSheetWriter;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.EntityDefinitionSheetWriter;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.EntityListSheetWriter;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import org.apache.poi.hssf.usermodel.HSSFName;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ColorPopupOwner;
import unnamed.FileChooser;
import unnamed.MenuFactory;
import unnamed.PopupMenuHandle;
import unnamed.RowHeightTable;

/**
 * Acts as the ActionListener for every control it creates, so a new control needs its own action
 * command and a matching branch in actionPerformed.
 */
public class EntityTemplateDialog extends BaseDialog implements ActionListener {

    private static final Logger log = LoggerFactory.getLogger(EntityTemplateDialog.class);

    /**
     * Swatch buttons, one per tab, whose background is the header color handed to each sheet
     * writer; clicking one opens a color popup, and picking an item from it repaints the matching
     * swatch.
     */
    private JButton domainColorButton;
    private JButton listColorButton;
    private JButton defColorButton;

    /**
     * Two extra color values per tab, passed to setColorValues; each tab builder seeds both slots
     * with 40, and a popup pick replaces the whole array with the hex values parsed from the
     * chosen item's command.
     */
    short[] domainColorValues = new short[2];
    short[] listColorValues = new short[2];
    short[] defColorValues = new short[2];

    /**
     * Per tab, the fixup box sets setFixHeader on the writer, and the export box decides whether
     * exportWorkbook builds that sheet at all; every export box starts selected and every fixup
     * box unselected.
     */
    private javax.swing.JCheckBox domainFixupCheck;
    private javax.swing.JCheckBox domainExportCheck;
    private javax.swing.JCheckBox listFixupCheck;
    private javax.swing.JCheckBox listExportCheck;
    private javax.swing.JCheckBox defFixupCheck;
    private javax.swing.JCheckBox defExportCheck;

    /**
     * Two-column tables of check flag and header label; row order here becomes the header order
     * given to the writers, and each table's Up/Down buttons reorder its rows.
     */
    private JTable domainTable;
    private JTable entityTable;
    private JTable defEntityTable;
    private JTable defAttributeTable;

    /**
     * Target path, prefilled by defaultFileName, overwritten by chooseFile, and read when OK is
     * pressed.
     */
    private javax.swing.JTextField fileNameField = null;
    /**
     * Last popup shown for each swatch; actionPerformed compares a picked item's grandparent with
     * each popup's menu to decide which tab the pick belongs to.
     */
    private PopupMenuHandle domainColorPopup = null;
    private PopupMenuHandle listColorPopup = null;
    private PopupMenuHandle defColorPopup = null;
    private javax.swing.JCheckBox previewCheck = null;
    /**
     * Path actually written by exportWorkbook, with .xls appended if missing; read by
     * openExportedFile and getFilePath, and null until OK has led to an export.
     */
    private String outputPath = null;
    /**
     * Naming choice for the definition sheet; its selected text is matched against the configured
     * logical and physical labels in exportWorkbook.
     */
    protected CharSetComboBox sheetNameCombo = null;

    /**
     * デフォルト色
     */
    public static final Color defaultColor = new Color(0, 204, 255); // スカイブルー

    // 1: OK, 2: キャンセル
    private int dialogResult = 2;

    /**
     * Everything is built here as a modal dialog; the fixed 500x500 size set after pack replaces
     * the packed size.
     */
    public EntityTemplateDialog(JFrame frame) {
        super(frame, true);

        JPanel main = buildMainPanel();

        Container c = getContentPane();
        c.setLayout(new java.awt.BorderLayout());
        c.add(main, BorderLayout.CENTER);
        pack();
        setTitle(localize("ui.new_entity_template_dialog.title.label"));
        setSize(500, 500);
        setLocationRelativeTo(frame);
    }

    /**
     * Stacks the path row at the top, the three tabs in the center and the OK/Cancel row at the
     * bottom.
     */
    private JPanel buildMainPanel() {
        JPanel panel0 = createNamePanel();
        JTabbedPane tab = new JTabbedPane();
        tab.addTab(localize("ui.entity_report.template.tab.domainlist.label"), createDomainTab());
        tab.addTab(localize("ui.entity_report.template.tab.list.label"), createEntityTab());
        tab.addTab(localize("ui.entity_report.template.tab.definition.label"), createDefTab());

        JPanel buttons = createButtonPanel();

        JPanel operation = new JPanel(new BorderLayout());
        operation.add(new JSeparator(), BorderLayout.NORTH);
        operation.add(buttons, BorderLayout.SOUTH);

        JPanel result = new JPanel();
        result.setLayout(new BorderLayout());
        result.add(panel0, BorderLayout.NORTH);
        result.add(tab, BorderLayout.CENTER);
        result.add(buttons, BorderLayout.SOUTH);

        return result;
    }

    /**
     * Both buttons share this dialog as listener and are told apart only by the "Ok" and "Cancel"
     * commands; the MessageBundles flag only swaps their left-to-right order.
     */
    private JPanel createButtonPanel() {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(localize("projectview.button.ok.label"));
        ok.addActionListener(this);
        ok.setActionCommand("Ok");

        JButton cancel =
            new JButton(
                localize("projectview.button.cancel.label"));
        cancel.addActionListener(this);
        cancel.setActionCommand("Cancel");

        if (MessageBundles.isUtilFlagOne()) {
            buttons.add(cancel);
            buttons.add(ok);
        } else {
            buttons.add(ok);
            buttons.add(cancel);
        }

        return buttons;
    }

    /**
     * One row of label, path field and Select button; the Select command leads to chooseFile,
     * which writes the chosen path back into this field.
     */
    private JPanel createNamePanel() {
        FormLayout gridbag = new FormLayout();
        JPanel panelName = new JPanel(gridbag);
        JLabel label = new JLabel(localize("ui.entity_report.template.name.label"));
        gridbag.constrain(label, 1, 1.0, false);
        panelName.add(label);

        fileNameField = new FileNameField();
        fileNameField.setText(defaultFileName());
        gridbag.constrain(fileNameField, 1, 10.0, false);
        panelName.add(fileNameField);

        JButton fileSelect = new JButton(localize("ui.button.select.label"));
        gridbag.constrain(fileSelect, 1, 1.0, true);
        panelName.add(fileSelect);
        fileSelect.addActionListener(this);
        fileSelect.setActionCommand("Select");
        return panelName;
    }

    /**
     * Joins the work directory and a fixed file name, adding File.separator unless the directory
     * already ends with a backslash; on Windows a work dir C:\work gives
     * C:\work\entityListModel_template.xls, and C:\work\ gives the same result.
     */
    private String defaultFileName() {
        StringBuilder path = new StringBuilder();
        path.append(AppState.getWorkDir());
        if (!AppState.getWorkDir().endsWith("\\")) {
            path.append(File.separator);
        }
        path.append("entityListModel_template");
        path.append(".xls");
        return path.toString();
    }

    /**
     * Builds a tab's header-settings block, with the export box above a titled grid. A null combo
     * gives a 2x4 grid holding the color row and the fixup row; a combo adds a sheet-name row on
     * top in a 3x4 grid. Blank labels pad every row to four cells, so adding a widget to a row
     * means removing one blank.
     */
    private JPanel createColorPanel(
        JButton buttonSet,
        CharSetComboBox combo,
        javax.swing.JCheckBox fixup,
        javax.swing.JCheckBox export) {
        JLabel color = new JLabel(
            localize("ui.entity_report.template.tab.list.header.color.label"));
        JLabel sName = new JLabel(
            localize("ui.entity_report.template.tab.list.sheet.name.label"));
        // The dialog is registered here, but each tab builder sets the swatch's command itself;
        // the content area is left unfilled and the button opaque so the background color shows as
        // a plain swatch.
        buttonSet.addActionListener(this);
        buttonSet.setContentAreaFilled(false);
        buttonSet.setOpaque(true);
        JPanel panel = new JPanel(new BorderLayout());

        JPanel body = null;

        if (combo == null) {
            body = new JPanel(new GridLayout(2, 4));
        } else {
            body = new JPanel(new GridLayout(3, 4));
        }

        if (combo != null) {
            body.add(new JLabel());
            body.add(sName);
            body.add(combo);
            body.add(new JLabel());
        }

        body.add(new JLabel());
        body.add(color);
        body.add(buttonSet);
        body.add(new JLabel());
        body.add(new JLabel());
        body.add(fixup);
        body.add(new JLabel());
        body.add(new JLabel());

        body.setBorder(
            new TitledBorder(
                localize("ui.entity_report.template.tab.header.border.label")));

        panel.add(export, BorderLayout.NORTH);
        panel.add(body, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Domain tab, with the swatch seeded from defaultColor and 40/40, export on, fixup off, and
     * eleven header rows, all checked, in the default sheet order.
     */
    private Component createDomainTab() {

        domainColorButton = new JButton();
        domainColorButton.setActionCommand("SetColorOfDomainList");
        domainColorButton.setBackground(defaultColor);
        domainColorValues[0] = 40;
        domainColorValues[1] = 40;
        domainFixupCheck = new javax.swing.JCheckBox(
            localize(
                "ui.entity_report.template.tab.list.header.fixup.label"));
        domainExportCheck =
            new javax.swing.JCheckBox(
                localize(
                    "ui.entity_report.template.tab.list.header.isexport.label"));
        domainExportCheck.setSelected(true);

        JPanel colorPanel =
            createColorPanel(
                domainColorButton,
                null,
                domainFixupCheck,
                domainExportCheck);

        // Single selection matches moveRowUp and moveRowDown, which act only on getSelectedRow.
        domainTable = new RowHeightTable();
        domainTable.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);

        // Column 0 holds the export flag and column 1 the localized header text;
        // collectSelectedItems expects exactly one Boolean and one label per row.
        Object[][] data =
            {
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.domain.header.project.label")},
                {
                    new Boolean(true),
                    localize("ui.table.export.domain.header.row.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.domain.header.logical.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.domain.header.physical.label")},
                {
                    new Boolean(true),
                    localize("ui.table.export.domain.header.alias1.label")},
                {
                    new Boolean(true),
                    localize("ui.table.export.domain.header.alias2.label")},
                {
                    new Boolean(true),
                    localize("ui.table.export.domain.header.type.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.domain.header.length_precision.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.domain.header.notnull.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.domain.header.parent.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.domain.header.definition.label")}};

        // domainTable is assigned above because createTablePanel picks the Up/Down commands by
        // comparing the table with the fields.
        JPanel tablePanel = createTablePanel(domainTable, data);
        tablePanel.setBorder(new TitledBorder(localize("ui.entity_report.template.tab.domain.border.label")));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(colorPanel, BorderLayout.NORTH);
        panel.add(tablePanel, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Entity-list tab, built the same way as the domain tab but with eight header rows, including
     * both alias rows.
     */
    private JPanel createEntityTab() {
        listColorButton = new JButton();
        listColorButton.setActionCommand("SetColorOfList");
        listColorButton.setBackground(defaultColor);
        listColorValues[0] = 40;
        listColorValues[1] = 40;
        listFixupCheck = new javax.swing.JCheckBox(
            localize("ui.entity_report.template.tab.list.header.fixup.label"));
        listExportCheck = new javax.swing.JCheckBox(
            localize("ui.entity_report.template.tab.list.header.isexport.label"));
        listExportCheck.setSelected(true);

        JPanel colorPanel = createColorPanel(
            listColorButton,
            null,
            listFixupCheck,
            listExportCheck);

        entityTable = new RowHeightTable();
        entityTable.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);

        Object[][] data = {
            {new Boolean(true), localize("ui.table.export.entity.header.project.label")},
            {new Boolean(true), localize("ui.table.export.entity.header.row.label")},
            {new Boolean(true), localize("ui.table.export.entity.header.logical.label")},
            {new Boolean(true), localize("ui.table.export.entity.header.physical.label")},
            {new Boolean(true), localize("ui.table.export.entity.header.alias1.label")},
            {new Boolean(true), localize("ui.table.export.entity.header.alias2.label")},
            {new Boolean(true), localize("ui.table.export.entity.header.type.label")},
            {new Boolean(true), localize("ui.table.export.entity.header.definition.label")}};

        JPanel tablePanel = createTablePanel(entityTable, data);
        tablePanel.setBorder(
            new TitledBorder(
                localize(
                    "ui.entity_report.template.tab.entity.border.label")));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(colorPanel, BorderLayout.NORTH);
        panel.add(tablePanel, BorderLayout.CENTER);

        return panel;
    }

    /**
     * The definition tab is the only tab with a sheet-name combo. It stacks two tables: seven
     * entity headers above sixteen attribute headers, which exportWorkbook passes to the
     * definition writer separately.
     */
    private JPanel createDefTab() {
        defColorButton = new JButton();
        defColorButton.setActionCommand("SetColorOfDef");
        defColorButton.setBackground(defaultColor);
        defColorValues[0] = 40;
        defColorValues[1] = 40;

        // Combo items come from configuration rather than fixed strings; the text shown is what
        // exportWorkbook later compares against the logical and physical labels.
        String[] nameItemArray= loadSheetNames();
        sheetNameCombo = new CharSetComboBox(nameItemArray);
        sheetNameCombo.setEditable(false);
        sheetNameCombo.addActionListener(this);

        defFixupCheck = new javax.swing.JCheckBox(localize("ui.entity_report.template.tab.list.header.fixup.label"));
        defExportCheck = new javax.swing.JCheckBox(localize("ui.entity_report.template.tab.list.header.isexport.label"));
        defExportCheck.setSelected(true);

        JPanel colorPanel = createColorPanel(
            defColorButton,
            sheetNameCombo,
            defFixupCheck,
            defExportCheck);

        defEntityTable = new RowHeightTable();
        defEntityTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        final Object[][] dataEntity = {
            {new Boolean(true), localize("ui.table.export.entity.header.logical.label")},
            {new Boolean(true), localize("ui.table.export.entity.header.physical.label")},
            {new Boolean(true), localize("ui.table.export.entity.header.alias1.label")},
            {new Boolean(true), localize("ui.table.export.entity.header.alias2.label")},
            {new Boolean(true), localize("ui.table.export.entity.header.type.label")},
            {new Boolean(true), localize("ui.table.export.entity.header.definition.label")},
            {new Boolean(true), localize("ui.table.export.entity.header.taggedvalue.label")}};

        JPanel entityTablePanel = createTablePanel(defEntityTable, dataEntity);
        entityTablePanel.setBorder(
            new TitledBorder(
                localize(
                    "ui.entity_report.template.tab.entity.border.label")));

        // The attribute table falls into the else branch of createTablePanel, because it matches
        // none of the other three table fields.
        defAttributeTable = new RowHeightTable();
        defAttributeTable.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
        final Object[][] data =
            {
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.attribute.header.row.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.attribute.header.logical.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.attribute.header.physical.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.attribute.header.alias1.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.attribute.header.alias2.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.attribute.header.domain.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.attribute.header.pk.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.attribute.header.fk.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.attribute.header.ak.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.attribute.header.ie.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.attribute.header.nn.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.attribute.header.ref.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.attribute.header.type.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.attribute.header.length_Precision.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.attribute.header.initialvalue.label")},
                {
                    new Boolean(true),
                    localize(
                        "ui.table.export.attribute.header.definition.label")}};

        JPanel attributeTablePanel = createTablePanel(defAttributeTable, data);
        attributeTablePanel.setBorder(
            new TitledBorder(
                localize(
                    "ui.entity_report.template.tab.attribute.border.label")));

        // A 2x1 GridLayout gives the entity and attribute tables equal height.
        JPanel tablePanel = new JPanel(new GridLayout(2, 1));
        tablePanel.add(entityTablePanel);
        tablePanel.add(attributeTablePanel);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(colorPanel, BorderLayout.NORTH);
        panel.add(tablePanel, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Two-step lookup: sheet.name.items yields a list of keys, and each key is resolved again with
     * getString for its display text. For example, items [a, b] show the values of a and b in that
     * order. The array has the same length as the key list, so an empty list gives an empty combo.
     */
    private String[] loadSheetNames() {
        ConfigReader ts = MessageBundles.getJudeProps();
        String[] tmp = ts.getStringArray("sheet.name.items");
        String[] nameItemArray = new String[tmp.length];
        for (int i = 0; i < tmp.length; i++) {
            nameItemArray[i] = ts.getString(tmp[i]);
        }
        return nameItemArray;
    }

    /**
     * Installs an EditableTableModel with two blank column titles over the given rows and places
     * Up/Down buttons below. Commands are chosen by identity against the table fields, so each
     * field must be assigned before this call, and a table matching none of the first three gets
     * the attribute commands.
     */
    private JPanel createTablePanel(JTable table, Object[][] data) {

        String[] columnNames = {"", ""};
        table.setModel(new EditableTableModel(this, data, columnNames));

        JScrollPane scroll = new JScrollPane(table);

        JPanel buttons = new JPanel(new GridLayout(1, 0));
        JButton up = new JButton(localize("projectview.button.up.label"));
        up.addActionListener(this);
        JButton down = new JButton(localize("projectview.button.down.label"));
        down.addActionListener(this);

        if (table == entityTable) {
            up.setActionCommand("UpListEntity");
            down.setActionCommand("DownListEntity");
        } else if (table == domainTable) {
            up.setActionCommand("UpListDomain");
            down.setActionCommand("DownListDomain");
        } else if (table == defEntityTable) {
            up.setActionCommand("UpDefEntity");
            down.setActionCommand("DownDefEntity");
        } else {
            up.setActionCommand("UpDefAttribute");
            down.setActionCommand("DownDefAtrribute");
        }

        buttons.add(up);
        buttons.add(down);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(scroll, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);

        return panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Single dispatcher keyed mostly on the action command. The three exact swatch commands
        // are tested before the general startsWith("SetColor") branch; otherwise a swatch click
        // would be parsed as a color pick.
        if ("SetColorOfList".equals(e.getActionCommand())) {
            listColorPopup = showColorPopup(e);
        } else if ("SetColorOfDomainList".equals(e.getActionCommand())) {
            domainColorPopup = showColorPopup(e);
        } else if ("SetColorOfDef".equals(e.getActionCommand())) {
            defColorPopup = showColorPopup(e);
        } else if (e.getSource() == previewCheck) {
            AppState.settings.setBoolean(
                "ui.new_template.preview_document_after_created",
                previewCheck.isSelected());
        } else if (
            e.getActionCommand() != null
                && e.getActionCommand().startsWith("SetColor")) {
            // Here the source is a popup item whose command carries a color after '%': three
            // decimal RGB parts, then optionally one or two hex values. For example, a suffix
            // 255,0,0,a gives Color(255,0,0) and values {10, 0}; adding ,b makes the second value
            // 11.
            JButton target = (JButton) e.getSource();
            JButton changeButton1 = new JButton();
            short[] colorValues1 = new short[2];
            String selected = target.getActionCommand();
            String[] values = selected.substring(
                selected.indexOf("%") + 1).split(
                ",");
            Color color = new Color(
                Integer.valueOf(values[0]).intValue(),
                Integer.valueOf(values[1]).intValue(),
                Integer.valueOf(values[2]).intValue());
            // Slots without a hex part stay 0 because the new array starts zeroed, so with only
            // three parts both values are 0.
            if (values.length == 4) {
                colorValues1[0] = Short.parseShort(values[3], 16);
            } else if (values.length == 5) {
                colorValues1[0] = Short.parseShort(values[3], 16);
                colorValues1[1] = Short.parseShort(values[4], 16);
            }
            // The item's grandparent is hidden, which closes the menu, and is compared with each
            // stored popup's menu; a pick matching neither the list popup nor the domain popup is
            // assigned to the definition tab.
            if (null != target.getParent().getParent()) {
                target.getParent().getParent().setVisible(false);
                if (listColorPopup != null
                    && target.getParent().getParent()
                        == ((ColorPopupOwner) listColorPopup).getPopupMenu()) {

                    changeButton1 = listColorButton;
                    // The array reference is replaced, not filled in, so exportWorkbook later
                    // passes exactly this pick's values.
                    listColorValues = colorValues1;

                } else if (
                    domainColorPopup != null
                        && target.getParent().getParent()
                            == ((ColorPopupOwner) domainColorPopup).getPopupMenu()) {
                    changeButton1 = domainColorButton;
                    domainColorValues = colorValues1;

                } else {
                    changeButton1 = defColorButton;
                    defColorValues = colorValues1;
                }
            }
            // When there is no grandparent, changeButton1 is still the unattached button created
            // above, so no visible swatch changes.
            changeButton1.setBackground(color);
        } else if ("UpListEntity".equals(e.getActionCommand())) {
            // Each Up/Down command moves the selected row of the table its name refers to.
            moveRowUp(entityTable);
        } else if ("DownListEntity".equals(e.getActionCommand())) {
            moveRowDown(entityTable);
        } else if ("UpListDomain".equals(e.getActionCommand())) {
            moveRowUp(domainTable);
        } else if ("DownListDomain".equals(e.getActionCommand())) {
            moveRowDown(domainTable);
        } else if ("UpDefEntity".equals(e.getActionCommand())) {
            moveRowUp(defEntityTable);
        } else if ("DownDefEntity".equals(e.getActionCommand())) {
            moveRowDown(defEntityTable);
        } else if ("UpDefAttribute".equals(e.getActionCommand())) {
            moveRowUp(defAttributeTable);
        } else if ("DownDefAtrribute".equals(e.getActionCommand())) {
            moveRowDown(defAttributeTable);
        } else if ("Select".equals(e.getActionCommand())) {
            chooseFile();
        } else if ("Cancel".equals(e.getActionCommand())) {
            // 2 marks a cancelled dialog, the same value keyPressed sets for Escape.
            dialogResult = 2;
            setVisible(false);
            dispose();
        } else if ("Ok".equals(e.getActionCommand())) {
            // An empty path shows an error and keeps the dialog open. Otherwise the dialog
            // exports, closes, then may open the file, and that last step needs the outputPath
            // that exportWorkbook set.
            dialogResult = 1;
            if (fileNameField.getText().equals("")) {
                MessageView.showErrorDialog(
                    "app",
                    "cannot_save_template.message");
            } else {
                exportWorkbook();
                setVisible(false);
                dispose();
                openExportedFile();
            }
        }
    }

    /**
     * Gets the color drop-down from MenuFactory, sends its item events back to this dialog, and
     * shows it directly under the clicked swatch at y equal to the button height. The handle is
     * returned so the caller can store it for that tab; a null handle shows nothing.
     */
    private PopupMenuHandle showColorPopup(ActionEvent e) {
        JButton owner = (JButton) e.getSource();
        MenuFactory factory = new MenuFactory();
        PopupMenuHandle popup =
            factory.getMenu(
                "managementview.project_button.drop_down_set_color",
                "SetDefaultColor");
        if (popup != null) {
            popup.hide();
            popup.addActionListener(this);
            popup.show(owner, 0, owner.getHeight());
        }
        return popup;
    }

    /**
     * ファイル選択ボタンが押された場合の処理です。<BR>
     * Excel ファイルを選択するためのダイアログを表示、選択結果を fileNameField に表示します。
     */
    private String chooseFile() {
        // Returns null and leaves the field alone when the chooser is not approved or yields no
        // file. On success the chosen folder becomes the work directory, so later choosers and
        // dialogs start there, and .xls is appended when absent: picking /tmp/report fills the
        // field with /tmp/report.xls.
        FileChooser jc = createFileChooser();
        if (!jc.isApproved()) {
            return null;
        }
        File f = jc.getFile();
        if (f == null) {
            return null;
        }
        String file = f.getAbsolutePath();
        AppState.setWorkDir(f.getParent());
        if (!file.endsWith(".xls")) {
            file = file + ".xls";
        }
        fileNameField.setText(file);
        return file;
    }

    /**
     * 指定されたパラメータを元にワークブックを構築、
     * {@link #outputPath outputPath} にエクスポートします。<BR>
     * 途中で例外が発生した場合はエラーメッセージを表示します。
     */
    private void exportWorkbook() {
        // The steps run in a fixed order: normalize the path, move any existing file to <path>.bak
        // after deleting an older .bak, build the sheets, confirm if nothing is checked, then
        // write. For example, an existing report.xls becomes report.xls.bak before the new book is
        // written.
        try {
            // エクスポート先
            outputPath = fileNameField.getText();
            if (!outputPath.endsWith(".xls")) {
                outputPath = outputPath + ".xls";
            }
            // オリジナルのファイルがある場合
            File original = new File(outputPath);
            if (original.exists()) {
                String originalName = original + ".bak";
                File originalbak = new File(originalName);
                if (originalbak.exists()) {
                    originalbak.delete();
                }
                original.renameTo(originalbak);
            }
            HSSFWorkbook book = new HSSFWorkbook();

            // The lists are collected before the export checks, so selectedArtifacts and both
            // definition lists are available to the emptiness check below even when their sheet is
            // switched off.
            List selectedDomains = collectSelectedItems(domainTable);
            if (domainExportCheck.isSelected()) {
                DomainListSheetWriter domainWriter = new DomainListSheetWriter(book, MessageBundles.getDimainReportSheetName());

                // A sheet is created only when at least one header is checked; with export on but
                // nothing checked, the writer is constructed but createSheet is never called.
                if (selectedDomains.size() > 0) {
                    domainWriter.setHeaderColor(domainColorButton.getBackground());
                    domainWriter.setColorValues(domainColorValues);
                    domainWriter.setFixHeader(domainFixupCheck.isSelected());
                    domainWriter.setHeaders(selectedDomains);
                    domainWriter.createSheet();
                }
            }

            List selectedArtifacts = collectSelectedItems(entityTable);
            if (listExportCheck.isSelected()) {
                EntityListSheetWriter entityWriter = new EntityListSheetWriter(book, MessageBundles.getEntityReportSheetName());

                if (selectedArtifacts.size() > 0) {
                    entityWriter.setHeaderColor(listColorButton.getBackground());
                    entityWriter.setColorValues(listColorValues);
                    entityWriter.setFixHeader(listFixupCheck.isSelected());
                    entityWriter.setHeaders(selectedArtifacts);
                    entityWriter.createSheet();
                }
            }
            
            List selectedAttributes = collectSelectedItems(defAttributeTable);
            List selectedDefDomains = collectSelectedItems(defEntityTable);
            // The combo text is compared with the configured logical and physical labels to choose
            // the writer's sheet-name constant; text equal to neither leaves sheetName null.
            if (defExportCheck.isSelected()) {
                String sheetName = null;
                if (sheetNameCombo.getSelectedItem().toString().equals(
                        MessageBundles.getJudeProps().getString("logical.name.label"))) {
                    sheetName = EntityDefinitionSheetWriter.LOGICAL_NAME_SHEET;
                } else if (sheetNameCombo.getSelectedItem().toString().equals(
                        MessageBundles.getJudeProps().getString("physical.name.label"))) {
                    sheetName = EntityDefinitionSheetWriter.PHYSICAL_NAME_SHEET;
                }
                EntityDefinitionSheetWriter defWriter = new EntityDefinitionSheetWriter(book, sheetName);

                // Either table is enough, so checked entity headers alone or checked attribute
                // headers alone still produce the definition sheet.
                if (selectedDefDomains.size() > 0 || selectedAttributes.size() > 0) {
                    defWriter.setHeaderColor(defColorButton.getBackground());
                    defWriter.setColorValues(defColorValues);
                    defWriter.setFixHeader(defFixupCheck.isSelected());
                    defWriter.setEntityHeaders(selectedDefDomains);
                    defWriter.setAttributeHeaders(selectedAttributes);
                    defWriter.createSheet();
                }
            }
            // If no entity-list, definition-entity or attribute header is checked, the user is
            // asked to confirm, and any answer other than 0 returns without writing; checked
            // domain headers do not count in this test.
            if (selectedArtifacts.size() == 0
                && selectedDefDomains.size() == 0
                && selectedAttributes.size() == 0) {
                if (0
                    != MessageView.showYesNoCancelDialog(
                        "app",
                        "no_er_items_for_entitytemplate_selected.message")) {
                    return;
                }
            }
            log.info("file: {}", outputPath);
            // The stream is opened only after every sheet is built, so a failure while building
            // writes no new file. FileNotFoundException shows the cannot-write message, and any
            // other exception goes to reportBug.
            FileOutputStream stream = new FileOutputStream(outputPath);
            book.write(stream);
            stream.close();
        } catch (FileNotFoundException fe) {
            MessageView.showErrorDialog("app", "cannot_write_export_file.message"); // ERR : can't write specified Excel file.
        } catch (Exception ex) {
            MessageView.reportBug(ex);
        }
    }

    /**
     * ファイル選択ダイアログを生成して返します。
     * 
     * @return ファイル選択ダイアログ
     */
    private FileChooser createFileChooser() {
        // The chooser starts in the current work directory and registers the xls extension filter;
        // chooseFile appends .xls when the returned path lacks it.
        String dir = AppState.getWorkDir();
        FileChooser jc = AppState.widgetFactory.newFileChooser(dir, "Save Dialog"); // Save file to?
        jc.addExtension("xls", "Excel of Microsoft Office 1997-2002 ");
        return jc;
    }

    /**
     * Walks rows top to bottom, so the list follows the order the user arranged. A row counts when
     * one column holds Boolean true, and the other column's value is taken. For example, rows
     * [true, A], [false, B], [true, C] give [A, C]; no checked rows give an empty list.
     */
    private List collectSelectedItems(JTable table) {
        List list = new ArrayList();
        for (int i = 0; i < table.getRowCount(); i++) {
            Object[] row = getRowValues(table, i);
            if (row[0] instanceof Boolean && ((Boolean) row[0]).booleanValue()) {
                list.add(row[1]);
            } else if (row[1] instanceof Boolean && ((Boolean) row[1]).booleanValue()) {
                list.add(row[0]);
            }
        }
        return list;
    }


    /**
     * Returns with no selection (-1) or with the last row selected: for 5 rows with row 4
     * selected, 4 >= 4 returns. After the swap the selection follows the moved row, so repeated
     * clicks keep moving it down.
     */
    private void moveRowDown(JTable table) {
        int current = table.getSelectedRow();
        if (current < 0 || current >= table.getRowCount() - 1) {
            return;
        }

        swapRows(table, current, current + 1);
        table.setRowSelectionInterval(current + 1, current + 1);
    }

    /**
     * Mirror of moveRowDown: it returns on no selection or on the first row, and otherwise the
     * selection moves up with the row.
     */
    private void moveRowUp(JTable table) {
        int current = table.getSelectedRow();
        if (current <= 0) {
            return; // 選択行無し、または先頭行選択時は何もしない
        }

        swapRows(table, current, current - 1);
        table.setRowSelectionInterval(current - 1, current - 1);
    }

    /**
     * Both rows are read into arrays before any write, so the second write still sees the original
     * values; the swap goes through setValueAt, so the model must store values in every column.
     */
    private void swapRows(JTable table, int from, int to) {
        Object[] selectedRowValues = getRowValues(table, from);
        Object[] nextRowValues = getRowValues(table, to);

        for (int i = 0; i < table.getColumnCount(); i++) {
            table.setValueAt(selectedRowValues[i], to, i);
            table.setValueAt(nextRowValues[i], from, i);
        }
    }

    /**
     * Reads through JTable, so the values follow the displayed column order, and the array length
     * equals the column count.
     */
    private Object[] getRowValues(JTable table, int row) {
        Object[] rowValues = new Object[table.getColumnCount()];
        for (int i = 0; i < table.getColumnCount(); i++) {
            rowValues[i] = table.getValueAt(row, i);
        }
        return rowValues;
    }

    /**
     * Looks up project-view text; a null result returns the key itself, so a missing entry shows
     * the raw key, such as ui.button.select.label, as the label.
     */
    private static String localize(String key) {
        String msg = MessageBundles.getProjectViewProps().getString(key);
        if (msg == null) {
            return key;
        } else {
            return msg;
        }
    }

    /**
     * 設定に応じて、作成したテンプレートファイルを開きます。
     */
    private void openExportedFile() {
        // Runs only when the preview setting is on. toURI escapes characters such as spaces before
        // the URL is built, and a MalformedURLException shows an error instead of opening.
        if (!AppState.settings.getBoolean("ui.new_template.preview_document_after_created")) {
            return;
        }

        OpenURLCommand openURLCommand = new OpenURLCommand();
        try {
            openURLCommand.setURL(new File(outputPath).toURI().toURL());
            openURLCommand.execute();
        } catch (MalformedURLException e) {
            MessageView.showErrorDialog("app", "tell_open_fail.message");
        }
    }

    /**
     * Null until exportWorkbook runs; after that it is the path with .xls appended, even if the
     * write failed or the user declined.
     */
    public String getFilePath() {
        return outputPath;
    }

    /**
     * ER図テンプレートのエクスポート用にワークブックを構築して返します。
     * 
     * @return ワークブック
     */
    public static HSSFWorkbook createTemplateWorkbook() {
        // Static counterpart of exportWorkbook that uses no dialog state: every header of its
        // fixed lists in order, defaultColor and 40/40 on all three sheets, no fixed header, and
        // the logical-name definition sheet. Unlike exportWorkbook it also adds a workbook-level
        // name from MessageBundles. Its lists are shorter than the dialog tables, for example the
        // entity list has no alias headers.
        HSSFWorkbook book = new HSSFWorkbook();

        String domainSheetName = MessageBundles.getDimainReportSheetName();
        DomainListSheetWriter domainWriter = new DomainListSheetWriter(book, domainSheetName);
        domainWriter.setHeaderColor(defaultColor);
        domainWriter.setColorValues(new short[]{40, 40});
        domainWriter.setFixHeader(false);
        domainWriter.setHeaders(domainHeaders());
        domainWriter.createSheet();

        String entitySheetName = MessageBundles.getEntityReportSheetName();
        EntityListSheetWriter entityWriter = new EntityListSheetWriter(book, entitySheetName);
        entityWriter.setHeaderColor(defaultColor);
        entityWriter.setColorValues(new short[]{40, 40});
        entityWriter.setFixHeader(false);
        entityWriter.setHeaders(entityHeaders());
        entityWriter.createSheet();

        String defSheetName = EntityDefinitionSheetWriter.LOGICAL_NAME_SHEET;
        EntityDefinitionSheetWriter defWriter = new EntityDefinitionSheetWriter(book, defSheetName);
        defWriter.setHeaderColor(defaultColor);
        defWriter.setColorValues(new short[]{40, 40});
        defWriter.setFixHeader(false);
        defWriter.setEntityHeaders(defEntityHeaders());
        defWriter.setAttributeHeaders(attributeHeaders());
        defWriter.createSheet();

        // Only the name text is set; no formula or cell range is assigned here.
        HSSFName namedCell = book.createName();
        namedCell.setNameName(MessageBundles.getEntityReportTemplateName());

        return book;
    }

    /**
     * The same eleven keys, in the same order, as the domain tab's table.
     */
    private static List domainHeaders() {
        List list = new ArrayList();
        list.add(localize("ui.table.export.domain.header.project.label"));
        list.add(localize("ui.table.export.domain.header.row.label"));
        list.add(localize("ui.table.export.domain.header.logical.label"));
        list.add(localize("ui.table.export.domain.header.physical.label"));
        list.add(localize("ui.table.export.domain.header.alias1.label"));
        list.add(localize("ui.table.export.domain.header.alias2.label"));
        list.add(localize("ui.table.export.domain.header.type.label"));
        list.add(localize("ui.table.export.domain.header.length_precision.label"));
        list.add(localize("ui.table.export.domain.header.notnull.label"));
        list.add(localize("ui.table.export.domain.header.parent.label"));
        list.add(localize("ui.table.export.domain.header.definition.label"));
        return list;
    }

    /**
     * Six headers: the entity tab's eight rows without both alias rows.
     */
    private static List entityHeaders() {
    	List list = new ArrayList();
        list.add(localize("ui.table.export.entity.header.project.label"));
        list.add(localize("ui.table.export.entity.header.row.label"));
        list.add(localize("ui.table.export.entity.header.logical.label"));
        list.add(localize("ui.table.export.entity.header.physical.label"));
        list.add(localize("ui.table.export.entity.header.type.label"));
        list.add(localize("ui.table.export.entity.header.definition.label"));
        return list;
    }

    /**
     * Five headers: the definition tab's seven entity rows without both alias rows.
     */
    private static List defEntityHeaders() {
    	List list = new ArrayList();
        list.add(localize("ui.table.export.entity.header.logical.label"));
        list.add(localize("ui.table.export.entity.header.physical.label"));
        list.add(localize("ui.table.export.entity.header.type.label"));
        list.add(localize("ui.table.export.entity.header.definition.label"));
        list.add(localize("ui.table.export.entity.header.taggedvalue.label"));
        return list;
    }

    /**
     * Twelve headers: the definition tab's sixteen attribute rows without both aliases, domain and
     * ref.
     */
    private static List attributeHeaders() {
    	List list = new ArrayList();
        list.add(localize("ui.table.export.attribute.header.row.label"));
        list.add(localize("ui.table.export.attribute.header.logical.label"));
        list.add(localize("ui.table.export.attribute.header.physical.label"));
        list.add(localize("ui.table.export.attribute.header.pk.label"));
        list.add(localize("ui.table.export.attribute.header.fk.label"));
        list.add(localize("ui.table.export.attribute.header.ak.label"));
        list.add(localize("ui.table.export.attribute.header.ie.label"));
        list.add(localize("ui.table.export.attribute.header.nn.label"));
        list.add(localize("ui.table.export.attribute.header.type.label"));
        list.add(localize("ui.table.export.attribute.header.length_Precision.label"));
        list.add(localize("ui.table.export.attribute.header.initialvalue.label"));
        list.add(localize("ui.table.export.attribute.header.definition.label"));
        return list;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void keyPressed(KeyEvent event) {
        // Escape closes the dialog like Cancel and sets dialogResult to 2; any other key is
        // ignored.
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dialogResult = 2;
            setVisible(false);
            dispose();
        }
    }

}
