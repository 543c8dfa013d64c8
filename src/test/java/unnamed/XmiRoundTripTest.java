package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jcontrol.SaveAsXmiCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiOptions;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.jude.api.inf.editor.ActivityDiagramEditor;
import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.ClassDiagramEditor;
import com.fenralia.jude.api.inf.editor.MindmapEditor;
import com.fenralia.jude.api.inf.editor.SequenceDiagramEditor;
import com.fenralia.jude.api.inf.editor.StateMachineDiagramEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.jude.api.inf.model.IAssociation;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IClassDiagram;
import com.fenralia.jude.api.inf.model.ICombinedFragment;
import com.fenralia.jude.api.inf.model.ILifeline;
import com.fenralia.jude.api.inf.model.IMessage;
import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IObjectNode;
import com.fenralia.jude.api.inf.model.IOperation;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.ISequenceDiagram;
import com.fenralia.jude.api.inf.model.IState;
import com.fenralia.jude.api.inf.model.IStateMachineDiagram;
import com.fenralia.jude.api.inf.model.ITransition;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XMI round trip through the API's ProjectAccessor (it checks the edition, not the licence): what
 * exportXMI writes, importXMI reads back into a new project through the first commit's readers.
 */
class XmiRoundTripTest {

    static final String ORDER = "A&B <Order>";
    static final String CAFE = "Café \"Q\"";

    ProjectAccessor pa;

    int shapes;

    @BeforeEach
    void project() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create();
        TransactionManager.beginTransaction();
        BasicModelEditor bme = pa.getModelEditorFactory().getBasicModelEditor();
        IPackage shop = bme.createPackage(pa.getProject(), "shop");
        IPackage base = bme.createPackage(pa.getProject(), "base");
        IClass order = bme.createClass(shop, ORDER);
        IClass cafe = bme.createClass(shop, CAFE);
        IClass doc = bme.createClass(base, "Document");
        bme.createAttribute(order, "count", "int");
        bme.createAttribute(order, "open", "boolean");
        bme.createAttribute(order, "place", cafe);
        bme.createOperation(order, "total", "int");
        IClass counter = bme.createInterface(base, "Counter");
        bme.createParameter(bme.createOperation(counter, "add", "int"), "n", "int");
        bme.createRealization(doc, counter, "");
        bme.createAssociation(order, doc, "refers", "from", "to");
        bme.createGeneralization(order, doc, "");
        bme.createTaggedValue(order, "owner", "sales");
        ClassDiagramEditor cde = pa.getDiagramEditorFactory().getClassDiagramEditor();
        IClassDiagram main = cde.createClassDiagram(shop, "Main");
        cde.createNodePresentation(order, new Point2D.Double(40, 40));
        cde.createNodePresentation(doc, new Point2D.Double(300, 40));
        TransactionManager.endTransaction();
        shapes = main.getPresentations().length;   // the frame, two classes and the two lines
    }

    @AfterEach
    void close() {
        pa.close();
    }

    /** What the API exported comes back whole: names, types, relations and the diagram. */
    void assertProjectIsBack() throws Exception {
        IClass read = (IClass) pa.findElements(IClass.class, ORDER)[0];
        assertEquals("shop", ((INamedElement) read.getOwner()).getName());
        assertEquals(CAFE, pa.findElements(IClass.class, CAFE)[0].getName());
        IAttribute[] atts = read.getAttributes();
        assertEquals("int", type(atts, "count"));
        assertEquals("boolean", type(atts, "open"));
        assertEquals(CAFE, type(atts, "place"));
        assertEquals("total", read.getOperations()[0].getName());
        IOperation add = ((IClass) pa.findElements(IClass.class, "Counter")[0]).getOperations()[0];
        assertEquals("n", add.getParameters()[0].getName());
        IClass document = (IClass) pa.findElements(IClass.class, "Document")[0];
        assertEquals("Counter", document.getClientRealizations()[0].getSupplier().getName());
        assertEquals("Document", read.getGeneralizations()[0].getSuperType().getName());
        assertEquals("base", ((INamedElement) read.getGeneralizations()[0].getSuperType().getOwner()).getName());
        IAssociation refers = (IAssociation) pa.findElements(IAssociation.class, "refers")[0];
        assertEquals("Document", refers.getMemberEnds()[1].getType().getName());
    }

    /** What only the plain form holds: tagged values and the diagram with its presentations. */
    void assertTaggedValueAndDiagramAreBack() throws Exception {
        IClass read = (IClass) pa.findElements(IClass.class, ORDER)[0];
        assertEquals("sales", read.getTaggedValue("owner"));
        IClassDiagram main = (IClassDiagram) pa.findElements(IClassDiagram.class, "Main")[0];
        assertEquals("shop", ((INamedElement) main.getOwner()).getName());
        assertEquals(shapes, main.getPresentations().length);
        IPresentation[] shown = read.getPresentations();
        assertEquals(1, shown.length);
        assertEquals(main, shown[0].getDiagram());
        assertEquals(new Point2D.Double(40, 40), ((INodePresentation) shown[0]).getLocation());
    }

    static String type(IAttribute[] atts, String name) {
        return Arrays.stream(atts).filter(a -> a.getName().equals(name)).findFirst().get()
                .getType().getName();
    }

    @Test
    void exportedProjectIsImportedAgain(@TempDir Path dir) throws Exception {
        String xmi = dir.resolve("p.xml").toString();
        pa.exportXMI(xmi);
        pa.close();
        pa.importXMI(xmi);
        assertProjectIsBack();
        assertTaggedValueAndDiagramAreBack();
    }

    /** A first line that declares no encoding reads the file as UTF-8. */
    @Test
    void fileWithoutAnEncodingIsImported(@TempDir Path dir) throws Exception {
        Path xmi = dir.resolve("p.xml");
        pa.exportXMI(xmi.toString());
        pa.close();
        String text = Files.readString(xmi);
        Files.writeString(xmi, "<?xml version=\"1.0\"?>" + text.substring(text.indexOf('\n')));
        pa.importXMI(xmi.toString());
        assertProjectIsBack();
    }

    @Test
    void reopenedProjectIsExportedAndImported(@TempDir Path dir) throws Exception {
        String file = dir.resolve("p.asta").toString();
        new ProjectSaver((ProjectAccessorImpl) pa, file).execute();   // saveAs itself asks for the licence
        pa.close();
        pa.open(file);
        String xmi = dir.resolve("p.xml").toString();
        pa.exportXMI(xmi);
        pa.close();
        pa.importXMI(xmi);
        assertProjectIsBack();
        assertTaggedValueAndDiagramAreBack();
    }

    /**
     * The plain form reads back a package shown on a class diagram (its shape was written as an
     * empty element), a statechart with its states and transition (they were not written) and a
     * mind map's topics once each (the root was written twice, so its children were doubled); a
     * transition's trigger, guard and effect and a state's actions (written empty, their rules
     * registered under other names), and an activity (its graph and action states were not written).
     */
    @Test
    void packageShapeStatechartAndMindMapAreImportedAgain(@TempDir Path dir) throws Exception {
        TransactionManager.beginTransaction();
        IPackage farm = pa.getModelEditorFactory().getBasicModelEditor()
                .createPackage((IPackage) pa.findElements(IPackage.class, "shop")[0], "Farm");
        ClassDiagramEditor cde = pa.getDiagramEditorFactory().getClassDiagramEditor();
        cde.createNodePresentation(farm, new Point2D.Double(40, 200));
        StateMachineDiagramEditor sde = pa.getDiagramEditorFactory().getStateMachineDiagramEditor();
        sde.createStatemachineDiagram(farm, "States");
        INodePresentation start = sde.createInitialPseudostate(null, new Point2D.Double(20, 20));
        INodePresentation state0 = sde.createState("State0", null, new Point2D.Double(100, 20));
        ITransition go = (ITransition) sde.createTransition(start, state0).getModel();
        go.setEvent("go");
        go.setGuard("ready");
        go.setAction("start");
        ((IState) state0.getModel()).setEntry("in");
        ((IState) state0.getModel()).setDoActivity("work");
        ((IState) state0.getModel()).setExit("out");
        ActivityDiagramEditor ade = pa.getDiagramEditorFactory().getActivityDiagramEditor();
        ade.createActivityDiagram(farm, "Flow");
        INodePresentation decision = ade.createDecisionMergeNode(null, new Point2D.Double(200, 20));
        ade.createFlow(ade.createInitialNode("", new Point2D.Double(20, 20)), ade.createAction("A1", new Point2D.Double(100, 20)));
        ade.createFlow(decision, ade.createAction("A2", new Point2D.Double(300, 20)));
        ade.createFlow(decision, ade.createFinalNode("", new Point2D.Double(200, 100)));
        int flowShapes = ((IActivityDiagram) pa.findElements(IActivityDiagram.class, "Flow")[0]).getPresentations().length;
        MindmapEditor mme = pa.getDiagramEditorFactory().getMindmapEditor();
        mme.createTopic(mme.createMindmapDiagram(pa.getProject(), "Map").getRoot(), "Topic");
        TransactionManager.endTransaction();
        String xmi = dir.resolve("p.xml").toString();
        pa.exportXMI(xmi);
        pa.close();
        pa.importXMI(xmi);
        IPresentation[] shape = pa.findElements(IPackage.class, "Farm")[0].getPresentations();
        assertEquals("Main", shape[0].getDiagram().getName());
        IStateMachineDiagram states = (IStateMachineDiagram) pa.findElements(IStateMachineDiagram.class, "States")[0];
        assertEquals("Farm", ((INamedElement) states.getOwner()).getName());
        ITransition[] transitions = states.getStateMachine().getTransitions();
        assertEquals(1, transitions.length);
        assertEquals("State0", transitions[0].getTarget().getName());
        assertEquals(states, transitions[0].getPresentations()[0].getDiagram());
        assertEquals("go [ready] / start", transitions[0].getPresentations()[0].getLabel());
        IState back = (IState) transitions[0].getTarget();
        assertEquals("in work out", back.getEntry() + " " + back.getDoActivity() + " " + back.getExit());
        IActivityDiagram flow = (IActivityDiagram) pa.findElements(IActivityDiagram.class, "Flow")[0];
        assertEquals(flowShapes, flow.getPresentations().length);
        assertEquals(5, flow.getActivity().getActivityNodes().length);
        assertEquals(3, flow.getActivity().getFlows().length);
        IMindMapDiagram map = (IMindMapDiagram) pa.findElements(IMindMapDiagram.class, "Map")[0];
        assertEquals(1, map.getRoot().getChildren().length);
    }

    /** A note anchored to an object link, which has no writer, leaves the file well-formed. */
    @Test
    void noteOnAnObjectLinkIsWellFormed(@TempDir Path dir) throws Exception {
        TransactionManager.beginTransaction();
        ClassDiagramEditor cde = pa.getDiagramEditorFactory().getClassDiagramEditor();
        ILinkPresentation link = cde.createInstanceSpecificationLink(cde.createInstanceSpecification("a",
                new Point2D.Double(20, 300)), cde.createInstanceSpecification("b", new Point2D.Double(200, 300)));
        cde.createNoteAnchor(cde.createNote("hi", new Point2D.Double(100, 400)), link);
        TransactionManager.endTransaction();
        File xmi = dir.resolve("p.xml").toFile();
        pa.exportXMI(xmi.getPath());
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmi);
    }

    /**
     * The plain form reads back a sequence diagram with its lifelines, messages and a combined
     * fragment's guard (the collaboration and all in it had no writer, so Open XMI failed).
     */
    @Test
    void sequenceDiagramIsImportedAgain(@TempDir Path dir) throws Exception {
        TransactionManager.beginTransaction();
        SequenceDiagramEditor sde = pa.getDiagramEditorFactory().getSequenceDiagramEditor();
        sde.createSequenceDiagram(pa.findElements(IPackage.class, "shop")[0], "Seq");
        INodePresentation a = sde.createLifeline("a", 0);
        INodePresentation b = sde.createLifeline("b", 0);
        ((ILifeline) a.getModel()).setBase((IClass) pa.findElements(IClass.class, ORDER)[0]);
        sde.createMessage("m1", a, b, 100);
        sde.createCombinedFragment("alt", "x>0", new Point2D.Double(10, 150), 300, 100);
        TransactionManager.endTransaction();
        int seqShapes = ((ISequenceDiagram) pa.findElements(ISequenceDiagram.class, "Seq")[0]).getPresentations().length;
        String xmi = dir.resolve("p.xml").toString();
        pa.exportXMI(xmi);
        pa.close();
        pa.importXMI(xmi);
        assertProjectIsBack();
        ISequenceDiagram seq = (ISequenceDiagram) pa.findElements(ISequenceDiagram.class, "Seq")[0];
        assertEquals(seqShapes, seq.getPresentations().length);
        ILifeline[] lifelines = seq.getInteraction().getLifelines();
        assertEquals(ORDER, lifelines[0].getBase().getName());
        IMessage m1 = seq.getInteraction().getMessages()[0];
        assertEquals("a b", m1.getSource().getName() + " " + m1.getTarget().getName());
        assertEquals(seq, m1.getPresentations()[0].getDiagram());
        ICombinedFragment alt = (ICombinedFragment) Arrays.stream(seq.getPresentations())
                .filter(p -> p.getModel() instanceof ICombinedFragment).findFirst().get().getModel();
        assertEquals("x>0", alt.getInteractionOperands()[0].getGuard());
    }

    /**
     * A sequence diagram owned by an operation comes back under it, and a plug-in gets the operation
     * as its owner (the operation's writer did not refer to its collaboration, so the file left it
     * out and Open XMI failed).
     */
    @Test
    void operationSequenceDiagramIsImportedAgain(@TempDir Path dir) throws Exception {
        TransactionManager.beginTransaction();
        SequenceDiagramEditor sde = pa.getDiagramEditorFactory().getSequenceDiagramEditor();
        sde.createSequenceDiagram(((IClass) pa.findElements(IClass.class, ORDER)[0]).getOperations()[0], "OpSeq");
        sde.createMessage("m1", sde.createLifeline("a", 0), sde.createLifeline("b", 0), 100);
        TransactionManager.endTransaction();
        String xmi = dir.resolve("p.xml").toString();
        pa.exportXMI(xmi);
        pa.close();
        pa.importXMI(xmi);
        IOperation total = ((IClass) pa.findElements(IClass.class, ORDER)[0]).getOperations()[0];
        ISequenceDiagram seq = (ISequenceDiagram) total.getDiagrams()[0];
        assertEquals("OpSeq", seq.getName());
        assertEquals(total, seq.getOwner());
        assertEquals("m1", seq.getInteraction().getMessages()[0].getName());
    }

    /**
     * The plain form reads back object nodes, with and without a type and state, and an activity
     * parameter node (their classifier-in-state and state were referred to but not written).
     */
    @Test
    void objectNodesAreImportedAgain(@TempDir Path dir) throws Exception {
        TransactionManager.beginTransaction();
        ActivityDiagramEditor ade = pa.getDiagramEditorFactory().getActivityDiagramEditor();
        ade.createActivityDiagram(pa.getProject(), "Flow");
        IClass cafe = (IClass) pa.findElements(IClass.class, CAFE)[0];
        INodePresentation beans = ade.createObjectNode("Beans", cafe, new Point2D.Double(100, 20));
        ((IObjectNode) beans.getModel()).setInState("ground");
        ade.createFlow(ade.createAction("A1", new Point2D.Double(20, 20)), beans);
        ade.createObjectNode("Plain", null, new Point2D.Double(100, 100));
        ade.createActivityParameterNode("P", cafe, new Point2D.Double(20, 100));
        TransactionManager.endTransaction();
        String xmi = dir.resolve("p.xml").toString();
        pa.exportXMI(xmi);
        pa.close();
        pa.importXMI(xmi);
        IActivityDiagram flow = (IActivityDiagram) pa.findElements(IActivityDiagram.class, "Flow")[0];
        StringBuilder shown = new StringBuilder();
        for (IPresentation p : flow.getPresentations()) {
            IObjectNode node = p.getModel() instanceof IObjectNode ? (IObjectNode) p.getModel() : null;
            if (node != null)
                shown.append(p.getType() + " " + node.getName() + " " + node.getBase() + " " + node.getInState() + ";");
        }
        assertEquals("ObjectNode Beans " + CAFE + " ground;ObjectNode Plain null null;ActivityParameterNode P " + CAFE + " null;",
                shown.toString());
    }

    /** Tool > XMI > Save as XMI for Rose writes the Rose form; it is read back with its model and diagram. */
    @Test
    void roseFormIsReadBack(@TempDir Path dir) throws Exception {
        TransactionManager.beginTransaction();   // the interface joins the diagram with its realization
        IClassDiagram before = (IClassDiagram) pa.findElements(IClassDiagram.class, "Main")[0];
        INodePresentation counter = pa.getDiagramEditorFactory().getClassDiagramEditor()
                .createNodePresentation((IClass) pa.findElements(IClass.class, "Counter")[0], new Point2D.Double(300, 200));
        // an attribute typed List<String>, as Java import makes it: an unnamed class bound to List<E>
        BasicModelEditor bme = pa.getModelEditorFactory().getBasicModelEditor();
        IClass list = bme.createClass((IPackage) pa.findElements(IPackage.class, "base")[0], "List");
        bme.createTemplateParameter(list, "E", (String) null, null);
        UClassifier bound = JomtUtilities.createAnonymousBoundClass(
                (UClassifier) ((ElementAdapter) list).getModelElement(), new Object[][] {{"String", null}});
        IAttribute tricks = bme.createAttribute((IClass) pa.findElements(IClass.class, ORDER)[0], "tricks", "int");
        ((UAttribute) ((ElementAdapter) tricks).getModelElement()).setType(bound);
        TransactionManager.endTransaction();
        assertEquals("List<String>", tricks.getTypeExpression());
        Rectangle2D icon = counter.getRectangle();
        shapes = before.getPresentations().length;
        File xmi = dir.resolve("rose.xml").toFile();
        SaveAsXmiCommand save = new SaveAsXmiCommand();
        save.setArgumentString("rose");
        save.setFile(xmi);
        save.execute();
        assertTrue(Files.readString(xmi.toPath()).contains("<XMI.exporter>Jomt XMI writer for Rose<"));
        pa.close();
        pa.importXMI(xmi.getPath());
        assertProjectIsBack();
        IClassDiagram main = (IClassDiagram) pa.findElements(IClassDiagram.class, "Main")[0];
        assertEquals(shapes - 1, main.getPresentations().length);   // the Rose form has no frame
        IClass read = (IClass) pa.findElements(IClass.class, ORDER)[0];
        IPresentation[] shown = read.getPresentations();
        assertEquals(main, shown[0].getDiagram());
        assertEquals(0, new Point2D.Double(40, 40).distance(((INodePresentation) shown[0]).getLocation()), 0.5);
        ILinkPresentation generalization = (ILinkPresentation) read.getGeneralizations()[0].getPresentations()[0];
        assertEquals(ORDER, ((INamedElement) generalization.getSource().getModel()).getName());
        assertEquals("sales", read.getTaggedValue("owner"));
        assertEquals("List<String>", Arrays.stream(read.getAttributes())
                .filter(a -> a.getName().equals("tricks")).findFirst().get().getTypeExpression());
        INodePresentation counterBack = (INodePresentation) pa.findElements(IClass.class, "Counter")[0].getPresentations()[0];
        assertEquals("Counter", counterBack.getLabel());
        assertEquals(icon.getWidth(), counterBack.getRectangle().getWidth(), 0.5);
        IPresentation realization = ((IClass) pa.findElements(IClass.class, "Document")[0]).getClientRealizations()[0].getPresentations()[0];
        assertEquals("Realization", realization.getType());
    }

    @Test
    void fileThatIsNotXmiIsRefusedWithAMessage(@TempDir Path dir) throws Exception {
        Path text = Files.writeString(dir.resolve("notes.xml"), "<notes>not a model</notes>");
        IOException e = assertThrows(IOException.class, () -> pa.importXMI(text.toString()));
        assertEquals("Not an XMI file: notes.xml", e.getMessage());
    }

    /** Tool > XMI > Save packages as XMI: the chosen package whole, and what it refers to only. */
    @Test
    void packageFormHoldsTheChosenPackage(@TempDir Path dir) throws Exception {
        TransactionManager.beginTransaction();
        IPackage base = (IPackage) pa.findElements(IPackage.class, "base")[0];
        pa.getModelEditorFactory().getBasicModelEditor().createClass(base, "Unrelated");
        TransactionManager.endTransaction();
        Project project = AppState.projectContext.getCurrentProject();
        XmiExporter exporter = new XmiExporter();
        List chosen = new ArrayList();
        for (Iterator it = project.doc.getEntityIterator(); it.hasNext();) {
            Object e = it.next();
            if (e instanceof UPackage && ((UPackage) e).getNameString().equals("shop")) {
                chosen.add(e);
            }
        }
        exporter.setSelectedElements(chosen);
        File xmi = dir.resolve("shop.xml").toFile();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(xmi), "UTF-8")) {
            exporter.exportModel(project, out);
        }
        XmiOptions.includedElements = null;   // as the command does after a package export
        XmiOptions.includedPresentations = null;
        pa.close();
        pa.importXMI(xmi.getPath());
        assertEquals(CAFE, pa.findElements(IClass.class, CAFE)[0].getName());
        assertEquals(1, pa.findElements(IClass.class, "Document").length);
        assertEquals(0, pa.findElements(IClass.class, "Unrelated").length);
    }

    /** Save packages as XMI with the project's model ticked: its classes and its packages' classes, whole. */
    @Test
    void packageFormOfTheProjectHoldsItsClasses(@TempDir Path dir) throws Exception {
        TransactionManager.beginTransaction();
        pa.getModelEditorFactory().getBasicModelEditor().createClass(pa.getProject(), "Loose");
        TransactionManager.endTransaction();
        XmiExporter exporter = new XmiExporter();
        exporter.setSelectedElements(new ArrayList(List.of(ModelQueries.getCurrentProjectModel())));
        File xmi = dir.resolve("all.xml").toFile();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(xmi), "UTF-8")) {
            exporter.exportModel(AppState.projectContext.getCurrentProject(), out);
        }
        XmiOptions.includedElements = null;
        XmiOptions.includedPresentations = null;
        pa.close();
        pa.importXMI(xmi.getPath());
        assertEquals(1, pa.findElements(IClass.class, "Loose").length);
        assertEquals(1, pa.findElements(IClass.class, "Counter").length);
    }

    /** Tool > XMI > Save as XMI with hidden names, and the -rose_xmi start flag for the API. */
    @Test
    void hiddenNamesAndRoseFlag(@TempDir Path dir) throws Exception {
        File hidden = dir.resolve("hidden.xml").toFile();
        SaveAsXmiCommand save = new SaveAsXmiCommand();
        save.setArgumentString("obfuscation");
        save.setFile(hidden);
        save.execute();
        String text = Files.readString(hidden.toPath());
        assertTrue(text.contains("name=\"element0\""));
        assertFalse(text.contains("Order"));

        AppState.roseXmi = true;
        try {
            pa.exportXMI(dir.resolve("rose.xml").toString());
        } finally {
            AppState.roseXmi = false;
        }
        assertTrue(Files.readString(dir.resolve("rose.xml")).contains("Jomt XMI writer for Rose"));
    }
}
