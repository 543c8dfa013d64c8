package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;

/**
 * ERリレーションシップの端点。
 */
public class ERRelationshipEndImp extends UAssociationEndImp implements ERRelationshipEnd {

	private static final long serialVersionUID = 8250870046339625431L;

	/**
	 * Type name used by search. Each ER class returns its own.
	 */
	public String getSearchableTypeString() {
		return "ERRelationshipEnd";
	}
}
