/*
 * Makes an entity's addition undoable. Undo takes the entity out of the store's root and logs a
 * RemoveEntityEdit. Redo puts it back and logs this edit again.
 */
package JP.co.obnevio.caddies.golf.model;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.StateEditable;

//////////////////////////////////////////////////////////////////////
//
// entity store - edit recording the addition of an entity
// 
//////////////////////////////////////////////////////////////////////
class AddEntityEdit extends EntityEdit {
	private static final long serialVersionUID = -4787502965887042910L;

	AddEntityEdit(EntityStore store, StateEditable entity) {
		super(store, entity);
	}

	public void undo() throws CannotUndoException {
		// AbstractUndoableEdit.undo throws CannotUndoException when this edit can't be undone, so
		// nothing below runs.
		super.undo();

		// removeEntity throws BadEntityException if the root no longer holds the entity, before
		// anything is logged.
		entityStore.rootEntity.removeEntity(entity);
		entityStore.currentEdit.addEdit(new RemoveEntityEdit(entityStore,
				entity));
		entityStore.setModified(true);
	}

	public void redo() throws CannotRedoException {
		super.redo();

		entityStore.rootEntity.addEntity(entity);
		entityStore.currentEdit.addEdit(this);
		entityStore.setModified(true);
	}

	public int getOperation() {
		return 0;
	}

	public String toString() {
		return "ADD: " + entity.toString();
	}
}
