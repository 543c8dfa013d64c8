/*
 * Wraps a UActivityParameterNode as an IActivityParameterNode, taking all its behaviour from
 * ObjectNodeImpl unchanged.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;

import com.fenralia.jude.api.inf.model.IActivityParameterNode;

public class ActivityParameterNode extends ObjectNodeImpl implements IActivityParameterNode {

    public ActivityParameterNode(UActivityParameterNode node) {
        super(node);
    }

}
