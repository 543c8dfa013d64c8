package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.Command;
import unnamed.ComponentContainer;

/**
 * Tool > Templates: the template dialog named by the argument ("usecase": use case description
 * templates, "mindmap": mind map styles, applied to the mind map being edited too, "activity":
 * activity templates). The template applied there is the one the next element made takes.
 */
public class EditTemplateCommand extends Command {

    private String kind;

    @Override
    public void setArgumentString(String kind) {
        this.kind = kind;
    }

    @Override
    public void execute() {
        // The main view must already exist, and its component is cast to ComponentContainer.
        ComponentContainer owner = (ComponentContainer) AppState.uiState.getMainView().getComponent();
        if ("usecase".equals(kind)) {
            AppState.widgetFactory.createTemplateDialog(owner, UCDescriptionTemplate.getAllTemplates(),
                    UCDescriptionTemplate.getAppliedTemplate()).setVisible(true);
        } else if ("mindmap".equals(kind)) {
            DiagramView editor = AppState.uiState.getCurrentDiagramEditor();
            // The current diagram is passed only when it is a mind map, and null otherwise.
            UDiagram diagram = editor == null ? null : editor.getDiagram();
            AppState.widgetFactory.createMindMapDialog(owner, MindmapStyleTemplate.getAllTemplates(),
                    MindmapStyleTemplate.getAppliedTemplate(),
                    diagram instanceof UMindMapDiagram ? (UMindMapDiagram) diagram : null).setVisible(true);
        } else if ("activity".equals(kind)) {
            AppState.widgetFactory.createJudeDialog(owner).setVisible(true);
        } else {
            setEndState(FAIL_END);
        }
    }
}
