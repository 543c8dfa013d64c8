package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.model.EntityEditUnit;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.ApiInitializer;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ManagementView;
import JP.co.obnevio.caddies.jomt.jview.PeerBackedView;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.util.Collections;

import javax.swing.undo.StateEditable;

import org.junit.jupiter.api.Test;

import unnamed.Command;
import unnamed.ElementAdapter;

/**
 * A diagram open in an editor and deleted from the model: the editor closes while the deletion is
 * committed (as the view manager closes a deleted diagram's tabs when the store tells of it), its
 * view element leaves the store with no edit of its own, and the deletion stays one step that Undo
 * and Redo take back and do again.
 */
class DeleteOpenDiagramTest {

    @Test
    void anOpenDiagramIsDeletedUndoneAndRedone() throws Exception {
        // the program's start, which gives the editors their views
        AppState.settings = new FolderLayoutHelper();
        // The store stays enabled through API start-up and is switched off below. The finally
        // block switches it back on, even when an assertion fails.
        AppState.setEntityStoreEnabled(true);
        ApiInitializer.getInstance().initialize(new String[0]);
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        // as on the desktop: an editor holds its view element in the project's store
        AppState.setEntityStoreEnabled(false);
        try {
            accessor.create();
            TransactionManager.beginTransaction();
            IDiagram d = accessor.getDiagramEditorFactory().getClassDiagramEditor()
                    .createClassDiagram(accessor.getProject(), "Main");
            TransactionManager.endTransaction();
            UDiagram diagram = (UDiagram) ((ElementAdapter) d).getModelElement();
            Project project = AppState.projectContext.getCurrentProject();
            // This builds a diagram editor view off screen, without a window, so the test can hold
            // one open.
            DiagramView view = new JudeToPngCommand().createOffscreenView(diagram);
            StateEditable element = view.getDiagramElement().getViewElement();
            assertTrue(project.doc.contains(element));
            // This is a one-element array so the listener lambda can set the flag.
            boolean[] closed = { false };
            // as the view manager closes the tabs of a diagram that the store tells went
            project.doc.addEntityStoreListener(e -> {
                // The edit-unit array may be null, so each event is checked before it is walked.
                for (int i = 0; e.getEntityEditUnit() != null && i < e.getEntityEditUnit().length; i++) {
                    EntityEditUnit unit = e.getEntityEditUnit()[i];
                    // The flag makes view.remove() run at most once, however many units or events
                    // name the diagram.
                    if (unit.getEntity() == diagram && unit.getOperation() == 2 && !closed[0]) {
                        closed[0] = true;
                        view.remove();
                    }
                }
            });

            DeleteFromModelCommand delete = new DeleteFromModelCommand();
            delete.setConfirm(false);
            delete.setTargets(Collections.singletonList(diagram));
            delete.execute();

            assertEquals(Command.NORMAL_END, delete.getEndState());
            assertTrue(closed[0]);
            assertFalse(project.doc.contains(diagram));
            // The view element left with the diagram, though the deletion made no edit of its own
            // for it.
            assertFalse(project.doc.contains(element));
            // One Undo brings the diagram back, which shows the deletion was recorded as a single
            // step.
            new UndoCommand().execute();
            assertTrue(project.doc.contains(diagram));
            new RedoCommand().execute();
            assertFalse(project.doc.contains(diagram));

            // a sequence diagram's tab closes in the view manager, though its collaboration went first
            TransactionManager.beginTransaction();
            UDiagram sequence = (UDiagram) ((ElementAdapter) accessor.getDiagramEditorFactory()
                    .getSequenceDiagramEditor().createSequenceDiagram(accessor.getProject(), "Flow")).getModelElement();
            TransactionManager.endTransaction();
            ViewManager views = ViewManager.getInstance();
            // the main window's tabs, which a test without a display has not
            views.setMainView(new ManagementView() {
                @Override public void addElement(PeerBackedView v) { }
                @Override public void removeElement(PeerBackedView v) { }
                @Override public void refreshElement(PeerBackedView v) { }
            });
            // Here the view manager itself hears the store, instead of a hand-written listener.
            project.doc.addEntityStoreListener(views);
            views.addView(new JudeToPngCommand().createOffscreenView(sequence));
            delete.setTargets(Collections.singletonList(sequence));
            delete.execute();
            assertEquals(Command.NORMAL_END, delete.getEndState());
            // The sequence diagram's tab was closed, and no diagram editor is left open.
            assertTrue(views.closedDiagrams.contains(sequence));
            assertTrue(views.getDiagramEditors().isEmpty());
            // The listener and main view come off the shared view manager, so its state does not
            // leak into other tests.
            project.doc.removeEntityStoreListener(views);
            views.setMainView(null);
        } finally {
            AppState.setEntityStoreEnabled(true);
            accessor.close();
        }
    }
}
