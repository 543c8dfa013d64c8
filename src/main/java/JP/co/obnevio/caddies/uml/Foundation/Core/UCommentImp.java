/*
 * Models a UML comment, shown as a note, that holds a text body and a list of the model elements
 * it annotates. Each mutator changes a field and then calls setChanged. storeState writes the body
 * under "c14" and the annotated list under "a18" into a Hashtable, and restoreState reads them
 * back; both also chain to the superclass. getParentName, getXMINamespace and
 * getSurviveTogetherElements take their context from the diagram of the first presentation. A
 * clone starts with no annotated elements, and deserialization always clears the name.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * UCommentクラスの実装クラスです。
 */
public class UCommentImp
    extends UModelElementImp implements UComment {

    //////////////////////////////////////////////////////////////////////////
    // instance variables
    //////////////////////////////////////////////////////////////////////////

    static final long serialVersionUID = -8993269414381549519L;

    /**
     * 注釈で説明されている要素
     */
    public List annotatedElement = new ArrayList(0);

    /**
     * コメントの内容
     */
    protected String body = "";

    //////////////////////////////////////////////////////////////////////////
    // annotatedElement(annotatedCollaboration, annotatedElement) roll
    //////////////////////////////////////////////////////////////////////////

    /**
     * 注釈の対象になる要素をコメント(annotatedElement)に追加
     */
    public void addAnnotatedElement(UModelElement me){
        // There is no duplicate check, so adding the same element twice leaves two entries, and
        // removeAnnotatedElement drops only one of them.
        annotatedElement.add(me);
        setChanged();
    }

    /**
     * 注釈の対象になる要素(annotatedElement)リストをコメントのリスト
     * として返す。
     */
    public List getAnnotatedElement(){
        // Returns the field itself rather than a copy, so edits made through the returned list do
        // not call setChanged.
        return annotatedElement;
    }

    /**
     * コメントの対象になる要素を全部削除する。
     */
    public void removeAllAnnotatedElements(){
        // The emptiness check means clearing a list that is already empty does not mark the
        // element as changed.
        if (!annotatedElement.isEmpty()) {
            annotatedElement.clear();
            setChanged();
        }
    }

    public void removeAnnotatedElement(UModelElement me) {
        // The element is marked changed whenever the list was non-empty, even if me was not in it.
        if (!annotatedElement.isEmpty()) {
            annotatedElement.remove(me);
            setChanged();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // body roll
    //////////////////////////////////////////////////////////////////////////

    /**
     * コメントの内容を設定する。
     */
    public void setBody(String bd){
        body = bd;
        setChanged();
    }

    /**
     * コメントの内容をデコードして設定する。
     * @param bd コメント内容のURLエンコード文字列
     */
    public void setEncodeBody(String bd){
            String encBody = "";
            // Decodes the URL-encoded text with CollectionUtil.urlDecode and stores it through
            // setBody, which calls setChanged itself.
            setBody(CollectionUtil.urlDecode(bd));
            setChanged();
    }

    /**
     * コメントの内容を返す。
     */
    public String getBody(){
        return body;
    }

    /**
     * このオブジェクトの現在の状態を得ます。
     */
    public void storeState(Hashtable attributes) {
        /*
            * prop UCommentImp body
            * UCommentImp bodyの状態最初の文字列を保存します。（"c14"はキーです。）
            * <p>
            */
        if (body != null) {
            // A null body writes no "c14" entry, and restoreState then keeps whatever body is
            // current.
            attributes.put("c14", body);
        }
        /*
            * prop UCommentImp annotatedElement
            * UCommentImp annotatedElementの状態最初の文字列を保存します。（"a18"はキーです。）
            * <p>
            */
        if (annotatedElement != null) {
            // Stores the list returned by CollectionUtil.copyList, not the field itself.
            attributes.put("a18", CollectionUtil.copyList(annotatedElement));
        }
        // Own keys are written before the superclass adds its entries, so the superclass must not
        // use the keys "c14" or "a18".
        super.storeState(attributes);
    }

    /**
     * 状態を復元します。
     */
    public void restoreState(Hashtable attributes) {
        // Marks the element changed before any field is replaced, even if the Hashtable holds none
        // of this class's keys.
        setChanged();
        // A missing key leaves the current body in place, so restoring never sets body back to
        // null.
        String newBody = (String)attributes.get("c14");
        if (newBody != null) {
            body = newBody;
        }
        List newAnnotatedElement = (List)attributes.get("a18");
        if (newAnnotatedElement != null) {
            // The field is reassigned to the list copyList returns, so a list obtained earlier
            // from getAnnotatedElement no longer reflects this element.
            annotatedElement = CollectionUtil.copyList(newAnnotatedElement);
        }
        super.restoreState(attributes);
    }

   /**
    * Nameに親の名前を付加した文字列を返します。
    */
    public String getParentName() {
        // Builds the name from the first presentation's diagram. For example, diagram "Main" with
        // parent name "pkg" gives "pkg::Main", and a null or empty parent gives just "Main". It
        // returns "" when there is no presentation or that presentation has no diagram.
        List presentations = getPresentations();
        if (presentations != null && presentations.size() > 0) {
            UDiagram d = ((IUPresentation) presentations.get(0)).getDiagram();
            if (d != null) {
                String dia_name = d.getNameString();
                String dia_parent = d.getParentName();
                if (dia_parent != null && !dia_parent.equals("")) {
                    dia_name = dia_parent + "::" + dia_name;
                }
                return dia_name;
            }
        }
        return "";
    }

    /**
     * このオブジェクトの文字列表現を返します。
     * return body
     */
    public String toString() {
        // Returns the raw body, which can be null if setBody(null) was called.
        return body;
    }

    /**
     * このオブジェクトの検索用タイプ文字列を返します。
     * return type
     */
    public String getSearchableTypeString(){
        // The search type is the fixed word "Note", not the class name.
        return "Note";
    }

    /**
     * このオブジェクトと指定されたUElementが等しいかどうか判定します。
     * この場合は常にfalseを返します。
     * @param o 　判定対象のオブジェクト
     * @return 常にfalse
     */
    public boolean equivalent(UElement o){
        return false;
    }

    /**
     * このオブジェクトの複製を返します。
     * @return 同じタイプの新しいオブジェクト
     */
    public Object clone() {
        // Replaces the annotated list so the clone neither shares this list nor carries its
        // annotations. body keeps whatever super.clone left.
        UCommentImp c = (UCommentImp) super.clone();
        c.annotatedElement = new ArrayList();
        return c;
    }

    /**
     * このオブジェクトと指定されたUElementの属性が等しいかどうか判定します。
     * @param uml 判定対象のオブジェクト
     * @return 等しい場合はtrue
     */
    public boolean attributesEqual(UElement uml){
        // Checks run in order: superclass attributes, then visibility, then body. The casts
        // require uml to be a UComment. Annotated elements take no part in the comparison.
        if(!super.attributesEqual(uml)){
            return false;
        }

        if(!visibilityEqual((UModelElement)uml)){
            return false;
        }

        UComment comment = (UComment)uml;
        boolean bodyEquiv = JomtUtilities.isEqualAttribute(body, comment.getBody());
        if(!bodyEquiv){
            return false;
        }
        return true;
    }

    /**
     * 指定されたオブジェクトのプロパティを、このオブジェクトにコピーします。
     * @param from プロパティのコピー元
     */
    public void copyAttributes(UElement from){
        super.copyAttributes(from);
        // Only the body is copied here. Annotated elements are left unchanged on this object.
        body = ((UComment)from).getBody();
    }

    public List getSurviveTogetherElements(boolean copy_flag, List list) {
        // The superclass fills list first, and this method then adds the comment's own part.
        super.getSurviveTogetherElements(copy_flag, list);

        List expected_list = new ArrayList();
        if (copy_flag) {
            // With copy_flag set, the comment must have at least one presentation, because get(0)
            // on an empty list throws IndexOutOfBoundsException.
            IUPresentation present = (IUPresentation)this.getPresentations().get(0);
            UDiagram curr_diag = present.getDiagram();

            // The comment's current diagram is passed as the expected element, so copying the
            // comment also keeps the diagram it sits on.
            expected_list.add(curr_diag);
        }

        addSubElementsIntoSurviveTogetherElements(copy_flag, list, expected_list);

        return list;
    }

    /**
     * Javaデシリアライズの独自処理です。
     * <ul>
     * <li>通常のデシリアライズ処理を実行します。</li>
     * <li>nameに""以外がセットされていた場合は""に変更します。</li>
     * </ul>
     */
    private void readObject(java.io.ObjectInputStream ois)
        throws java.io.IOException,ClassNotFoundException {
        ois.defaultReadObject();

        // After reading, any non-empty name is replaced by "". A comment's text lives in body, not
        // in its name.
        if(!getNameString().equals("")){
            setNameString("");
        }
    }

    /**
     * 要素の名前空間要素を返します。
     */
    public UElement getXMINamespace() {

        // Reads the presentation field directly. It returns the first diagram's namespace, or null
        // when there is no presentation or no diagram.
        if(!presentation.isEmpty()) {
            IUPresentation present = (IUPresentation)(presentation.get(0));
            UDiagram diag = present.getDiagram();
            if(diag != null) {
                return diag.getXMINamespace();
            }
        }
        return null;
    }

}
