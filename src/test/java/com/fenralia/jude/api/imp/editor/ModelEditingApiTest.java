package com.fenralia.jude.api.imp.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingMainView;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;

import com.fenralia.jude.api.inf.editor.ActivityDiagramEditor;
import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.ClassDiagramEditor;
import com.fenralia.jude.api.inf.editor.MindmapEditor;
import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.SequenceDiagramEditor;
import com.fenralia.jude.api.inf.editor.StateMachineDiagramEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.exception.BadTransactionException;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAssociation;
import com.fenralia.jude.api.inf.model.IAssociationClass;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IClassifierTemplateParameter;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IInstanceSpecification;
import com.fenralia.jude.api.inf.model.ILifeline;
import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IOperation;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.IRequirement;
import com.fenralia.jude.api.inf.model.IRequirementDiagram;
import com.fenralia.jude.api.inf.model.IState;
import com.fenralia.jude.api.inf.model.ITaggedValue;
import com.fenralia.jude.api.inf.model.ITemplateBinding;
import com.fenralia.jude.api.inf.model.ITermination;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;
import com.fenralia.jude.api.inf.project.ProjectEvent;
import com.fenralia.jude.api.inf.project.ProjectEventListener;

import java.awt.geom.Point2D;
import java.net.URL;
import java.net.URLClassLoader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A plug-in's view of model editing: accessor, transaction, editors, findElements. */
class ModelEditingApiTest {

    private ProjectAccessor accessor;

    @BeforeEach
    void createProject() throws Exception {
        accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
    }

    @AfterEach
    void closeProject() {
        accessor.close();
    }

    @Test
    void pluginBuildsBasicModelInTransactionAndFindsIt() throws Exception {
        TransactionManager.beginTransaction();
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        IPackage shop = editor.createPackage(accessor.getProject(), "shop");
        IClass customer = editor.createClass(shop, "Customer");
        IClass vip = editor.createClass(shop, "Vip");
        editor.createAttribute(customer, "age", "int");
        editor.createOperation(customer, "pay", "void");
        editor.createAssociation(customer, vip, "refers", "from", "to");
        editor.createGeneralization(vip, customer, "");
        ITaggedValue keeper = editor.createTaggedValue(customer, "keeper", "Mira");
        TransactionManager.endTransaction();
        assertEquals("keeper", keeper.getKey());
        assertEquals("Mira", keeper.getValue());

        INamedElement[] found = accessor.findElements(IClass.class, "Customer");
        assertEquals(1, found.length);
        IClass c = (IClass) found[0];
        assertEquals("shop", c.getOwner() instanceof IPackage ? ((IPackage) c.getOwner()).getName() : null);
        IAttribute age = c.getAttributes()[0];
        assertEquals("age", age.getName());
        assertEquals("int", age.getType().getName());
        IOperation pay = c.getOperations()[0];
        assertEquals("void", pay.getReturnTypeExpression());
        assertEquals(1, accessor.findElements(IAssociation.class, "refers").length);
        IClass v = (IClass) accessor.findElements(IClass.class, "Vip")[0];
        assertEquals("Customer", v.getGeneralizations()[0].getSuperType().getName());
    }

    /** Removing one actual of a binding keeps the other's, which the qualified map names in full. */
    @Test
    void removingOneActualKeepsTheOthers() throws Exception {
        TransactionManager.beginTransaction();
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        IClass list = editor.createClass(accessor.getProject(), "List");
        IClassifierTemplateParameter e = editor.createTemplateParameter(list, "E", (String) null, null);
        IClassifierTemplateParameter f = editor.createTemplateParameter(list, "F", (String) null, null);
        IClass customer = editor.createClass(editor.createPackage(accessor.getProject(), "shop"), "Customer");
        ITemplateBinding binding = editor.createTemplateBinding(editor.createClass(accessor.getProject(), "Mine"), list);
        binding.addActualParameter(e, customer);
        binding.addActualParameter(f, customer);
        binding.removeActualParameter(e);
        TransactionManager.endTransaction();
        assertEquals("[shop::Customer]", binding.getQualifiedActualMap().values().toString());
    }

    @Test
    void classDiagramShowsClassAsNode() throws Exception {
        TransactionManager.beginTransaction();
        IClass customer = ModelEditorFactory.getBasicModelEditor().createClass(accessor.getProject(), "Customer");
        ClassDiagramEditor diagrams = accessor.getDiagramEditorFactory().getClassDiagramEditor();
        diagrams.createClassDiagram(accessor.getProject(), "overview");
        INodePresentation node = diagrams.createNodePresentation(customer, new Point2D.Double(260, 40));
        TransactionManager.endTransaction();

        assertEquals("Customer", ((INamedElement) node.getModel()).getName());
        assertEquals(new Point2D.Double(260, 40), node.getLocation());
        assertEquals("overview", node.getDiagram().getName());
        assertEquals(1, accessor.findElements(IDiagram.class, "overview").length);
    }

    @Test
    void usedInterfaceGetsItsPartnerOnThePluginsDiagramWithNoEditorOpen() throws Exception {
        TransactionManager.beginTransaction();
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        IClass customer = editor.createClass(accessor.getProject(), "Customer");
        IClass order = editor.createClass(accessor.getProject(), "Order");
        IClass payable = editor.createInterface(accessor.getProject(), "Payable");
        editor.createRealization(customer, payable, "");
        editor.createUsage(order, payable, "");
        ClassDiagramEditor diagrams = accessor.getDiagramEditorFactory().getClassDiagramEditor();
        IDiagram overview = diagrams.createClassDiagram(accessor.getProject(), "overview");
        diagrams.createNodePresentation(customer, new Point2D.Double(40, 40));
        diagrams.createNodePresentation(order, new Point2D.Double(400, 40));
        diagrams.createNodePresentation(payable, new Point2D.Double(220, 260));
        TransactionManager.endTransaction();

        int orders = 0;
        for (IPresentation each : overview.getPresentations()) {
            orders += each.getModel() instanceof IClass && "Order".equals(((IClass) each.getModel()).getName()) ? 1 : 0;
        }
        assertEquals(2, orders);
    }

    @Test
    void instanceSpecificationIsShownAsAnObjectOfItsClass() throws Exception {
        TransactionManager.beginTransaction();
        ModelEditorFactory.getBasicModelEditor().createClass(accessor.getProject(), "Customer");
        ClassDiagramEditor diagrams = accessor.getDiagramEditorFactory().getClassDiagramEditor();
        diagrams.createClassDiagram(accessor.getProject(), "objects");
        INodePresentation c1 = diagrams.createInstanceSpecification("c1", "Customer", new Point2D.Double(40, 40));
        TransactionManager.endTransaction();

        IInstanceSpecification instance = (IInstanceSpecification) c1.getModel();
        assertEquals("c1", instance.getName());
        assertEquals("Customer", instance.getClassifier().getName());
        assertNull(instance.getContainer());
    }

    @Test
    void oneLinkPresentationLeavesOneLineBetweenTheTwoClasses() throws Exception {
        TransactionManager.beginTransaction();
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        IClass customer = editor.createClass(accessor.getProject(), "Customer");
        IClass order = editor.createClass(accessor.getProject(), "Order");
        IAssociation places = editor.createAssociation(customer, order, "places", "buyer", "orders");
        ClassDiagramEditor diagrams = accessor.getDiagramEditorFactory().getClassDiagramEditor();
        IDiagram overview = diagrams.createClassDiagram(accessor.getProject(), "overview");
        INodePresentation from = diagrams.createNodePresentation(customer, new Point2D.Double(40, 40));
        INodePresentation to = diagrams.createNodePresentation(order, new Point2D.Double(360, 40));
        ILinkPresentation line = diagrams.createLinkPresentation(places, from, to);
        TransactionManager.endTransaction();

        List<IPresentation> lines = new ArrayList<>();
        for (IPresentation each : overview.getPresentations()) {
            if (each instanceof ILinkPresentation) {
                lines.add(each);
            }
        }
        assertEquals(List.of(line), lines);
        assertEquals("places", ((INamedElement) line.getModel()).getName());
    }

    @Test
    void mindMapGetsTopicUnderItsRoot() throws Exception {
        TransactionManager.beginTransaction();
        MindmapEditor editor = ModelEditorFactory.getMindmapDiagramEditor();
        IMindMapDiagram map = editor.createMindmapDiagram(accessor.getProject(), "ideas");
        INodePresentation topic = editor.createTopic(map.getRoot(), "first");
        TransactionManager.endTransaction();

        assertEquals("first", topic.getLabel());
        assertEquals(1, map.getRoot().getChildren().length);
        assertFalse(map.getProperties().containsValue(null));
    }

    @Test
    void endOfAnAssociationClassGivesThatAssociationClass() throws Exception {
        TransactionManager.beginTransaction();
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        IClass student = editor.createClass(accessor.getProject(), "Student");
        IClass course = editor.createClass(accessor.getProject(), "Course");
        IAssociationClass enrolment = editor.createAssociationClass(student, course, "Enrolment", "students", "courses");
        TransactionManager.endTransaction();

        assertEquals(enrolment.getId(), enrolment.getMemberEnds()[0].getAssociation().getId());
        assertEquals("Enrolment", course.getAttributes()[0].getAssociation().getName());
    }

    @Test
    void terminationEndsTheLifelineItIsMadeOn() throws Exception {
        TransactionManager.beginTransaction();
        SequenceDiagramEditor editor = accessor.getDiagramEditorFactory().getSequenceDiagramEditor();
        editor.createSequenceDiagram(accessor.getProject(), "flow");
        INodePresentation caller = editor.createLifeline("caller", 50);
        INodePresentation callee = editor.createLifeline("callee", 250);
        editor.createMessage("call", caller, callee, 120);
        INodePresentation cross = editor.createTermination(callee);
        TransactionManager.endTransaction();

        ITermination end = (ITermination) cross.getModel();
        assertEquals("callee", end.getReceiverLifeline().getName());
        INamedElement[] fragments = ((ILifeline) callee.getModel()).getFragments();
        assertTrue(fragments[fragments.length - 1] instanceof ITermination);
        // the cross is centred on the lifeline's lower end
        assertEquals(callee.getLocation().getX() + callee.getWidth() / 2, cross.getLocation().getX() + cross.getWidth() / 2);
    }

    @Test
    void requirementAndItsDiagramButNoSysmlEditorInThisEdition() throws Exception {
        TransactionManager.beginTransaction();
        ModelEditorFactory.getBasicModelEditor().createRequirement(accessor.getProject(), "R1");
        accessor.getDiagramEditorFactory().getRequirementDiagramEditor()
                .createRequirementDiagram(accessor.getProject(), "needs");
        TransactionManager.endTransaction();

        assertEquals(1, accessor.findElements(IRequirement.class, "R1").length);
        assertEquals(1, accessor.findElements(IRequirementDiagram.class, "needs").length);
        InvalidEditingException e = assertThrows(InvalidEditingException.class,
                ModelEditorFactory::getSysmlModelEditor);
        assertEquals(InvalidEditingException.ILLEGAL_SYSML_VERSION_ERROR_KEY, e.getKey());
    }

    @Test
    void editingOutsideTransactionIsRefused() throws Exception {
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        InvalidEditingException e = assertThrows(InvalidEditingException.class,
                () -> editor.createClass(accessor.getProject(), "Loose"));
        assertEquals(InvalidEditingException.BAD_TRANSACTION_KEY, e.getKey());
        assertEquals(0, accessor.findElements(IClass.class, "Loose").length);
    }

    @Test
    void badParametersAreRefused() throws Exception {
        TransactionManager.beginTransaction();
        try {
            BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
            IClass c = editor.createClass(accessor.getProject(), "Customer");
            assertEquals(InvalidEditingException.PARAMETER_ERROR_KEY, assertThrows(InvalidEditingException.class,
                    () -> editor.createClass(accessor.getProject(), "")).getKey());
            assertEquals(InvalidEditingException.PARAMETER_ERROR_KEY, assertThrows(InvalidEditingException.class,
                    () -> editor.createClass((IPackage) null, "X")).getKey());
            assertEquals(InvalidEditingException.NO_TARGET_CLASSIFIER_KEY, assertThrows(InvalidEditingException.class,
                    () -> editor.createAttribute(c, "x", "NoSuchType")).getKey());
        } finally {
            TransactionManager.abortTransaction();
        }
    }

    @Test
    void abortTransactionRollsBack() throws Exception {
        TransactionManager.beginTransaction();
        ModelEditorFactory.getBasicModelEditor().createClass(accessor.getProject(), "Gone");
        TransactionManager.abortTransaction();

        assertFalse(TransactionManager.isInTransaction());
        assertEquals(0, accessor.findElements(IClass.class, "Gone").length);
    }

    @Test
    void transactionMisuseIsRefused() throws Exception {
        assertThrows(BadTransactionException.class, TransactionManager::endTransaction);
        TransactionManager.beginTransaction();
        try {
            assertThrows(BadTransactionException.class, TransactionManager::beginTransaction);
        } finally {
            TransactionManager.abortTransaction();
        }
    }
    @Test
    void pluginWalksPackageToClassesToAttributes() throws Exception {
        TransactionManager.beginTransaction();
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        IPackage shop = editor.createPackage(accessor.getProject(), "shop");
        editor.createAttribute(editor.createClass(shop, "Customer"), "age", "int");
        TransactionManager.endTransaction();

        IPackage walked = null;
        for (INamedElement each : accessor.getProject().getOwnedElements()) {
            walked = "shop".equals(each.getName()) ? (IPackage) each : walked;
        }
        INamedElement[] inShop = walked.getOwnedElements();
        assertEquals(1, inShop.length);
        assertEquals("age", ((IClass) inShop[0]).getAttributes()[0].getName());
    }

    @Test
    void secondClassOfTheSameNameIsRefused() throws Exception {
        TransactionManager.beginTransaction();
        try {
            BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
            editor.createClass(accessor.getProject(), "Customer");
            assertEquals(InvalidEditingException.NAME_DOUBLE_ERROR_KEY, assertThrows(InvalidEditingException.class,
                    () -> editor.createClass(accessor.getProject(), "Customer")).getKey());
        } finally {
            TransactionManager.abortTransaction();
        }
    }

    @Test
    void validationPassesOnCorrectProjectAndFailsOnUnnamedLeaf() throws Exception {
        TransactionManager.beginTransaction();
        IClass customer = ModelEditorFactory.getBasicModelEditor().createClass(accessor.getProject(), "Customer");
        ModelEditorFactory.getBasicModelEditor().createAttribute(customer, "age", "int");
        TransactionManager.endTransaction();
        accessor.validateProject();

        TransactionManager.beginTransaction();
        ((JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement) ((unnamed.ElementAdapter) customer.getAttributes()[0])
                .getModelElement()).setName(new JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName(""));
        TransactionManager.endTransaction();
        assertThrows(InvalidEditingException.class, accessor::validateProject);
    }

    @Test
    void stateMachineDiagramGetsStatesWithoutAnOpenEditor() throws Exception {
        TransactionManager.beginTransaction();
        StateMachineDiagramEditor editor = accessor.getDiagramEditorFactory().getStateMachineDiagramEditor();
        editor.createStatemachineDiagram(accessor.getProject(), "life");
        INodePresentation start = editor.createInitialPseudostate(null, new Point2D.Double(10, 10));
        INodePresentation idle = editor.createState("Idle", null, new Point2D.Double(80, 10));
        editor.createTransition(start, idle);
        editor.createNote("remark", new Point2D.Double(10, 100));
        INodePresentation fork = editor.createForkPseudostate(null, new Point2D.Double(10, 150), 70, 8);
        INodePresentation choice = editor.createChoicePseudostate(null, new Point2D.Double(10, 180));
        TransactionManager.endTransaction();

        assertEquals("life", idle.getDiagram().getName());
        assertEquals("Idle", idle.getLabel());
        // the initial pseudo state is drawn by its own view, as the tool bar's is
        assertNotNull(new DiagramViewElement().createViewElement(BasicDiagramEditorImpl.uml(start)));
        // the bar keeps the size given; bar, choice and state are drawn filled, as the tool bar's are
        assertEquals(70, fork.getWidth());
        assertDrawn(idle, fork, choice);
    }

    @Test
    void stateWithAnAddedRegionHoldsTheSubstatePlacedInIt() throws Exception {
        TransactionManager.beginTransaction();
        StateMachineDiagramEditor editor = accessor.getDiagramEditorFactory().getStateMachineDiagramEditor();
        editor.createStatemachineDiagram(accessor.getProject(), "life");
        INodePresentation busy = editor.createState("Busy", null, new Point2D.Double(80, 10));
        editor.addRegion(busy, false);
        editor.createState("Inner", busy, new Point2D.Double(90, 40));
        TransactionManager.endTransaction();

        IState state = (IState) busy.getModel();
        assertEquals(2, state.getRegionSize());
        assertEquals("Inner", state.getSubvertexes()[0].getName());
        accessor.validateProject();   // a region has no name and is shown on no diagram
    }

    @Test
    void activityDiagramGetsBarsAndDecisionsThatAreDrawn() throws Exception {
        TransactionManager.beginTransaction();
        ActivityDiagramEditor editor = accessor.getDiagramEditorFactory().getActivityDiagramEditor();
        editor.createActivityDiagram(accessor.getProject(), "flow");
        INodePresentation fork = editor.createForkNode(null, new Point2D.Double(10, 10));
        INodePresentation join = editor.createJoinNode(null, new Point2D.Double(10, 60));
        INodePresentation decision = editor.createDecisionMergeNode(null, new Point2D.Double(10, 110));
        TransactionManager.endTransaction();

        assertDrawn(fork, join, decision);
    }

    @Test
    void objectAndParameterNodesAreTypedByTheClassGivenAndPlacedAtThePoint() throws Exception {
        TransactionManager.beginTransaction();
        IClass order = ModelEditorFactory.getBasicModelEditor().createClass(accessor.getProject(), "Order");
        ActivityDiagramEditor editor = accessor.getDiagramEditorFactory().getActivityDiagramEditor();
        editor.createActivityDiagram(accessor.getProject(), "flow");
        INodePresentation node = editor.createObjectNode("anOrder", order, new Point2D.Double(10, 10));
        INodePresentation parameter = editor.createActivityParameterNode("input", order, new Point2D.Double(10, 80));
        TransactionManager.endTransaction();

        assertEquals("anOrder : Order", node.getLabel());
        assertEquals("input : Order", parameter.getLabel());
        assertEquals(new Point2D.Double(10, 80), parameter.getLocation());
    }

    @Test
    void createMessagePointsAtTheCreatedHeadAtItsHeight() throws Exception {
        TransactionManager.beginTransaction();
        SequenceDiagramEditor editor = accessor.getDiagramEditorFactory().getSequenceDiagramEditor();
        editor.createSequenceDiagram(accessor.getProject(), "flow");
        INodePresentation maker = editor.createLifeline("maker", 50);
        INodePresentation made = editor.createLifeline("made", 250);
        ILinkPresentation create = editor.createCreateMessage("create", maker, made, 200);
        TransactionManager.endTransaction();

        assertEquals(200, create.getPoints()[1].getY());
        assertEquals(200, made.getLocation().getY() + made.getHeight() / 2);
        assertTrue(create.getSource().getHeight() < 100, "sender's activation: " + create.getSource().getHeight());
    }

    @Test
    void stateInvariantIsSizedAndCentredOnItsLifeline() throws Exception {
        TransactionManager.beginTransaction();
        SequenceDiagramEditor editor = accessor.getDiagramEditorFactory().getSequenceDiagramEditor();
        editor.createSequenceDiagram(accessor.getProject(), "flow");
        INodePresentation lifeline = editor.createLifeline("server", 50);
        INodePresentation invariant = editor.createStateInvariant(lifeline, "ready to serve", 150);
        INodePresentation shortOne = editor.createStateInvariant(lifeline, "up", 250);
        TransactionManager.endTransaction();

        assertTrue(invariant.getWidth() >= 60 && invariant.getHeight() >= 16,
                invariant.getWidth() + "x" + invariant.getHeight());
        assertEquals(shortOne.getHeight(), invariant.getHeight(), "its text on one line");
        assertEquals(lifeline.getLocation().getX() + lifeline.getWidth() / 2,
                invariant.getLocation().getX() + invariant.getWidth() / 2);
        assertEquals(150, invariant.getLocation().getY());
    }

    @Test
    void lifelineIsListedWithItsDiagramNotInTheProject() throws Exception {
        TransactionManager.beginTransaction();
        SequenceDiagramEditor editor = accessor.getDiagramEditorFactory().getSequenceDiagramEditor();
        IDiagram flow = editor.createSequenceDiagram(accessor.getProject(), "flow");
        INodePresentation lifeline = editor.createLifeline("server", 50);
        TransactionManager.endTransaction();

        assertEquals(flow.getId(), ((ILifeline) lifeline.getModel()).getDiagrams()[0].getId());
        for (INamedElement owned : accessor.getProject().getOwnedElements()) {
            assertFalse(owned instanceof ILifeline, owned.getName());
        }
    }

    /** Each node gets its view, as opening its diagram makes it. */
    private static void assertDrawn(INodePresentation... nodes) throws Exception {
        AppState.view = SwingMainView.getInstance();
        AppState.uiState = ViewManager.getInstance();
        try {
            for (INodePresentation node : nodes) {
                assertNotNull(new DiagramViewElement().createViewElement(BasicDiagramEditorImpl.uml(node)));
            }
        } finally {
            AppState.uiState = null;
        }
    }

    @Test
    void listenerAddedBeforeCreateHearsCreateAndEdit() throws Exception {
        accessor.close();
        JP.co.obnevio.caddies.jomt.jsystem.AppState.projectContext = null;   // as when the API starts
        List<String> heard = new ArrayList<>();
        ProjectEventListener listener = new ProjectEventListener() {
            public void projectOpened(ProjectEvent e) { heard.add("opened"); }
            public void projectClosed(ProjectEvent e) { heard.add("closed"); }
            public void projectChanged(ProjectEvent e) { heard.add("changed"); }
        };
        accessor.addProjectEventListener(listener);
        try {
            accessor.create();
            TransactionManager.beginTransaction();
            ModelEditorFactory.getBasicModelEditor().createClass(accessor.getProject(), "Heard");
            TransactionManager.endTransaction();
        } finally {
            accessor.removeProjectEventListener(listener);
        }
        assertTrue(heard.contains("opened"), heard.toString());
        assertTrue(heard.contains("changed"), heard.toString());
    }
    @Test
    void systemPropertiesHoldTheSettingsTheProgramRunsWith() throws Exception {
        java.util.Properties settings = com.fenralia.jude.api.inf.system.SystemPropertyAccessorFactory
                .getSystemPropertyAccessor().getSystemProperties();
        assertTrue(settings.stringPropertyNames().contains("jude.recent_file_number"));
        assertEquals("5", settings.getProperty("jude.recent_file_number"));
    }

    /** A plug-in asking with its own class loader gets its accessor, and the same one again. */
    @Test
    void pluginsOwnClassLoaderGetsTheSameAccessorTwice() throws Exception {
        ClassLoader plugin = new URLClassLoader(new URL[0], getClass().getClassLoader());
        ProjectAccessor[] got = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> new ProjectAccessor[] {
                ProjectAccessorFactory.getProjectAccessor(plugin), ProjectAccessorFactory.getProjectAccessor(plugin) });
        assertSame(got[0], got[1]);
    }
}
