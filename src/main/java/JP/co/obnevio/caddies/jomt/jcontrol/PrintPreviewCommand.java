package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.ProjectPrintTool;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.PagePreviewDialog;

import java.awt.Frame;
import java.awt.print.Book;
import java.util.ArrayList;
import java.util.List;

import unnamed.Command;
import unnamed.ComponentWrapper;

/**
 * 開いている図の印刷プレビューを出す。プレビューから印刷設定を変え、印刷する。
 * プレビューは図を描くだけなので、トランザクションの外で出す（プロジェクトは変わらず、元に戻す操作も残らない）。
 * 印刷設定はモデルに保存するので、プレビューの Print settings... が自分のトランザクションの中で変える。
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
        Book book;
        // 開いていない図のエディタはストアに編集なしで出入りする
        try {
            book = tool.createBook(true);
            if (book != null) {
                new PagePreviewDialog(getFrame(), tool, book).setVisible(true);
            }
        } finally {
            tool.release();
        }
        if (book == null) {
            setEndState(FAIL_END);
        }
    }

    /** 印刷する図。開いている図エディタの図 */
    protected List getDiagrams() {
        List diagrams = new ArrayList();
        DiagramView editor = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagramEditor();
        if (editor != null) {
            diagrams.add(editor.getDiagram());
        }
        return diagrams;
    }

    static Frame getFrame() {
        return (Frame) ((ComponentWrapper) AppState.uiState.getMainView().getComponent()).getWindow();
    }
}
