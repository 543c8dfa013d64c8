package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import unnamed.Command;

/**
 * マトリックス図を編集するためにエディタで開く（開いていれば前に出す）。
 */
public class EditMatrixDiagramCommand extends Command {

    private UMatrixDiagram diagram;

    public void setDiagram(UMatrixDiagram diagram) {
        this.diagram = diagram;
    }

    @Override
    public void execute() {
        if (diagram == null) {
            setEndState(FAIL_END);
            return;
        }
        OpenMatrixEditorCommand open = new OpenMatrixEditorCommand();
        open.setDiagram(diagram);
        open.execute();
        setEndState(open.getEndState());
    }
}
