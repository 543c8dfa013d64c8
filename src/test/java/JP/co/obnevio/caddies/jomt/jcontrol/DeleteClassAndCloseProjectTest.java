package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.InheritanceTreeModel;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.io.File;
import java.util.Collections;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Command;
import unnamed.ElementAdapter;

/**
 * Edit > Delete from model of a class that types another class's attribute leaves the attribute
 * with the default type; then File > Close of the saved project ends cleanly while the project
 * tree still follows the document's name.
 */
class DeleteClassAndCloseProjectTest {

    @Test
    void deletedTypeFallsBackToDefaultAndSavedProjectCloses(@TempDir File dir) throws Exception {
        ProjectAccessor pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create();
        TransactionManager.beginTransaction();
        BasicModelEditor editor = pa.getModelEditorFactory().getBasicModelEditor();
        IClass a = editor.createClass(pa.getProject(), "A");
        IClass b = editor.createClass(pa.getProject(), "B");
        IAttribute attribute = editor.createAttribute(a, "b", b);
        TransactionManager.endTransaction();
        EntityStore doc = AppState.projectContext.getCurrentProject().doc;
        doc.saveAs(new File(dir, "p.asta").getPath());

        DeleteFromModelCommand delete = new DeleteFromModelCommand();
        delete.setConfirm(false);
        delete.setTargets(Collections.singletonList(((ElementAdapter) b).getModelElement()));
        delete.execute();
        UAttribute attr = (UAttribute) ((ElementAdapter) attribute).getModelElement();
        assertEquals("int", ((UClassifier) attr.getType()).getNameString());

        doc.addPropertyChangeListener("documentName", new InheritanceTreeModel(new DefaultMutableTreeNode()));
        ClosePrjCommand close = new ClosePrjCommand();
        close.execute();
        assertEquals(Command.NORMAL_END, close.getEndState());
        assertEquals("no_title", doc.getDocumentName());
    }

    /** A port typed by the class that is the default port type is left untyped when the class is deleted. */
    @Test
    void deletedDefaultPortTypeLeavesThePortUntyped() throws Exception {
        ProjectAccessor pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create();
        AppState.settings.setString("port.default_type", "P");
        try {
            TransactionManager.beginTransaction();
            BasicModelEditor editor = pa.getModelEditorFactory().getBasicModelEditor();
            IClass a = editor.createClass(pa.getProject(), "A");
            IClass p = editor.createClass(pa.getProject(), "P");
            UPort port = new SimplePort(AppState.projectContext.getCurrentProject().doc).createPort(
                    (UClassifier) ((ElementAdapter) a).getModelElement(), (UClassifier) ((ElementAdapter) p).getModelElement(), "p");
            TransactionManager.endTransaction();

            DeleteFromModelCommand delete = new DeleteFromModelCommand();
            delete.setConfirm(false);
            delete.setTargets(Collections.singletonList(((ElementAdapter) p).getModelElement()));
            delete.execute();
            assertNull(port.getType());
        } finally {
            AppState.settings.setString("port.default_type", null);
            pa.close();
        }
    }
}
