package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Extend relation between use cases.
 */
public interface IExtendPresentation extends IBinaryRelationPresentation {
}
