package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectStyles;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.UseCaseEditor;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Iterator;

import unnamed.Command;
import unnamed.GraphicObject;

/**
 * 現在のプロジェクトの直前の編集を取り消す。取り消しの間は undoFlag が true になり、
 * 図の大きさの自動調整などが取り消しの最中かどうかを知るのに使う。
 */
public class UndoCommand extends Command {

    /** 取り消しを実行している間 true */
    public static boolean undoFlag = false;

    @Override
    public void execute() {
        Project project = AppState.projectContext == null ? null : AppState.projectContext.getCurrentProject();
        if (project == null || !project.canUndo()) {
            return;
        }
        undoFlag = true;
        try {
            // 取り消しは取り消し用のトランザクションの中で行う（EntityStoreEdit.undo が求める）
            project.doc.startTransaction();
            project.undo();
            reopenViews(project);
            project.doc.commitTransaction();
            repaintEditor();
        } catch (RuntimeException e) {
            setEndState(FAIL_END);
            if (project.doc.isInTransaction()) {
                project.doc.rollbackTransaction();
            }
            throw e;
        } finally {
            undoFlag = false;
        }
    }

    /**
     * The tabs that closed with their diagrams open again when the undo or redo brings those back,
     * within its transaction, so that opening them is no step of its own (which would end the redo).
     */
    static void reopenViews(Project project) {
        if (AppState.uiState == null) {
            return;
        }
        for (Iterator i = AppState.uiState.closedDiagrams.iterator(); i.hasNext();) {
            UDiagram diagram = (UDiagram) i.next();
            if (project.doc.contains(diagram)) {
                i.remove();
                CreateDiagramFromPrjCommand.open(diagram);
            }
        }
    }

    /**
     * Boxes and lines changed in place are drawn anew at once (the editors are told only of added and removed ones),
     * on every open diagram: one in a tab behind shows the change when brought forward. An open use case description
     * reads its use case again.
     */
    static void repaintEditor() {
        // An undone or redone change of the project's shadows shows at once.
        GraphicObject.setShadowOnElements(ProjectStyles.getBooleanStyle("shadow.on.elements"));
        if (AppState.uiState != null) {
            for (Object editor : AppState.uiState.getDiagramEditors()) {
                ((DiagramView) editor).refreshView();
            }
            for (Object view : AppState.uiState.getViews()) {
                if (view instanceof UseCaseEditor) {
                    ((UseCaseEditor) view).onActivated();
                }
            }
        }
    }
}
