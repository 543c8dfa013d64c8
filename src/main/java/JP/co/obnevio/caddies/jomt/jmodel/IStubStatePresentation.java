package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Stub state on a submachine state.
 */
public interface IStubStatePresentation extends IStateVertexPresentation {
}
