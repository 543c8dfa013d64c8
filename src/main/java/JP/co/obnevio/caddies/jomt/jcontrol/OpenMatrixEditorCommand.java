package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ActivityEditor;
import JP.co.obnevio.caddies.jomt.jview.PeerBackedView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Iterator;

import unnamed.Command;

/**
 * マトリックス図をエディタで開く。既に開いているエディタがあればそれを前面に出し、なければ
 * メインウィンドウのデスクトップに新しいエディタを作る。要求表のコマンドは findOpen と create だけを置き換える。
 */
public class OpenMatrixEditorCommand extends Command {

    /**
     * Protected so that the requirement table command's findOpen and create can read it.
     */
    protected UDiagram diagram;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /** 図を開いているエディタ。なければ null */
    protected PeerBackedView findOpen() {
        // Matches the diagram by identity, and the first matching editor wins.
        for (Iterator it = AppState.uiState.getViews().iterator(); it.hasNext();) {
            Object view = it.next();
            if (view instanceof ActivityEditor && ((ActivityEditor) view).getMatrixDiagram() == diagram) {
                return (PeerBackedView) view;
            }
        }
        return null;
    }

    /** 新しいエディタを作る。図の種類が違えば null */
    protected PeerBackedView create() {
        // Null for any diagram that is not a matrix diagram, which makes execute fail.
        return diagram instanceof UMatrixDiagram ? new ActivityEditor((UMatrixDiagram) diagram,
                AppState.uiState.getMainView().getPeer().createDesktopSizeProvider()) : null;
    }

    @Override
    public void execute() {
        if (diagram == null || AppState.uiState == null || AppState.uiState.getMainView() == null) {
            setEndState(FAIL_END);
            return;
        }
        PeerBackedView view = findOpen();
        if (view != null) {
            // its tab is selected with the tab listener on, so its frame comes to the front
            AppState.uiState.showView(view);
            return;
        }
        view = create();
        if (view == null) {
            setEndState(FAIL_END);
            return;
        }
        // The editor is added before it is activated.
        AppState.uiState.addView(view);
        AppState.uiState.activateView(view);
    }
}
