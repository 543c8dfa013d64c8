package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.EREntityImp;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.ModelRegistry;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

import java.util.Iterator;
import java.util.Map;

/**
 * ERエンティティの Simple 操作クラス。種類はタグ付き値 jude.erentity.kind に持つ。
 */
public class SimpleEREntity extends SimpleClassifier {

	protected EREntity entity;

	public SimpleEREntity() {
	}

	public SimpleEREntity(EntityStore store) {
		super(store);
	}

	public SimpleEREntity(EntityStore store, EREntity entity) {
		super(store, entity);
	}

	@Override
	protected void setElement(UElement element) {
		// Only an EREntity or null updates the typed field. Any other element still reaches the
		// superclass but leaves entity at its previous value.
		if (element instanceof EREntity || element == null) {
			entity = (EREntity) element;
		}
		super.setElement(element);
	}

	/** 名前空間にエンティティを生成する。 */
	public EREntity createEntity(UNamespace owner) {
		EREntityImp newEntity = new EREntityImp();
		// The new entity is stored first. setElement then points this wrapper at it, so
		// setNamespace and a later setName act on the new entity.
		entityStore.addEntity(newEntity);
		setElement(newEntity);
		setNamespace(owner, newEntity);
		ModelRegistry.getInstance().register(newEntity);
		return newEntity;
	}

	public EREntity createEntity(UNamespace owner, String name) {
		createEntity(owner);
		setName(name);
		// Returns the field set by createEntity(owner), which is the entity just created and
		// named.
		return entity;
	}

	/** 種類 ("", "Event", "Resource", "Summary")。 */
	public String getType() {
		UTaggedValue tv = entity.getTaggedValue(ERModelUtils.TAG_ER_ENTITY_TYPE);
		if (tv == null || tv.getValue() == null || tv.getValue().getBody() == null) {
			return "";
		}
		return tv.getValue().getBody();
	}

	public void setType(String type) {
		// The tag is written only when the value changes. A missing tag reads as "", so setting ""
		// on an entity without the tag writes nothing.
		if (!getType().equals(type)) {
			setTaggedValue(ERModelUtils.TAG_ER_ENTITY_TYPE, type);
		}
	}

	@Override
	public void remove() {
		// The indexes are copied to an array because each SimpleERIndex.remove takes its index out
		// of this entity's list during the loop.
		Object[] indexes = entity.getERIndexes().toArray();
		for (int i = 0; i < indexes.length; i++) {
			new SimpleERIndex(entityStore, (ERIndex) indexes[i]).remove();
		}
		super.remove();
	}

	/** "t2" 種類。 */
	@Override
	public void setParameters(Map params) {
		// A missing "t2" leaves the kind unchanged.
		String type = (String) params.get("t2");
		if (type != null) {
			setType(type);
		}
		super.setParameters(params);
	}

	@Override
	public Map getParameters() {
		Map map = super.getParameters();
		map.put("t2", getType());
		return map;
	}

	@Override
	public void validate() {
		for (Iterator it = entity.getERIndexes().iterator(); it.hasNext();) {
			ERIndex index = (ERIndex) it.next();
			if (!entityStore.containsEntity(index)) {
				entityStoreErrorMsg(index, "erIndexes");
			}
			if (index.getParentEntity() != entity) {
				inverseErrorMsg(index, "parentEntity");
			}
		}
		super.validate();
	}
}
