/*
 * Shows the project's property buttons, the default font, and, when enabled by the constructor,
 * check boxes for the Java, C# and C++ profiles. Each button and check box sends a CommandAction
 * when used. applyModel refreshes the font label and ticks each language box whose profile tag is
 * among the model's tagged values. The tab submits no parameter sets of its own.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProjectPropertyTab extends ModelTab {

    JButton setPropertyButton = null;

    JButton syncPropertyButton = null;

    JButton defaultFontButton = null;

    /**
     * The three language check boxes are created only when showLanguages is true and stay null
     * otherwise.
     */
    LabeledCheckBox javaCheckBox = null;

    LabeledCheckBox cSharpCheckBox = null;

    LabeledCheckBox cPlusCheckBox = null;

    private boolean showLanguages = true;

    public ProjectPropertyTab(boolean showLanguages) {
        this.showLanguages = showLanguages;
    }

    @Override
    protected void initTab() {

        setToolbarsEnabled(false);
        JPanel panel = new JPanel(new BorderLayout());
        // Rows are filled in the order they are added: the property row, the font row, then the
        // three language boxes if they are shown.
        JPanel buttonsPanel = new JPanel(new GridLayout(6, 1));

        // Despite its name, this panel holds the project property caption and its set and sync
        // buttons; the font controls go into projectPropertyPanel below.
        JPanel defaultFontPanel = new JPanel();

        JLabel projectPropertyTitle = new JLabel(localize("projectview.item.property.label"));
        setMinimumHeight(projectPropertyTitle);
        defaultFontPanel.add(projectPropertyTitle);
        setPropertyButton = new JButton(localize("projectview." +
                                                 "item.property_set.label"));
        setMinimumHeight(setPropertyButton);
        // The set and sync buttons send the same command name with a different suffix after "%".
        setPropertyButton.addActionListener(
                new CommandAction("SetProjectProperty%set"));
        defaultFontPanel.add(setPropertyButton);
        syncPropertyButton = new JButton(localize("projectview" +
                                                  ".item.property_sync.label"));
        setMinimumHeight(syncPropertyButton);
        syncPropertyButton.addActionListener(
                new CommandAction("SetProjectProperty%sync"));
        defaultFontPanel.add(syncPropertyButton);
        buttonsPanel.add(defaultFontPanel);

        JPanel projectPropertyPanel = new JPanel();

        JLabel defaultFontTitle = new JLabel(localize("projectview.item." +
                                                      "default_font.label"));
        setMinimumHeight(defaultFontTitle);
        projectPropertyPanel.add(defaultFontTitle);
        String fontDescription = getFontDescription();
        // The button's caption is the current default font description, which applyModel
        // refreshes.
        defaultFontButton = new JButton(fontDescription);
        setMinimumHeight(defaultFontButton);
        defaultFontButton.addActionListener(
                new CommandAction("SetFont%true"));
        projectPropertyPanel.add(defaultFontButton);
        buttonsPanel.add(projectPropertyPanel);

        if (showLanguages) {
            javaCheckBox = new LabeledCheckBox(localize("projectview" +
                                                        ".project.language" +
                                                        ".java.label"));
            javaCheckBox.addActionListener(
                    new CommandAction("UpdateCustomPropertyDef%java"));
            setMinimumHeight(javaCheckBox);
            buttonsPanel.add(javaCheckBox);
            cSharpCheckBox = new LabeledCheckBox(localize("projectview.pro"
                                                          +
                                                          "ject.language.c_sharp.label"));
            cSharpCheckBox.addActionListener(
                    new CommandAction("UpdateCustomPropertyDef%c_sharp"));
            setMinimumHeight(cSharpCheckBox);
            buttonsPanel.add(cSharpCheckBox);
            cPlusCheckBox = new LabeledCheckBox(localize("projectview.proj" +
                                                         "ect.language" +
                                                         ".c_plus" +
                                                         ".label"));
            cPlusCheckBox.addActionListener(
                    new CommandAction("UpdateCustomPropertyDef%c_plus"));
            setMinimumHeight(cPlusCheckBox);
            buttonsPanel.add(cPlusCheckBox);
        }

        panel.add(buttonsPanel, BorderLayout.NORTH);
        add(panel);

        setToolbarsEnabled(true);
    }

    @Override
    public List getModelParameters() {
        // Always empty: the tab has no editable fields of its own, only buttons and check boxes
        // that send commands.
        List modelParameters = new ArrayList();
        return modelParameters;
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.font.label");
    }

    @Override
    protected void applyModel() {
        init();

        String fontDescription = getFontDescription();
        defaultFontButton.setText(fontDescription);

        // Each flag starts false and becomes true when a tag with a matching name is found. For
        // example, a project with only "jude.profile.c_sharp" ticks just the C# box.
        boolean java = false;
        boolean cSharp = false;
        boolean cPlus = false;
        List tags = model.getTaggedValue();
        for (int i = 0; i < tags.size(); i++) {
            UTaggedValue tag = (UTaggedValue) tags.get(i);
            if ("jude.profile.java".equals(tag.getTag().body)) {
                java = true;
            } else if ("jude.profile.c_sharp".equals(tag.getTag().body)) {
                cSharp = true;
            } else if ("jude.profile.c_plus".equals(tag.getTag().body)) {
                cPlus = true;
            }
        }
        // The guard is needed because the check boxes are null when languages are hidden; the tag
        // scan above still runs.
        if (showLanguages) {
            javaCheckBox.setSelected(java);
            cSharpCheckBox.setSelected(cSharp);
            cPlusCheckBox.setSelected(cPlus);
        }
    }

    private String getFontDescription() {
        Font font = TextMetrics.getDefaultFont();
        String fontDescription = TextMetrics.getFontName(
                font);
        // Font name, two spaces, then the point size; for example a 12-point font named "Dialog"
        // gives "Dialog  12".
        return fontDescription + "  " + font.getSize();
    }
}
