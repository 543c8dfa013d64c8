/*
 * Shows and edits a package-like element's name and description as a property tab. initTab builds
 * the form once. applyModel reads the element's parameters through a SimplePackage view and hands
 * the map to loadParameters, which fills the fields. collectParameters reads the fields back into
 * one ModelParameters, which getModelParameters returns. Both directions use the same map keys, n0
 * for the name and d0 for the description, so a loaded value is written back under the key it came
 * from.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ClassifierTab extends ModelTab {
    protected JLabel namespaceLabel = null;
    protected FileNameField nameField = null;
    protected DefinitionTextArea definitionField = null;

    /**
     * 現在の言語用の、タブの内容を生成します。 タブを表示される時に一度だけ呼び出されます。
     * このメソッドでは、JPanelにタブの内容を割り当てることはしなくてもかまいません。 もし割り当てなかった場合は、
     * 表示された時に自動的にこのパネルの中央に表示されます。
     * JPanel#add(String,Component)を用いて位置を指定しても結構です。
     * <table border='1'> <tr><td>領域</td><td>内容</td></tr>
     * <tr><td>CENTER</td><td>Define Tab</td></tr>
     * <tr><td>NORTH</td><td>Label Selectableitem</td></tr> </table>
     */
    @Override
    protected void initTab() {
        // Toolbars stay disabled while the form is built and are turned back on at the end;
        // applyModel uses the same pairing while it fills the fields.
        setToolbarsEnabled(false);
        JPanel panel = new JPanel(new BorderLayout());
        JPanel content = new JPanel();
        FormLayout layout = new FormLayout();
        content.setLayout(layout);
        // 名前空間ラベル
        namespaceLabel = new JLabel();
        addLabeledField(content, layout, "projectview.item.namespace.label",
                namespaceLabel);
        // ネームフィールド
        nameField = new FileNameField(10);
        addLabeledField(content, layout, "projectview.item.name.label", nameField);
        // definition：説明
        addLabeledField(content, layout, "projectview.item.definition.label", null);
        // layout
        panel.add("North", content);
        // Definition：説明
        definitionField = addTextArea(panel);
        add(panel);
        setToolbarsEnabled(true);
    }

    /**
     * 現在のModelElementが示すデータに基づいて、表示データを更新します。 このメソッドは、新時のModelElementが割り当てられたときに呼び出されます。
     * モデルの変化を反映するために呼ばれることもあります。 通常は前回の呼び出し以後さらに一部のモデルを表示するように変更するものにします。
     */
    @Override
    public void applyModel() {
        init();
        setToolbarsEnabled(false);
        // model must be a UPackage here, or the cast throws ClassCastException.
        SimplePackage simplePackage = new SimplePackage(null, (UPackage) model);
        Map map = simplePackage.getParameters();
        loadParameters(map);
        setToolbarsEnabled(true);
    }

    /**
     * 要素から取り出したパラメータを、各フィールドに埋め込みます。
     * @param map パラメータ
     */
    public void loadParameters(Map map) {
        // Name
        String name = (String) map.get("n0");
        nameField.setText(name);
        //ＥＲモデルは使用不可
        if ((model instanceof UModel)
                && (((SimpleModel) SimpleUmlUtil.getSimpleUml(model)).isERDomainModel())) {
            // The name field is locked when the model is an ER domain model; for other elements
            // its enabled state is left as it was.
            nameField.setEnabled(false);
        }
        String labelName = getNamespacePath(model);
        // member namespace label
        namespaceLabel.setText(labelName);
        // The tooltip repeats the full path so it stays readable when the label is narrower than
        // the text, and the minimum size keeps the label at least 100 by 10 pixels in the form.
        namespaceLabel.setToolTipText(labelName);
        namespaceLabel.setMinimumSize(new Dimension(100, 10));
        String description = (String) map.get("d0");
        // Description：説明
        setTextArea(definitionField, description);
    }

    /**
     * 現在の状態に基づいた、モデルパラメータを返します。 現在のPGEが、その名前の変更またはそのメッセージリセットといったような、
     * モデルの状態を変更をするようなパラメータがある場合、リスナーは使用可能なあらゆる列からパラメータを取得することができます。
     * @return モデルパラメータのリスト。 モデルの状態を変更しない場合は、空のリストを送ります。 null値は送らないで下さい。
     */
    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        ModelParameters mp = collectParameters();
        // collectParameters here never returns null, so the list holds one entry; the check still
        // keeps the no-null-element contract if a subclass override of collectParameters returns
        // null.
        if (mp != null) {
            list.add(mp);
        }
        return list;
    }

    /**
     * このタブの現在の言語に基づくタイトルを返します。
     * @return タブタイトル
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    /**
     * @return collected parameters
     */
    protected ModelParameters collectParameters() {
        // Create ModelParameters instance
        ModelParameters mp = new ModelParameters(model,
                1,
                UPackage.class);
        // Name
        String data = nameField.getText();
        // A null text is left out, so the key is absent rather than mapped to null; the
        // description below follows the same rule.
        if (data != null) {
            mp.put("n0", data);
        }
        // Definition
        data = definitionField.getText();
        if (data != null) {
            mp.put("d0", data);
        }
        return mp;
    }
}
