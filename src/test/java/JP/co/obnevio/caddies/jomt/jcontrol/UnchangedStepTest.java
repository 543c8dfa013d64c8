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
import com.fenralia.jude.api.inf.editor.ClassDiagramEditor;
import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.geom.Point2D;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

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

    @Test
    void theSameRenameSentAgainOnAClassWithAnAssociationIsOneStep() throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
        TransactionManager.beginTransaction();
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        IClass hive = editor.createClass(accessor.getProject(), "Hive");
        IClass bee = editor.createClass(accessor.getProject(), "Bee");
        editor.createAttribute(hive, "flow", "int");
        ClassDiagramEditor de = accessor.getDiagramEditorFactory().getClassDiagramEditor();
        de.createClassDiagram(accessor.getProject(), "Yard");
        de.createLinkPresentation(editor.createAssociation(hive, bee, "", "", ""),
                de.createNodePresentation(hive, new Point2D.Double(50, 50)), de.createNodePresentation(bee, new Point2D.Double(300, 50)));
        TransactionManager.endTransaction();
        Project project = AppState.projectContext.getCurrentProject();
        project.clearAllUndoableEdit();
        UAttribute flow = (UAttribute) ModelQueries.findClassifierByName("Hive").getStructuralFeatures().get(0);

        // the Attribute tab's cell editor sends the same rename twice
        assertTrue(CreateAttributeFromPropViewCommand.run(store -> new SimpleAttribute(store, flow).setName("ebb")));
        assertTrue(CreateAttributeFromPropViewCommand.run(store -> new SimpleAttribute(store, flow).setName("ebb")));
        new UndoCommand().execute();
        assertEquals("flow", flow.getNameString());
        assertFalse(project.canUndo());
        accessor.close();
    }

    /** The main window showing a project again (syncProperty) leaves Undo on while there is a step to undo. */
    @Test
    void undoStaysOnWhenTheProjectIsShownAgain() throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
        TransactionManager.beginTransaction();
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        editor.createAttribute(editor.createClass(accessor.getProject(), "Barn"), "size", "int");
        TransactionManager.endTransaction();
        Project project = AppState.projectContext.getCurrentProject();
        UAttribute size = (UAttribute) ModelQueries.findClassifierByName("Barn").getStructuralFeatures().get(0);
        assertTrue(CreateAttributeFromPropViewCommand.run(store -> new SimpleAttribute(store, size).setName("area")));
        List<Object> undo = new ArrayList<>();
        project.addPropertyChangeListener(e -> {
            if ("canUndo".equals(e.getPropertyName())) {
                undo.add(e.getNewValue());
            }
        });
        project.syncProperty();
        assertEquals(Boolean.TRUE, undo.get(undo.size() - 1));
        accessor.close();
    }
}
