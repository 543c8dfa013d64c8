/*
 * Shows the name of an activity diagram's activity graph in a one-field property tab and returns
 * the edited name as model parameters. initTab builds the labeled field, applyModel fills it from
 * the current model, and getModelParameters reads it back.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * This class is tab panel to show the properties of Activity Graph.
 *
 */
public class ActivityDiagramTab extends ModelTab {

    /** アクティビティグラフ名フィールド */
    protected FileNameField nameField = null;


    /**
     * Initializes the dialog.
     */
    @Override
    protected void initTab() {
        // The form panel goes into the north of a BorderLayout panel, so it keeps its preferred
        // height at the top of the tab instead of stretching.
        JPanel p1 = new JPanel(new BorderLayout());
        JPanel p2 = new JPanel();
        FormLayout fl = new FormLayout();
        p2.setLayout(fl);

        // 名前フィールドを生成。
        nameField = new FileNameField();
        nameField.setBackground(Color.white);
        addLabeledField(p2, fl, "projectview.item.activitygraph.label", nameField);

        p1.add("North", p2);
        add(p1);
    }

    /**
     * Gets a list of ModelParameters.
     * @return A list of ModelParameter.
     */
    @Override
    public List getModelParameters() {
        List list = new ArrayList();

        ModelParameters mp = new ModelParameters(model,
        1,
        UDiagram.class);

        // The text is stored under key s16 with no null check, and the returned list always holds
        // exactly this one entry.
        mp.put("s16", nameField.getText());

        list.add(mp);

        return list;
    }


     /**
      * タブのタイトルを取得する。
      * @return タイトル
      */
     @Override
     public String getTabName() {
         return localize("projectview.tab.activitygraph.label");
     }


     /**
      * ModelをUIに設定する。
      */
     @Override
     protected void applyModel() {
         // init() runs before the type check, so it happens for every model, including those that
         // make the method return early.
         init();

         if (!(model instanceof UActivityDiagram)) {
             return;
         }

         // Toolbars are disabled only while the field is filled; for a model that is not a
         // UActivityDiagram they are never touched.
         setToolbarsEnabled(false);
         UActivityDiagram diagram = (UActivityDiagram) model;
         // A diagram with no activity graph shows an empty name.
         if (diagram.getActivityGraph() != null) {
             nameField.setText(diagram.getActivityGraph().getNameString());
         } else {
             nameField.setText("");
         }

         setToolbarsEnabled(true);
     }
}
