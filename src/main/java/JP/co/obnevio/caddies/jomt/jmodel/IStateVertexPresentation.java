package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Vertex of a state machine or activity graph.
 */
public interface IStateVertexPresentation extends ILabelPresentation {
}
