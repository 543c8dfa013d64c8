/*
 * Property tab for one end of a link. It shows the instance at that end, the role name,
 * navigability, aggregation kind and definition, and turns edits into ULinkEnd model parameters.
 * initTab builds the form and starts observing the end's instance. updatePanel moves that observer
 * when the model changes, and remove detaches it, so the instance field names the instance
 * currently observed. applyModel reads its values through a SimpleLinkEnd wrapper around the link
 * end.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLinkEnd;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class LinkEndTab extends ModelTab {

    protected JLabel endModelLabel = null;
    protected FileNameField nameField = null;
    protected CharSetComboBox navigationBox = null;
    protected CharSetComboBox aggregationBox = null;
    protected DefinitionTextArea definitionField = null;

    protected UInstance instance;
    /**
     * Message key for the tab title, given by the owning panel and localized in getTabName.
     */
    private String tabName = "";

    public LinkEndTab(String name) {
        super();
        tabName = name;
    }

    @Override
    protected void initTab() {
        setToolbarsEnabled(false);

        // The observer goes on the end's instance, not on the link end; this registration pairs
        // with the detach in updatePanel and remove.
        instance = ((ULinkEnd)model).getInstance();
        instance.addObserver(observer);

        JPanel main = new JPanel(new BorderLayout());

        JPanel defPanel = new JPanel();
        FormLayout layout = new FormLayout();
        defPanel.setLayout(layout);

        endModelLabel = new JLabel();
        addLabeledField(defPanel, layout, "projectview.item.end_model.label", endModelLabel);

        nameField = new FileNameField(10);
        addLabeledField(defPanel, layout, "projectview.item.name.label", nameField);

        navigationBox = new CharSetComboBox();
        // applyModel selects by String.valueOf(linkEnd.getNavigableType()), so these labels are
        // the texts that value is compared against.
        navigationBox.addItem("navigable");
        navigationBox.addItem("non navigable");
        navigationBox.addItem("unspecified navigable");
        navigationBox.setBackground(Color.white);
        addLabeledField(defPanel, layout, "projectview.item.navigation.label", navigationBox);

        aggregationBox = new CharSetComboBox();
        aggregationBox.addItem(UAggregationKind.NONE);
        aggregationBox.addItem(UAggregationKind.AGGREGATE);
        aggregationBox.addItem(UAggregationKind.COMPOSITE);
        aggregationBox.setBackground(Color.white);
        addLabeledField(defPanel, layout, "projectview.item.aggregation.label", aggregationBox);

        // No component is given for the definition row; its text area is created separately by
        // addTextArea on the main panel.
        addLabeledField(defPanel, layout, "projectview.item.definition.label", null);
        main.add(BorderLayout.NORTH, defPanel);

        definitionField = addTextArea(main);

        add(main);

        setToolbarsEnabled(true);
    }

    @Override
    public void updatePanel() {
        // The old instance is detached before the new model's instance is observed; the null check
        // covers a panel updated after remove has cleared the field.
        if (instance != null) {
            instance.deleteObserver(observer);
        }
        instance = ((ULinkEnd)model).getInstance();
        instance.addObserver(observer);
        super.updatePanel();
    }

    @Override
    public void applyModel() {
        init();
        setToolbarsEnabled(false);

        String endModelName = instance.getName().getName();
        endModelLabel.setText(endModelName);

        SimpleLinkEnd linkEnd = new SimpleLinkEnd(null,(ULinkEnd)model);

        String sName = linkEnd.getName();
        // A null name, aggregation or definition leaves the field's current content as it was
        // rather than clearing it.
        if (sName != null) {
            nameField.setText(sName);
        }

        navigationBox.setSelectedItem(String.valueOf(linkEnd.getNavigableType()));

        UAggregationKind aggreation = linkEnd.getAggregation();
        if (aggreation != null && aggregationBox != null) {
            aggregationBox.setSelectedItem(aggreation);
        }

        String definition = linkEnd.getDefinition();
        if (definition != null && definitionField != null) {
            setTextArea(definitionField, definition);
        }

        setToolbarsEnabled(true);
    }

    @Override
    public void remove() {
        super.remove();
        // Clearing instance after the detach means a later updatePanel skips the detach step.
        if (instance != null) {
            instance.deleteObserver(observer);
            instance = null;
        }
    }

    @Override
    public String getTabName() {
        return localize(tabName);
    }

    @Override
    public List getModelParameters() {
        // The list holds at most one entry and is empty when createModelParameters returns null.
        List list = new ArrayList();
        ModelParameters param = createModelParameters();
        if (param != null) {
            list.add(param);
        }
        return list;
    }

    public ModelParameters createModelParameters() {
        ModelParameters param =
        new ModelParameters(model, 1, ULinkEnd.class);

        String rolename = nameField.getText();
        if (rolename != null) {
            param.put("n0", rolename);
        }

        // The controls are checked for null because they exist only after initTab; the selected
        // items go in as objects, an aggregation kind under a3 and a navigation string under n2.
        if (aggregationBox != null) {
            param.put("a3", aggregationBox.getSelectedItem());
        }

        if (navigationBox != null) {
            param.put("n2", navigationBox.getSelectedItem());
        }

        if (definitionField != null) {
            String def = definitionField.getText();
            if (def != null) {
                param.put("d0", def);
            }
        }

        return param;
    }
}
