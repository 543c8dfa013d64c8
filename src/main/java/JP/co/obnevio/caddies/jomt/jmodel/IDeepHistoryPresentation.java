package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Deep history pseudo state.
 */
public interface IDeepHistoryPresentation extends IPseudoStatePresentation {
}
