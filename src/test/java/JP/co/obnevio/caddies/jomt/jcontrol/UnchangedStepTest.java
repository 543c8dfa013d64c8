package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Command;
import unnamed.CommandDispatcher;

/**
 * A step that writes nothing new (the property view setting an attribute's type to the one it has)
 * leaves a project opened by File > Open unmodified, with no step to undo; a real change marks it.
 */
class UnchangedStepTest {

    @Test
    void aStepThatChangesNothingLeavesTheProjectUnmodified(@TempDir Path dir) throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
        TransactionManager.beginTransaction();
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        IClass barn = editor.createClass(accessor.getProject(), "Barn");
        editor.createAttribute(barn, "size", "int");
        TransactionManager.endTransaction();
        String path = dir.resolve("farm.asta").toString();
        AppState.projectContext.getCurrentProject().doc.saveAs(path);
        OpenPrjSeqCommand open = new OpenPrjSeqCommand();
        open.setArgumentString(path);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(open));
        Project project = AppState.projectContext.getCurrentProject();
        UAttribute size = (UAttribute) ModelQueries.findClassifierByName("Barn").getStructuralFeatures().get(0);

        assertTrue(CreateAttributeFromPropViewCommand.run(store -> new SimpleAttribute(store, size).setType(size.getType())));
        assertFalse(project.doc.isModified());
        assertFalse(project.canUndo());

        assertTrue(CreateAttributeFromPropViewCommand.run(store -> new SimpleAttribute(store, size).setName("area")));
        assertTrue(project.doc.isModified());
        assertTrue(project.canUndo());
        new UndoCommand().execute();
        assertEquals("size", size.getNameString());
        accessor.close();
    }
}
