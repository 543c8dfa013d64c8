package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramGeometry;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.IColorValue;
import unnamed.Command;
import unnamed.GolfViewManager;
import unnamed.TitledComponent;

/**
 * Opens the stereotype colour dialog (the widget factory's createFrame) and fills the boxes of the
 * ticked stereotypes with their colours, in the open diagram or, when "all diagrams" is ticked, in
 * every diagram. The restore button takes the colours of the project's properties again.
 */
public class SetStereotypeColorCommand extends Command {

    @Override
    public void execute() {
        // The colour buttons' chooser opens over the main window.
        GolfViewManager.setContext(AppState.uiState.getMainView().getComponent());
        DiagramGeometry dialog = AppState.widgetFactory.createFrame(
                (TitledComponent) AppState.uiState.getMainView().getComponent());
        dialog.setVisible(true);
        // The dialog's result: 1 OK, 2 cancel, 3 restore.
        int result = dialog.getWidth();
        if (result == 3) {
            dialog.reset();
        } else if (result != 1) {
            return;
        }
        apply(dialog.getAttributes(), dialog.isVisible());
    }

    /** Fills each box whose first listed stereotype (or "" for none) has a colour in colors. */
    void apply(Map colors, boolean allDiagrams) {
        UDiagram current = allDiagrams ? null : AppState.uiState.getCurrentDiagram();
        List diagrams = allDiagrams ? ModelQueries.getDiagrams(MoveCommand.currentStore())
                : current == null ? Collections.emptyList() : Collections.singletonList(current);
        if (colors.isEmpty() || !CreateAttributeFromPropViewCommand.run(store -> {
            for (Iterator d = diagrams.iterator(); d.hasNext();) {
                for (Iterator it = ((UDiagram) d.next()).getPresentations().iterator(); it.hasNext();) {
                    IUPresentation p = (IUPresentation) it.next();
                    IColorValue color = p instanceof IRectPresentation && p.getModel() != null
                            ? colorOf(colors, p.getModel().getStereotypes()) : null;
                    if (color != null) {
                        SetStyleValueCommand.change(p);
                        PresentationShapeChecks.setFillColor(p, color);
                    }
                }
            }
        })) {
            setEndState(FAIL_END);
        }
        ModelUpdateCommand.redrawDiagrams();
    }

    private static IColorValue colorOf(Map colors, List stereotypes) {
        if (stereotypes.isEmpty()) {
            return (IColorValue) colors.get("");
        }
        for (Iterator it = stereotypes.iterator(); it.hasNext();) {
            Object color = colors.get(((UStereotype) it.next()).getNameString().toLowerCase());
            if (color != null) {
                return (IColorValue) color;
            }
        }
        return null;
    }
}
