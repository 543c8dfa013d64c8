package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Iterator;

import unnamed.Command;
import unnamed.Viewport;

/**
 * 引数文字列の ID のもの（図、または図の上のプレゼンテーション）を開く。プレゼンテーションなら
 * その図を開いてプレゼンテーションが見える所へ動かす。
 */
public class OpenModelFromPrjCommand extends Command {

    private String id;

    @Override
    public void setArgumentString(String id) {
        this.id = id;
    }

    @Override
    public void execute() {
        // The ID may name a presentation, whose diagram opens, or a diagram. Anything else fails.
        Object found = ShowInStructTreeCommand.find(id);
        IUPresentation presentation = found instanceof IUPresentation ? (IUPresentation) found : null;
        UDiagram diagram = presentation != null ? presentation.getDiagram() : found instanceof UDiagram ? (UDiagram) found : null;
        if (diagram == null) {
            setEndState(FAIL_END);
            return;
        }
        Command open;
        // Matrix diagrams and requirement tables open in their own editors. Every other diagram
        // opens in the diagram editor.
        if (diagram instanceof UMatrixDiagram || diagram instanceof UModelElementTable) {
            OpenMatrixEditorCommand editor = diagram instanceof UMatrixDiagram ? new OpenMatrixEditorCommand()
                    : new OpenRequirementTableEditorCommand();
            editor.setDiagram(diagram);
            open = editor;
        } else {
            OpenDiagramEditorCommand editor = new OpenDiagramEditorCommand();
            editor.setViewInfo(new DiagramViewInfo(diagram, new Viewport()));
            open = editor;
        }
        open.execute();
        // This command ends as the opening command ended.
        setEndState(open.getEndState());
        // Centering happens only for a presentation. Every editor showing the diagram scrolls to
        // it.
        if (presentation == null || AppState.uiState == null) {
            return;
        }
        for (Iterator it = AppState.uiState.getEditorsFor(diagram); it.hasNext();) {
            DiagramView view = (DiagramView) it.next();
            view.centerOnPresentation(presentation);
        }
    }
}
