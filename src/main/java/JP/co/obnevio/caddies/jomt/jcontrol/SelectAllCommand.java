package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Command;
import unnamed.DiagramElement;

/**
 * 現在のダイアグラムエディタの全要素を選択する。
 */
public class SelectAllCommand extends Command {

    @Override
    public void execute() {
        DiagramView view = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagramEditor();
        if (view == null) {
            setEndState(FAIL_END);
            return;
        }
        selectAll(view);
    }

    /**
     * 図の各プレゼンテーションを表示している要素をすべて選択する。
     */
    public static void selectAll(DiagramView view) {
        if (view == null || view.getDiagram() == null) {
            return;
        }
        List elements = new ArrayList();
        for (Iterator it = view.getDiagram().getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            List observers = p instanceof IUPresentation ? ((IUPresentation) p).getObservers() : null;
            if (observers == null) {
                continue;
            }
            for (Iterator o = observers.iterator(); o.hasNext();) {
                Object e = o.next();
                if (e instanceof DiagramElement) {
                    elements.add(e);
                }
            }
        }
        view.selectElements((DiagramElement[]) elements.toArray(new DiagramElement[elements.size()]));
    }
}
