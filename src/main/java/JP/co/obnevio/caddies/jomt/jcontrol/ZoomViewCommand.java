package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import unnamed.Command;

/**
 * View > 100%: the current diagram editor is shown at its default scale (the zoomScale that
 * DiagramViewMenu ties ZoomView to). ZoomInView and ZoomOutView change the scale by a step.
 */
public class ZoomViewCommand extends Command {

    /** The scale the view gets from its current one. */
    protected double scale(double current) {
        // The current scale is ignored, so this always returns the default scale.
        return DiagramView.defaultScale;
    }

    @Override
    public void execute() {
        DiagramView view = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagramEditor();
        // With no current diagram editor, the command fails and the zoom is left unchanged.
        if (view == null) {
            setEndState(FAIL_END);
            return;
        }
        // the centre of the view stays in place
        view.setZoom(scale(view.getScale()), true);
        view.refreshView();
    }
}
