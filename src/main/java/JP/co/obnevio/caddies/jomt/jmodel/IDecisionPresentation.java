package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Decision node.
 */
public interface IDecisionPresentation extends IPseudoStatePresentation {
}
