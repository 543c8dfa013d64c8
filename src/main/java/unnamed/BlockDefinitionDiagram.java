/*
 * Adapts a UML diagram as a block definition diagram; all behavior is inherited from
 * DiagramAdapter.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IBlockDefinitionDiagram;

public class BlockDefinitionDiagram extends DiagramAdapter implements IBlockDefinitionDiagram {

    public BlockDefinitionDiagram(UDiagram diagram) {
        super(diagram);
    }

}
