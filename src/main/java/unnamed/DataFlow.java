/*
 * Presents a UTransition as a data flow whose source and target are rebuilt as IDataFlowNode
 * wrappers on each call through ElementPresentationMapper.createModelElement.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;

import com.fenralia.jude.api.inf.model.IDataFlow;
import com.fenralia.jude.api.inf.model.IDataFlowNode;

public class DataFlow extends ElementAdapter implements IDataFlow {
    UTransition transition;
    
    public DataFlow(UTransition uTransition) {
        super(uTransition);
        this.transition = uTransition;
    }
    
    @Override
    public IDataFlowNode getSource() {
        // The cast holds only if the mapper returns an IDataFlowNode for the transition's source
        // vertex.
        return (IDataFlowNode) ElementPresentationMapper.getInstance().createModelElement(transition.getSource());
    }

    @Override
    public IDataFlowNode getTarget() {
        return (IDataFlowNode) ElementPresentationMapper.getInstance().createModelElement(transition.getTarget());
    }

}
