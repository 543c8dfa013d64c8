package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.ProjectPrintTool;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.PrintPreviewDialog2;

import java.awt.Frame;
import java.awt.print.Book;
import java.util.ArrayList;
import java.util.List;

import unnamed.Command;
import unnamed.ComponentWrapper;

/**
 * 開いている図の印刷プレビューを出す。プレビューから印刷設定を変え、印刷する。
 * 印刷設定はモデルに保存するので、プレビューはトランザクションの中で出す。
 */
public class PrintPreviewCommand extends Command {

    @Override
    public void execute() {
        List diagrams = getDiagrams();
        if (diagrams == null || diagrams.isEmpty()) {
            setEndState(FAIL_END);
            return;
        }
        ProjectPrintTool tool = new ProjectPrintTool();
        tool.setDiagrams(diagrams);
        Book[] book = new Book[1];
        // 開いていない図のエディタもストアに出入りするので、全部をひとつのトランザクションで行う
        boolean done = CreateAttributeFromPropViewCommand.run(store -> {
            try {
                book[0] = tool.createBook(true);
                if (book[0] != null) {
                    new PrintPreviewDialog2(getFrame(), tool, book[0]).setVisible(true);
                }
            } finally {
                tool.release();
            }
        });
        if (!done || book[0] == null) {
            setEndState(FAIL_END);
        }
    }

    /** 印刷する図。開いている図エディタの図 */
    protected List getDiagrams() {
        List diagrams = new ArrayList();
        DiagramView editor = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagramEditor();
        if (editor != null) {
            diagrams.add(editor.getDiagram2());
        }
        return diagrams;
    }

    static Frame getFrame() {
        return (Frame) ((ComponentWrapper) AppState.uiState.getMainView().getComponent()).getWindow();
    }
}
