/*
 * Tree node whose text identifies the object it wraps, so nodes with the same display name can
 * still be told apart by the hash code shown in parentheses.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;

/**
 * モデル要素ツリーのノードを表現するクラス。
 */

public class ElementTreeNode extends JomtTreeNode {
    
    /**
     * ElementTreeNodeを生成する。
     */
    public ElementTreeNode() {
        super();
    }

    /**
     * ユーザオブジェクトを指定してElementTreeNodeを生成する。
     * @param userObject ユーザオブジェクト
     */
    public ElementTreeNode(Object userObject) {
        super(userObject);
    }

    /**
     * ノードの名前を返す。
     * @return 文字列表現
     */
    @Override
    public String toString() {
        String str = "";
        
        // 要素があれば要素の、なければプレゼンテーションのハッシュコードを名前に添える
        if (userObject == null) {
            // The literal text "null" makes an empty node visible in the tree instead of showing a
            // blank label.
            str = "null";
        } else if (userObject instanceof ModelElementUserObject) {
            ModelElementUserObject meuobj = (ModelElementUserObject) userObject;
            // The element's hash takes precedence; example: a user object shown as "Foo" with
            // element hash 12345 gives "Foo(12345)".
            if (meuobj.getElement() != null) {
                str = meuobj.toString() + "(" + meuobj.getElement().hashCode() + ")";
            } else if (meuobj.getPresentation() != null) {
                // Used only when there is no element, so a node with only a presentation is still
                // distinguishable.
                str = meuobj.toString() + "(" + meuobj.getPresentation().hashCode() + ")";
            } else {
                str = meuobj.toString();
            }
        } else {
            // Any other user object is shown through its own toString, with no hash appended.
            str = userObject.toString();
        }
        
        return str;
    }

}
