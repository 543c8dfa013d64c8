package com.fenralia.judebiz.control;

import com.fenralia.judebiz.model.Risk;

import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;

import java.util.List;

import unnamed.Command;

/**
 * 図の上の状態のポップアップメニューの「リスクの削除」で選んだリスクをモデルから削除する。
 * 引数は "risk" と、選ばれている状態のリスクの並びでの番号（0 始まり）。
 */
public class DeleteRiskFromSimpleStateCommand extends Command {

    private int index = -1;

    @Override
    public void setArgumentString(String argument) {
        // "risk2" gives index 2. Any other argument leaves -1, which fails in execute. A
        // non-numeric suffix throws NumberFormatException.
        if (argument != null && argument.startsWith("risk")) {
            index = Integer.parseInt(argument.substring("risk".length()));
        }
    }

    /** 今のエディタで選ばれている状態。なければ null */
    private static USimpleState selectedState() {
        DiagramView editor = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagramEditor();
        Object[] selected = editor == null ? null : editor.getSelectedModels();
        // The first selected simple state is used, and other selections are ignored.
        for (int i = 0; selected != null && i < selected.length; i++) {
            Object element = selected[i] instanceof ModelElementUserObject
                    ? ((ModelElementUserObject) selected[i]).getElement() : null;
            if (element instanceof USimpleState) {
                return (USimpleState) element;
            }
        }
        return null;
    }

    @Override
    public void execute() {
        USimpleState state = selectedState();
        List risks = state == null ? null : SimpleRisk.getRisksFromSimpleState(state);
        // The index is checked against the state's current risk list before anything is removed.
        if (risks == null || index < 0 || index >= risks.size()
                || !CreateSimpleStateRiskFromPropViewCommand.run(useTransaction,
                        store -> new SimpleRisk(store, (Risk) risks.get(index)).remove())) {
            setEndState(FAIL_END);
        }
    }
}
