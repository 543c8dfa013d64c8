/*
 * Groups presentations: add and remove set or unset the member's group, and membership, count and
 * contains are all read from getClients. Any model is accepted and validity is always true, so
 * update always forwards to the superclass and then notifies observers.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

public class CompositeJomtPresentation extends JomtPresentation implements
        ICompositeJomtPresentation {

    static final long serialVersionUID = 4054890495186835072L;

    /**
     * コンストラクタ
     */
    public CompositeJomtPresentation() {
    }

    public boolean isValidModel(UModelElement model) {
        return true;
    }

    /**
     * Records nothing locally; only the member's setGroup is called.
     */
    public void add(IJomtPresentation presentation) {
        presentation.setGroup(this);
    }

    public void remove(IJomtPresentation presentation) {
        presentation.unsetGroup();
    }

    public boolean contains(IJomtPresentation presentation) {
        return getElements()
                .contains(presentation);
    }

    /**
     * コンポジットの要素数を返します
     * @return int 要素数
     */
    public int getElementNum() {
        return getElements().size();
    }

    /**
     * The elements are simply the clients of this presentation.
     */
    public List getElements() {
        return getClients();
    }

    public boolean isValid() {
        return isValidPReference();
    }

    public boolean isValidPReference() {
        return true;
    }

    /* (非 Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    public void update(Observable o, Object arg) {
        if (isValid()) {
            super.update(o, null);
            notifyObservers(null);
        }
    }

    public void storeState(Hashtable table) {
        super.storeState(table);
    }

    public void restoreState(Hashtable table) {
        // Marks the Observable changed before restoring, so a later notifyObservers reports the
        // restored state.
        setChanged();
        super.restoreState(table);
    }

    public Object clone() {
        return super.clone();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.insert(0, "[Composite,");
        sb.append("]");
        return sb.toString();
    }
}
