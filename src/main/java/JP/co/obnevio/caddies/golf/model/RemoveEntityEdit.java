/*
 * Undo step for removing an entity from the store's root.
 */
package JP.co.obnevio.caddies.golf.model;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.StateEditable;

/**
 * Entityの削除処理に関するEdit。
 */
class RemoveEntityEdit
    extends EntityEdit
{
    private static final long serialVersionUID = 8518787641128973708L;

    RemoveEntityEdit(EntityStore entityStore, StateEditable e) {
        super(entityStore, e);
    }

    public void undo() throws CannotUndoException {
        super.undo();
        // Puts the entity back in the root and records that as a new AddEntityEdit in the current
        // edit, so the reversal can itself be undone.
        entityStore.rootEntity.addEntity(entity);
        entityStore.currentEdit.addEdit(new AddEntityEdit(entityStore, entity));
        entityStore.setModified(true);
    }

    public void redo() throws CannotRedoException {
        super.redo();
        // Removes the entity again and records this same edit in the current edit.
        entityStore.rootEntity.removeEntity(entity);
        entityStore.currentEdit.addEdit(this);
        entityStore.setModified(true);
    }

    public int getOperation() {
        // The code 2 selects E-DEL in EntityEditUnit.
        return 2;
    }

    public String toString() {
        return "DEL: " + this.entity.toString();
    }
}
