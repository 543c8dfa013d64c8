package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import com.fenralia.jude.api.inf.editor.ActivityDiagramEditor;
import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;
import java.awt.geom.Point2D;
import org.junit.jupiter.api.Test;
import unnamed.ElementAdapter;

/** An object node's New base class goes to its diagram's package, and Undo takes the base away again. */
class ObjectNodeNewBaseClassTest {

    @Test
    void newBaseClassGoesToTheDiagramsPackageAndUndoClearsIt() throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
        try {
            TransactionManager.beginTransaction();
            IPackage shop = ModelEditorFactory.getBasicModelEditor().createPackage(accessor.getProject(), "shop");
            ActivityDiagramEditor editor = accessor.getDiagramEditorFactory().getActivityDiagramEditor();
            editor.createActivityDiagram(shop, "brew");
            INodePresentation node = editor.createObjectNode("beans", null, new Point2D.Double(10, 10));
            TransactionManager.endTransaction();
            UObjectFlowState state = (UObjectFlowState) ((ElementAdapter) node.getModel()).getModelElement();
            UClassifierInState type = (UClassifierInState) state.getType();
            assertEquals(((ElementAdapter) shop).getModelElement(), OpenNewClassifierPropertyViewCommand.packageOf(state));

            CreateAttributeFromPropViewCommand.run(store -> new SimpleClassifierInState(store, type)
                    .setType(PresentationInitializer.createClass(store, OpenNewClassifierPropertyViewCommand.packageOf(state), null)));
            assertEquals("Class0", type.getType().getNameString());
            Project project = AppState.projectContext.getCurrentProject();
            project.doc.startTransaction();
            project.undo();
            project.doc.commitTransaction();
            assertNull(type.getType());
        } finally {
            accessor.close();
        }
    }
}
