/*
 * Defines a constraint as a model element with a boolean-expression body and a list of the
 * elements it constrains, plus constants that UConstraintImp compares against the constraint's
 * string form.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression;

import java.util.List;

/**
 * UConstraintインターフェースは、モデル要素に対するセマンティクスあるいは性質を表します。
 *
 */
public interface UConstraint extends  UModelElement {


    /*
     * Constant
     */

    public static final String NOT_NULL = "Not Null";
    /**
     * Each label ends in a colon. UConstraintImp.ensureNoName matches toString() against these
     * three exactly and rejects a name for such constraints.
     */
    public static final String PRECONDITION = "PRECONDITION:";
    public static final String POSTCONDITION = "POSTCONDITION:";
    public static final String BODYCONDITION = "BODYCONDITION:";

    /**
     * モデル要素に適応するbodyを取得します。
     * @return UBooleanExprssion
     */
    public UBooleanExpression getBody();

    /**
     * モデル要素に適応するbodyを設定します。
     * @param bl UBooleanExprssion
     */
    public void setBody (UBooleanExpression bl );

    /**
     * 制約を受けるモデル要素のリストを取得します。
     * @return List
     */
    public List getConstrainedElements();

    /**
     * 制約を受けるモデル要素を追加します。
     * @param ume UModelElement
     */
    public  void addConstrainedElement (UModelElement ume );

    /**
     * 指定された制約を受けるモデル要素を削除します。
     * @param ume UModelElement
     */
    public  void removeConstrainedElement (UModelElement ume );

    /**
     * 指定された制約を受ける全てのモデル要素を削除します。
     */
    public  void removeAllConstrainedElements();

}
