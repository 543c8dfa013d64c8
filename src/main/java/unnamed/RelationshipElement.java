/*
 * Writes relationships through the inherited element handler under the element name Relationship,
 * and registers a read rule creating URelationshipImp objects under that name.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationshipImp;

/**
 *リレーションシップエレメントクラス
 *
 */
public class RelationshipElement extends ElementHandler {

    private URelationship relationship;

    public RelationshipElement(URelationship r) {
        super(r);
        relationship = r;
        elementName = "Relationship";
    }

    /**
     * ルールを追加します
     *
     */
    public static void addRelationshipRules() {
        digester.addObjectCreate("!*/Relationship", URelationshipImp.class);
        ElementHandler.registerType("Relationship");
    }

}
