package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * 図のポップアップメニューで ER 図の表記法（引数 IDEF1X か IE）を選んだとき、今開いている ER 図の表記法を変える。
 */
public class SetERDiagramNotationFromDiagramEditorCommand extends SetDataFlowDiagramNotationFromDiagramEditorCommand {

    @Override
    protected boolean apply(EntityStore store, UDiagram diagram) {
        // Non-ER diagrams are refused. The notation value, such as IDEF1X or IE, is passed on as
        // given.
        if (!(diagram instanceof UERDiagram)) {
            return false;
        }
        new SimpleERDiagram(store, (UERDiagram) diagram).setNotation(value);
        return true;
    }
}
