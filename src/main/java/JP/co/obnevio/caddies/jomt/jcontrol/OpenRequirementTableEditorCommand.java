package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.PeerBackedView;
import JP.co.obnevio.caddies.jomt.jview.TableEditorView;
import JP.co.obnevio.caddies.table.UModelElementTable;

import java.util.Iterator;

/**
 * 要求表をエディタで開く。既に開いていればそれを前面に出す。
 */
public class OpenRequirementTableEditorCommand extends OpenMatrixEditorCommand {

    @Override
    protected PeerBackedView findOpen() {
        for (Iterator it = AppState.uiState.getViews().iterator(); it.hasNext();) {
            Object view = it.next();
            if (view instanceof TableEditorView && ((TableEditorView) view).getModelElement() == diagram) {
                return (PeerBackedView) view;
            }
        }
        return null;
    }

    @Override
    protected PeerBackedView create() {
        return diagram instanceof UModelElementTable ? new TableEditorView((UModelElementTable) diagram,
                AppState.uiState.getMainView().getPeer().createDesktopSizeProvider()) : null;
    }
}
