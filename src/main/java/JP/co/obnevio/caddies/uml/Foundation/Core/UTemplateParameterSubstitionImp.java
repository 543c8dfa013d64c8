/*
 * Holds one template parameter substitution: the binding it belongs to, the formal parameter it
 * fills, and an ordered list of actual values that may mix parameterable elements and expressions.
 * Each setter and list mutator updates its field and then calls setChanged. storeState and
 * restoreState carry the three fields through a shared Hashtable under their own keys and then
 * defer to the superclass. attributesEqual compares the formal by id and the actuals as lists.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 型パラメータインスタンス規約モデル要素を定義するクラスです。
 */
public class UTemplateParameterSubstitionImp extends UModelElementImp
        implements UTemplateParameterSubstition {
    static final long serialVersionUID = -2657510200001472104L;

    private UTemplateBinding templateBinding;

    /**
     * Ordered actual values. ArrayList keeps insertion order and allows duplicates, and both
     * addActual overloads append to this same list.
     */
    private List actual;

    private UTemplateParameter formal;

    /**
     * 型パラメータインスタンス規約モデル要素を生成します。
     */
    public UTemplateParameterSubstitionImp() {
        actual = new ArrayList();
    }

    /**
     * 型パラメータインスタンスのテンプレートバインディングを設定します。
     * @param templateBinding
     *            テンプレートバインディング
     */
    public void setTemplateBinding(UTemplateBinding templateBinding) {
        this.templateBinding = templateBinding;
        setChanged();
    }

    /**
     * 型パラメータインスタンスのテンプレートバインディングを返します。
     * @return テンプレートバインディング
     */
    public UTemplateBinding getTemplateBinding() {
        return templateBinding;
    }

    /**
     * 型パラメータインスタンスの型パラメータを設定します。
     * @param formal
     *            型パラメータインスタンス
     */
    public void setFormal(UTemplateParameter formal) {
        this.formal = formal;
        setChanged();
    }

    /**
     * 型パラメータインスタンスの型パラメータを返します。
     * @return 型パラメータインスタンス
     */
    public UTemplateParameter getFormal() {
        return formal;
    }

    /**
     * 型パラメータインスタンスの実要素を設定します。
     * @param actual
     *            型パラメータインスタンス規約の実要素
     */
    public void addActual(UParameterableElement actual) {
        this.actual.add(actual);
        setChanged();
    }

    /**
     * 型パラメータインスタンスの実要素を設定します。
     * @param actual
     *            型パラメータインスタンス規約の実要素
     */
    public void addActual(UExpression actual) {
        this.actual.add(actual);
        setChanged();
    }

    /**
     * 型パラメータインスタンスの実要素を削除します。
     * @param actual
     *            型パラメータインスタンス規約の実要素
     */
    public void removeActual(UParameterableElement actual) {
        // List.remove drops only the first equal entry, so an element added twice is still present
        // once after one call; a missing element leaves the list unchanged.
        this.actual.remove(actual);
        setChanged();
    }

    /**
     * 型パラメータインスタンスの実要素を返します。
     * @return 型パラメータインスタンス規約の実要素
     */
    public List getActual() {
        // Returns the live field rather than a copy, so callers that change it directly skip
        // setChanged.
        return this.actual;
    }

    /**
     * リストアを目的として自オブジェクトの状態を保存します。
     * @param table
     *            オブジェクトストア用ハッシュテーブル
     */
    public void storeState(Hashtable table) {
        // Null fields are left out of the table, so restoreState finds no entry for them.
        if (templateBinding != null) {
            table.put("t14", templateBinding);
        }
        if (formal != null) {
            table.put("t20", formal);
        }
        if (actual != null) {
            table.put("t21", CollectionUtil.copyList(actual));
        }
        super.storeState(table);
    }

    /**
     * リストアを目的としてオブジェクトの状態を復元します。
     * @param table
     *            オブジェクトストア用ハッシュテーブル
     */
    public void restoreState(Hashtable table) {
        UTemplateBinding templateBinding;
        // Hashtable.get yields null for a missing key, and each field is overwritten only for a
        // non-null entry, so a table without t14 keeps the current binding rather than clearing
        // it.
        templateBinding = (UTemplateBinding) table.get("t14");
        if (templateBinding != null) {
            this.templateBinding = templateBinding;
        }
        UTemplateParameter formal;
        formal = (UTemplateParameter) table.get("t20");
        if (formal != null) {
            this.formal = formal;
        }

        List actual = (List) table.get("t21");
        if (actual != null) {
            this.actual = CollectionUtil.copyList(actual);
        }
        super.restoreState(table);
    }
    
    /**
     * ギャラリからのインポート用。
     * @param model 比較対象のモデル要素
     * @return 属性が等しければ true
     */
    public boolean attributesEqual(UElement model){
        if(!super.attributesEqual(model)){return false;}
        if(!(model instanceof UTemplateParameterSubstition)){return false;}
        // The formal parameters match when both are null or when both have equal ids; for example,
        // a null formal compared against a non-null one returns false. templateBinding takes no
        // part in the comparison.
        UTemplateParameterSubstition paramSubst = (UTemplateParameterSubstition)model;
        //formal
        if((formal == null && paramSubst.getFormal() != null) ||
         (formal != null && paramSubst.getFormal() == null) ||
         (formal != null && paramSubst.getFormal() != null && !formal.getId().equals(paramSubst.getFormal().getId())) ){return false;}
         
        // The actual lists are compared with CollectionUtil.isEqualList only after the formal
        // check has passed.
        if(!CollectionUtil.isEqualList(actual,paramSubst.getActual())){return false;}
        return true;
    }
    

}
