package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

import java.util.List;

/**
 * ERモデルの属性。主キー・外部キー・NOT NULL は制約名で表し、参照する主キーや関連、インデックスを持つ。
 */
public interface ERAttribute extends UAttribute {

	/**
	 * True only when a constraint whose body text is exactly "PRIMARY KEY" is attached.
	 * isForeignKey and isNotNull test "FOREIGN KEY" and "NOT NULL" the same way.
	 */
	boolean isPrimaryKey();

	boolean isForeignKey();

	boolean isNotNull();

	/** 一意インデックスに属するか (代替キー)。 */
	boolean isAK();

	/** 一意インデックスのリスト。 */
	List getAKs();

	/** 一意でないインデックスのリスト。 */
	List getIEs();

	/** 名前が type の制約。なければ null。 */
	UConstraint getERConstraint(String type);

	/** "DEFAULT:" で始まる制約。なければ null。 */
	UConstraint getDefault();

	/** 外部キーを参照元へたどった先の、元の主キー。外部キーでなければ自身。 */
	ERAttribute getSourcePk();

	/**
	 * getSourcePk follows this link repeatedly. It is null when the attribute does not reference a
	 * primary key.
	 */
	ERAttribute getReferencedPrimaryKey();

	void setReferencedPrimaryKey(ERAttribute pk);

	/**
	 * While this is non-null, every index containing the attribute reports isShown() as false.
	 */
	ERAttribute getIdentifiedAttribute();

	void setIdentifiedAttribute(ERAttribute attr);

	List getReferencedForeignKeys();

	void addReferencedForeignKey(ERAttribute fk);

	void removeReferencedForeignKey(ERAttribute fk);

	ERRelationship getReferencedRelationship();

	void setReferencedRelationship(ERRelationship relation);

	ERSubtypeRelationship getSubTypeForeignKeyInv();

	void setSubTypeForeignKeyInv(ERSubtypeRelationship subRel);

	List getReferencedSubtypeRelationships();

	void addReferencedSubtypeRelationship(ERSubtypeRelationship subRel);

	void removeReferencedSubtypeRelationship(ERSubtypeRelationship subRel);

	List getERIndexes();

	void addERIndex(ERIndex index);

	void removeERIndex(ERIndex index);
}
