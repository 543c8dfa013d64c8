/*
 * Collects one target width and height for a collection of diagram presentations. The constructor
 * builds three parts: a size panel with two radio options, a read-only table of each label
 * presentation's name, position and size, and OK/Cancel buttons. On OK the dialog either copies
 * the width and height of the selected table row or validates the typed fields, then stores the
 * pair in result and disposes itself. Cancel and Escape set result to null. Callers read getResult
 * once the dialog has closed, and null means nothing was chosen.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import unnamed.RowHeightTable;

public class AlignSizeDialog extends BaseDialog implements ActionListener {

    /**
     * Only items that are ILabelPresentation become table rows; every other item is skipped.
     */
    private Collection presentations;

    private JTable table;

    /**
     * Holds width in x and height in y. It stays null until OK succeeds and is reset to null by
     * Cancel, Escape or failed validation. When only one field was filled, the other coordinate is
     * 0.
     */
    private Pnt2d result;

    /**
     * Package-visible so that the two radio listeners can check the selection and toggle the
     * fields.
     */
    JRadioButton alignBySizeRadio;
    JRadioButton customSizeRadio;

    JTextField widthField;
    JTextField heightField;

    private JButton okButton;
    private JButton cancelButton;

    /**
     * One listener instance is shared by both text fields.
     */
    private MouseListener fieldMouseListener = new TextPopupMenuListener();

    public AlignSizeDialog(Collection presentations, JFrame parent) {
        super(parent, true);
        setTitle(translate("ui.align_dialog.align_size.title"));
        this.presentations = presentations;
        initLayout(parent);
    }

    private void initLayout(JFrame parent) {
        JPanel sizePanel = createSizePanel();
        JPanel tablePanel = createTablePanel();
        JPanel buttonsPanel = createButtonPanel();

        Container container = getContentPane();
        container.setLayout(new BorderLayout());
        container.add(sizePanel, BorderLayout.NORTH);
        container.add(tablePanel, BorderLayout.CENTER);
        container.add(buttonsPanel, BorderLayout.SOUTH);

        // pack is followed by a fixed size: 450 wide when MessageBundles.isUtilFlagOne() is true,
        // otherwise 410, and 300 high in both cases.
        pack();
        if (MessageBundles.isUtilFlagOne()) {
            setSize(450, 300);
        } else {
            setSize(410, 300);
        }
        setLocationRelativeTo(parent);
    }

    private JPanel createButtonPanel() {

        okButton = createButton(translate("projectview.button.ok.label"));
        cancelButton = createButton(translate("projectview.button.cancel.label"));

        JPanel buttonPanel = new JPanel();
        // The same flag decides the button order and puts Cancel first when it is set.
        if (MessageBundles.isUtilFlagOne()) {
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }
        return buttonPanel;
    }

    private JPanel createSizePanel() {
        ButtonGroup buttonGroup = new ButtonGroup();

        alignBySizeRadio = new JRadioButton(
                translate("ui.align_dialog.align_by_size.label"));
        customSizeRadio = new JRadioButton(
                translate("ui.align_dialog.align_size.label"));

        JLabel width = new JLabel(translate("ui.align_dialog.width.label")
                + ":");
        JLabel height = new JLabel(translate("ui.align_dialog.height.label")
                + ":");

        widthField = new JTextField(8);
        widthField.addMouseListener(fieldMouseListener);
        heightField = new JTextField(8);
        heightField.addMouseListener(fieldMouseListener);

        // The fields start disabled to match the by-size radio, which is selected just below. From
        // then on the radio listeners keep the fields in step with the selection.
        widthField.setEnabled(false);
        heightField.setEnabled(false);
        widthField.setMinimumSize(widthField.getPreferredSize());
        heightField.setMinimumSize(heightField.getPreferredSize());

        alignBySizeRadio.setSelected(true);

        buttonGroup.add(alignBySizeRadio);
        buttonGroup.add(customSizeRadio);
        alignBySizeRadio.addActionListener(new AlignBySizeAction(this));
        customSizeRadio.addActionListener(new AlignCustomSizeAction(this));

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel panel = new JPanel();
        panel.setLayout(gridbag);

        // All components share one left-anchored GridBag row, with blank labels as spacers.
        // Setting gridwidth to REMAINDER ends the row after heightField, and because it stays set,
        // alignBySizeRadio fills a second row alone.
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(customSizeRadio, gbc);
        panel.add(new JLabel("    "), gbc);
        panel.add(width, gbc);
        panel.add(widthField, gbc);
        panel.add(new JLabel("    "), gbc);
        panel.add(height, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(heightField, gbc);
        panel.add(alignBySizeRadio, gbc);

        return panel;
    }

    private JPanel createTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout());
        JScrollPane scrollPane = createTableScrollPane();
        tablePanel.add(BorderLayout.CENTER, scrollPane);
        return tablePanel;
    }

    /**
     * The action command is the translated label, which is why actionPerformed compares commands
     * against translate of the same keys.
     */
    private JButton createButton(String action) {
        JButton button = new JButton(action);
        button.setActionCommand(action);
        button.addActionListener(this);
        return button;
    }

    private JScrollPane createTableScrollPane() {
        // One array is reused for every row. DefaultTableModel.addRow copies it into a new Vector,
        // so overwriting the array for the next row leaves earlier rows intact.
        Object rows[] = new Object[5];
        DefaultTableModel model = new NonEditableTableModel(this);
        table = new RowHeightTable(model);

        model.addColumn(translate("ui.align_dialog.name.label"));
        model.addColumn(translate("ui.align_dialog.coordinate_x.label"));
        model.addColumn(translate("ui.align_dialog.coordinate_y.label"));
        model.addColumn(translate("ui.align_dialog.width.label"));
        model.addColumn(translate("ui.align_dialog.height.label"));
        // getColumn finds the column by its identifier, which here is the header text, so it must
        // use the same translated name passed to addColumn.
        TableColumn column = table.getColumn(translate("ui.align_dialog.name.label"));
        column.setMinWidth(75);
        table.sizeColumnsToFit(0);

        for (Object obj : presentations) {
            if (obj instanceof ILabelPresentation) {
                ILabelPresentation lp = (ILabelPresentation) obj;
                UModelElement model2 = lp.getModel();
                // The name column depends on the kind of presentation. For an object flow state
                // typed by a classifier-in-state, it shows the inner classifier's name when that
                // classifier exists and the state is an external entity or data store, and the
                // classifier-in-state's own name otherwise. Every other case shows the
                // presentation's name.
                if (obj instanceof IObjectFlowStatePresentation) {
                    UObjectFlowState ofs = (UObjectFlowState) model2;
                    UClassifier c = ofs.getType();
                    if (c != null && c instanceof UClassifierInState) {
                        UClassifier inClass = ((UClassifierInState) c).getType();
                        if (inClass != null
                                && (ERModelUtils.isExternalEntityObjectFlowState(ofs)
                                || ERModelUtils.isDataStoreObjectFlowState(ofs))) {
                            rows[0] = inClass.getName();
                        } else {
                            rows[0] = c.getName();
                        }
                    } else {
                        rows[0] = lp.getName();
                    }
                } else {
                    rows[0] = lp.getName();
                }
                // Coordinates and sizes are stored as strings; actionPerformed parses columns 3
                // and 4 back with Double.parseDouble.
                rows[1] = String.valueOf(lp.getLocation().x);
                rows[2] = String.valueOf(lp.getLocation().y);
                rows[3] = String.valueOf(lp.getWidth());
                rows[4] = String.valueOf(lp.getHeight());
                model.addRow(rows);
            }
        }
        // Single selection guarantees that OK takes its size from exactly one row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        return new JScrollPane(table);
    }

    /**
     * @return the chosen width and height, or null when cancelled
     */
    public Pnt2d getResult() {
        return result;
    }

    /**
     * Accepts positive integers and positive decimal numbers.
     */
    private boolean isValidSize(String size) {
        // Under matches() the whole text must fit one alternative. regex1 takes a number starting
        // with a nonzero digit followed by a dot ("12." or "12.5"), or "0." followed by some
        // nonzero digit ("0.05"). regex2 takes a positive integer without leading zeros ("250").
        // "0", "007", ".5" and "-3" all fail.
        String regex1 = "^[1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*$";
        Pattern p1 = Pattern.compile(regex1);
        Matcher matcher1 = p1.matcher(size);

        String regex2 = "^[1-9]\\d*$";
        Pattern p2 = Pattern.compile(regex2);
        Matcher matcher2 = p2.matcher(size);

        if (matcher1.matches() || matcher2.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the key itself when the bundle has no message for it.
     */
    private static String translate(String key) {
        String message = MessageBundles.getJudeProps().getMessage(key);
        if (message == null) {
            return key;
        } else {
            return message;
        }
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        String command = evt.getActionCommand();
        // The commands are the translated labels set in createButton.
        if (command.equals(translate("projectview.button.cancel.label"))) {
            result = null;
            dispose();
        } else if (command.equals(translate("projectview.button.ok.label"))) {
            if (alignBySizeRadio.isSelected()) {
                int row = table.getSelectedRow();
                // With no row selected, the dialog asks the user to pick one and stays open with
                // result unchanged.
                if (row >= 0) {
                    Object widthResult = table.getModel().getValueAt(row, 3);
                    Object heightResult = table.getModel().getValueAt(row, 4);
                    result = new Pnt2d(Double.parseDouble((String) widthResult), Double.parseDouble((String) heightResult));
                    dispose();
                } else {
                    MessageView.askFeedback(
                            "app",
                            "align_dialog_select.message");
                }
            } else {
                boolean valid = false;
                String width = widthField.getText();
                String height = heightField.getText();
                // Only non-empty fields are validated, and an empty field becomes 0 in result. For
                // example, width "" with height "250" gives (0, 250.0). When both fields are
                // empty, the code goes straight to the warning.
                if (!width.equals("") || !height.equals("")) {
                    if (width.equals("")) {
                        if (isValidSize(height)) {
                            result = new Pnt2d(0, Double.parseDouble(height));
                            // Each given value must be at most 1000, the same limit shown in the
                            // warning. When the check fails, result is cleared below while the
                            // dialog stays open.
                            if (result.y <= 1000) {
                                valid = true;
                                dispose();
                            }
                        }
                    } else if (height.equals("")) {
                        if (isValidSize(width)) {
                            result = new Pnt2d(Double.parseDouble(width), 0);
                            if (result.x <= 1000) {
                                valid = true;
                                dispose();
                            }
                        }
                    } else {
                        if (isValidSize(width) && isValidSize(height)) {
                            result = new Pnt2d(Double.parseDouble(width), Double.parseDouble(height));
                            if (result.x <= 1000 && result.y <= 1000) {
                                valid = true;
                                dispose();
                            }
                        }
                    }
                }
                // Every path that did not dispose ends here, including text rejected by
                // isValidSize. The warning shows 1000 as the limit for both width and height.
                if (!valid) {
                    result = null;
                    MessageView.showWarning(
                            "app",
                            "align_dialog_invalid_data.message",
                            new Object[] { String.valueOf(1000),
                                    String.valueOf(1000) });
                }
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent evt) {
        // Escape cancels the same way as the Cancel button.
        switch (evt.getKeyCode()) {
        case KeyEvent.VK_ESCAPE:
            result = null;
            dispose();
            break;
        }
    }
}
