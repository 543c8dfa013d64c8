/*
 * Labels an entity-relationship presentation as an entity, relationship, subtype or subtype group
 * by its presentation interface. For relationships, it reads flags on the ERRelationship model to
 * choose identifying, non-identifying or many-to-many. Unmatched cases go to the inherited shape
 * kind.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.jomt.jmodel.ERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERSubtypeRelationshipGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * プレゼンテーションからステレオタイプの可視名を取得する判断ロジック
 */
public class EntityRelationshipType extends PresentationPropertyMapper {
    public static String getPresentationKind(final IUPresentation p) {
        if (p instanceof IEREntityPresentation) {
            return "EREntity";
        } else if (p instanceof ERRelationshipPresentation) {
            // The cast requires a relationship presentation to carry an ERRelationship model; any
            // other model type throws ClassCastException.
            ERRelationship rel = (ERRelationship)p.getModel();
            // The flags are tested in order and the first true one decides. A relationship with
            // none of them set leaves the chain and gets the shape kind.
            if (rel.isIdentifying()) {
                return "Indentyfying-Relationship";
            } else if (rel.isNonIdentifying()) {
                return "Non-Indentyfying-Relationship";
            } else if (rel.isMultiToMulti()) {
                return "Many-to-many-Relationship";
            }
        } else if (p instanceof ERSubtypeRelationshipPresentation) {
            return "Subtype";
        } else if (p instanceof ERSubtypeRelationshipGroupPresentation 
                || p instanceof GeneralizationGroupPresentation) {
            return "SubtypeGroup";
        }
        return getShapePresentationKind(p);
    }

}
