/*
 * Marks a duration constraint presentation as a binary relation presentation; it adds no methods
 * of its own.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface IDurationConstraintPresentation extends IBinaryRelationPresentation {
}
