/*
 * Binds actual parameters to a template's formal parameters by adding actual parameter and type
 * modifier columns to the inherited parameter table. Rows are filled from the binding's
 * substitutions, and edits are turned into model parameters. initAdditionalComponents wires the
 * cell editor and two listeners which, through actualParameterEdited and actualParameterEditedRow,
 * tell getModelParameters which row holds freshly typed text. getModelParameters builds a map from
 * formal parameter to actual value for the binding, plus one type modifier tagged value parameter
 * per substitution of this binding. onParameterLoaded, assignActualValue and refresh write model
 * values back into the cells.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * テンプレートパラメータの実引数を設定する表を持つパネル。
 */
public class TemplateBindingParameterPanel extends TemplateParameterPanel {

    /**
     * 実引数欄のCellEditor
     */
    protected CharSetComboBox actualParameterCombo;

    /**
     * 式を実引数とする型の行で、実引数を文字列として編集するフィールド
     */
    protected JTextField expressionField;

    /**
     * The binding parameter table: the inherited table, under the name the table model and the
     * cell editor use.
     */
    protected JTable parameterTable;

    /**
     * True from the end of an edit of an actual parameter cell until getModelParameters has taken
     * the typed text as the actual parameter.
     */
    protected boolean actualParameterEdited = false;

    /**
     * Row whose actual parameter cell was written last in the table model.
     */
    private int lastActualParameterRow = -1;

    /**
     * Row of the actual parameter cell whose edit set actualParameterEdited.
     */
    private int actualParameterEditedRow = -1;

    /**
     * テーブルモデルを作成します。
     *
     * @return 生成したテーブルモデル
     */
    @Override
    protected javax.swing.table.DefaultTableModel createTableModel(){
        // This model reads owner.parameterTable to decide editability, and that field is assigned
        // in initAdditionalComponents.
        return new ActualParameterTableModel(this);
    }

    /**
     * 各種のエディタを初期化します。
     */
    @Override
    protected void initAdditionalComponents(){
        // Same table object as the inherited one; the table model and the cell editor reach it
        // under this name.
        parameterTable = table;
        expressionField = new JTextField();
        actualParameterCombo = new CharSetComboBox();
        actualParameterCombo.setEditable(true);
        actualParameterCombo.setMaximumRowCount(20);
        actualParameterCombo.setRenderer(new ActualParameterRenderer(actualParameterCombo));
        
        // Despite its name this holds the actual parameter column index. The listeners below
        // capture it, so it stays fixed for the life of the panel.
        final int typeColumn = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(parameterTable
                                          , localize("projectview.table.header.actual_parameter.label"));
        tableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // DefaultTableModel.setValueAt fires an event for that single cell, so every write
                // to the actual column, from an edit, assignActualValue or onParameterLoaded,
                // moves lastActualParameterRow. Whole-table events carry ALL_COLUMNS and do not
                // match.
                if(e.getColumn() == typeColumn){
                    lastActualParameterRow = e.getFirstRow();
                }
            }
        });
        TableColumn componentColumn = parameterTable.getColumnModel().getColumn(typeColumn);
        ActualParameterCellEditor actualParameterEditor = new ActualParameterCellEditor(this,actualParameterCombo);
        // Listeners hear of a stopped edit last added first: the flag is set before the update
        // command reads the table through getModelParameters.
        actualParameterEditor.addCellEditorListener(
                new CellEditListener(ValidationCommands.getUpdateCommandName()));
        // When an edit stops, the JTable registered itself when editing began, so it is told first
        // and writes the value, which updates lastActualParameterRow. This listener then copies
        // that row along with the flag. Example: stopping an edit on row 2 leaves
        // actualParameterEdited true and actualParameterEditedRow at 2.
        actualParameterEditor.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
                actualParameterEdited = true;
                actualParameterEditedRow = lastActualParameterRow;
            }

            // A cancelled edit writes nothing, so the flag and row keep their previous values.
            public void editingCanceled(ChangeEvent e) {
            }
        });
        componentColumn.setCellEditor(actualParameterEditor);
        componentColumn.setCellRenderer(new TypeCellRenderer());
    }

    /**
     * Refills the actual parameter combo with the candidates for a row whose formal type is type:
     * that type and its subtypes, or every type when the row has no type.
     */
    void prepareComboItems(CharSetComboBox comboBox, Object type){
        fillTypeBox(comboBox, type);
    }

    /**
     * テーブルに列を追加します。
     */
    @Override
    protected void initTableModel(){
        // Appended after the parent's columns; every lookup in this class goes by header label,
        // not position.
        super.initTableModel();
        tableModel.addColumn(localize("projectview.table.header.actual_parameter.label"));
        tableModel.addColumn(localize("projectview.table.header.actual_parameter_type_modifier.label"));
    }

    /**
     * 署名のパラメータのリストを取得します。
     *
     * @return 署名のパラメータのリスト
     */
    @Override
    protected List loadParameters(){
        // A binding without a signature gives an empty list and so no rows.
        List parameters = new ArrayList(0);
        if(((UTemplateBinding)model).getSignature() != null){
            parameters.addAll(((UTemplateBinding)model).getSignature().getOwnedParameters());
        }
        return parameters;
    }
    /**
     * モデルへの変更通知用パラメータを取得します。
     *
     * @return モデルへの変更通知用パラメータ
     */
    @Override
    public List getModelParameters(){
        List modelParameters = new ArrayList();
        // Both are -1 when nothing is being edited.
        int row = parameterTable.getEditingRow();
        int column = parameterTable.getEditingColumn();

        // The binding's own parameter is added to the result after all type modifier parameters.
        ModelParameters parameter = new ModelParameters( getModel(), 1, UTemplateBinding.class );

        Map a32 = new HashMap();
        // a32 gets an entry only for rows whose value is used below; a blank row or an
        // unrecognised value kind adds none.
        parameter.put( "a32", a32 );
        for(int i=0;i<templateParameters.size();i++){
            UClassifierTemplateParameter parameterElement =
                                       (UClassifierTemplateParameter)templateParameters.get(i);

            // 型の取得
            int typeColumn = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(parameterTable
                                                  , localize("projectview.table.header.type.label"));
            Object type = parameterTable.getValueAt(i,typeColumn);

            // それが編集中の行と一致しているとき、編集中のエディタを編集完了させる(途中状態の反映)
            int valueColum = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(parameterTable,
                                                    localize("projectview.table.header.actual_parameter.label"));

            // Stopping the edit writes the typed text into the cell, and the editor listener sets
            // actualParameterEdited for this row, so the value read next is the new one.
            if(i == row && valueColum == column){
                javax.swing.table.TableCellEditor editor = parameterTable.getCellEditor(i,valueColum);
                ((javax.swing.DefaultCellEditor)editor).stopCellEditing();
            }
            
            Object value = parameterTable.getValueAt(i,valueColum);

            /*
             * 実引数が未設定の場合、タイプ修飾のタグ付き値を削除する
             */
            if(value==null || value.equals("")){

                Iterator it = parameterElement.getFormalInv().iterator();
                for ( ; it.hasNext() ; ) {
                	UTemplateParameterSubstition subst = (UTemplateParameterSubstition)it.next();
                	
                    // Substitutions of the same formal parameter that belong to other bindings are
                    // skipped.
                    if(subst.getTemplateBinding() == model){
                    	
                    	ModelParameters mp = null;
                        UTaggedValue taggedValue = new SimpleTemplateParameterSubstition(null, subst).getTaggedValue("jude.type_modifier");

                        int colum = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex( parameterTable,
                                            localize("projectview.table.header.actual_parameter_type_modifier.label"));

						parameterTable.getValueAt( i, colum);

                        if(taggedValue==null){
							mp = new ModelParameters(model, 1, UTemplateParameterSubstition.class);
                        }else{
							mp = new ModelParameters(taggedValue, 2, UTaggedValue.class);
							mp.put("t3", "jude.type_modifier");
							mp.put("v0", "");
						}
						modelParameters.add(mp);
                    }
                }
            } else {
                // This branch covers rows whose type is not a string-typed classifier, including a
                // null type or one that is not a TypeExpression.
                if( (!( type instanceof TypeExpression )) || 
                    (!AnonymousBoundChecker.isStringType( ((TypeExpression)type).getClassifier() )) ){
  
                    if(value instanceof String){
                        // 入力直後の文字列であれば実引数として格納し、そうでなければモデルの値を表示し直す
                        if( actualParameterEdited == true && i == actualParameterEditedRow ){
                              a32.put(parameterElement, value);
                              actualParameterEdited = false;
                        } else {
                            assignActualValue(parameterElement,i);
                        }
                        
                    } else if(value instanceof UClassifier){
                        // Classifiers and type expressions go into the map as they are; any other
                        // value kind adds nothing.
                        a32.put(parameterElement, value);
                    } else
                    if(value instanceof TypeExpression){
                        a32.put(parameterElement, value);
                    }
                } else {
                    // 式を実引数とする型の場合、文字列は式として格納する
                    if(value instanceof String){
                        // Example: text "10" on a string-typed row becomes new UExpression(new
                        // UUninterpreted("10")); a classifier is still taken as it is.
                        value = new UExpression(new UUninterpreted(value.toString()));
                    }
                    if(value instanceof UExpression){
                        a32.put(parameterElement, value);
                    }else if(value instanceof UClassifier){
                        a32.put(parameterElement, value);
                    }
                }

                // The type modifier pass runs for every row with a non-blank value, even when that
                // value added nothing to a32.
                Iterator it = parameterElement.getFormalInv().iterator();
                for ( ; it.hasNext() ; ) {
                    UTemplateParameterSubstition subst = (UTemplateParameterSubstition)it.next();
                    
                    if(subst.getTemplateBinding() == model){
                        UTaggedValue taggedValue = new SimpleTemplateParameterSubstition(null, subst).
                                                       getTaggedValue("jude.type_modifier");
                    
                        ModelParameters mp = null;
                    
                        // タイプ修飾の取得
                        int typeModifierColumn = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex( parameterTable,
                                             localize("projectview.table.header.actual_parameter_type_modifier.label"));
                        Object typeModifier = parameterTable.getValueAt(i,typeModifierColumn);

                        /*
                         * タイプ修飾が設定されていれば、タグ付き値を作成または更新する
                         * タイプ修飾が設定されていなければ、タグ付き値を削除する
                         */
                        if(typeModifier!=null && !"".equals(typeModifier)) {
                            // A non-blank modifier creates a tag on the substitution (mode 0,
                            // substitution under i2) when none exists, or updates the existing one
                            // (mode 1). A blank modifier is handled as in the blank-actual branch.
                            if(taggedValue==null){
                                mp = new ModelParameters(null, 0, UTaggedValue.class);
                                mp.put("i2", subst);
                                mp.put("t3", "jude.type_modifier");
                                mp.put("v0", typeModifier.toString());
                            }else{
                                mp = new ModelParameters(taggedValue, 1, UTaggedValue.class);
                                mp.put("t3", "jude.type_modifier");
                                mp.put("v0", typeModifier.toString());
                            }
                        }else{
                            if(taggedValue==null){
                                mp = new ModelParameters(model, 1, UTemplateParameterSubstition.class);
                            }else{
                                mp = new ModelParameters(taggedValue, 2, UTaggedValue.class);
                                mp.put("t3", "jude.type_modifier");
                                mp.put("v0", "");
                            }
                        }

                        modelParameters.add(mp);
                    }
                }
            }
        }
        modelParameters.add(parameter);
        return modelParameters;
    }

    /**
     * 実引数を設定します。
     *
     * @param parameterElement 型パラメータ
     * @param row 行
     */
    protected void assignActualValue(UClassifierTemplateParameter parameterElement, int row){

        //列番号を取得
        int actualParameterColumn = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(parameterTable
                                              , localize("projectview.table.header.actual_parameter.label"));

        //パラメータを仮引数とするUTemplateParameterSubstitionを検索
        UTemplateParameterSubstition parameterSubstitution = null;
        // Stays null when no substitution of this binding has this formal parameter or none of its
        // actuals points back to it; the cell is then cleared.
        UParameterableElement govPltree = null;
        List list = parameterElement.getFormalInv();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            UTemplateParameterSubstition parameterSubst = (UTemplateParameterSubstition) it.next();
            // Only the first substitution of this binding whose formal is this parameter is used.
            if (parameterSubst.getFormal() == parameterElement
                    && parameterSubst.getTemplateBinding() == model) {
                parameterSubstitution = parameterSubst;
                break;
            }
        }
        // もし上記で見つかれば、そのパラメータ置換の実引数要素を検索する
        if (parameterSubstitution != null) {
            List actualParameters = parameterSubstitution.getActual();
            Iterator i = actualParameters.iterator();
            while (i.hasNext()) {
                UParameterableElement parmeterableElement = (UParameterableElement) i.next();
                // Only an actual whose back reference is this very substitution is taken.
                if (parmeterableElement.getActualInv() == parameterSubstitution) {
                    govPltree = parmeterableElement;
                    break;
                }
            }
        }
        // テーブルの値として設定する
        parameterTable.setValueAt(govPltree, row, actualParameterColumn);
        
    }

    /**
     * 入力内容のチェックを行います。
     *
     * @return 入力結果が正しいときはtrue
     */
    @Override
    public boolean checkInputData(){
        int column = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(parameterTable,
                               localize("projectview.table.header.actual_parameter.label"));
        // Validation covers only the actual parameter column, checked against the combo.
        if(!validateColumn(column, actualParameterCombo)){
            return false;
        }
        return true;
    }
    /**
     * 具象クラス固有の初期化を行います。
     *
     * @param parentPanel 親パネル
     */
    protected void initPanel(JPanel parentPanel){
        //do nothing
    }

    /**
     * 変更時に更新されるカラムかどうかを判定します。
     *
     * @param columnNo カラム番号
     * @return 判定結果。実引数カラムの場合はfalseを返し、その他はtrueを返します。
     */
    protected boolean isNotActualParameterColumn(int columnNo){
        int actualParameterColumn =
            JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(parameterTable
                                                  , localize("projectview.table.header.actual_parameter.label"));
        if (actualParameterColumn == columnNo) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * ＧＵＩの表示項目を更新します。
     */
    public void refresh(){
        // Reloads the whole tab through applyModel, so onParameterLoaded runs again for every row.
        applyModel();
    }
    /**
     * テーブルにモデルから実引数とタイプ修飾を読み込みます。
     *
     * @param row テーブル行インデックス
     * @param parameterElement テーブルの行に対応する型パラメータ
     */
    @Override
    protected void onParameterLoaded(int row,UClassifierTemplateParameter parameterElement){
        List parametersubst = null;

        //実引数を設定する
        int actualParameterColumn =
            JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(parameterTable
                                                  , localize("projectview.table.header.actual_parameter.label"));

        // Cleared first so that a row without an actual for this binding shows nothing instead of
        // a value from an earlier load.
        parameterTable.setValueAt(null,row,actualParameterColumn);
        parametersubst = parameterElement.getFormalInv();
        for (Iterator it = parametersubst.iterator(); it.hasNext();) {
            UTemplateParameterSubstition pSubst = (UTemplateParameterSubstition) it.next();
            if (pSubst.getActual() != null) {
                if (!pSubst.getActual().isEmpty()) {
                    // The first substitution of this binding with a non-empty actual is shown, and
                    // the loop stops there.
                    if(model.equals(pSubst.getTemplateBinding())){
                        SimpleTemplateParameterSubstition simplePSubst =
                            (SimpleTemplateParameterSubstition) SimpleUmlUtil.getSimpleUml( pSubst );
                        parameterTable.setValueAt(simplePSubst.getActualExpression(), row, actualParameterColumn);
                        break;
                    }
                }
            }
        }
        
        //タイプ修飾タグの値を表示
        int actualParameterTypeModifierColumn =
            JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(parameterTable
                              , localize("projectview.table.header.actual_parameter_type_modifier.label"));
        // Reset for the same reason as the actual column, before any tag value is written.
        parameterTable.setValueAt("", row,actualParameterTypeModifierColumn);

        for (Iterator it = parametersubst.iterator(); it.hasNext();) {
            UTemplateParameterSubstition pSubst = (UTemplateParameterSubstition) it.next();
            // There is no break, so if several substitutions of this binding carry the tag, the
            // last one's value stays in the cell.
            if (pSubst.getTemplateBinding() == model) {
                UTaggedValue tagMod = pSubst.getTaggedValue( "jude.type_modifier");
                if ( (tagMod != null) && (tagMod.getValue() != null)) {
                    parameterTable.setValueAt(tagMod.getValue(), row,
                                 JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(parameterTable,localize("projectview.table.header.actual_parameter_type_modifier.label")));
                }

            }
        }
    }

    /**
     * テーブルに設定可能な要素の判定を行います。
     *
     * @param element 保持する要素
     * @return 判定結果
     */
    @Override
    protected boolean isExcludedClassifier(UClassifier element){
        // Before a binding is shown (while the tab is built) the common rule applies.
        if (!(getModel() instanceof UTemplateBinding)) {
            return super.isExcludedClassifier(element);
        }
        // Classifiers are judged only through the anonymous class binding check against the bound
        // element: a classifier whose binding leads back to it is left out.
        return JomtUtilities.isSelfAnonymousClassBindingRelationship(element,
                                                           ( (UTemplateBinding) getModel()).getBoundElement());
    }

    /**
     * 所有するテンプレートパラメータも含めて<code>UClassifier</code>のリストを返します。
     *
     * @param store ストア
     * @return <code>UClassifier</code>のリスト
     */
    @Override
    protected List getClassifiers(JomtEntityStore store){
        // Each classifier is placed after the template parameters returned for it; for example,
        // store classifiers [A, B] where A yields parameter T give [T, A, B].
        List classifiers = new ArrayList();
        List ownerClassifiers = super.getClassifiers(store);
        for (Iterator it = ownerClassifiers.iterator(); it.hasNext();) {
            UClassifier classifier = (UClassifier)it.next();
            classifiers.addAll(JomtUtilities.getOwnerTemplateParameters(classifier));
            classifiers.add(classifier);
        }
        return classifiers;
    }
    /**
     * TypeExpessionを得ます。分類子が見つからない場合はnullを返します。
     *
     * @param type 登録する型
     * @return TypeExpession
     */
    @Override
    protected TypeExpression parseTypeExpression(String type) {
        // Returns null when the text resolves to no classifier, so the caller gets no type
        // expression.
        UClassifier classifier = resolveClassifier(type,-1,true);
        if(classifier != null){
            return createTypeExpression(type,classifier);
        }
        return null;
    }

}
