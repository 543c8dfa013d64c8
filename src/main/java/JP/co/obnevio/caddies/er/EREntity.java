package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;

import java.util.List;

/**
 * ERモデルのエンティティ。属性は構造的特性として持ち、キーごとの一覧とインデックスを返す。
 */
public interface EREntity extends UClass {

	/** 主キー属性の新しいリスト。 */
	List getPrimaryKeys();

	/** 主キーでない属性の新しいリスト。 */
	List getNonPrimaryKeys();

	/** 外部キー属性の新しいリスト。 */
	List getForeignKeys();

	/** 表示順の属性 (主キー、その後に非主キー)。 */
	List getShowKeys();

	/**
	 * getKind numbers the indexes by their order in this list.
	 */
	List getERIndexes();

	void addERIndex(ERIndex index);

	void removeERIndex(ERIndex index);

	/** インデックスの種別名 (一意なら AKn、そうでなければ IEn)。 */
	String getKind(ERIndex index);

	/** このエンティティを親とする関連とサブタイプ関連。 */
	List getChildrenRelationships();

	/** このエンティティを子とする関連とサブタイプ関連。 */
	List getParentRelationships();
}
