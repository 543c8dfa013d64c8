package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * エンティティのインデックス。属性と、このインデックスを参照キーとするリレーションシップを持つ。
 */
public interface ERIndex extends UModelElement {

	/**
	 * Unique indexes are numbered AKn by the entity and collected by getAKs of their attributes;
	 * the others become IEn.
	 */
	boolean isUnique();

	void setUnique(boolean unique);

	boolean isKey();

	void setKey(boolean key);

	EREntity getParentEntity();

	void setParentEntity(EREntity entity);

	List getERAttributes();

	void addERAttribute(ERAttribute attr);

	void removeERAttribute(ERAttribute attr);

	/**
	 * These are the relationships that use this index as their referenced key.
	 */
	List getERRelationships();

	void addERRelationship(ERRelationship relation);

	void removeERRelationship(ERRelationship relation);

	/** 属性のどれも内部キーで隠されていないとき表示される。 */
	boolean isShown();
}
