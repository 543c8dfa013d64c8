/*
 * Shows an artifact's name and definition in a property tab and turns the edited values back into
 * model parameters. initTab lays out a one-row name form above a definition text area. applyModel
 * reads both values through a SimpleArtifact wrapper around the current model. getModelParameters
 * returns one ModelParameters from buildModelParameters, so the three methods share the two field
 * references that initTab creates.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleArtifact;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * This class is tab panel to show the properties of base informations.
 *
 */
public class ArtifactTab extends ModelTab {

    /** アーティファクト名フィールド */
    protected FileNameField nameField = null;

    /** アーティファクト定義フィールド */
    protected DefinitionTextArea definitionField = null;


    /**
     * 初期化処理を行う。
     */
    @Override
    protected void initTab() {
        // Toolbars stay disabled while the components are built and are re-enabled as the last
        // step.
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

        // applyModel requires the model to be a UArtifact; the cast is unchecked, so any other
        // type throws ClassCastException. The wrapper gets null as its first argument.
        SimpleArtifact artifact = new SimpleArtifact(null, (UArtifact) model);
        nameField.setText(artifact.getName());
        setTextArea(definitionField, artifact.getDefinition());

        setToolbarsEnabled(true);
    }


    /**
     * タブのタイトルを取得する。
     * @return タイトル
     */
    @Override
    public String getTabName() {
        // Uses the same base-tab title key as AssociationTab.
        return localize("projectview.tab.base.label");
    }

    /**
     * Gets a list of ModelParameters.
     * @return A list of ModelParameter.
     */
    @Override
    public List getModelParameters() {
        List l = new ArrayList();
        ModelParameters mp = buildModelParameters();
        l.add(mp);
        return l;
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
        UArtifact.class);
        // Each key is written only when its text is non-null, so a null text leaves the key absent
        // rather than mapped to null.
        if (nameField.getText() != null) {
            mp.put("n0", nameField.getText());
        }
        if (definitionField.getText() != null) {
            mp.put("d0", definitionField.getText());
        }
        return mp;
    }
}
