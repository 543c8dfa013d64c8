package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.SelectionMode;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.Iterator;

import unnamed.ColorablePresentation;
import unnamed.Command;
import unnamed.Viewport;

/**
 * 図をダイアグラムエディタで開く。既に開いているエディタがあればそれを前面に出し、
 * なければメインウィンドウのデスクトップに新しいエディタを作り、選択モードをその既定モードにし、
 * 図の種類のドラッグ＆ドロップのモードを付ける。
 */
public class OpenDiagramEditorCommand extends Command {

    /**
     * Set directly or through setArgumentString. Null makes execute fail.
     */
    private DiagramViewInfo viewInfo;

    public void setViewInfo(DiagramViewInfo viewInfo) {
        this.viewInfo = viewInfo;
    }

    /** 引数はプロジェクトビューのメニューの項目が付ける図の hashCode で、その図を開く */
    @Override
    public void setArgumentString(String hash) {
        // Compares the decimal text of hashCode. No match leaves viewInfo as it was, and when
        // several diagrams match, the last one wins.
        for (Object diagram : ModelQueries.getCurrentDiagrams()) {
            if (String.valueOf(diagram.hashCode()).equals(hash)) {
                viewInfo = new DiagramViewInfo((UDiagram) diagram, new Viewport());
            }
        }
    }

    @Override
    public void execute() {
        UDiagram diagram = viewInfo == null ? null : viewInfo.getDiagram();
        // Fails when no diagram is given or the main window does not exist.
        if (diagram == null || AppState.uiState == null || AppState.uiState.getMainView() == null) {
            setEndState(FAIL_END);
            return;
        }
        if (diagram instanceof UMatrixDiagram || diagram instanceof UModelElementTable) {
            // a CRUD or a requirement table opens in its own grid editor
            CreateDiagramFromPrjCommand.open(diagram);
            return;
        }
        // Only the first editor that shows the diagram is brought forward.
        Iterator it = AppState.uiState.getEditorsFor(diagram);
        if (it.hasNext()) {
            // its tab is selected with the tab listener on, so its frame comes to the front, and it
            // becomes the current view, which the Map tab follows
            AppState.uiState.showView((DiagramView) it.next());
            return;
        }
        // The editor is made past any transaction of its own (its view element is held in the store
        // with no edit): opening a tab is no step to undo and leaves the project unmodified. An undo
        // or redo that opens it again makes it within its transaction.
        DiagramView view = new DiagramView(viewInfo,
                AppState.uiState.getMainView().getPeer().createDesktopSizeProvider());
        // The selection mode is attached to the view before it becomes the view's default mode.
        SelectionMode selection = new SelectionMode();
        selection.attachView(view);
        view.getViewModel().addDefaultMode(new ColorablePresentation[] { selection });
        // the drag-and-drop mode of the diagram's kind takes models dragged from the tree and files
        if (SysMLUtil.isBlockDefinitionDiagram(diagram) || SysMLUtil.isInternalBlockDiagram(diagram)
                || SysMLUtil.isParametricDiagram(diagram)) {
            SysMLUtil.setDnDMode(view);
        } else {
            JomtUtilities2.setDnDMode(view);
        }
        // The view is added before it is shown, so showView can find its tab.
        AppState.uiState.addView(view);
        AppState.uiState.showView(view);
    }
}
