/*
 * A modal dialog that lists the stereotype names from the settings, one grid row each with a
 * label, a color button and an apply check box, followed by an all-diagrams box and OK, Cancel and
 * Restore buttons. A color button opens a color chooser; a chosen color goes into colorMap under
 * the stereotype name, and that row's apply box is ticked. The dialog buttons only set result to
 * 1, 2 or 3 and hide the dialog, so callers read getResult, isAllSelected and getSelectedColors
 * afterward. The name lists, colors and rebuilding flag are static and carry over between
 * instances, and refresh rebuilds the grid while reusing the existing check boxes.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import JP.co.obnevio.caddies.jomt.jmodel.ProjectStyles;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import unnamed.ColorValue;
import unnamed.IColorValue;
import unnamed.GolfViewManager;

public class StereotypeColorDialog extends BaseDialog implements ActionListener {
    /**
     * 2 means cancel, and setVisible resets it to 2 whenever the dialog is shown, so a dialog
     * hidden without pressing a button reports 2.
     */
    private int result = 2;
    /**
     * True only while refresh runs buildUi; it makes the add methods reuse check boxes from
     * checkBoxes instead of creating new ones.
     */
    private static boolean rebuilding = false;
    /**
     * Maps a stereotype name to its IColorValue, filled from project styles or chosen colors;
     * because it is static, a dialog built later can reuse colors for names the previous list
     * already had.
     */
    private static HashMap colorMap = new HashMap();
    private static List stereotypeNames;
    /**
     * The list loaded by the build before this one; addColorButton uses it to decide whether a
     * name's color comes from colorMap.
     */
    private static List previousStereotypeNames;
    /**
     * Keyed by stereotype name, with "ALL" for the all-diagrams box.
     */
    private Map checkBoxes = new HashMap();
    private Container contentPane;
    private JPanel gridPanel = new JPanel();

    /**
     * The constructor given a parent.
     *
     * @param owner
     *            the parent.
     */
    public StereotypeColorDialog(Frame owner) throws HeadlessException {
        super(owner, true);
        this.contentPane = getContentPane();
        buildUi();
        setTitle(localize("ui.dialog.stereotype_color.title"));
        pack();
        setLocationRelativeTo(owner);
    }

    public void refresh() {
        if (stereotypeNames != null) {
            // The list is emptied in place, and loadStereotypeNames then saves this same empty
            // list as previousStereotypeNames, so on a refresh every color is looked up again
            // rather than read from the just-cleared colorMap.
            stereotypeNames.clear();
        }
        gridPanel.removeAll();
        colorMap.clear();

        // With rebuilding set, existing check boxes go back into the new grid, so their ticked
        // state survives the refresh.
        rebuilding = true;
        buildUi();
        rebuilding = false;
    }

    private void buildUi() {
        contentPane.setLayout(new BorderLayout());

        contentPane.add(gridPanel, BorderLayout.CENTER);

        // Zero rows with three columns lets the grid grow by one row for every three components:
        // label, color button and apply box.
        gridPanel.setLayout(new GridLayout(0, 3));

        Border borderColorButton = BorderFactory.createLineBorder(Color.BLACK);
        CompoundBorder border = BorderFactory.createCompoundBorder(
                BorderFactory.createRaisedBevelBorder(), borderColorButton);

        loadStereotypeNames();
        int i;
        for (i = 0; i < stereotypeNames.size(); i++) {
            String stereotypeName = (String) stereotypeNames.get(i);
            this.addStereotypeLabel(gridPanel, stereotypeName);
            this.addColorButton(gridPanel, border, stereotypeName);
            this.addApplyCheckBox(gridPanel, stereotypeName);
        }
        // Pads with blank rows until the grid holds uml.stereotype.num + 1 rows, so its height
        // does not depend on how many names were skipped; with uml.stereotype.num at 5 and three
        // loaded names, i runs from 3 to 5 and adds three blank rows, giving six.
        for (; i < AppState.settings.getInt("uml.stereotype.num") + 1; i++) {
            this.addLabel(gridPanel, "                ");
            this.addLabel(gridPanel, "                ");
            this.addLabel(gridPanel, "                ");
        }

        // add blank label
        this.addLabel(gridPanel, "                ");
        // add blank label
        this.addLabel(gridPanel, "                ");
        // The last row is two blanks and the all-diagrams box; a rebuild reuses the existing box.
        if (!rebuilding) {
            JCheckBox cb = new JCheckBox(localize("ui.dialog.all_diagrams.label"));
            cb.setActionCommand("ALL");
            gridPanel.add(cb);
            checkBoxes.put("ALL", cb);
        } else {
            JCheckBox cb = (JCheckBox) checkBoxes.get("ALL");
            gridPanel.add(cb);
        }
        JButton ok = new JButton(localize("projectview.button.ok.label"));
        ok.setActionCommand("OK");
        ok.addActionListener(this);
        JButton cancel = new JButton(localize("projectview.button.cancel.label"));
        cancel.setActionCommand("CANCEL");
        cancel.addActionListener(this);
        JButton restore = new JButton(
                localize("ui.dialog.synchronize_with_project_property.label"));
        restore.setActionCommand("RESTORE");
        restore.addActionListener(this);
        JPanel buttonPanel = new JPanel();
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        // The flag only decides the button order, which becomes Restore, Cancel, OK when it is
        // set.
        if (MessageBundles.isUtilFlagOne()) {
            buttonPanel.add(restore);
            buttonPanel.add(cancel);
            buttonPanel.add(ok);
        } else {
            buttonPanel.add(ok);
            buttonPanel.add(cancel);
            buttonPanel.add(restore);
        }
    }

    private void addLabel(JPanel panel, String text) {
        JLabel label = new JLabel(text);
        label.setHorizontalAlignment(JLabel.CENTER);
        panel.add(label);
    }

    /**
     * Load the stereotype names from project properties.
     */
    private void loadStereotypeNames() {
        // Saved before the list is replaced, so addColorButton can tell which names the previous
        // build had.
        previousStereotypeNames = stereotypeNames;
        stereotypeNames = new ArrayList();
        stereotypeNames.add(""); // stereotype name "" means no stereotype

        // Names from settings are lowercased, null or empty ones are skipped and duplicates
        // dropped, so "Entity", "entity" and "" give the list "", "entity".
        for (int i = 0; i < AppState.settings.getInt("uml.stereotype.num"); i++) {
            String name = AppState.settings.getString("uml.stereotype.name." + i);
            if (name == null || name.equals(""))
                continue;
            name = name.toLowerCase();
            if (!stereotypeNames.contains(name)) {
                stereotypeNames.add(name);
            }
        }
    }

    /**
     * Add a JCheckBox with corresponding action command to an instance of a
     * JPanel.
     *
     * @param stereotypeName
     *            the name of the stereotype
     */
    private void addApplyCheckBox(JPanel panel, String stereotypeName) {
        // On a rebuild the box stored for this name is reused, and a new one is created only for a
        // name not seen before.
        if (!rebuilding) {
            JCheckBox cb = new JCheckBox(localize("projectview.button.apply.label"));
            cb.setActionCommand(stereotypeName);
            panel.add(cb);
            checkBoxes.put(stereotypeName, cb);
        } else {
            JCheckBox cb = (JCheckBox) checkBoxes.get(stereotypeName);
            if (cb == null) {
                cb = new JCheckBox(localize("projectview.button.apply.label"));
                cb.setActionCommand(stereotypeName);
                checkBoxes.put(stereotypeName, cb);
            }
            panel.add(cb);
        }
    }

    private void addColorButton(JPanel panel, Border border,
            String stereotypeName) {
        JButton button = new JButton();
        // The name is the action command; stored names are lowercase or empty, so they never equal
        // "OK", "CANCEL" or "RESTORE", and actionPerformed always treats this button as a color
        // button.
        button.setActionCommand(stereotypeName);
        IColorValue colorValue;
        // A name from the previous build keeps its colorMap entry; any other name takes its
        // project style color, falls back to the uml.color.class setting, and that value is
        // stored.
        if ((previousStereotypeNames != null)
                && previousStereotypeNames.contains(stereotypeName)) {
            colorValue = (IColorValue) colorMap.get(stereotypeName);
        } else {
            colorValue = ProjectStyles
                    .findStereotypeColorByName(stereotypeName);
            if (colorValue == null) {
                colorValue = AppState.settings
                        .getColorOrDefault("uml.color.class");
            }
            colorMap.put(stereotypeName, colorValue);
        }
        button.setBackground(colorValue.getColor());
        button.setContentAreaFilled(false);
        button.setOpaque(true);
        button.addActionListener(this);
        button.setBorder(border);
        panel.add(button);
    }

    private void addStereotypeLabel(JPanel panel, String stereotypeName) {
        String name;
        // The empty name is the no-stereotype row and gets a localized label; other names are
        // shown as <<name>>.
        if (stereotypeName.length() == 0) {
            name = localize("ui.dialog.no_stereotype.label");
        } else {
            name = "<<" + stereotypeName + ">>";
        }
        JLabel label = new JLabel(name);
        label.setHorizontalAlignment(JLabel.CENTER);
        panel.add(label);
    }

    public boolean isAllSelected() {
        JCheckBox checkBox = (JCheckBox) checkBoxes.get("ALL");
        return checkBox.isSelected();
    }

    /**
     * Only ticked rows are returned, mapping each name, including "" for the no-stereotype row, to
     * its IColorValue from colorMap.
     */
    public Map getSelectedColors() {
        Map map = new HashMap();
        for (int i = 0; i < stereotypeNames.size(); i++) {
            String stereotypeName = (String) stereotypeNames.get(i);
            JCheckBox checkBox = (JCheckBox) checkBoxes.get(stereotypeName);
            if (checkBox.isSelected()) {
                map.put(stereotypeName, colorMap.get(stereotypeName));
            }
        }
        return map;
    }

    /**
     * Handles the dialog buttons and the color chooser buttons.
     *
     * @param e
     *            the action event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        if (action.equals("OK")) {
            result = 1;
            setVisible(false);
        } else if (action.equals("CANCEL")) {
            result = 2;
            setVisible(false);
        } else if (action.equals("RESTORE")) {
            result = 3;
            setVisible(false);
        } else { // stereotype color button
            Color background = null;
            if (e.getSource() instanceof Component) {
                background = ((Component) e.getSource()).getBackground();
            }
            GolfViewManager colorChooser = GolfViewManager
                    .getInstance(background, MessageBundles.getProjectViewProps(), AppState.settings);
            colorChooser.show();
            // Any count other than 1 leaves the button, colorMap and check box unchanged.
            if (colorChooser.getCount() != 1) {
                return;
            }
            Color color = ((ColorValue) colorChooser.getModel()).getColor();
            ((JButton) e.getSource()).setBackground(color);
            // The action command is the stereotype name, so the chosen value replaces that name's
            // entry and its apply box is ticked.
            colorMap.put(action, colorChooser.getModel());
            JCheckBox checkBox = (JCheckBox) checkBoxes.get(action);
            checkBox.setSelected(true);
        }
    }

    public int getResult() {
        return result;
    }

    private static String localize(String key) {
        String string = MessageBundles
                .getProjectViewProps().getString(key);
        if (string == null) {
            return key;
        }
        return string;
    }

    @Override
    public void setVisible(boolean pb) {
        if (pb) {
            result = 2;
        }
        super.setVisible(pb);
    }
}
