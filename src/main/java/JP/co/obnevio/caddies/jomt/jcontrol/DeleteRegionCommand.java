package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;

import unnamed.Command;

/**
 * 状態のポップアップから、選ばれた状態の領域（引数は 0 から数えた番号）をその中の状態ごと消す。
 */
public class DeleteRegionCommand extends Command {

    private int index = -1;

    @Override
    public void setArgumentString(String index) {
        this.index = Integer.parseInt(index);
    }

    @Override
    public void execute() {
        ICompositeStatePresentation state = AddHorizontalRegionCommand.selectedState();
        if (state == null || index < 0
                || index >= Math.max(state.getHorizontalRegionSize(), state.getVerticalRegionSize())
                || !CreateAttributeFromPropViewCommand.run(store -> {
                    EntityStore.markModified(state);
                    new SimpleCompositeState(store, state.getCompositeState()).removeRegion(index);
                })) {
            setEndState(FAIL_END);
            return;
        }
        AppState.uiState.getCurrentDiagramEditor().refreshView();
    }
}
