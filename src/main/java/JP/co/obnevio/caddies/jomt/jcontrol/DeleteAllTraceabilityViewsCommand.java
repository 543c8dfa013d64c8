package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.PeerBackedView;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Command;

/**
 * Tool > Traceability > Delete all: プロジェクトのトレーサビリティマップをすべてモデルから削除し、
 * それを開いていたエディタを閉じる。
 */
public class DeleteAllTraceabilityViewsCommand extends Command {

    @Override
    public void execute() {
        if (MoveCommand.currentStore() == null) {
            setEndState(FAIL_END);
            return;
        }
        List maps = new ArrayList();
        for (Iterator it = MoveCommand.currentStore().getEntityList().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UMindMapDiagram && ERModelUtils.isTraceabilityMap((UMindMapDiagram) o)) {
                maps.add(o);
            }
        }
        // Having no traceability map is not a failure.
        if (maps.isEmpty()) {
            return;
        }
        // an editor drops its view elements from the store as it closes, so all goes in one transaction
        DeleteFromModelCommand delete = new DeleteFromModelCommand();
        delete.setTargets(maps);
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            // Without a UI state no editor is closed, but the maps are still deleted.
            for (Iterator it = maps.iterator(); it.hasNext() && AppState.uiState != null;) {
                // Copied first, so no view is removed while the editors' iterator is still being
                // walked.
                List editors = new ArrayList();
                for (Iterator v = AppState.uiState.getEditorsFor((UMindMapDiagram) it.next()); v.hasNext();) {
                    editors.add(v.next());
                }
                for (Iterator v = editors.iterator(); v.hasNext();) {
                    AppState.uiState.removeView((PeerBackedView) v.next());
                }
            }
            delete.execute();
        }) || delete.getEndState() != NORMAL_END) {
            setEndState(FAIL_END);
        }
    }
}
