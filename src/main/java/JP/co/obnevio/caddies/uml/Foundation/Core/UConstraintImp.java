/*
 * Implements a UML constraint that holds a UBooleanExpression body and a list of constrained model
 * elements. Mutators call setChanged. storeState and restoreState use the keys "b1" and "c22" and
 * chain to the superclass. getXMINamespace takes its namespace from a constrained association end
 * or association when one exists. ensureWellFormed first rejects a constraint that constrains
 * itself, and ensureNoName rejects names on pre-, post- and body-conditions. A clone starts with
 * no constrained elements and is never equivalent to another element.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.exception.UMLStructuralException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * ConstraingImpクラスは、Constraintの実装を提供します。<br>
 *
 */
public class UConstraintImp
    extends UModelElementImp implements UConstraint {

    //////////////////////////////////////////////////////////////////////////
    // instance variables
    //////////////////////////////////////////////////////////////////////////

    static final long serialVersionUID = 3326680590417734581L;

    /**
     * The body starts as an empty expression rather than null, so getBody returns an object before
     * setBody is ever called.
     */
    protected UBooleanExpression body = new UBooleanExpression();

    protected List constrainedElement = new ArrayList();

    //////////////////////////////////////////////////////////////////////////
    // constructors
    //////////////////////////////////////////////////////////////////////////

    /**
     * 制約を作成する。
     * @param nm 制約名
     */
    public UConstraintImp(String nm){
        // Sets the label of the inherited name field directly, without calling setChanged.
        name.setLabel(nm);
    }

    /**
     * 制約を作成する。
     */
    public UConstraintImp(){
        super();
    }

    //////////////////////////////////////////////////////////////////////////
    // body roll
    //////////////////////////////////////////////////////////////////////////

    /**
     * モデル要素に適応するbodyを取得します。
     * @return UBooleanExprssion
     */
    public UBooleanExpression getBody(){
        return body;
    }

    /**
     * モデル要素に適応するbodyを設定します。
     * @param bl UBooleanExprssion
     */
    public void setBody (UBooleanExpression bl ){
        body = bl;
        setChanged();
    }

    //////////////////////////////////////////////////////////////////////////
    // constrainedElement(constraint, ModelElement) roll
    //////////////////////////////////////////////////////////////////////////

    /**
     * 要素の名前空間要素を返します。
     */
    public UElement getXMINamespace() {

        // Resolution order: a constrained association end with an association wins, then a
        // constrained association, then the superclass. If the end found has no association, the
        // result falls to the superclass even when an association is also constrained.
        if(constrainedElement != null && constrainedElement.size() > 0) {
            UAssociationEnd ae = getConstrainedAssociationEnd();

            if(ae == null) {
                UAssociation ass = getConstrainedAssociation();
                if(ass != null) {
                    return ass.getXMINamespace();
                } else {
                    return super.getXMINamespace();
                }
            } else {
                if(ae.getAssociation() == null) {
                    return super.getXMINamespace();
                } else {
                    return ae.getXMINamespace();
                }
            }
        }
        return super.getXMINamespace();
    }

    private UAssociation getConstrainedAssociation() {

        UAssociation ret = null;

        // The first association in list order wins, and later ones are ignored.
        for (Object element: constrainedElement) {

            if(element instanceof UAssociation) {
                ret = (UAssociation)element;
                break;
            }
        }
        return ret;
    }

    private UAssociationEnd getConstrainedAssociationEnd() {

        UAssociationEnd ret = null;

        // Same first-match rule for association ends.
        for (Object element: constrainedElement) {

            if(element instanceof UAssociationEnd) {
                ret =  (UAssociationEnd)element;
                break;
            }
        }

        return ret;
    }


    /**
     * 制約を受けるモデル要素のリストを取得します。
     * @return List
     */
    public List getConstrainedElements(){
        // The live list is returned, so edits made through it bypass setChanged.
        return constrainedElement;
    }

    /**
     * 制約を受けるモデル要素を追加します。
     * @param ume UModelElement
     */
    public void addConstrainedElement (UModelElement ume ){
        // Duplicates are allowed. removeConstrainedElement then drops only the first copy.
        constrainedElement.add(ume);
        setChanged();
    }

    /**
     * 指定された制約を受けるモデル要素を削除します。
     * @param ume UModelElement
     */
    public  void removeConstrainedElement (UModelElement ume ){
        constrainedElement.remove(ume);
        setChanged();
    }

    /**
     * 指定された制約を受ける全てのモデル要素を削除します。
     */
    public  void removeAllConstrainedElements(){
        constrainedElement.clear();
        setChanged();
    }

    //////////////////////////////////////////////////////////////////////////
    // instance methods
    //////////////////////////////////////////////////////////////////////////

    /**
     * 制約を満たしているかどうか判定する
     */
    public void ensureWellFormed(){
        // The self-reference check runs first, so its exception is thrown before any superclass
        // check runs.
        ensureNotApplyItself();
        super.ensureWellFormed();
    }

    /**
     * プリコンディションが設定されている場合、
     * 名前を設定できないことをチェック。
     */
    public void ensureNoName(){
       // Compares the string form against the three condition labels exactly. A match throws
       // UMLSemanticsException with a message key; any other string defers to the superclass rule.
       if (toString().equals(PRECONDITION) ||
           toString().equals(POSTCONDITION) ||
           toString().equals(BODYCONDITION))
            throw new UMLSemanticsException(
                    "model_element_no_name_error.message");
        else
        {
            super.ensureNoName();
        }

    }

    /**
     * コンストレインが自分自身に制約を持っていないかもチェックをします
     * @param None
     * @return None
     * @exception UMLStructuralException
     */
    public void ensureNotApplyItself()
    {
        // Walks every constrained element, comparing each with equals, and throws on the first
        // that is this constraint. The cast requires each entry to be a UModelElement.
        for (int i = 0; i < constrainedElement.size(); i++)
        {
            UModelElement currentModelElement =
                (UModelElement) constrainedElement.get(i);

            String key = "structural_error.message";

            if (this.equals(currentModelElement))
            {
                throw new UMLStructuralException(key);
            }
        }
    }

    /**
     * このオブジェクトの現在の状態を得ます。
     */
    public void storeState (Hashtable attributes ) {
        // The superclass writes first. body goes under "b1" and the list under "c22", each only
        // when non-null.
        super.storeState(attributes);
        /*
         * prop UConstraintImp Body
         * UConstraintImp Bodyの状態最初の文字列を保存します。（"b1"はキーです。）
         * <p>
         */
        if (body != null)
        {
            attributes.put("b1", body);
        }

        /*
         * prop UConstraintImp constrainedElement
         * UConstraintImp constrainedElementの状態最初の文字列を保存します。（"c22"はキーです。）
         * <p>
         */
        if (constrainedElement != null)
        {
            attributes.put("c22", CollectionUtil.copyList(constrainedElement));
        }
    }

    /**
     * 状態を復元します。
     */
    public void restoreState (Hashtable attributes ) {
        // Own fields are restored before the superclass's. A missing key keeps the current value,
        // so body cannot be restored to null.
        UBooleanExpression newBody = (UBooleanExpression)attributes.get("b1");
        if (newBody != null) {
            body = newBody;
        }
        List newConstrainedElement = (List)attributes.get("c22");
        if (newConstrainedElement != null) {
            constrainedElement = CollectionUtil.copyList(newConstrainedElement);
        }
        super.restoreState(attributes);
    }

    /**
     * このオブジェクトの複製を返します。
     * @return 同じタイプの新しいオブジェクト
     */
    public Object clone() {
        UConstraintImp c = (UConstraintImp) super.clone();
        // The clone begins with an empty constraint list, while body stays as super.clone set it.
        c.constrainedElement = new ArrayList(0);
        return c;
    }

    /**
     * このオブジェクトと指定されたUElementの属性が等しいかどうか判定します。
     * @param uml 判定対象のオブジェクト
     * @return 等しい場合はtrue
     */
    public boolean attributesEqual(UElement uml){
        // Compares superclass attributes, then visibility, then body. The constrained elements are
        // not compared, and the casts require uml to be a UConstraint.
        if(!super.attributesEqual(uml)){
            return false;
        }

        if(!visibilityEqual((UModelElement)uml)){
            return false;
        }

        UConstraint constraint = (UConstraint)uml;
        return JomtUtilities.isEqualAttribute(body, constraint.getBody());
    }

    /**
     * 指定されたオブジェクトのプロパティを、このオブジェクトにコピーします。
     * @param from プロパティのコピー元
     */
    public void copyAttributes(UElement from){
        super.copyAttributes(from);
        // Assigns the source's body reference, so both constraints then share one
        // UBooleanExpression object.
        body = ((UConstraint)from).getBody();
    }

    /**
     * Always reports that the name is copied.
     */
    public boolean isNameCopied(){
        return true;
    }

    public boolean equivalent(UElement other){
        // Always false, so a constraint is never treated as equivalent to any element, itself
        // included.
        return false;
    }

}
