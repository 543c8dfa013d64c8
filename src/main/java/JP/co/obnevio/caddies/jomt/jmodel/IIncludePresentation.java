package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Include relation between use cases.
 */
public interface IIncludePresentation extends IBinaryRelationPresentation {
}
