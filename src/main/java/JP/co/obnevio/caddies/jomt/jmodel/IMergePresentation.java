package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Merge node.
 */
public interface IMergePresentation extends IPseudoStatePresentation {
}
