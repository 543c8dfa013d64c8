package JP.co.obnevio.caddies.golf.model;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.undo.StateEditable;

//////////////////////////////////////////////////////////////////////
//
//   entity root
//
//////////////////////////////////////////////////////////////////////
public class EntityRoot implements Serializable {
	static final long serialVersionUID = -8923638540981700012L;
	// entity set and entry map
	protected HashSet store;
	protected HashMap entry = new HashMap(17);

	// constructor
	public EntityRoot() {
		store = new HashSet(101);
	}

	public void empty() {
		entry.clear();
		store.clear();
	}

	public boolean isEmpty() {
		return (store.isEmpty());
	}

	// add / remove entity
	public void addEntity(StateEditable entity) {
		if (entity != null) {
			store.add(entity);
		}
	}

	/**
	 * A null or absent entity throws BadEntityException.
	 */
	public void removeEntity(StateEditable entity) throws BadEntityException {
		if (((entity != null) || store.contains(null)) && contains(entity)) {
			store.remove(entity);
			// Removing through the values view drops every entry name that maps to this entity.
			entry.values().removeAll(Collections.singleton(entity));
			// remove all references to the entity - might be multiple
		} else {
			throw new BadEntityException("No entity found for removal");
		}
	}

	// contains (entity set membership)
	public boolean contains(StateEditable entity) {
		if (entity == null) {
			return false;
		}
		return store.contains(entity);
	}

	// set / get entry
	public void setEntry(String entryName, StateEditable entity)
			throws BadEntityException {

		// An entry may only name an entity already in the set; reusing a name replaces its old
		// mapping.
		if (store.contains(entity)) {
			entry.put(entryName, entity);
		} else {
			throw new BadEntityException("No such entity for setting entry");
		}
	}

	public StateEditable getEntry(String entryName) {

		StateEditable entity = (StateEditable) entry.get(entryName);

		if (entity == null) {
			// An unknown name throws rather than returning null.
			throw new BadEntityException(
					"no such entity for getting entity for entry");
		}
		return entity;
	}

	/**
	 * Returns the stored entity whose identity hashcode equals the given id,
	 * or null if there is none.
	 */
	public StateEditable getEntity(int id) {
		// This is a linear scan. Identity hash codes need not be unique, so with a clash any
		// matching entity may be returned.
		for (Object element1 : store) {
			StateEditable element = (StateEditable) element1;
			if (id == System.identityHashCode(element)) {
				return element;
			}
		}
		return null;
	}

	public int getId(StateEditable entity) {
		// Yields the id that getEntity(int) searches for.
		return System.identityHashCode(entity);
	}

	// iterator access
	public Iterator entityIterator() {
		// Live iterator: changing the set while iterating fails fast.
		return store.iterator();
	}

	public StateEditable[] getStoreArray() {
		// A snapshot, so callers may add or remove entities while walking it.
		return (StateEditable[]) store.toArray(new StateEditable[store.size()]);
	}

	public Iterator entryIterator() {
		return entry.keySet().iterator();
	}

	/**
	 * Entities that can't be written, such as the view elements that open editors register for
	 * undo, stay out of the file; the rest is written as it is.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		HashSet all = store;
		HashMap names = entry;
		store = new HashSet(all.size());
		entry = new HashMap(17);
		for (Object name : names.keySet()) {
			Object value = names.get(name);
			if (value instanceof Serializable) {
				entry.put(name, value);
			}
		}
		for (Object entity : all) {
			if (entity instanceof Serializable) {
				store.add(entity);
			}
		}
		try {
			out.defaultWriteObject();
		} finally {
			store = all;
			entry = names;
		}
	}

	// Object methods
	public String toString() {
		String linefeed = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		sb.append("********* entry names ************" + linefeed);
		sb.append(entry.toString());
		sb.append(linefeed);
		sb.append("********* entities ***************" + linefeed);
		for (Object o : store) {
			sb.append(EntityStore.describe(o));
			sb.append("(" + o + ")");
			sb.append(linefeed);
		}
		sb.append("**********************************");
		sb.append(linefeed);
		return sb.toString();
	}
}
