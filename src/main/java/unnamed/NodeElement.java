/*
 * Wraps a UML node as an INode, using the class-element behaviour unchanged.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

import com.fenralia.jude.api.inf.model.INode;

public class NodeElement extends ClassElement implements INode {

    public NodeElement(UNode modelElement) {
        super(modelElement);
    }

}
