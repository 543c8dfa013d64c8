/*
 * Binds a state vertex to the element writer it extends and stores the vertex in a field; it adds
 * no output of its own.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;

/**
 * <状態頂点の詳細>が用いられます。
 * 
 */
public class StateVertexRtfWriter extends RtfElementWriter {

    private UStateVertex stateVertex;


    public StateVertexRtfWriter(UStateVertex stateVertex) {
        super(stateVertex);
        this.stateVertex = stateVertex;
    }

}
