package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERRelationshipImp;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERRelationshipNames;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ERリレーションシップの Simple 操作クラス。種類 (依存・非依存・多対多) の変更に合わせて、
 * 子エンティティの外部キーを作り直す。
 */
public class SimpleERRelationship extends SimpleAssociation {

	/** 親端の多重度: 必須 */
	public static final String ONE_MULTIPLICITY = "1";
	/** 親端の多重度: 任意 */
	public static final String ZERO_OR_ONE_MULTIPLICITY = "0..1";

	protected ERRelationship relationship;

	public SimpleERRelationship() {
	}

	public SimpleERRelationship(EntityStore store) {
		super(store);
	}

	public SimpleERRelationship(EntityStore store, ERRelationship relationship) {
		super(store, relationship);
	}

	@Override
	protected void setElement(UElement element) {
		// Only an ERRelationship or null updates the typed field. Any other element still reaches
		// the superclass.
		if (element instanceof ERRelationship || element == null) {
			relationship = (ERRelationship) element;
		}
		super.setElement(element);
	}

	/**
	 * types[0] を親、types[1] を子とする非依存型リレーションシップを生成する。外部キーは作らない。
	 */
	public ERRelationship createERRelationship(EREntity[] types) {
		ERRelationshipImp rel = new ERRelationshipImp();
		entityStore.addEntity(rel);
		setElement(rel);
		// The relationship goes into the package of types[0], the parent.
		setNamespace(getParentPackage(types[0]), rel);
		// One wrapper serves all ends. Each createERRelationshipEnd call repoints it at the end it
		// creates, in array order.
		SimpleERRelationshipEnd end = new SimpleERRelationshipEnd(entityStore);
		for (int i = 0; i < types.length; i++) {
			end.createERRelationshipEnd(getParentPackage(types[i]), rel, types[i]);
		}
		setAssociationEndsOwner(rel);
		// Multiplicities are set after both ends exist. The parent end is 1 (required) and the
		// child end is 0..*.
		setParentEndMultiplicity(ONE_MULTIPLICITY);
		setChildEndMultiplicity("0..*");
		return rel;
	}

	/** 種類名 ("Identifying"、"Non-identifying"、"Many-to-Many")。 */
	public String getType() {
		return ERRelationshipNames.getRelationshipKindName(relationship);
	}

	public void setIdentifying() {
		EntityStore.markModified(relationship);
		relationship.setIdentifying(true);
		// 自分自身へのリレーションシップは外部キーを作る前に拒む (作れば主キーの外部キーが果てしなく増える)
		relationship.ensureWellFormed();
		// A parent end that is 0..1 or 0..* becomes 1, because an identifying parent is always
		// required.
		if (!isParentNeeded()) {
			setParentEndMultiplicity(ONE_MULTIPLICITY);
		}
		// Existing foreign keys join the child's primary key first. addForeignKeyToChild then adds
		// only the keys that are missing.
		setFKsPrimaryKey(true);
		addForeignKeyToChild(relationship.getChild());
	}

	public void setNonIdentifying() {
		// Captured before the change. Only a former many-to-many needs its parent end reset from
		// 0..* to 1.
		boolean wasMulti = relationship.isMultiToMulti();
		EntityStore.markModified(relationship);
		relationship.setIdentifying(false);
		if (wasMulti) {
			setParentEndMultiplicity(ONE_MULTIPLICITY);
		}
		setFKsPrimaryKey(false);
		addForeignKeyToChild(relationship.getChild());
	}

	/** 多対多にする。多対多は外部キーを持たない。 */
	public void setMultiToMulti() {
		// A many-to-many relationship keeps no foreign keys, so all of them are removed before the
		// kind changes.
		removeFKs();
		EntityStore.markModified(relationship);
		relationship.setIdentifying(false);
		setParentEndMultiplicity("0..*");
	}

	private void setFKsPrimaryKey(boolean isPK) {
		Object[] fks = relationship.getFKs().toArray();
		for (int i = 0; i < fks.length; i++) {
			new SimpleERAttribute(entityStore, (ERAttribute) fks[i]).setPrimaryKey(isPK);
		}
	}

	private void removeFKs() {
		Object[] fks = relationship.getFKs().toArray();
		for (int i = 0; i < fks.length; i++) {
			ERAttribute fk = (ERAttribute) fks[i];
			// Foreign keys already gone from the store are skipped rather than removed a second
			// time.
			if (entityStore.containsEntity(fk)) {
				new SimpleERAttribute(entityStore, fk).remove();
			}
		}
	}

	/**
	 * 親のキー (参照インデックスがなければ主キー、あればその一意インデックスの属性) ごとに、
	 * まだなければ子に外部キーを作る。多対多では何もしない。
	 */
	public void addForeignKeyToChild(EREntity child) {
		if (relationship.isMultiToMulti() || child == null) {
			return;
		}
		EREntity parent = relationship.getParent();
		ERIndex index = relationship.getERIndex();
		// The referenced index's attributes are copied into a new list. A null index means the
		// parent's primary keys.
		List keys = index == null ? parent.getPrimaryKeys()
			: new ArrayList(index.getERAttributes());
		for (Iterator it = keys.iterator(); it.hasNext();) {
			ERAttribute key = (ERAttribute) it.next();
			// Keys that already have a foreign key in this relationship are skipped, so calling
			// this again adds only what is missing. Example: parent keys A and B with an existing
			// foreign key for A gives one new foreign key, for B.
			if (hasFK(key)) {
				continue;
			}
			new SimpleERAttribute(entityStore, key)
				.createForeignKeyForRelationship(relationship, child, key);
		}
	}

	private boolean hasFK(ERAttribute key) {
		for (Iterator it = relationship.getFKs().iterator(); it.hasNext();) {
			if (((ERAttribute) it.next()).getReferencedPrimaryKey() == key) {
				return true;
			}
		}
		return false;
	}

	/** 子を付け替え、外部キーを新しい子に作り直す。 */
	public void setChild(EREntity child) {
		// The old foreign keys belong to the old child, so they are removed before the end changes
		// type.
		removeFKs();
		ERRelationshipEnd end = relationship.getChildRelationshipEnd();
		new SimpleERRelationshipEnd(entityStore, end).setType(child);
		setAssociationEndsOwner(relationship);
		addForeignKeyToChild(child);
	}

	/** 親が必須か (親端の多重度が 1)。 */
	public boolean isParentNeeded() {
		ERRelationshipEnd end = relationship.getParentRelationshipEnd();
		// A missing parent end counts as not required.
		return end != null && new SimpleERRelationshipEnd(entityStore, end).isParentNeeded();
	}

	/**
	 * 親の必須・任意を設定する。外部キーの NOT NULL も合わせる。
	 */
	public void setParentRequired(boolean required) {
		setParentEndMultiplicity(required ? ONE_MULTIPLICITY : ZERO_OR_ONE_MULTIPLICITY);
		// The NOT NULL flag of each foreign key follows the parent requirement: required sets it
		// on all of them, optional clears it on all of them.
		Object[] fks = relationship.getFKs().toArray();
		for (int i = 0; i < fks.length; i++) {
			new SimpleERAttribute(entityStore, (ERAttribute) fks[i]).setNotNull(required);
		}
	}

	public void setParentEndMultiplicity(String multiplicity) {
		setEndMultiplicity(relationship.getParentRelationshipEnd(), multiplicity);
	}

	public void setChildEndMultiplicity(String multiplicity) {
		setEndMultiplicity(relationship.getChildRelationshipEnd(), multiplicity);
	}

	private void setEndMultiplicity(ERRelationshipEnd end, String multiplicity) {
		// A missing end is skipped. So is a multiplicity equal to the current range string, so the
		// end is marked modified only on a real change.
		if (end == null || multiplicity.equals(
				new SimpleERRelationshipEnd(entityStore, end).getMultiplicityRangeString())) {
			return;
		}
		EntityStore.markModified(end);
		new SimpleERRelationshipEnd(entityStore, end).setMultiplicity(multiplicity);
	}

	/**
	 * 参照キーとするインデックスを設定する (null なら主キー)。外部キーは新しいキーで作り直す。
	 */
	public void setERIndex(ERIndex index) {
		ERIndex old = relationship.getERIndex();
		// Passing the same index, including null for null, changes nothing and keeps the existing
		// foreign keys.
		if (old == index) {
			return;
		}
		// Both sides of the index–relationship link are kept in step: the old index drops this
		// relationship and the new index adds it.
		if (old != null) {
			EntityStore.markModified(old);
			old.removeERRelationship(relationship);
		}
		EntityStore.markModified(relationship);
		relationship.setERIndex(index);
		if (index != null) {
			EntityStore.markModified(index);
			index.addERRelationship(relationship);
		}
		// The foreign keys are rebuilt from the new key set. A many-to-many relationship has none
		// to rebuild.
		if (!relationship.isMultiToMulti()) {
			removeFKs();
			addForeignKeyToChild(relationship.getChild());
		}
	}

	public void setVerbPhraseParent(String verb) {
		setEndName(relationship.getParentRelationshipEnd(), verb);
	}

	public void setVerbPhraseChild(String verb) {
		setEndName(relationship.getChildRelationshipEnd(), verb);
	}

	private void setEndName(ERRelationshipEnd end, String name) {
		if (end != null) {
			new SimpleERRelationshipEnd(entityStore, end).setName(name);
		}
	}

	public void remove() {
		// The foreign keys go first, then the link to the referenced index, and only then is the
		// association itself removed.
		removeFKs();
		ERIndex index = relationship.getERIndex();
		if (index != null) {
			EntityStore.markModified(index);
			index.removeERRelationship(relationship);
			EntityStore.markModified(relationship);
			relationship.setERIndex(null);
		}
		super.remove();
	}

	/**
	 * "t2" 種類名、"v5"/"v6" 動詞句、"e34" 親の必須、"e35" 子のカーディナリティ、
	 * "i60" 主キー参照 (true) か "k0" のインデックス参照。
	 */
	public void setParameters(Map params) {
		String type = (String) params.get("t2");
		// The kind changes only when the name differs. Any name other than "Identifying" or
		// "Many-to-Many" means non-identifying.
		if (type != null && !type.equals(getType())) {
			if ("Identifying".equals(type)) {
				setIdentifying();
			} else if ("Many-to-Many".equals(type)) {
				setMultiToMulti();
			} else {
				setNonIdentifying();
			}
		}
		String verb = (String) params.get("v5");
		if (verb != null) {
			setVerbPhraseParent(verb);
		}
		verb = (String) params.get("v6");
		if (verb != null) {
			setVerbPhraseChild(verb);
		}
		// This is read after any kind change above. "e34" applies only to a non-identifying
		// relationship and only when it differs from the current state, so an identifying parent
		// stays required.
		Boolean required = (Boolean) params.get("e34");
		if (required != null && relationship.isNonIdentifying()
				&& required.booleanValue() != isParentNeeded()) {
			setParentRequired(required.booleanValue());
		}
		String cardinality = (String) params.get("e35");
		// An empty cardinality is ignored.
		if (cardinality != null && !cardinality.equals("")) {
			setChildEndMultiplicity(cardinality);
		}
		Boolean byPK = (Boolean) params.get("i60");
		if (byPK != null) {
			// "i60" true selects the primary key and ignores "k0". false takes "k0"; if "k0" is
			// absent, the value is null and the primary key is used.
			setERIndex(byPK.booleanValue() ? null : (ERIndex) params.get("k0"));
		}
		super.setParameters(params);
	}

	public Map getParameters() {
		Map map = super.getParameters();
		map.put("t2", getType());
		map.put("v5", relationship.getVerbPhraseParent());
		map.put("v6", relationship.getVerbPhraseChild());
		map.put("e34", Boolean.valueOf(isParentNeeded()));
		map.put("i60", Boolean.valueOf(relationship.getERIndex() == null));
		// "k0" is written only when an index is referenced.
		if (relationship.getERIndex() != null) {
			map.put("k0", relationship.getERIndex());
		}
		return map;
	}

	public void validate() {
		for (Iterator it = relationship.getFKs().iterator(); it.hasNext();) {
			ERAttribute fk = (ERAttribute) it.next();
			if (!entityStore.containsEntity(fk)) {
				entityStoreErrorMsg(fk, "foreignKeys");
			}
			if (fk.getReferencedRelationship() != relationship) {
				inverseErrorMsg(fk, "referencedRelationship");
			}
		}
		ERIndex index = relationship.getERIndex();
		if (index != null && !index.getERRelationships().contains(relationship)) {
			inverseErrorMsg(index, "erRelationships");
		}
		super.validate();
	}
}
