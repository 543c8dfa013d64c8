package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A relationship between model elements: generalization, association, dependency and the like.
 */
public interface URelationship extends UModelElement {
}
