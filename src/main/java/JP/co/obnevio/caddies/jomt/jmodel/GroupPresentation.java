package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * 図要素のグループ。まとめる要素は CompositeJomtPresentation の要素として持ち、モデルは持たない。
 */
public class GroupPresentation extends CompositeJomtPresentation implements IGroupPresentation {

    private static final long serialVersionUID = 1L;

    /**
     * Any model element is accepted, because a group holds no model of its own.
     */
    public boolean isValidModel(UModelElement u) {
        return true;
    }

    public String toString() {
        return "[Group," + super.toString() + "]";
    }
}
