package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;
import com.fenralia.judebiz.control.CreateActivityFromTemplateCommand;
import com.fenralia.judebiz.model.FlowChartChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.ElementAdapter;
import unnamed.TypedActionEvent;
import unnamed.XmiWriter;

/** The Diagram menu's and the project tree's create-diagram items, run by name as their menu items run them. */
class CreateDiagramFromPrjCommandTest {

    @TempDir
    File dir;

    private ProjectAccessor pa;

    @BeforeEach
    void createProject() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
    }

    @AfterEach
    void close() {
        pa.close();
    }

    /**
     * Rebuilt from the current project's entity list on every call, so each caller gets its own
     * list and may remove from it.
     */
    private static List<UDiagram> diagrams() {
        List<UDiagram> list = new ArrayList<>();
        for (Object o : AppState.projectContext.getCurrentProject().doc.getEntityList()) {
            if (o instanceof UDiagram) {
                list.add((UDiagram) o);
            }
        }
        return list;
    }

    /** The one diagram the item made. */
    private static UDiagram run(String kind) {
        // Snapshot taken before the item runs. The difference afterwards must hold exactly one
        // diagram, so an item that makes none, or makes a second one along the way, fails with the
        // kind as the message.
        List<UDiagram> made = diagrams();
        // The action string is the command name, a '%', then the argument the command reads. So
        // "CreateDiagramFromPrj%class" runs CreateDiagramFromPrj with the argument "class", as the
        // menu item does.
        CommandDispatcher.getInstance().execute(new TypedActionEvent(CreateDiagramFromPrjCommandTest.class, 0,
                "CreateDiagramFromPrj%" + kind, 0, 0));
        List<UDiagram> now = diagrams();
        now.removeAll(made);
        assertEquals(1, now.size(), kind);
        return now.get(0);
    }

    @Test
    void everyKindIsMadeInTheProjectModelWithItsFrame() {
        // Each row holds the item's argument, the diagram type the diagram must report and the
        // class it must be an instance of. Rows with UDiagram.class are told apart by the type
        // alone.
        Object[][] kinds = {
            { "class", UDiagram.CLASS_DIAGRAM, UDiagram.class },
            { "usecase", UDiagram.USECASE_DIAGRAM, UDiagram.class },
            { "statechart", UDiagram.STATECHART_DIAGRAM, UStateChartDiagram.class },
            { "activity", UDiagram.ACTIVITY_DIAGRAM, UActivityDiagram.class },
            { "sequence", UDiagram.SEQUENCE_DIAGRAM, USequenceDiagram.class },
            { "collaboration", UDiagram.COLLABORATION_DIAGRAM, UCollaborationDiagram.class },
            { "component", UDiagram.COMPONENT_DIAGRAM, UDiagram.class },
            { "deployment", UDiagram.DEPLOYMENT_DIAGRAM, UDiagram.class },
            { "compositestructure", UDiagram.COMPOSITESTRUCTURE_DIAGRAM, UDiagram.class },
            { "er", UDiagram.ER_DIAGRAM, UERDiagram.class },
            { "crud", UDiagram.MATRIX_DIAGRAM, UMatrixDiagram.class },
            { "requirement", UDiagram.REQUIREMENT_DIAGRAM, UDiagram.class },
        };
        for (Object[] k : kinds) {
            UDiagram d = run((String) k[0]);
            assertEquals(k[1], d.getDiagramType(), (String) k[0]);
            assertTrue(((Class) k[2]).isInstance(d), (String) k[0]);
            assertNotNull(SimpleDiagram.getFramePresentation(d), (String) k[0]);
        }
        // Unlike every kind in the table, a flow chart is made without a frame.
        UDiagram flow = run("flowchart");
        assertTrue(FlowChartChecker.isFlowChart(flow));
        assertEquals(null, SimpleDiagram.getFramePresentation(flow));
        assertTrue(DataFlowDiagramChecker.isDfdDiagram(run("dataflow")));
        assertTrue(run("requirement_table") instanceof UModelElementTable);
        assertTrue(run("traceability_map") instanceof UMindMapDiagram);
        assertTrue(run("mindmap") instanceof UMindMapDiagram);
    }

    @Test
    void apiMadeBehaviourDiagramsGetTheirFrame() throws Exception {
        // The three API calls run inside one transaction, and the frames are checked only after it
        // ends.
        TransactionManager.beginTransaction();
        IDiagram[] made = {
            pa.getDiagramEditorFactory().getSequenceDiagramEditor().createSequenceDiagram(pa.getProject(), "sd"),
            pa.getDiagramEditorFactory().getActivityDiagramEditor().createActivityDiagram(pa.getProject(), "ad"),
            pa.getDiagramEditorFactory().getStateMachineDiagramEditor().createStatemachineDiagram(pa.getProject(), "sm"),
        };
        TransactionManager.endTransaction();
        for (IDiagram d : made) {
            // ElementAdapter unwraps the API diagram to the model diagram that the frame lookup
            // takes.
            assertNotNull(SimpleDiagram.getFramePresentation((UDiagram) ((ElementAdapter) d).getModelElement()), d.getName());
        }
    }

    @Test
    void lifelineGoesOnANewSequenceDiagram() {
        UDiagram d = run("sequence");
        ClassifierRolePresentation lifeline = new ClassifierRolePresentation();
        lifeline.setLocation(new Pnt2d(100, 30));
        CreateClassifierRoleCommand command = new CreateClassifierRoleCommand();
        command.setPresentation(lifeline);
        command.setDiagram(d);

        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));
        assertTrue(d.getPresentations().contains(lifeline));
    }

    /** A template's diagram copied as the template commands copy it (ProjectFileHandler.cloneDiagramFromProject). */
    private static UDiagram copy(UDiagram template) {
        // A one-element array, because the lambda cannot assign a local. run must report success,
        // or the copy is not used.
        UDiagram[] copy = new UDiagram[1];
        assertTrue(CreateAttributeFromPropViewCommand.run(store -> copy[0] = new ProjectFileHandler(template.getDiagramType())
                .cloneDiagramFromProject(store, ModelQueries.getCurrentProjectModel(), template)));
        return copy[0];
    }

    @Test
    void clickOnAFlowChartAndTemplateCopiesKeepTheirKindAndElements() {
        UDiagram flow = run("flowchart");
        // a click on the flow chart, as CreationCommandFactory builds it: the first default template's element
        CreateActivityFromTemplateCommand click = new CreateActivityFromTemplateCommand();
        click.setLocation(new Pnt2d(40, 40));
        // "1,1" chooses the first default template's element, which is named "Process".
        click.setArgumentString("1,1");
        click.setDiagram(flow);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(click));
        assertEquals("Process", click.getCreatedElement().getNameString());

        UDiagram flowCopy = copy(flow);
        assertTrue(flowCopy instanceof UActivityDiagram);
        assertTrue(FlowChartChecker.isFlowChart(flowCopy));
        boolean process = false;
        for (Object p : flowCopy.getPresentations()) {
            Object model = ((JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation) p).getModel();
            // The copy must hold its own "Process" action state, a different object from the one
            // the click made. So the template copy duplicates elements rather than sharing them.
            process |= model instanceof UActionState && "Process".equals(((UActionState) model).getNameString())
                    && model != click.getCreatedElement();
        }
        assertTrue(process);

        // a click on a data-flow diagram makes a process (a subactivity state shown as a process box)
        UDiagram dfd = run("dataflow");
        CreateDfdProcessBoxFromDgmCommand box = new CreateDfdProcessBoxFromDgmCommand();
        // The model handed in is a plain action state, yet the diagram's first presentation must
        // show a subactivity state.
        box.setModels(new java.util.HashSet<>(java.util.Collections.singleton(new UActionStateImp())));
        box.setDiagram(dfd);
        box.setLocation(new Pnt2d(100, 100));
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(box));
        // Relies on the process box being the first presentation of the new data-flow diagram.
        assertTrue(((JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation) dfd.getPresentations().get(0)).getModel()
                instanceof USubactivityState);

        UDiagram mindCopy = copy(run("mindmap"));
        assertNotNull(((UMindMapDiagram) mindCopy).getRoot());
    }

    @Test
    void theDataFlowTemplateIsADeMarcoDiagramWithAProcessAndTheFlowchartButtonPlacesAProcess() throws Exception {
        // Diagram > Data Flow Diagram > the shipped template: its data-flow diagram, copied as the command copies it
        pa.close();
        pa.open("template/dataflow_diagram/DataFlow.asta");
        // The template's first diagram is taken to be its data-flow diagram.
        UDiagram dfd = copy((UDiagram) ((ElementAdapter) pa.getProject().getDiagrams()[0]).getModelElement());
        // the editor reads the notation tag each time the diagram's tab is chosen
        assertTrue(DataFlowDiagramChecker.isDeMarcoDiagram(dfd));
        UModelElement process = ((JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation) dfd.getPresentations().get(0)).getModel();
        assertTrue(ERModelUtils.isProcessBox(process));
        assertEquals("Process", process.getNameString());

        // the flow chart's tool bar button, its command found by name as the dispatcher finds it
        String action = MessageBundles.getDiagramEditorProps().getString("diagramview.modetoolbar.flowchart_process.action");
        // The part before the first '%' is the command's name and the rest is its argument string.
        // The property must hold a '%': otherwise indexOf gives -1 and substring(0, -1) throws.
        CreateActivityFromTemplateCommand button = (CreateActivityFromTemplateCommand) XmiWriter.findCommand(
                action.substring(0, action.indexOf('%')));
        button.setArgumentString(action.substring(action.indexOf('%') + 1));
        button.setDiagram(run("flowchart"));
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(button));
        assertEquals("Process", button.getCreatedElement().getNameString());
    }

    @Test
    void theActivityTemplatesInitialNodeIsDrawn() throws Exception {
        // Diagram > Activity Diagram > the shipped template: its activity diagram, copied as the command copies it
        pa.close();
        pa.open("template/activity_diagram/Activity.asta");
        int initial = 0;
        // The shipped activity template must hold exactly one pseudostate, and the view must be
        // able to build an element for it.
        for (Object p : copy((UDiagram) ((ElementAdapter) pa.getProject().getDiagrams()[0]).getModelElement()).getPresentations()) {
            if (((IUPresentation) p).getModel() instanceof UPseudostate) {
                initial++;
                assertNotNull(new DiagramViewElement().createViewElement((IUPresentation) p));
            }
        }
        assertEquals(1, initial);
    }

    @Test
    void autoClassDiagramOfAPackageShowsItsClassesAndTheirRelations() throws Exception {
        TransactionManager.beginTransaction();
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        IPackage shop = editor.createPackage(pa.getProject(), "shop");
        IClass order = editor.createClass(shop, "Order");
        editor.createAssociation(order, editor.createClass(shop, "Customer"), "places", "", "");
        TransactionManager.endTransaction();

        // the tree's item on the selected package
        CreateDiagramFromPrjCommand command = new CreateDiagramFromPrjCommand();
        // Run directly on the chosen package rather than through the dispatcher, so the namespace
        // can be set first.
        command.setArgumentString("auto_class");
        command.setNamespace((UNamespace) ((ElementAdapter) shop).getModelElement());
        command.execute();

        UDiagram auto = command.getCreatedDiagram();
        // The new diagram lives in the package itself, not in the project model.
        assertSame(((ElementAdapter) shop).getModelElement(), auto.getNamespace());
        int classes = 0;
        int associations = 0;
        for (Object p : auto.getPresentations()) {
            Object model = ((JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation) p).getModel();
            classes += model instanceof UClassifier ? 1 : 0;
            associations += model instanceof UAssociation ? 1 : 0;
        }
        // Order and Customer, joined by the one "places" association.
        assertEquals(2, classes);
        assertEquals(1, associations);
    }
}
