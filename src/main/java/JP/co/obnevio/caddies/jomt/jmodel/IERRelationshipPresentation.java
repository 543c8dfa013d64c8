package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Relationship between ER entities.
 */
public interface IERRelationshipPresentation extends IAssociationPresentation {

    /**
     * Identifying and non-identifying kinds are asked through two separate predicates.
     */
    boolean isIdentifying();
    boolean isMultiToMulti();
    boolean isNonIdentifying();
}
