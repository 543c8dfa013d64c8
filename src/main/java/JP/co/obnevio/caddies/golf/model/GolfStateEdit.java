/*
 * StateEdit subclass that lets code in this package read the before and after state tables kept by
 * StateEdit. The after table stays null until end() has run, and EntityStoreEdit.isChanged treats
 * that null as a change.
 */
package JP.co.obnevio.caddies.golf.model;

import java.util.Hashtable;

import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;

/**
 * "undo"用のクラス。StateEditのレベルでアクセスする。
 */
public class GolfStateEdit extends StateEdit {

    private static final long serialVersionUID = -1656682939935556899L;

    public GolfStateEdit(StateEditable animal) {
        super(animal);
    }

    public GolfStateEdit(StateEditable animal, String name) {
        super(animal, name);
    }

    protected Hashtable getPreState() {
        return this.preState;
    }
    
    protected Hashtable getPostState() {
        return this.postState;
    }
    
}
