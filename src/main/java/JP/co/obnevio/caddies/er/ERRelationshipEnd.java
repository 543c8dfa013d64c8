package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

/**
 * ERリレーションシップの端点。
 */
public interface ERRelationshipEnd extends UAssociationEnd {
}
