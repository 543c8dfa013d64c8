package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ActivityEditor;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.PeerBackedView;
import JP.co.obnevio.caddies.jomt.jview.TableEditorView;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Collections;

import unnamed.Command;

/**
 * エディタのタブで開いているもの（図、マトリックス、要求表）をモデルから削除する。ユースケース記述の
 * タブならその記述を削除する。削除したものを開いていたタブは閉じる。
 */
public class DeleteDiagramFromEditorTabCommand extends Command {

    private Object element;

    /** 削除するもの。渡されなければ今のタブのもの */
    public void setElement(Object element) {
        this.element = element;
    }

    private static Object shownIn(PeerBackedView view) {
        if (view instanceof DiagramView) {
            return ((DiagramView) view).getDiagram();
        }
        if (view instanceof ActivityEditor) {
            return ((ActivityEditor) view).getMatrixDiagram();
        }
        if (view instanceof TableEditorView) {
            return ((TableEditorView) view).getModelElement();
        }
        return null;
    }

    @Override
    public void execute() {
        PeerBackedView view = AppState.uiState == null ? null : AppState.uiState.getCurrentView();
        Object target = element != null ? element : shownIn(view);
        Command delete;
        if (target instanceof UUseCase) {
            delete = new UseCaseHolder(this, target);
        } else if (target instanceof UModelElement) {
            DeleteFromModelCommand d = new DeleteFromModelCommand();
            d.setTargets(Collections.singletonList(target));
            delete = d;
        } else {
            setEndState(FAIL_END);
            return;
        }
        delete.execute();
        setEndState(delete.getEndState());
        if (delete.getEndState() == NORMAL_END && view != null && shownIn(view) == target) {
            AppState.uiState.removeView(view);
        }
    }
}
