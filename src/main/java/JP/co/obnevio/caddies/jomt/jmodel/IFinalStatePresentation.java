package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Final state.
 */
public interface IFinalStatePresentation extends IStatePresentation {
}
