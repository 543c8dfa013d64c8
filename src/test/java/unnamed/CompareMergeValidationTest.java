package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.AddReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CompareProjectCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForUnusedModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MergeReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModelValidationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModelingValidation;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjSeqCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ReadOnlyRefresher;
import JP.co.obnevio.caddies.jomt.jcontrol.UpdateReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.CommandLineLauncher;
import JP.co.obnevio.caddies.jomt.jview.ConflictTreeModel;
import JP.co.obnevio.caddies.jomt.jview.ContainerDiffItem;
import JP.co.obnevio.caddies.jomt.jview.ElementNames;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponentImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidenceImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import com.fenralia.jude.api.inf.editor.ActivityDiagramEditor;
import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.ClassDiagramEditor;
import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.SequenceDiagramEditor;
import com.fenralia.jude.api.inf.editor.StateMachineDiagramEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IClassDiagram;
import com.fenralia.jude.api.inf.model.IObjectNode;
import com.fenralia.jude.api.inf.model.ISequenceDiagram;
import com.fenralia.jude.api.inf.model.IState;
import com.fenralia.jude.api.inf.model.IStateMachineDiagram;
import com.fenralia.jude.api.inf.model.ITransition;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;
import com.fenralia.judebiz.control.AddBusinessElementCommand;
import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Organization;

import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Compare projects, merge by ID and model validation, run through the dispatcher as the menu items
 * and shift ctrl F12 run them; a.asta holds Customer and Order, b.asta the same elements and Invoice.
 */
class CompareMergeValidationTest {

    @TempDir
    Path dir;

    private ProjectAccessor accessor;
    private String a;
    private String b;

    @BeforeEach
    void makeProjects() throws Exception {
        accessor = ProjectAccessorFactory.getProjectAccessor();
        a = dir.resolve("a.asta").toString();
        b = dir.resolve("b.asta").toString();
        accessor.create(a);
        TransactionManager.beginTransaction();
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        editor.createClass(accessor.getProject(), "Customer");
        editor.createClass(accessor.getProject(), "Order");
        TransactionManager.endTransaction();
        new ProjectSaver((ProjectAccessorImpl) accessor, a).execute();
        TransactionManager.beginTransaction();
        editor.createClass(accessor.getProject(), "Invoice");
        TransactionManager.endTransaction();
        new ProjectSaver((ProjectAccessorImpl) accessor, b).execute();
        accessor.close();
        accessor.open(a);
    }

    @AfterEach
    void closeProject() {
        accessor.close();
    }

    private static void run(String command) throws Exception {
        SwingUtilities.invokeAndWait(() -> CommandDispatcher.getInstance()
                .execute(new TypedActionEvent(CompareMergeValidationTest.class, 0, command, 0, 0)));
    }

    private boolean hasClass(String name) throws Exception {
        return accessor.findElements(IClass.class, name).length == 1;
    }

    @Test
    void mergeByIdAddsTheOtherProjectsClassAndAMissingFileMergesNothing() throws Exception {
        run("ImportModelByUUID%" + dir.resolve("missing.asta"));
        assertFalse(hasClass("Invoice"));
        run("ImportModelByUUID%" + b);
        assertTrue(hasClass("Invoice"));
        assertTrue(hasClass("Customer"));
    }

    @Test
    void importingAProjectWhoseDiagramShowsAnAssociationAddsItsClasses() throws Exception {
        accessor.close();
        String lib = dir.resolve("lib.asta").toString();
        accessor.create(lib);
        TransactionManager.beginTransaction();
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        IClass shop = editor.createClass(accessor.getProject(), "Shop");
        IClass till = editor.createClass(accessor.getProject(), "Till");
        ClassDiagramEditor diagram = accessor.getDiagramEditorFactory().getClassDiagramEditor();
        diagram.createClassDiagram(accessor.getProject(), "Class Diagram0");
        diagram.createLinkPresentation(editor.createAssociation(shop, till, "", "", ""),
                diagram.createNodePresentation(shop, new Point2D.Double(40, 40)),
                diagram.createNodePresentation(till, new Point2D.Double(240, 40)));
        TransactionManager.endTransaction();
        new ProjectSaver((ProjectAccessorImpl) accessor, lib).execute();
        accessor.close();
        accessor.open(a);
        run("ImportModel%" + lib);
        assertTrue(hasClass("Till"));
        assertTrue(hasClass("Customer"));
    }

    @Test
    void comparingWithAMissingFileFailsAndDiffNeedsTwoFiles() throws Exception {
        CompareProjectCommand compare = new CompareProjectCommand();
        compare.setModelFile(new File(dir.toFile(), "missing.asta"));
        int[] state = new int[1];
        SwingUtilities.invokeAndWait(() -> state[0] = CommandDispatcher.getInstance().executeWithEndState(compare));
        assertEquals(Command.FAIL_END, state[0]);
        // a wrong argument count gives the usage and status 1 before anything is opened
        assertEquals(1, CommandLineLauncher.run(new String[] {"-diff", a}));
    }

    /** The compare tree is built, and keeps only the package whose namespace is known on one side only. */
    @Test
    void compareTreeKeepsAPackageWhoseNamespaceIsOnOneSideOnly() throws Exception {
        TransactionManager.beginTransaction();
        UModelElement shop = (UModelElement) ((ElementAdapter) ModelEditorFactory.getBasicModelEditor()
                .createPackage(accessor.getProject(), "shop")).getModelElement();
        UModelElement stock = (UModelElement) ((ElementAdapter) ModelEditorFactory.getBasicModelEditor()
                .createPackage(accessor.getProject(), "stock")).getModelElement();
        TransactionManager.endTransaction();
        EntityRoot root = AppState.projectContext.getCurrentProject().doc.getRootEntity();
        JomtTreeNode rootNode = new JomtTreeNode(new ModelElementUserObject(ModelQueries.getCurrentProjectModel()));
        ConflictTreeModel tree = new ConflictTreeModel(root, root, rootNode,
                Arrays.asList(new ContainerDiffItem(null, shop.getNamespaceOwnership())), false);
        assertEquals(rootNode, ((JomtTreeNode) tree.getNodeByElement().get(shop)).getParent());
        // the package without a difference is left out
        assertNull(((JomtTreeNode) tree.getNodeByElement().get(stock)).getParent());
    }

    /** A merge copies a missing namespace bare (mergeClone): a component with a resident class, and the class, keep their residence. */
    @Test
    void mergeCopiesOfAComponentAndItsResidentKeepTheResidence() {
        UComponentImp component = new UComponentImp();
        UClassImp resident = new UClassImp();
        UElementResidenceImp residence = new UElementResidenceImp();
        residence.setContainer(component);
        residence.setResident(resident);
        component.addResidentElement(residence);
        resident.addElementResidence(residence);
        component.mergeClone();
        resident.mergeClone();
        assertEquals(List.of(residence), component.getAllResidentElements());
        assertEquals(List.of(residence), resident.getElementResidences());
    }

    /** A merge copy of an association class has ends of its own: taking them off the copy leaves the source's. */
    @Test
    void mergeCopyOfAnAssociationClassLeavesTheSourcesEnds() {
        UAssociationClassImp source = new UAssociationClassImp();
        UAssociationEndImp end = new UAssociationEndImp();
        source.addConnection(end);
        ((UAssociationClassImp) source.mergeClone()).removeAllConnections();
        assertEquals(List.of(end), source.getConnections());
    }

    private IClassDiagram show(IClass shown) throws Exception {
        ClassDiagramEditor editor = accessor.getDiagramEditorFactory().getClassDiagramEditor();
        IClassDiagram diagram = editor.createClassDiagram(accessor.getProject(), "Class Diagram0");
        editor.createNodePresentation(shown, new Point2D.Double(40, 40));
        return diagram;
    }

    private static List<String> ids(IClassDiagram diagram) throws Exception {
        return Arrays.stream(diagram.getPresentations()).map(IPresentation::getID).collect(Collectors.toList());
    }

    @Test
    void referenceModelComesAndGoesAndTheProjectKeepsItsOwnModel() throws Exception {
        accessor.close();
        String lib = dir.resolve("lib.asta").toString();
        accessor.create(lib);
        TransactionManager.beginTransaction();
        show(ModelEditorFactory.getBasicModelEditor().createClass(accessor.getProject(), "Lib"));
        TransactionManager.endTransaction();
        new ProjectSaver((ProjectAccessorImpl) accessor, lib).execute();
        accessor.close();
        accessor.open(a);
        String id = ModelQueries.getCurrentProjectModel().getId();
        TransactionManager.beginTransaction();   // the project's diagram has the reference's diagram's name
        IClassDiagram own = show((IClass) accessor.findElements(IClass.class, "Customer")[0]);
        TransactionManager.endTransaction();
        List<String> shown = ids(own);
        UpdateReferedModelsCommand missing = new AddReferedModelsCommand();
        missing.setReferencePaths(new String[] {dir.resolve("missing.asta").toString()});
        missing.execute();
        assertFalse(missing.isSucceeded());
        assertTrue(missing.getProgress().isDone(), "the progress box stays open");

        UpdateReferedModelsCommand add = new AddReferedModelsCommand();
        add.setReferencePaths(new String[] {lib});
        add.execute();
        assertTrue(hasClass("Lib"));
        assertEquals(id, ModelQueries.getCurrentProjectModel().getId());
        assertEquals(shown, ids(own));
        ModifyNameCommand rename = new ModifyNameCommand();   // the two diagrams of one name stop no rename
        rename.setModelElement(((ElementAdapter) accessor.findElements(IClass.class, "Customer")[0]).getModelElement());
        rename.setNewName("Client");
        rename.execute();
        assertTrue(hasClass("Client"));
        rename.setNewName("Customer");
        rename.execute();
        assertEquals(2, accessor.findElements(IClassDiagram.class, "Class Diagram0").length);
        ModelValidationCommand validation = new ModelValidationCommand();
        SwingUtilities.invokeAndWait(validation::execute);
        assertTrue(validation.isValid(), "the reference's diagram beside the project's own is no clash");
        UpdateReferedModelsCommand delete = new DeleteReferedModelsCommand();
        delete.setReferencePaths(new String[] {lib});
        delete.execute();
        assertFalse(hasClass("Lib"));
        assertTrue(hasClass("Customer"));
        TransactionManager.beginTransaction();   // two diagrams of the project's own: a clash
        show((IClass) accessor.findElements(IClass.class, "Order")[0]);
        TransactionManager.endTransaction();
        SwingUtilities.invokeAndWait(validation::execute);
        assertFalse(validation.isValid());
    }

    @Test
    void updateRemovesWhatTheReferenceDeletedAndKeepsTheProjectsOwn() throws Exception {
        accessor.close();
        String lib = dir.resolve("lib.asta").toString();
        accessor.create(lib);
        TransactionManager.beginTransaction();
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        show(editor.createClass(accessor.getProject(), "Lib"));
        IClass spur = editor.createClass(accessor.getProject(), "Spur");
        accessor.getDiagramEditorFactory().getClassDiagramEditor().createNodePresentation(spur, new Point2D.Double(200, 40));
        TransactionManager.endTransaction();
        new ProjectSaver((ProjectAccessorImpl) accessor, lib).execute();
        accessor.close();
        accessor.open(a);
        UpdateReferedModelsCommand add = new AddReferedModelsCommand();
        add.setReferencePaths(new String[] {lib});
        add.execute();
        assertTrue(hasClass("Spur"));
        List<String> shapes = labels();
        assertTrue(shapes.contains("Spur") && shapes.contains("Lib"));
        new ProjectSaver((ProjectAccessorImpl) accessor, a).execute();
        accessor.close();

        accessor.open(lib);
        TransactionManager.beginTransaction();
        editor.delete(accessor.findElements(IClass.class, "Spur")[0]);
        TransactionManager.endTransaction();
        new ProjectSaver((ProjectAccessorImpl) accessor, lib).execute();
        accessor.close();
        accessor.open(a);
        UpdateReferedModelsCommand update = new UpdateReferedModelsCommand();
        update.setReferencePaths(new String[] {lib});
        update.execute();
        assertTrue(update.isSucceeded() && update.getError() == null);
        assertFalse(hasClass("Spur"));
        assertTrue(hasClass("Lib"));
        assertTrue(hasClass("Customer"));
        assertTrue(hasClass("Order"));
        shapes.remove("Spur");
        assertEquals(shapes, labels(), "the reference's diagram keeps Lib and loses Spur");
    }

    @Test
    void reloadingEveryReferenceMergesItAgainAndKeepsTheProjectsOwn() throws Exception {
        accessor.close();
        String lib = dir.resolve("lib.asta").toString();
        accessor.create(lib);
        TransactionManager.beginTransaction();
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        editor.createClass(accessor.getProject(), "Lib");
        editor.createClass(accessor.getProject(), "Spur");
        TransactionManager.endTransaction();
        new ProjectSaver((ProjectAccessorImpl) accessor, lib).execute();
        accessor.close();
        accessor.open(a);
        UpdateReferedModelsCommand add = new AddReferedModelsCommand();
        add.setReferencePaths(new String[] {lib});
        add.execute();
        new ProjectSaver((ProjectAccessorImpl) accessor, a).execute();
        accessor.close();
        accessor.open(lib);
        TransactionManager.beginTransaction();
        editor.delete(accessor.findElements(IClass.class, "Spur")[0]);
        editor.createClass(accessor.getProject(), "Extra");
        TransactionManager.endTransaction();
        new ProjectSaver((ProjectAccessorImpl) accessor, lib).execute();
        accessor.close();
        accessor.open(a);
        new MergeReferedModelsCommand().execute();
        assertTrue(hasClass("Lib") && hasClass("Extra") && hasClass("Customer") && hasClass("Order"));
        assertFalse(hasClass("Spur"), "what the reference deleted goes");
        UModelElement project = ModelQueries.getCurrentProjectModel();
        assertEquals("1", SimpleModelElement.getTaggedValue(project, "jude.ref_prj.num").getValue().getBody());
        assertEquals(lib, SimpleModelElement.getTaggedValue(project, "jude.ref_prj.path.0").getValue().getBody());
        String models = SimpleModelElement.getTaggedValue(project, "jude.ref_prj.models.0").getValue().getBody();
        assertTrue(models.contains(accessor.findElements(IClass.class, "Extra")[0].getId()), "the reloaded ids are kept");
    }

    @Test
    void aReferencesClassIsPlacedOnTheProjectsDiagramAndIsReadOnlyAgainAfterOpening() throws Exception {
        accessor.close();
        String lib = dir.resolve("lib.asta").toString();
        accessor.create(lib);
        TransactionManager.beginTransaction();
        ModelEditorFactory.getBasicModelEditor().createClass(accessor.getProject(), "Lib");
        TransactionManager.endTransaction();
        new ProjectSaver((ProjectAccessorImpl) accessor, lib).execute();
        accessor.close();
        accessor.open(a);
        TransactionManager.beginTransaction();
        IClassDiagram own = show((IClass) accessor.findElements(IClass.class, "Customer")[0]);
        TransactionManager.endTransaction();
        UpdateReferedModelsCommand add = new AddReferedModelsCommand();
        add.setReferencePaths(new String[] {lib});
        add.execute();
        UModelElement libClass = ((ElementAdapter) accessor.findElements(IClass.class, "Lib")[0]).getModelElement();
        // the drop from the tree keeps what the document may edit: a read-only class's presentations
        assertTrue(libClass.isReadOnly() && AppState.projectContext.getProject().doc.isEditable(libClass));
        int shown = own.getPresentations().length;
        CreateModelPresentationCommand place = new CreateModelPresentationCommand();
        place.setModels(new HashSet<>(Arrays.asList(libClass)));
        place.setDiagram((UDiagram) ((ElementAdapter) own).getModelElement());
        place.setLocation(new Pnt2d(200, 40));
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(place));
        assertEquals(shown + 1, own.getPresentations().length);
        EntityStore.setReadOnlyRefresher(null);   // no window here to refresh or to tell of the refusal
        CreateDiagramFromPrjCommand diagram = new CreateDiagramFromPrjCommand();   // none in the read-only class: refused, none opened
        diagram.setArgumentString("class");
        diagram.setNamespace((UNamespace) libClass);
        int next = AppState.projectContext.getProject().classDiagramNum;
        assertEquals(Command.FAIL_END, CommandDispatcher.getInstance().executeWithEndState(diagram));
        assertFalse(AppState.projectContext.getProject().doc.containsEntity(diagram.getCreatedDiagram()));
        assertEquals(next, AppState.projectContext.getProject().classDiagramNum);   // the refused diagram took no number
        EntityStore.setReadOnlyRefresher(new ReadOnlyRefresher());
        new ProjectSaver((ProjectAccessorImpl) accessor, a).execute();
        accessor.close();

        EntityStore.setValidator(null);   // as at a new start
        OpenPrjSeqCommand open = new OpenPrjSeqCommand();
        open.setArgumentString(a);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(open));
        libClass = ((ElementAdapter) accessor.findElements(IClass.class, "Lib")[0]).getModelElement();
        assertTrue(libClass.isReadOnly());
        assertEquals(1, libClass.getPresentations().size());
    }

    private List<String> labels() throws Exception {
        IClassDiagram diagram = (IClassDiagram) accessor.findElements(IClassDiagram.class, "Class Diagram0")[0];
        return Arrays.stream(diagram.getPresentations()).map(IPresentation::getLabel).sorted().collect(Collectors.toList());
    }

    /**
     * A statechart diagram with Idle --ev[g]/act--> final and Idle's entry action and two regions, an activity diagram
     * with an object node of type Order in state ground, and a sequence diagram with a message and a combined fragment.
     */
    private void makeBehaviours() throws Exception {
        TransactionManager.beginTransaction();
        StateMachineDiagramEditor machine = accessor.getDiagramEditorFactory().getStateMachineDiagramEditor();
        machine.createStatemachineDiagram(accessor.getProject(), "Statechart Diagram0");
        INodePresentation idle = machine.createState("Idle", null, new Point2D.Double(80, 10));
        machine.addRegion(idle, false);
        ((IState) idle.getModel()).setEntry("greet");
        ITransition step = (ITransition) machine.createTransition(idle, machine.createFinalState(null, new Point2D.Double(200, 10))).getModel();
        step.setEvent("ev");
        step.setGuard("g");
        step.setAction("act");
        ActivityDiagramEditor activity = accessor.getDiagramEditorFactory().getActivityDiagramEditor();
        activity.createActivityDiagram(accessor.getProject(), "Activity Diagram0");
        activity.createFlow(activity.createInitialNode("", new Point2D.Double(10, 10)), activity.createAction("Action0", new Point2D.Double(80, 10)));
        ((IObjectNode) activity.createObjectNode("order", (IClass) accessor.findElements(IClass.class, "Order")[0],
                new Point2D.Double(200, 10)).getModel()).setInState("ground");
        SequenceDiagramEditor sequence = accessor.getDiagramEditorFactory().getSequenceDiagramEditor();
        sequence.createSequenceDiagram(accessor.getProject(), "Sequence Diagram0");
        sequence.createMessage("m", sequence.createLifeline("a", 0), sequence.createLifeline("b", 150), 80);
        sequence.createCombinedFragment("alt", "x>0", new Point2D.Double(10, 120), 250, 60);
        TransactionManager.endTransaction();
    }

    @Test
    void correctingASoundModelTwiceChangesNothing() throws Exception {
        makeBehaviours();
        TransactionManager.beginTransaction();
        IClass order = (IClass) accessor.findElements(IClass.class, "Order")[0];
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        editor.createTaggedValue(order, "owner", "sales");
        // a template parameter and a binding, as Java import makes them for List<E> and List<String>
        editor.createTemplateParameter(order, "E", (String) null, null);
        editor.createTemplateBinding((IClass) accessor.findElements(IClass.class, "Customer")[0], order);
        TransactionManager.endTransaction();
        // Tool > Business tables: an organization with a business and its role
        AddBusinessElementCommand add = new AddBusinessElementCommand();
        add.setArgumentString("organization");
        add.execute();
        add.setOrganization((Organization) add.getCreated());
        add.setArgumentString("business");
        add.execute();
        Business business = (Business) add.getCreated();
        add.setBusiness(business);
        add.setArgumentString("role");
        add.execute();
        for (int i = 0; i < 2; i++) {
            CorrectModelForUnusedModelCommand correct = new CorrectModelForUnusedModelCommand();
            SwingUtilities.invokeAndWait(correct::execute);
            assertEquals(Command.NORMAL_END, correct.getEndState());
            assertEquals(0, correct.getCorrectedCount());
        }
        assertEquals("sales", accessor.findElements(IClass.class, "Order")[0].getTaggedValue("owner"));
        assertEquals(1, order.getTemplateParameters().length);
        assertEquals(1, ((IClass) accessor.findElements(IClass.class, "Customer")[0]).getTemplateBindings().length);
        ITransition step = ((IStateMachineDiagram) accessor.findElements(IStateMachineDiagram.class, "Statechart Diagram0")[0])
                .getStateMachine().getTransitions()[0];
        assertEquals("ev [g] / act", step.getEvent() + " [" + step.getGuard() + "] / " + step.getAction());
        assertEquals(1, accessor.findElements(IActivityDiagram.class, "Activity Diagram0").length);
        IObjectNode node = (IObjectNode) accessor.findElements(IObjectNode.class, "order")[0];
        assertEquals("Order ground", node.getBase().getName() + " " + node.getInState());
        assertEquals(1, business.getRoles().size());
        ISequenceDiagram sequence = (ISequenceDiagram) accessor.findElements(ISequenceDiagram.class, "Sequence Diagram0")[0];
        assertEquals("m", sequence.getInteraction().getMessages()[0].getName());
    }

    @Test
    void validationListsEachResultWithItsDiagramAndLeavesOutTheTopStates() throws Exception {
        makeBehaviours();
        ModelingValidation validation = new ModelingValidation();
        validation.validate();
        assertFalse(validation.getResults().isEmpty());
        for (Object result : validation.getResults()) {
            Object element = ((Object[]) result)[0];
            assertFalse(ElementNames.getParentName(element).isEmpty(), element.getClass().getSimpleName());
        }
    }

    @Test
    void validationFindsTheGeneralizedLeafOnly() throws Exception {
        ModelValidationCommand validation = new ModelValidationCommand();
        SwingUtilities.invokeAndWait(validation::execute);
        assertTrue(validation.isValid(), "a correct project is reported as faulty");

        TransactionManager.beginTransaction();
        IClass customer = (IClass) accessor.findElements(IClass.class, "Customer")[0];
        IClass order = (IClass) accessor.findElements(IClass.class, "Order")[0];
        ModelEditorFactory.getBasicModelEditor().createGeneralization(customer, order, "");
        ((UGeneralizableElement) ((ElementAdapter) order).getModelElement()).setLeaf(true);
        TransactionManager.endTransaction();
        SwingUtilities.invokeAndWait(validation::execute);
        assertFalse(validation.isValid());
    }
}
