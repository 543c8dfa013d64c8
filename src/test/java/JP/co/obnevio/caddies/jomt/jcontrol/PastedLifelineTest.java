package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateMessageMode;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClipboardPasteChecker;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationCleaner;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingMainView;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.ILifeline;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.ElementAdapter;
import unnamed.ElementPresentationMapper;

/** A lifeline copied and pasted (jobs 13, 21) is a new lifeline in the target diagram's collaboration. */
class PastedLifelineTest {

    @TempDir
    File dir;

    /**
     * The last lifeline in the diagram's order is the one most recently added; this returns null
     * when the diagram has none, which the check after Undo relies on.
     */
    private static ClassifierRolePresentation last(UDiagram d) {
        ClassifierRolePresentation last = null;
        for (Object p : d.getPresentations()) {
            if (p instanceof ClassifierRolePresentation) {
                last = (ClassifierRolePresentation) p;
            }
        }
        return last;
    }

    @Test
    void pastedLifelineIsANewOneInTheTargetsCollaboration() throws Exception {
        ProjectAccessor pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        try {
            // Model edits made through the API have to sit between beginTransaction and
            // endTransaction.
            TransactionManager.beginTransaction();
            UDiagram d = (UDiagram) ((ElementAdapter) pa.getDiagramEditorFactory().getSequenceDiagramEditor()
                .createSequenceDiagram(pa.getProject(), "sd")).getModelElement();
            UDiagram other = (UDiagram) ((ElementAdapter) pa.getDiagramEditorFactory().getSequenceDiagramEditor()
                .createSequenceDiagram(pa.getProject(), "sd2")).getModelElement();
            IClass shop = pa.getModelEditorFactory().getBasicModelEditor().createClass(pa.getProject(), "Shop");
            TransactionManager.endTransaction();
            ClassifierRolePresentation a = new ClassifierRolePresentation();
            a.setLocation(new Pnt2d(50, 30));
            CreateClassifierRoleCommand command = new CreateClassifierRoleCommand();
            command.setPresentation(a);
            command.setDiagram(d);
            assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));
            UClassifierRole role = (UClassifierRole) a.getModel();
            // Giving the role a base class lets the test check that the pasted lifeline shares
            // that base.
            TransactionManager.beginTransaction();
            ((ILifeline) ElementPresentationMapper.getInstance().getElement(role)).setBase(shop);
            TransactionManager.endTransaction();
            // what Edit > Copy puts on the clipboard for the selected lifeline
            AppState.entityContext = new ClipboardPasteChecker();
            AppState.view = SwingMainView.getInstance();
            AppState.uiState = ViewManager.getInstance();
            for (IUPresentation copy : PresentationCleaner.copyPresentations(new IUPresentation[] { a }, false)) {
                AppState.entityContext.add(copy);
            }
            // uiState is set only while the copies are made, and the paste runs with it null.
            AppState.uiState = null;

            new PasteCommand().pasteInto(d);
            ClassifierRolePresentation b = last(d);
            UClassifierRole pasted = (UClassifierRole) b.getModel();
            // The paste must make a new role rather than reuse the copied one, but it keeps the
            // same name and base.
            assertNotSame(role, pasted);
            assertEquals(role.getNameString(), pasted.getNameString());
            assertSame(role.getBase(), pasted.getBase());
            // The pasted role belongs to the target diagram's collaboration.
            assertSame(((UInteractionDiagram) d).getCollaboration(), pasted.getNamespace());
            // A message drawn from the original lifeline to the pasted one must join two distinct
            // roles.
            MessagePresentation call = CreateMessageMode.draw(d, a, b, 120);
            assertSame(role, call.getMessage().getSender());
            assertSame(pasted, call.getMessage().getReceiver());

            // Pasting the same clipboard into a second diagram places the lifeline in that
            // diagram's own collaboration.
            new PasteCommand().pasteInto(other);
            assertSame(((UInteractionDiagram) other).getCollaboration(), last(other).getModel().getNamespace());
            new UndoCommand().execute();
            // Undo takes the pasted lifeline off the second diagram.
            assertSame(null, last(other));
            new RedoCommand().execute();
            // Redo brings back a lifeline that is still distinct from the original.
            assertNotSame(role, last(other).getModel());
        } finally {
            // The project is closed in finally, so a failed assertion does not leave it open.
            pa.close();
        }
    }
}
