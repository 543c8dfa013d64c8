/*
 * Base for undoable edits that hold the entity they touch and the EntityStore whose root and
 * current edit the subclasses update; getOperation reports a numeric code.
 */
package JP.co.obnevio.caddies.golf.model;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.StateEditable;

/**
 * The base class for all EntityStore edits
 * 
 */
public abstract class EntityEdit extends AbstractUndoableEdit {
	private static final long serialVersionUID = -2384081117117797100L;
	public StateEditable entity;
	protected EntityStore entityStore;

	/**
	 * Package-private, so only classes in this package can create edits.
	 */
	EntityEdit(EntityStore es, StateEditable entity) {
		super();
		this.entityStore = es;
		this.entity = entity;
	}

	public abstract int getOperation();

	public StateEditable getEntity() {
		return entity;
	}

	EntityStore getEntityStore() {
		return entityStore;
	}
}
