/*
 * Modal dialog that builds an Excel .xls requirement-table template. The user sets an output path,
 * a header background colour from a popup, whether the header row is fixed, and which of six
 * header columns to include and in what order, using a check-box table with Up and Down buttons.
 * Every button reaches actionPerformed, which dispatches on the action command string. On OK,
 * exportTemplate moves any existing file aside to ".bak", passes the settings to
 * RequirementTemplateWriter over a new HSSFWorkbook and writes it to the path.
 * createDefaultTemplate builds the same sheet from fixed defaults without showing the dialog.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;

import org.apache.poi.hssf.usermodel.HSSFName;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.RequirementTemplateWriter;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import unnamed.ColorPopupOwner;
import unnamed.FileChooser;
import unnamed.MenuFactory;
import unnamed.PopupMenuHandle;
import unnamed.RowHeightTable;

public class RequirementTemplates extends BaseDialog implements ActionListener {

    private static final Logger logger = LoggerFactory.getLogger(RequirementTemplates.class);

    /**
     * Outcome code: starts at 2 and is set to 2 again by Cancel or Escape, and set to 1 when OK is
     * pressed.
     */
    private int result = 2;

    /**
     * Starting colour of the header colour button, and the header background used by
     * createDefaultTemplate.
     */
    public static final Color accentColor = new Color(0, 204, 255);

    /**
     * Passed to the writer as header colour indexes; starts as {40, 40} in createTabbedPane and is
     * replaced by the indexes parsed from a colour picked in the list header popup.
     */
    short[] columnWidths = new short[2];

    private JTextField pathField;

    /**
     * Set only by exportTemplate, with ".xls" appended if missing; stays null when the dialog
     * closes without exporting.
     */
    private String outputPath = null;

    private JButton colorButton;

    private JCheckBox fixupCheckBox;

    private JTable itemTable;

    /**
     * Popup last opened from colorButton; a picked colour is applied to the list header only when
     * its panel's grandparent is this popup's panel.
     */
    private PopupMenuHandle colorPopup;

    public RequirementTemplates(JFrame parent) {
        super(parent, true);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(createPathPanel(), BorderLayout.NORTH);
        contentPane.add(createTabbedPane(), BorderLayout.CENTER);
        contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
        // pack lays the components out first; setSize then fixes the window at 500 by 500 whatever
        // the preferred size.
        pack();
        setTitle(translate("ui.new_requirement_template_dialog.title.label"));
        setSize(500, 500);
        setLocationRelativeTo(parent);
    }

    private JPanel createButtonPanel() {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton okButton = new JButton(translate("projectview.button.ok.label"));
        okButton.addActionListener(this);
        okButton.setActionCommand("Ok");

        JButton cancelButton = new JButton(translate("projectview.button.cancel.label"));
        cancelButton.addActionListener(this);
        cancelButton.setActionCommand("Cancel");

        // The flag only decides the button order: Cancel before OK when set, OK before Cancel
        // otherwise.
        if (MessageBundles.isUtilFlagOne()) {
            buttons.add(cancelButton);
            buttons.add(okButton);
        } else {
            buttons.add(okButton);
            buttons.add(cancelButton);
        }

        return buttons;
    }

    private JPanel createPathPanel() {
        FormLayout helper = new FormLayout();

        JPanel panel = new JPanel(helper);

        final JLabel label = new JLabel(translate("ui.entity_report.template.name.label"));
        helper.addWeightedComponent(label, 1, 1.0, false);
        panel.add(label);

        pathField = new FileNameField();
        pathField.setText(getDefaultTemplatePath());
        helper.addWeightedComponent(pathField, 1, 10.0, false);
        panel.add(pathField);

        final JButton selectButton = new JButton(translate("ui.button.select.label"));
        helper.addWeightedComponent(selectButton, 1, 1.0, true);
        panel.add(selectButton);
        selectButton.addActionListener(this);
        selectButton.setActionCommand("Select");
        return panel;
    }

    /**
     * The separator is added unless the work dir already ends in a backslash, so on Windows
     * "C:\work" becomes "C:\work\requirementTable_template.xls".
     */
    private String getDefaultTemplatePath() {
        final StringBuilder code = new StringBuilder();
        code.append(AppState.getWorkDir());
        if (!AppState.getWorkDir().endsWith("\\")) {
            code.append(File.separator);
        }
        code.append("requirementTable_template.xls");
        return code.toString();
    }

    /**
     * Lays out the header settings in a four-column grid: an optional sheet-name row when a combo
     * box is given, then the colour label and button, then the fix-up check box. Empty labels pad
     * each row to four cells.
     */
    private JPanel createHeaderPanel(final JButton button, final CharSetComboBox comboboxModel, JCheckBox fixupCheckbox) {

        //  ヘッダ色
        JLabel columnWidthLabel = new JLabel(
            translate("ui.entity_report.template.tab.list.header.color.label"));

        //  シート名
        JLabel sheetnameLabel = new JLabel(
            translate("ui.entity_report.template.tab.list.sheet.name.label"));

        // 色パネル
        button.addActionListener(this);
        // Switching off content-area fill while staying opaque lets the button's background show
        // as a solid colour swatch.
        button.setContentAreaFilled(false);
        button.setOpaque(true);

        // 色コンボボックス
        Object colorCombo = null;

        JPanel panel = null;
        // Two rows without the sheet-name combo and three with it; the cells added below must
        // total 8 or 12 to fill the grid exactly.
        if (comboboxModel == null) {
            panel = new JPanel(new GridLayout(2, 4));
        } else {
            panel = new JPanel(new GridLayout(3, 4));
        }
        if (comboboxModel != null) {
            panel.add(new JLabel()); // spacer
            panel.add(sheetnameLabel);
            panel.add(comboboxModel);
            panel.add(new JLabel());// spacer
        }
        panel.add(new JLabel()); // spacer
        panel.add(columnWidthLabel);
        panel.add(button);
        panel.add(new JLabel()); // spacer
        panel.add(new JLabel()); // spacer
        panel.add(fixupCheckbox);
        panel.add(new JLabel()); // spacer
        panel.add(new JLabel()); // spacer

        String templateHeaderBorderText = translate("ui.entity_report.template.tab.header.border.label");
        panel.setBorder(new TitledBorder(templateHeaderBorderText));
        return panel;
    }

    /**
     * 一覧表を作るためのタブを設定します。
     */
    private JTabbedPane createTabbedPane() {

        // This command also starts with "SetColor", but actionPerformed matches it exactly first,
        // so pressing the button opens the popup instead of applying a colour.
        colorButton = new JButton();
        colorButton.setActionCommand("SetColorOfList");
        colorButton.setBackground(accentColor);

        // Same starting indexes as createDefaultTemplate's {40, 40}.
        columnWidths[0] = 40;
        columnWidths[1] = 40;

        String label = translate("ui.entity_report.template.tab.list.header.fixup.label");
        fixupCheckBox = new JCheckBox(label);
        JPanel sheetHeaderPanel = createHeaderPanel(colorButton, null, fixupCheckBox);

        itemTable = new RowHeightTable();
        // Single selection matches Up and Down, which act only on the one row getSelectedRow
        // reports.
        itemTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Each header name becomes a row {TRUE, name}, so all six columns start checked and in
        // their default order.
        List items = getHeaderNames();
        Object[][] rows = new Object[items.size()][2];
        for (int i = 0; i < items.size(); i++) {
            rows[i] = new Object[] {Boolean.TRUE, items.get(i),};
        }
        JPanel itemPanel = createTablePanel(itemTable, rows);
        String borderText = translate("ui.table.export.requirement_table.tab.border.label");
        itemPanel.setBorder(new TitledBorder(borderText));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(sheetHeaderPanel, BorderLayout.NORTH);
        panel.add(itemPanel, BorderLayout.CENTER);

        JTabbedPane result = new JTabbedPane();
        String tabName = translate("ui.table.export.requirement_table.tab.label");
        result.addTab(tabName, panel);
        return result;
    }

    /**
     * リストテーブルパネルを作成します。
     * @param table 項目を表示するテーブル
     * @param rows テーブルの行データ
     * @return リストテーブルパネル
     */
    private JPanel createTablePanel(JTable table, Object[][] rows) {

        // Both column titles are empty; column 0 holds the check-box Boolean and column 1 the
        // header name.
        String[] colnames = new String[] { "", "", };

        TableModel model = new ExportTableModel(this, rows, colnames);

        table.setModel(model);

        JScrollPane scroll = new JScrollPane(table);

        JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
        JButton upButton = new JButton(translate("projectview.button.up.label"));
        upButton.addActionListener(this);
        JButton downButton = new JButton(translate("projectview.button.down.label"));
        downButton.addActionListener(this);

        upButton.setActionCommand("Up");
        downButton.setActionCommand("Down");

        buttonPanel.add(upButton);
        buttonPanel.add(downButton);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(scroll, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The exact popup command must be tested before the startsWith branch below, which would
        // also match it.
        if ("SetColorOfList".equals(e.getActionCommand())) {
            colorPopup = showColorPopup(e);
        } else if (e.getActionCommand() != null && e.getActionCommand().startsWith("SetColor")) {
            JButton colorPanel = (JButton) e.getSource();
            // button to fill a colour
            JButton targetButton = new JButton();
            // Index slots not supplied in the command stay 0.
            short[] colorarray = { (short) 0x00, (short) 0x00, };
            // Get the RGB parts of the action command.
            String code = colorPanel.getActionCommand();
            // The command carries colour data after '%' as comma-separated values: three decimal
            // RGB parts, then one or two optional hex indexes. For example "SetColor%0,204,255,28"
            // gives Color(0,204,255) and indexes {40, 0}.
            code = code.substring(code.indexOf("%") + 1);
            String[] rgb = code.split(",");
            Color color = new Color(Integer.valueOf(rgb[0]).intValue(), Integer.valueOf(rgb[1]).intValue(),
                    Integer.valueOf(rgb[2]).intValue());
            if (rgb.length == 4) {
                colorarray[0] = Short.parseShort(rgb[3], 16);
            } else if (rgb.length == 5) {
                colorarray[0] = Short.parseShort(rgb[3], 16);
                colorarray[1] = Short.parseShort(rgb[4], 16);
            }
            // The menu item's grandparent is the popup panel, which is hidden here. The colour
            // goes to colorButton and the indexes replace columnWidths only when that panel
            // belongs to the stored list header popup.
            if (colorPanel.getParent().getParent() != null) {
                colorPanel.getParent().getParent().setVisible(false);
                if (colorPopup != null) {
                    if (colorPanel.getParent().getParent() == ((ColorPopupOwner) colorPopup).getPopupPanel()) {
                        targetButton = this.colorButton;
                        columnWidths = colorarray;
                    }
                }
            }
            targetButton.setBackground(color);
        } else if ("Up".equals(e.getActionCommand())) {
            moveRowUp(itemTable);
        } else if ("Down".equals(e.getActionCommand())) {
            moveRowDown(itemTable);
        } else if ("Select".equals(e.getActionCommand())) {
            chooseOutputFile();
        } else if ("Cancel".equals(e.getActionCommand())) {
            result = 2;
            dispose();
        } else if ("Ok".equals(e.getActionCommand())) {
            // result becomes 1 even when the empty-path check below keeps the dialog open with an
            // error.
            result = 1;
            if (pathField.getText().equals("")) {
                final String group = "app";
                final String msgCode = "cannot_save_template.message";
                MessageView.showErrorDialog(group, msgCode);
            } else {
                // The dialog closes after exportTemplate returns, including when it showed an
                // error or stopped early.
                exportTemplate();
                dispose();
            }
        }
    }

    /**
     * Shows the menu at the button's bottom-left corner (x 0, y equal to the button's height) and
     * routes its item actions back to actionPerformed. It returns null when no menu is produced,
     * and the caller stores that as is.
     */
    private PopupMenuHandle showColorPopup(ActionEvent e) {
        JButton button = (JButton) e.getSource();
        MenuFactory listener = new MenuFactory();
        PopupMenuHandle popup = listener.getMenu("managementview.project_button.drop_down_set_color",
                "SetDefaultColor");
        if (popup != null) {
            popup.hide();
            popup.addActionListener(this);
            popup.show(button, 0, button.getHeight());
        }
        return popup;
    }

    /**
     * ファイル選択ダイアログを開きます。
     * 作業フォルダを有効にします。選択したファイルは作業フォルダになります。
     * @return ファイル名
     */
    private String chooseOutputFile() {
        // Returns null and leaves pathField unchanged when the chooser is not in save mode or no
        // file was picked.
        FileChooser fd = createFileDialog();
        if (!fd.isSaveMode()) {
            return null;
        }
        File file = fd.getFile();
        if (file == null) {
            return null;
        }
        String selected = file.getAbsolutePath();
        // The parent folder becomes the work dir, so the next chooser and the default path start
        // there.
        AppState.setWorkDir(file.getParent());

        // 「.xls」が末尾に付いていないときは、付ける。
        if (!selected.endsWith(".xls")) {
            // For example "C:\work\report" is stored as "C:\work\report.xls".
            selected += ".xls";
        }

        pathField.setText(selected);
        return selected;
    }

    /**
     * 一覧表のテンプレートを出力します。
     */
    private void exportTemplate() {
        // An existing target file is renamed to "<path>.bak" after any older backup is deleted, so
        // the previous template is kept as a copy.
        try {
            outputPath = pathField.getText();
            if (!outputPath.endsWith(".xls")) {
                outputPath += ".xls";
            }
            File file = new File(outputPath);
            if (file.exists()) {
                String path = file + ".bak";
                File backupFile = new File(path);
                if (backupFile.exists()) {
                    backupFile.delete();
                }
                file.renameTo(backupFile);
            }

            HSSFWorkbook wb = new HSSFWorkbook();
            List items = getCheckedItems(itemTable);

            // With nothing checked the user is asked whether to go on; any answer other than 0
            // returns without writing.
            if (items.isEmpty()) {
                final String code = "no_items_for_template_selected.message";
                if (0 != MessageView.showYesNoCancelDialog("app", code)) {
                    return;
                }
            }

            RequirementTemplateWriter writer = new RequirementTemplateWriter(wb, MessageBundles
                    .getRequirementTableSheetName());
            // All settings must reach the writer before write() builds the sheet inside wb; the
            // workbook reaches disk only afterwards.
            writer.setHeaderBackground(colorButton.getBackground());
            writer.setHeaderColorIndexes(columnWidths);
            writer.setHeaderFixed(fixupCheckBox.isSelected());
            writer.setHeaderNames(items);
            writer.write();

            logger.info("file: {}", outputPath);
            FileOutputStream out = new FileOutputStream(outputPath);
            wb.write(out);
            out.close();

        } catch (FileNotFoundException e) {
            MessageView.showErrorDialog("app", "cannot_write_export_file.message");
        } catch (Exception e) {
            MessageView.reportBug(e);
        }
    }

    /**
     * ファイル選択ダイアログを作成します。
     * @return ダイアログ
     */
    private FileChooser createFileDialog() {
        // The chooser opens in the current work dir and filters for .xls files.
        String path = AppState.getWorkDir();
        FileChooser fd = AppState.widgetFactory.createFileChooser(path,
                "Save Dialog");
        fd.addExtension("xls", "Excel of Microsoft Office 1997-2002 ");
        return fd;
    }

    /**
     * テーブルのチェックボックスにチェックが入った項目を得ます。
     * ユーザーが変更した項目の順序でリストを作成します。
     * @return チェックが入った項目のリスト
     */
    private List getCheckedItems(JTable table) {
        List items = new ArrayList();
        for (int r = 0; r < table.getRowCount(); r++) {
            Object[] rowValues = getRowValues(table, r);
            // Both column orders are tested, so the name is found whichever column holds the
            // Boolean; unchecked rows are skipped.
            if (rowValues[0] instanceof Boolean && ((Boolean) rowValues[0]).booleanValue()) {
                items.add((String) rowValues[1]);
            } else if (rowValues[1] instanceof Boolean && ((Boolean) rowValues[1]).booleanValue()) {
                items.add((String) rowValues[0]);
            }
        }
        return items;
    }

    /**
     * 選択されているテーブルの１行を１段下に移動します。
     * 移動後は選択状態のままです。選択されていなければ何もしません。
     */
    private void moveRowDown(JTable table) {
        int pos = table.getSelectedRow();

        // Needs a selected row that is not the last; getSelectedRow returns -1 with nothing
        // selected, so in a six-row table only rows 0 to 4 can move down.
        if (!(pos >= 0 && pos < table.getRowCount() - 1)) {
            return;
        }

        swapRows(table, pos, pos + 1);
        // Reselecting the moved row lets repeated clicks keep moving the same item.
        table.setRowSelectionInterval(pos + 1, pos + 1);
    }

    /**
     * 選択されているテーブルの１行を１段上に移動します。
     * 移動後は選択状態のままです。選択されていなければ何もしません。
     */
    private void moveRowUp(JTable table) {
        int pos = table.getSelectedRow();

        // Covers both no selection (-1) and the top row (0).
        if (pos <= 0) {
            return;
        }

        swapRows(table, pos, pos - 1);
        table.setRowSelectionInterval(pos - 1, pos - 1);
    }

    /**
     * テーブルの２行の内容を入れ替えます。
     * @param i1 入れ替え対象の行１
     * @param i2 入れ替え対象の行２
     */
    private void swapRows(JTable table, int i1, int i2) {
        // Both rows are copied before any write, so the loop never reads a cell it has already
        // overwritten.
        Object[] v1 = getRowValues(table, i1);
        Object[] v2 = getRowValues(table, i2);

        for (int i = 0; i < table.getColumnCount(); i++) {
            table.setValueAt(v1[i], i2, i);
            table.setValueAt(v2[i], i1, i);
        }
    }

    /**
     * テーブルの行値を取得します。
     * @param row 対象行
     * @return 対象行の値
     */
    private Object[] getRowValues(JTable table, int row) {
        Object[] values = new Object[table.getColumnCount()];
        for (int i = 0; i < table.getColumnCount(); i++) {
            values[i] = table.getValueAt(row, i);
        }
        return values;
    }

    private static String translate(String text) {
        // When the lookup returns null the key itself is returned, so a missing label shows as its
        // key instead of blank.
        String buf = MessageBundles.getProjectViewProps().getString(text);
        if (buf == null) {
            return text;
        }
        return buf;
    }

    public String getOutputPath() {
        return outputPath;
    }

    /**
     * Builds the template from defaults without the dialog: accent header colour, indexes {40,
     * 40}, header not fixed, and all six header names in default order. It then adds a workbook
     * name from MessageBundles and returns the workbook unsaved.
     */
    public static HSSFWorkbook createDefaultTemplate() {
        HSSFWorkbook wb = new HSSFWorkbook();
        String sheetname = MessageBundles.getRequirementTableSheetName();

        RequirementTemplateWriter writer = new RequirementTemplateWriter(wb, sheetname);
        writer.setHeaderBackground(accentColor);
        short[] columnwidth = { 40, 40, };
        writer.setHeaderColorIndexes(columnwidth);
        writer.setHeaderFixed(false);
        writer.setHeaderNames(getHeaderNames());

        writer.write();

        HSSFName nameRecord = wb.createName();
        nameRecord.setNameName(MessageBundles.getRequirementTableTemplateName());

        return wb;
    }

    /**
     * ヘッダ名のリストを取得します。
     * @return ヘッダ名のリスト
     */
    private static List getHeaderNames() {
        // This fixed order seeds both the dialog's item table and the default template.
        List result = new ArrayList();
        result.add(translate("ui.table.export.requirement_table.header.system_name.label"));
        result.add(translate("ui.table.export.requirement_table.header.table_name.label"));
        result.add(translate("ui.table.export.requirement_table.header.no.label"));
        result.add(translate("ui.table.export.requirement_table.header.id.label"));
        result.add(translate("ui.table.export.requirement_table.header.name.label"));
        result.add(translate("ui.table.export.requirement_table.header.text.label"));
        return result;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Escape has the same effect as Cancel.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            result = 2;
            dispose();
        }
    }
}
