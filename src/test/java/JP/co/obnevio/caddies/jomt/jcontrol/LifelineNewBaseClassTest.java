package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.SequenceDiagramEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;
import org.junit.jupiter.api.Test;
import unnamed.ElementAdapter;

/** A lifeline's New base class button puts the class in the package of the lifeline's diagram. */
class LifelineNewBaseClassTest {

    /**
     * packageOf must give the package that holds the lifeline's diagram, not the collaboration
     * that owns the lifeline.
     */
    @Test
    void newBaseClassGoesToTheDiagramsPackageNotTheCollaboration() throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
        try {
            TransactionManager.beginTransaction();
            IPackage shop = ModelEditorFactory.getBasicModelEditor().createPackage(accessor.getProject(), "shop");
            SequenceDiagramEditor editor = accessor.getDiagramEditorFactory().getSequenceDiagramEditor();
            editor.createSequenceDiagram(shop, "flow");
            INodePresentation lifeline = editor.createLifeline("server", 50);
            // The transaction is ended before packageOf runs, so the created elements are
            // committed.
            TransactionManager.endTransaction();

            // ElementAdapter unwraps the API objects into the model elements that packageOf works
            // on and returns.
            assertEquals(((ElementAdapter) shop).getModelElement(), OpenNewClassifierPropertyViewCommand
                    .packageOf(((ElementAdapter) lifeline.getModel()).getModelElement()));
        } finally {
            accessor.close();
        }
    }
}
