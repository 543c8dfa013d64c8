package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.List;

/**
 * 図のポップアップメニューのハイパーリンクの一覧で選んだリンクを開く。引数はリンクの番号で、一覧と同じく
 * 選ばれている要素（なければ図）のハイパーリンクを数える。外部エンティティやデータストアのオブジェクトフロー
 * 状態では、その型のクラスのハイパーリンクを数える。プロジェクトビューのコマンドは対象（observable）だけを置き換える。
 */
public class OpenHyperlinkFromDgmCommand extends OpenHyperlinkCommand {

    private int index = -1;

    @Override
    public void setArgumentString(String index) {
        this.index = Integer.parseInt(index.trim());
    }

    /** ハイパーリンクを持つ対象 */
    protected Object observable() {
        DiagramView editor = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagramEditor();
        if (editor == null) {
            return null;
        }
        Object[] selected = editor.getSelectedModels();
        Object target = selected != null && selected.length > 0 && selected[0] instanceof ModelElementUserObject
                ? ((ModelElementUserObject) selected[0]).getPresentation() : editor.getDiagram();
        if (target instanceof IObjectFlowStatePresentation) {
            UObjectFlowState state = (UObjectFlowState) ((IObjectFlowStatePresentation) target).getModel();
            if (ERModelUtils.isExternalEntityObjectFlowState(state) || ERModelUtils.isDataStoreObjectFlowState(state)) {
                target = ((UClassifierInState) state.getType()).getType();
            }
        }
        return target;
    }

    @Override
    public void execute() {
        Object target = observable();
        List links = target instanceof IExObservable ? HyperlinkHelper.collectHyperlinks((IExObservable) target) : null;
        if (links != null && index >= 0 && index < links.size()) {
            setHyperlink((Hyperlink) links.get(index));
        }
        super.execute();
    }
}
