package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Pseudo state (initial, history, fork, join, choice ...).
 */
public interface IPseudoStatePresentation extends IStateVertexPresentation {
}
