/*
 * Shows and edits a link's name and definition as the base property tab. applyModel wraps the
 * ULink held in model in a SimpleLink to fill the name field and definition text area.
 * getModelParameters turns the current field text into one ModelParameters on that link.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLink;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class LinkPropertiesPanel extends ModelTab {

    protected FileNameField nameField = null;
    protected DefinitionTextArea definitionField = null;

    @Override
    protected void initTab() {
        setToolbarsEnabled(false);
        JPanel panel = new JPanel(new BorderLayout());
        JPanel subPanel = new JPanel();
		FormLayout layout = new FormLayout();
        subPanel.setLayout(layout);
        nameField = new FileNameField(10);
		addLabeledField(subPanel, layout, "projectview.item.name.label", nameField);
        // Adds only the definition label row; the text area itself is created on the outer panel
        // by addTextArea.
        addLabeledField(subPanel, layout, "projectview.item.definition.label", null);
        panel.add(BorderLayout.NORTH, subPanel);
        definitionField = addTextArea(panel);
        add(panel);
        setToolbarsEnabled(true);
    }

    @Override
    public void applyModel() {
        init();

        setToolbarsEnabled(false);
        // model has to be a ULink here, or the cast throws.
        SimpleLink link = new SimpleLink(null, (ULink)model);
        nameField.setText(link.getName());
        setTextArea(definitionField, link.getDefinition());
        setToolbarsEnabled(true);
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    @Override
    public List getModelParameters() {
        List l = new ArrayList();
        // buildParameters never returns null in this class; the check matters only for an override
        // that returns null to contribute nothing.
        ModelParameters p = buildParameters();
        if (p != null) {
            l.add(p);
        }
        return l;
    }

    protected ModelParameters buildParameters() {
        // Sends each non-null value even when unchanged, the name under "n0" and the definition
        // under "d0".
        ModelParameters p = new ModelParameters(
            model, 1, ULink.class);
        String name = nameField.getText();
        if (name != null) {
            p.put("n0", name);
        }
        String def = definitionField.getText();
        if (def != null) {
            p.put("d0", def);
        }
        return p;
    }
}
