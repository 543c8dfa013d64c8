/*
 * An undoable edit over a JomtEntityStore that keeps ModifyHistoryManager in step with the store.
 * Undo drops, and redo re-adds, a history entry for the entity and operation of each contained
 * edit.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.EntityEdit;
import JP.co.obnevio.caddies.golf.model.EntityStoreEdit;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;

class JomtEntityStore$JomtEntityStoreEdit extends EntityStoreEdit {

  private static final long serialVersionUID = -2284416661478179617L;
  final JomtEntityStore store;

  JomtEntityStore$JomtEntityStoreEdit(JomtEntityStore entityStore) {
    super(entityStore);
    this.store = entityStore;
  }

  /**
   * The store is reverted first and its history entries are removed afterwards; redo follows the
   * same order, reapplying before re-adding.
   */
  public void undo() {
    super.undo();
    removeEditsFromModifyHistory();
  }

  public void redo() {
    super.redo();
    addEditsToModifyHistory();
  }

  private void removeEditsFromModifyHistory() {
    for (int i = 0; i < this.edits.size(); ++i) {
      EntityEdit localEntityEdit = (EntityEdit) this.edits.get(i);
      ModifyHistoryManager.getManager().deleteHistory(
          localEntityEdit.getEntity(), localEntityEdit.getOperation());
    }
  }

  private void addEditsToModifyHistory() {
    for (int i = 0; i < this.edits.size(); ++i) {
      EntityEdit localEntityEdit = (EntityEdit) this.edits.get(i);
      ModifyHistoryManager.getManager().addHistory(localEntityEdit.getEntity(),
          localEntityEdit.getOperation());
    }
  }
}
