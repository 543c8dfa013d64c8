package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * 要求の属性タブです。
 * 要求(分類子)の可視性・抽象・final を表示・編集します。
 *
 */
public class RequirementAttributeTab extends ModelTab {

    protected CharSetComboBox visibilityCombo = null;

    protected CharSetComboBox abstractCombo = null;

    protected CharSetComboBox finalCombo = null;

    /**
     * 属性タブを初期化します。
     *
     */
    @Override
    protected void initTab() {
        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout();
        panel.setLayout( layout );

        // The items are the model values themselves, so the selection goes straight into the
        // parameters.
        visibilityCombo = new CharSetComboBox();
        addVisibilities( visibilityCombo );
        visibilityCombo.setBackground( Color.white );
        addLabeledField( panel, layout,
                "projectview.item.visibility.label", visibilityCombo ); //$NON-NLS-1$

        abstractCombo = createBooleanCombo();
        addLabeledField( panel, layout,
                "projectview.item.abstract.label", abstractCombo ); //$NON-NLS-1$

        finalCombo = createBooleanCombo();
        addLabeledField( panel, layout,
                "projectview.item.final.label", finalCombo ); //$NON-NLS-1$

        add( BorderLayout.NORTH, panel );
    }

    /**
     * true / false を選ぶコンボボックスを作成します。
     *
     * @return コンボボックス
     */
    private CharSetComboBox createBooleanCombo() {
        CharSetComboBox combo = new CharSetComboBox();
        // The items are Boolean objects, so the selection goes into the parameters as is and
        // applyModel can select with Boolean.valueOf.
        combo.addItem( Boolean.TRUE );
        combo.addItem( Boolean.FALSE );
        combo.setBackground( Color.white );
        return combo;
    }

    /**
     * タブの名前を返します。
     *
     */
    @Override
    public String getTabName() {
        return localize( "projectview.tab.requirement_attribute.label" ); //$NON-NLS-1$
    }

    /**
     * モデルを適用します。
     *
     */
    @Override
    public void applyModel() {
        init();

        setToolbarsEnabled( false );

        // model must be a UClassifier here, or the cast throws.
        SimpleClassifier classifier = new SimpleClassifier( null, (UClassifier) model );

        // A requirement without a namespace has no visibility; the combo then keeps its selection.
        if ( classifier.getVisibility() != null ) {
            visibilityCombo.setSelectedItem( classifier.getVisibility() );
        }
        // Boolean.valueOf gives a value equal to one of the two combo items, so one of them is
        // always selected.
        abstractCombo.setSelectedItem( Boolean.valueOf( classifier.getAbstract() ) );
        finalCombo.setSelectedItem( Boolean.valueOf( classifier.getFinal() ) );

        setToolbarsEnabled( true );
    }

    /**
     * 可視性・抽象・final の編集パラメータを返します。
     *
     * @return params リスト
     */
    @Override
    public List getModelParameters() {
        List params = new ArrayList();
        ModelParameters param = new ModelParameters( model, 1, UClassifier.class );

        // Same keys as the classifier base tab: v1 visibility, a0 abstract, f0 final. The
        // visibility lives on the namespace ownership, so it is sent only when there is one.
        if ( model.getNamespace() != null && visibilityCombo.getSelectedItem() != null ) {
            param.put( "v1", visibilityCombo.getSelectedItem() );
        }
        // Abstract and final are always sent, with or without a namespace.
        param.put( "a0", abstractCombo.getSelectedItem() );
        param.put( "f0", finalCombo.getSelectedItem() );
        params.add( param );
        return params;
    }
}
