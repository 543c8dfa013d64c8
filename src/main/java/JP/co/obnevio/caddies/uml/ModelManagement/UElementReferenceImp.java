/*
 * Holds the visibility and alias of a reference element and carries them through the element state
 * hashtable and through attribute copying. Visibility starts as PUBLIC and alias as null.
 * storeState and restoreState write and read both values under short keys, alongside the state
 * kept by the parent class.
 */
package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.Hashtable;

/**
 * Referenceの実装クラス
 *
 */
public class UElementReferenceImp extends UElementImp implements UElementReference {

    private static final long serialVersionUID = 452829466939523314L;

    // 可視性の種類(public)
    protected UVisibilityKind visibility = UVisibilityKind.PUBLIC;

    // 別名
    protected UName alias;

    /**
     * コンストラクタ
     */
    public UElementReferenceImp() {
    }

    /**
     * 可視性を取得します。
     * 
     * @return 可視性の種類
     */
    public UVisibilityKind getVisibility() {
        return visibility;
    }

    /**
     * 可視性を設定します。
     * 
     * @param vis 可視性の種類
     */
    public void setVisibility(UVisibilityKind vis) {
        visibility = vis;
    }

    /**
     * 別名を取得します。
     * 
     * @return 別名
     */
    public UName getAlias() {
        return alias;
    }

    /**
     * 別名を設定します。
     * 
     * @param aName 別名
     */
    public void setAlias(UName aName) {
        alias = aName;
    }

    /**
     * Null fields are not written, so a later restoreState from this table keeps the current value
     * rather than clearing it.
     */
    public void storeState(Hashtable hash) {
        super.storeState(hash);
        if (visibility != null) {
            hash.put("v1", visibility);
        }
        if (alias != null) {
            hash.put("a5", alias);
        }
    }

    public void restoreState(Hashtable hash) {
        UVisibilityKind uvk = (UVisibilityKind) hash.get("v1");
        if (uvk != null) {
            visibility = uvk;
        }
        UName n = (UName) hash.get("a5");
        if (n != null) {
            alias = n;
        }
        super.restoreState(hash);
    }

    public void copyAttributes(UElement element) {
        super.copyAttributes(element);
        // The cast throws ClassCastException for any element that is not a UElementReference; only
        // visibility is copied here, and alias stays as it is.
        UElementReference other = (UElementReference) element;
        // 可視性の種類
        visibility = other.getVisibility();
    }

}
