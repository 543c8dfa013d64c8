package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * 要求の詳細タブです。
 * 基本タブは要求のテキストを表示するため、要求の定義(詳細な説明)はこのタブで表示・編集します。
 *
 */
public class RequirementDetailTab extends ModelTab {

    protected DefinitionTextArea definitionField = null;

    /**
     * 詳細タブを初期化します。
     *
     */
    @Override
    protected void initTab() {
        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout();
        panel.setLayout( layout );

        addLabeledField( panel, layout,
                "projectview.item.definition.label", null ); //$NON-NLS-1$

        add( BorderLayout.NORTH, panel );

        // テキストエリアを作成します。
        definitionField = addTextArea( this );
    }

    /**
     * タブの名前を返します。
     *
     */
    @Override
    public String getTabName() {
        return localize( "projectview.tab.requirement_detail.label" ); //$NON-NLS-1$
    }

    /**
     * モデルを適用します。
     *
     */
    @Override
    public void applyModel() {
        init();

        setToolbarsEnabled( false );

        // The definition is shown here because the base tab shows the requirement's text instead.
        setTextArea( definitionField, model.getDefinitionString() );

        setToolbarsEnabled( true );
    }

    /**
     * 定義の編集パラメータを返します。
     *
     * @return params リスト
     */
    @Override
    public List getModelParameters() {
        List params = new ArrayList();
        ModelParameters param = new ModelParameters( model, 1, UClassifier.class );

        // The definition goes as d0, as on the other base tabs.
        String definition = definitionField.getText();
        // A null text sends no d0 and leaves the definition as it is; an empty text is still sent.
        if ( definition != null ) {
            param.put( "d0", definition );
        }
        params.add( param );
        return params;
    }
}
