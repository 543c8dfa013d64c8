package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * 図のポップアップメニューで ER 図のモデルの種類（引数 Logical Model か Physical Model）を選んだとき、今開いている ER 図の種類を変える。
 */
public class SetERDiagramModelTypeFromDiagramEditorCommand extends SetDataFlowDiagramNotationFromDiagramEditorCommand {

    @Override
    protected boolean apply(EntityStore store, UDiagram diagram) {
        // Only ER diagrams take a model type. Returning false makes the parent's execute end as
        // failed.
        if (!(diagram instanceof UERDiagram)) {
            return false;
        }
        new SimpleERDiagram(store, (UERDiagram) diagram).setModelType(value);
        return true;
    }
}
