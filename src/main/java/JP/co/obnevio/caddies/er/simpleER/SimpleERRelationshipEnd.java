package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERRelationshipEndImp;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

/**
 * ERリレーションシップ端点の Simple 操作クラス。
 */
public class SimpleERRelationshipEnd extends SimpleAssociationEnd {

	public SimpleERRelationshipEnd() {
	}

	public SimpleERRelationshipEnd(EntityStore store) {
		super(store);
	}

	public SimpleERRelationshipEnd(EntityStore store, ERRelationshipEnd end) {
		super(store, end);
	}

	/**
	 * 端点を生成し、リレーションシップの接続に登録する。
	 */
	public ERRelationshipEnd createERRelationshipEnd(UNamespace namespace,
			ERRelationship relationship, UClassifier type) {
		ERRelationshipEndImp end = new ERRelationshipEndImp();
		entityStore.addEntity(end);
		setElement(end);
		setNamespace(namespace, end);
		// Every new end is private.
		end.setVisibility(UVisibilityKind.PRIVATE);
		setType(type);
		// Links are set both ways: the relationship gains the end as a connection, and the end
		// points back to the relationship.
		EntityStore.markModified(relationship);
		relationship.addConnection(end);
		end.setAssociation(relationship);
		return end;
	}

	/**
	 * 親側の端点として、多重度がちょうど 1 (親が必須) か。
	 */
	public boolean isParentNeeded() {
		// Any range string other than "1", such as "0..1", returns false.
		return SimpleERRelationship.ONE_MULTIPLICITY.equals(getMultiplicityRangeString());
	}
}
