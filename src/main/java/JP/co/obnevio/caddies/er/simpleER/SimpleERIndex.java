package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERIndexImp;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.Iterator;
import java.util.List;

/**
 * ERインデックスの Simple 操作クラス。エンティティ・属性との双方向の参照を保つ。
 */
public class SimpleERIndex extends SimpleModelElement {

	protected ERIndex index;

	public SimpleERIndex() {
	}

	public SimpleERIndex(EntityStore store) {
		super(store);
	}

	public SimpleERIndex(EntityStore store, ERIndex index) {
		super(store);
		setModelElement(index);
	}

	@Override
	protected void setModelElement(UElement element) {
		// Only an ERIndex or null updates the typed field. Any other element still reaches the
		// superclass.
		if (element instanceof ERIndex || element == null) {
			index = (ERIndex) element;
		}
		super.setModelElement(element);
	}

	/**
	 * エンティティにインデックスを生成し、属性を加える。
	 */
	public ERIndex createERIndex(String name, EREntity entity, boolean unique, boolean key,
			List attributes) {
		ERIndexImp newIndex = new ERIndexImp();
		entityStore.addEntity(newIndex);
		setModelElement(newIndex);
		setName(name);
		newIndex.setUnique(unique);
		newIndex.setKey(key);
		newIndex.setParentEntity(entity);
		// Each object is marked modified before its references change. The setters in this package
		// all keep this order.
		EntityStore.markModified(entity);
		entity.addERIndex(newIndex);
		// Attributes are added after the parent is set, because addAttribute compares each
		// attribute's owner with the parent entity. An attribute of another entity throws
		// ERException after the index is already registered with the entity.
		for (Iterator it = attributes.iterator(); it.hasNext();) {
			addAttribute((ERAttribute) it.next());
		}
		return newIndex;
	}

	/**
	 * 属性を加える。別のエンティティの属性なら ERException。
	 */
	public void addAttribute(ERAttribute attr) {
		// This is an identity comparison: the attribute's owner must be the very entity that holds
		// the index.
		if (attr.getOwner() != index.getParentEntity()) {
			throw new ERException("index_attribute_owner_error.message");
		}
		new SimpleERAttribute(entityStore, attr).addERIndex(index);
	}

	/**
	 * 属性を除く。含まれていない属性なら ERException。
	 */
	public void removeAttribute(ERAttribute attr) {
		if (!index.getERAttributes().contains(attr)) {
			throw new ERException("index_attribute_not_found_error.message");
		}
		new SimpleERAttribute(entityStore, attr).removeERIndex(index);
	}

	public void setUnique(boolean unique) {
		EntityStore.markModified(index);
		index.setUnique(unique);
	}

	public void setKey(boolean key) {
		EntityStore.markModified(index);
		index.setKey(key);
	}

	@Override
	public void remove() {
		// Both lists are copied to arrays before looping. Detaching a relationship through
		// setERIndex(null) removes it from this index's relationship list.
		Object[] attrs = index.getERAttributes().toArray();
		for (int i = 0; i < attrs.length; i++) {
			new SimpleERAttribute(entityStore, (ERAttribute) attrs[i]).removeIndex(index);
		}
		Object[] rels = index.getERRelationships().toArray();
		for (int i = 0; i < rels.length; i++) {
			// setERIndex(null) makes the relationship refer to the parent's primary key again and
			// rebuilds its foreign keys, unless it is many-to-many.
			new SimpleERRelationship(entityStore, (ERRelationship) rels[i]).setERIndex(null);
		}
		EREntity entity = index.getParentEntity();
		// An index with no parent entity skips the detach step.
		if (entity != null) {
			EntityStore.markModified(entity);
			entity.removeERIndex(index);
			EntityStore.markModified(index);
			index.setParentEntity(null);
		}
		super.remove();
	}

	@Override
	public void validate() {
		EREntity entity = index.getParentEntity();
		if (entity == null) {
			// entity is null on this branch, so the message is reported against null.
			nullErrorMsg(entity, "parentEntity");
		} else if (!entity.getERIndexes().contains(index)) {
			inverseErrorMsg(entity, "erIndexes");
		}
		for (Iterator it = index.getERAttributes().iterator(); it.hasNext();) {
			ERAttribute attr = (ERAttribute) it.next();
			if (!attr.getERIndexes().contains(index)) {
				inverseErrorMsg(attr, "erIndexes");
			}
		}
		super.validate();
	}
}
