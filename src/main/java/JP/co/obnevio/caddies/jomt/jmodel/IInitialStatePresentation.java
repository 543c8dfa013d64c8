package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Initial pseudo state.
 */
public interface IInitialStatePresentation extends IPseudoStatePresentation {
}
