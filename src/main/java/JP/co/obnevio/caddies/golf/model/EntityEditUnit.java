/*
 * Pairs one edited entity with an operation code. EntityStoreEdit builds these from its child
 * edits so they can be handed out, for example in an EntityStoreEvent.
 */
package JP.co.obnevio.caddies.golf.model;

import javax.swing.undo.StateEditable;

public class EntityEditUnit
{
    /**
     * The operation code indexes this array. ModifyEntityEdit reports 1 and prints as E-MOD, and
     * RemoveEntityEdit reports 2 and prints as E-DEL, so a new code needs a matching entry here.
     */
    private static final String[] operationNames = {
        "E-ADD",
        "E-MOD",
        "E-DEL"
    };
    
    private int operation;
    private StateEditable entity;

    public EntityEditUnit(StateEditable entity, int operation) {
        this.entity = entity;
        this.operation = operation;
    }

    /**
     * @return 変更されたEntityを返す。
     */
    public StateEditable getEntity() {
        return entity;
    }

    /**
     * @return 行われた編集の種類を返す。
     */
    public int getOperation() {
        return operation;
    }

    public String toString() {
        return operationNames[operation] + ": " + this.entity.toString();
    }
}
