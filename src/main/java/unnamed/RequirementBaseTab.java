/*
 * Edits a requirement classifier's name, ID, stereotype and text. applyModel fills the fields from
 * the model: the name from getNameString, the ID and the text from two tagged values, and the
 * stereotype combo from a default list loaded from resources. getModelParameters turns the fields
 * back into a classifier parameter set and, when the model has a valid stereotype, into a second
 * set for that stereotype. The ID field can be edited only for writable models whose language type
 * is P or Y.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.ElementNames;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 要求の基本タブです。
 * 要求の名前・ID・ステレオタイプ・テキストを表示します。
 * 
 */
public class RequirementBaseTab extends ModelTab {
    protected JPanel panel;

    protected FileNameField nameField;

    // 要素ID用フィールド
    protected FileNameField idField;

    protected CharSetComboBox stereotypeCombo = null;

    protected FormLayout layout = null;

    protected JLabel namespaceLabel = null;
    protected DefinitionTextArea textField = null;

	/**
	 * Loaded once, when the class initializes; the resource value is split at commas, so a value
	 * of a,b gives the two entries a and b.
	 */
	public static final List DEFAULT_STEREOTYPES = loadStringList("propertyview.requirement_base_tab.requirement.default");
	/**
	 * Shared by all instances: collectStereotypeNames adds each valid model stereotype name once
	 * and never removes any.
	 */
	protected static List knownStereotypes = new ArrayList();

    /**
     * コンストラクタ。
     *
     */
    public RequirementBaseTab() {
    }

    /**
     * リソースのカンマ区切りの値を文字列のリストとして読み込みます。
     *
     * @param key リソースキー
     * @return 文字列のリスト
     */
    private static List loadStringList(String key) {
        List list = new ArrayList();
        String value = localize( key );
        // A null resource value gives an empty list; split is called only on a non-null value.
        String[] values = value != null ? CollectionUtil.split( value, "," ) : null;
        if ( values == null ) {
            return list;
        }
        for ( int index = 0; index < values.length; index++ ) {
            list.add( values[index] );
        }
        return list;
    }

    /**
     * 基本タブを初期化します。
     *
     */
    @Override
    protected void initTab() {
        panel = new JPanel();
        layout = new FormLayout();
        panel.setLayout( layout );

        namespaceLabel = new JLabel();
        addLabeledField( panel, layout,
                "projectview.item.namespace.label", namespaceLabel ); //$NON-NLS-1$

        nameField = new FileNameField( 10 );
        addLabeledField( panel, layout, "projectview.item.name.label", nameField ); //$NON-NLS-1$

		idField = new FileNameField(10);
		addLabeledField(panel, layout, "projectview.item.id.label", idField); //$NON-NLS-1$
		
       // The combo is filled with the defaults here and rebuilt on each applyModel.
       stereotypeCombo = new CharSetComboBox();

        for ( Iterator i = DEFAULT_STEREOTYPES.iterator(); i.hasNext(); ) {
            String name = (String) i.next();
            stereotypeCombo.addItem( name );
        }
        stereotypeCombo.setBackground( Color.white );

        addLabeledField( panel, layout,
                "projectview.tab.stereotype.label", stereotypeCombo ); //$NON-NLS-1$

       // A null component adds only the text label; the text area itself is created separately
       // below, with the tab as its parent.
       addLabeledField( panel, layout,
               "projectview.item.text.label", null ); //$NON-NLS-1$

       add( BorderLayout.NORTH, panel );

       // テキストエリアを作成します。
         textField = addTextArea( this );

    }

    /**
     * フィールドを使用不能にします。
     *
     */
    @Override
    protected void updateEnabledState() {
        // The base state is applied first and the ID field is then overridden; the null check
        // covers calls made before initTab has created the field.
        super.updateEnabledState();

        // 読み取り専用でなく、言語種別が P または Y の場合のみ
        // 要求IDの変更を許可します。
        if ( idField != null ) {

            // A writable model with language type P enables the field; a read-only model, or any
            // type other than P or Y, disables it.
            if ( isModelReadOnly() ||
                    !( isLanguageTypeP() || isLanguageTypeY() ) ) {

                idField.setEnabled( false );
            }
            else {

                idField.setEnabled( true );
            }
        }
    }

    /**
     * タブの名前を返します。
     *
     */
    @Override
    public String getTabName() {
    		return localize( "projectview.tab.base.label" ); //$NON-NLS-1$

    	}

    /**
     * モデルを適用します。
     *
     */
    @Override
    public void applyModel() {

		// init runs first on every apply, and the toolbars stay disabled while the fields are
		// written.
		init();
		
        setToolbarsEnabled( false );

        // The model must be a UClassifier here.
        UClassifier cls = (UClassifier) model;

        String eleName = ElementNames.getNamespaceName( model );

        namespaceLabel.setText( eleName );
        namespaceLabel.setToolTipText( eleName );
        namespaceLabel.setMinimumSize( new Dimension( 100, 10 ) ); 

        nameField.setText( cls.getNameString() );

		// A missing ID tag shows an empty field rather than leaving the previous element's ID.
		UTaggedValue tag = cls.getTaggedValue("jude.require.id");

		if (tag != null) {
			idField.setText(tag.getValue().getBody());
		} else {
			idField.setText("");
		}

        // The same rule holds for the text: with no tag the text area is emptied.
        UTaggedValue ut = cls.getTaggedValue( "jude.require.text" ); //$NON-NLS-1$
        String tagpro = ""; //$NON-NLS-1$
        if ( ut != null ) {
        	tagpro = ut.getValue().getBody();
        }
        setTextArea( textField, tagpro );
        
        
        // Collecting first records the model's names in knownStereotypes; the combo is then reset
        // to the defaults and the model's stereotype is selected.
        collectStereotypeNames();
        refreshStereotypes();
        selectStereotype();

        // The sequence runs a second time; knownStereotypes only gains names and the combo is
        // rebuilt, so this pass ends in the same state.
        collectStereotypeNames();
        refreshStereotypes();
        selectStereotype();

        setToolbarsEnabled( true );
    }

    /**
     * モデルのステレオタイプをステレオタイプコンボボックスで選択します。
     *
     */
    private void selectStereotype() {

        UStereotype stereotype = null;

		// The first stereotype that passes isValidStereotype is chosen, and its toString is
		// selected.
		List stereotypes = model.getStereotypes();
		for (int index = 0; index < stereotypes.size(); index++) {
			if (isValidStereotype(((UStereotype) stereotypes.get(index))
					.getNameString())) {
				stereotype = (UStereotype) stereotypes.get(index);
				break;
			}
		}

		if (stereotype != null) {
			stereotypeCombo.setSelectedItem(stereotype.toString());
		} else {
			// Without a valid stereotype, the model's stereotype string is selected instead when
			// it is not null.
			if (model.getStereotypeString() != null)
				stereotypeCombo
						.setSelectedItem(model.getStereotypeString().toString());
		}

    }

    /**
     * ステレオタイプの文字列を抽出します。
     */
    private void collectStereotypeNames() {

    	//標準UMLのステレオタイプを収集
    	List stereotypes = model.getStereotypes();

    	for (int index = 0; index < stereotypes.size(); index++) {

    		String stereotypeString = ((UStereotype) stereotypes.get(index))
    				.getNameString();

    		// 既知のステレオタイプのリストに含まれていない、かつ
    		// 有効なステレオタイプの場合のみ、リストに追加します。
    		if ((RequirementBaseTab.knownStereotypes
    				.contains(stereotypeString) == false)
    				&& (isValidStereotype(stereotypeString))) {

    			// Names are kept in the order found and stay across elements for the life of the
    			// class.
    			RequirementBaseTab.knownStereotypes.add(stereotypeString);
    		}
    	}

    }


    /**
     * ステレオタイプの有効性をチェックします。<br>
     * 
     * @param entStereotype ステレオタイプ名
     * @return 有効な場合true
     */
    protected boolean isValidStereotype(String entStereotype) {

        // The result is the negation of ProfileUtilities.isInValidateStereotype for this model.
        if (ProfileUtilities.isInValidateStereotype(entStereotype, model)) {

            return false;
        }

        return true;
    }


    /**
     * ステレオタイプコンボをデフォルトのステレオタイプでリフレッシュします。
     *
     */
    private void refreshStereotypes() {

        // The combo ends up holding exactly the default list; names in knownStereotypes are not
        // added here.
        stereotypeCombo.removeAllItems();

            for ( Iterator i = DEFAULT_STEREOTYPES.iterator(); i.hasNext(); ) {
                String name = (String) i.next();
                stereotypeCombo.addItem( name );
            }
    }

    /**
     * モデルとコンボ値取得
     * ステレオタイプ編集コマンドの呼び出し。
     *
     * @return params リスト
     */
    @Override
    public List getModelParameters() {
        List params = new ArrayList();
        // The classifier set always comes first; the stereotype set is added only when
        // buildStereotypeParameters returns non-null, and each call to it builds a new object.
        params.add( buildParameters() );

        if ( buildStereotypeParameters() != null ) {
            params.add( buildStereotypeParameters() );
        }

        return params;
    }

    /**
     * モデルパラメータをビルドして返します。
     *
     * @return params
     */
    protected ModelParameters buildParameters() {

        // The set targets model as a UClassifier with the value 1; the keys r32, n0 and r33 carry
        // the ID, the name and the text.
        ModelParameters params = new ModelParameters( model,
                1,
                UClassifier.class );

        // 要素ID取得して設定
        String requireId = idField.getText();
        if ( requireId != null ) {
            params.put( "r32", requireId );
        }

        // 要素名取得して設定
        String newName = nameField.getText();
        if ( newName != null ) {
    		params.put("n0", newName);
        }
        
        // 要求内容の取得
        String requTextStr = textField.getText();
        if ( requTextStr != null ) {
    		params.put("r33", requTextStr);
        }

        return params;
    }

    /**
     * モデルパラメータが存在する場合のみ返します。
     *
     * @return params
     */
    private ModelParameters buildStereotypeParameters() {

		// The same search as selectStereotype: the first valid stereotype on the model, or null
		// when there is none, in which case no stereotype set is sent.
		UStereotype stereotype = null;
		List stereotypes = model.getStereotypes();

		for (int index = 0; index < stereotypes.size(); index++) {

			if (isValidStereotype(((UStereotype) stereotypes.get(index))
					.getNameString())) {
				stereotype = (UStereotype) stereotypes.get(index);
				break;
			}
		}


        if ( stereotype != null ) {

    		ModelParameters param = new ModelParameters(stereotype, 
    				1, 
    				UStereotype.class
    				);
    		
    		// n0 is put only when the combo's value differs from the stereotype's current string;
    		// otherwise the returned set carries no name change.
    		String newValue = stereotypeCombo.getSelectedItem().toString();
    		if (newValue != null) {
    			// 古いステレオタイプと比較します。
    			if (!newValue.equals(stereotype.getStereotypeString())) {

    				// ステレオタイプを設定します。
    				param.put(
    						"n0", newValue);
    			}
    		}           
            return param;
        }
        else {
            return null;
        }
    }


}
