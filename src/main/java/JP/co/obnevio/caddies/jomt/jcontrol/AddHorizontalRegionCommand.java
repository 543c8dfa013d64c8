package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;

import unnamed.Command;

/**
 * 状態のポップアップから、選ばれた状態に水平の領域線を1本足し、モデルに領域を1つ足す（1回の Undo で戻る）。
 * 垂直の線は AddVerticalRegionCommand が足す。
 */
public class AddHorizontalRegionCommand extends Command {

    /**
     * Overridden by AddVerticalRegionCommand, the only difference between the two commands.
     */
    protected boolean isVertical() {
        return false;
    }

    /** 今のエディタで選ばれている状態の図要素、なければ null */
    static ICompositeStatePresentation selectedState() {
        // Null when there is no UI state, no editor or no selection, so execute ends in FAIL_END.
        DiagramView editor = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagramEditor();
        UPresentation[] selected = editor == null ? null : editor.getSelectedPresentations();
        for (int i = 0; selected != null && i < selected.length; i++) {
            // The first composite state in the selection is used and any other selected element is
            // ignored.
            if (selected[i] instanceof ICompositeStatePresentation) {
                return (ICompositeStatePresentation) selected[i];
            }
        }
        return null;
    }

    @Override
    public void execute() {
        ICompositeStatePresentation state = selectedState();
        if (state == null || !CreateAttributeFromPropViewCommand.run(store -> {
            // The line and the model region are added in the same run, so one undo removes both.
            EntityStore.markModified(state);
            if (isVertical()) {
                state.addVerticalRegion();
            } else {
                state.addHorizontalRegion();
            }
            new SimpleCompositeState(store, state.getCompositeState()).addRegion();
        })) {
            setEndState(FAIL_END);
            return;
        }
        AppState.uiState.getCurrentDiagramEditor().refreshView();
    }
}
