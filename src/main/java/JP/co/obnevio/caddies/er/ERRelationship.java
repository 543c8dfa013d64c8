package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;

import java.util.List;

/**
 * ERモデルのリレーションシップ。接続 0 が親端、接続 1 が子端。
 */
public interface ERRelationship extends UAssociation {

	EREntity getParent();

	EREntity getChild();

	ERRelationshipEnd getParentRelationshipEnd();

	ERRelationshipEnd getChildRelationshipEnd();

	/**
	 * Returns false for a many-to-many relationship, whatever the stored flag says.
	 */
	boolean isIdentifying();

	void setIdentifying(boolean identifying);

	boolean isNonIdentifying();

	/** 親端の多重度の上限が多なら多対多。 */
	boolean isMultiToMulti();

	/** 親が必須か（親端の多重度が 0 を含まないか）。 */
	boolean getParentOptionality();

	String getVerbPhraseParent();

	String getVerbPhraseChild();

	List getFKs();

	void addFK(ERAttribute fk);

	void removeFK(ERAttribute fk);

	ERIndex getERIndex();

	void setERIndex(ERIndex index);
}
