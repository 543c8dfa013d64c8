/*
 * Shows an association's name and definition in a property tab and collects the edited values as
 * model parameters. initTab builds a labeled name row and a definition text area under it.
 * applyModel copies the values from a SimpleAssociation wrapper of the current model into those
 * fields. getModelParameters wraps the result of buildModelParameters, which reads the same two
 * fields back under keys n0 and d0.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * This class is tab panel to show the properties of association.
 *
 */
public class AssociationTab extends ModelTab {

    /** アソシエーション名フィールド */
    protected FileNameField nameField = null;

    /** アソシエーション定義フィールド */
    protected DefinitionTextArea definitionField = null;


    /**
     * 初期化処理を行う。
     */
    @Override
    protected void initTab() {
        // Toolbar disabling brackets the layout work here the same way it brackets the field
        // updates in applyModel.
        setToolbarsEnabled(false);

        JPanel p1 = new JPanel(new BorderLayout());
        JPanel p2 = new JPanel();
        FormLayout fl = new FormLayout();
        p2.setLayout(fl);

        // 名前フィールドを生成。
        nameField = new FileNameField(10);
        addLabeledField(p2, fl, "projectview.item.name.label", nameField);

        // 定義フィールドを生成。
        addLabeledField(p2, fl, "projectview.item.definition.label", null);

        // フィールドを配置する。
        p1.add("North", p2);

        // 詳細を生成。
        definitionField = addTextArea(p1);

        add(p1);

        setToolbarsEnabled(true);
    }


    /**
     * ModelをUIに設定する。
     */
    @Override
    public void applyModel() {
        init();

        setToolbarsEnabled(false);

        // The model must be a UAssociation; the unchecked cast throws ClassCastException for any
        // other type.
        SimpleAssociation association = new SimpleAssociation(null, (UAssociation) model);
        nameField.setText(association.getName());
        setTextArea(definitionField, association.getDefinition());

        setToolbarsEnabled(true);
    }


    /**
     * タブのタイトルを取得する。
     * @return タイトル
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }


    /**
     * Gets a list of ModelParameters.
     * @return A list of ModelParameter.
     */
    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        ModelParameters mp = buildModelParameters();
        // buildModelParameters always returns a new object, so the list always ends up with one
        // entry.
        if (mp != null) {
            list.add(mp);
        }
        return list;
    }


    /**
     * 変更されたModelを生成する。
     * @return 変更されたModel
     */
    protected ModelParameters buildModelParameters() {
        // n0:名前
        // d0:定義

        ModelParameters mp = new ModelParameters(model,
        1,
        UAssociation.class);
        // Each text is read once into a local; a null text leaves its key absent from the
        // parameters.
        String name = nameField.getText();
        if (name != null) {
            mp.put("n0", name);
        }
        String def = definitionField.getText();
        if (def != null) {
            mp.put("d0", def);
        }
        return mp;
    }
}
