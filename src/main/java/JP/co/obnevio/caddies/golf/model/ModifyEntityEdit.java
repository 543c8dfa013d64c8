/*
 * Undo step for a change to one entity's fields. The GolfStateEdit made at construction holds the
 * before-state, end() captures the after-state, and undo and redo restore one or the other.
 */
package JP.co.obnevio.caddies.golf.model;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.StateEditable;

/**
 * StoreEntityのUNDO用クラス。
 */
class ModifyEntityEdit
    extends EntityEdit
{
    private static final long serialVersionUID = 828387714167727188L;

    protected GolfStateEdit stateEdit;

    ModifyEntityEdit(EntityStore entityStore, StateEditable e) {
        super(entityStore, e);
        this.stateEdit = new GolfStateEdit(e);
    }

    /**
     * 自分の状態を閉じる。
     */
    public void end() {
        stateEdit.end();
    }

    public void undo() throws CannotUndoException {
        super.undo();
        stateEdit.undo();
        // Adds itself to the store's current edit so the reversal is recorded as a modification,
        // then marks the store modified. redo does the same.
        entityStore.currentEdit.addEdit(this);
        entityStore.setModified(true);
    }

    public void redo() throws CannotRedoException {
        super.redo();
        stateEdit.redo();
        entityStore.currentEdit.addEdit(this);
        entityStore.setModified(true);
    }

    public int getOperation() {
        // The code 1 selects E-MOD in EntityEditUnit.
        return 1;
    }

    public String toString() {
        return "MOD: " + entity.toString();
    }
}
