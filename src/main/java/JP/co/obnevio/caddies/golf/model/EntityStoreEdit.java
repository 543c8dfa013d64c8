/*
 * Groups the child edits of one store transaction into a single undo/redo step and answers
 * questions about them. Child edits such as ModifyEntityEdit and RemoveEntityEdit are added
 * through CompoundEdit. end() closes the group once, then closes each ModifyEntityEdit's state
 * snapshot, and isChanged compares that snapshot with its before-state. undo and redo first set
 * the owning store's transaction fields, then let CompoundEdit replay the children, and each child
 * records its own reversal into the store's currentEdit.
 */
package JP.co.obnevio.caddies.golf.model;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.StateEditable;

/**
 * Undo/redoの際に使われる取り消し、やりなおし単位。
 */
public class EntityStoreEdit
    extends CompoundEdit
{
    private static final long serialVersionUID = -7992428269112458142L;

    final EntityStore entityStore;

    /** end()が二度呼ばれていないかチェックする。 */
    private boolean endDone = false;

    protected EntityStoreEdit(EntityStore entityStore) {
        super();
        this.entityStore = entityStore;
    }

    @Override
    public void undo() {
        // Passes 2 to the store's transaction check and sets its depth to 1 before any child runs.
        // Children such as ModifyEntityEdit add themselves to the store's currentEdit while
        // undoing.
        entityStore.checkTransaction(2);
        entityStore.transactionDepth = 1;
        super.undo();
    }

    @Override
    public void redo() {
        entityStore.checkTransaction(2);
        entityStore.transactionDepth = 1;
        super.redo();
    }

    @Override
    public void end() {
        // A second call returns here, so each ModifyEntityEdit keeps the after-state it captured
        // at the first end().
        if (endDone == true) {
            return;
        }
        endDone = true;
        super.end();
        
        // After CompoundEdit.end, each ModifyEntityEdit captures its entity's present state as the
        // after-state. Other edit kinds have nothing to close.
        int length = edits.size();
        for(int i = 0; i < length; i++){
            Object o = edits.elementAt(i);
            if (o instanceof ModifyEntityEdit) {
                ((ModifyEntityEdit)o).end();
            }
        }
    }

    /**
     * 要素を加えたか除いたか、値を変えたか。終えた変更の前後の状態で見る（配列の値は中身で比べる）。
     */
    public boolean isChanged() {
        return isChanged(false);
    }

    /** soFar: before end, each modified entity's present state stands for its state after. */
    boolean isChanged(boolean soFar) {
        for (Iterator i = edits.iterator(); i.hasNext();) {
            Object edit = i.next();
            GolfStateEdit state = edit instanceof ModifyEntityEdit ? ((ModifyEntityEdit) edit).stateEdit : null;
            Hashtable post = state == null ? null : state.getPostState();
            // With soFar set, the entity's live state is read into a fresh table in place of the
            // stored after-state.
            if (soFar && state != null) {
                post = new Hashtable();
                ((ModifyEntityEdit) edit).getEntity().storeState(post);
            }
            if (post == null) {
                return true;
            }
            // Compares over the union of keys, so a key present on only one side counts as a
            // change. deepEquals compares arrays element by element. For example, pre small=1.0
            // against post small=1.0 matches, while two p values that differ in x do not.
            Set keys = new HashSet(state.getPreState().keySet());
            keys.addAll(post.keySet());
            for (Iterator k = keys.iterator(); k.hasNext();) {
                Object key = k.next();
                if (!Objects.deepEquals(state.getPreState().get(key), post.get(key))) {
                    return true;
                }
            }
        }
        // Reached only when every child is a ModifyEntityEdit whose before and after states match.
        // An edit with no children also returns false.
        return false;
    }

    /**
     * EntityEditUnitのIterator。
     * @return EntityEditUnitのIterator
     */
    public Iterator iterator() {
        // Yields the child edit objects exactly as they were added to the compound edit.
        return edits.iterator();
    }
    
    /**
     * EntityEditUnitの配列化
     * 
     * @return EntityEditUnit[] EntityEditUnitの配列
     */
    public EntityEditUnit[] toEntityEditUnitArray(){
        int length = edits.size();
        // Makes one EntityEditUnit per child, in the order added. Each child is cast to
        // EntityEdit, and the unit takes its entity and getOperation() code.
        EntityEditUnit[] ret = new EntityEditUnit[length];
        for (int i = 0; i < length; i++) {
            EntityEdit item = (EntityEdit) edits.elementAt(i);
            ret[i] = new EntityEditUnit(item.entity, item.getOperation());
        }
        return ret;
    }

    /**
     * 指定のオブジェクトをModifyのリストから検索する
     * @param entity 指定のオブジェクト
     * @return 存在の有無
     */
    public boolean containsModify(StateEditable entity) {
        int length = edits.size();
        for ( int i = 0; i < length; i++ ) {
            EntityEdit edit = (EntityEdit)edits.elementAt(i);
            // Matches by identity (==), so an equal but distinct entity is not found. An add or
            // remove edit on the same entity does not count either.
            if ( edit.entity == entity
                    && edit instanceof ModifyEntityEdit ) {
                return true;
            }
        }
            
        return false;
    }
    
    /**
     * デバッグ情報
     */
    public String toString(){
        StringBuilder sb = new StringBuilder();
        // Appends each child's text followed by the platform line separator. With no children the
        // result is an empty string.
        String LS = System.getProperty("line.separator");
        
        int len = edits.size();
        for(int i = 0; i < len; i++){
            EntityEdit edit = (EntityEdit)edits.elementAt(i);
            sb.append(edit.toString());
            sb.append(LS);
            }
        
        return sb.toString();
    }

    
}
