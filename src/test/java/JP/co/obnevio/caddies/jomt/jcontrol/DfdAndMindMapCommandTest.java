package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.jomt.jutil.VectorIconDefinition;
import JP.co.obnevio.caddies.jomt.jviewElement.BoundaryElement;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapStyles;
import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jutil.ResourceManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.jude.api.inf.editor.MindmapEditor;
import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.stream.Collectors;
import javax.swing.JPanel;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingMainView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.BodyRect;
import unnamed.CommandDispatcher;
import unnamed.DiagramElement;
import unnamed.ElementAdapter;
import unnamed.ElementPresentationMapper;
import unnamed.PresentationWrapper;
import unnamed.SmoothPolygon;
import unnamed.TypedActionEvent;

/** Flow charts, data flow diagrams and mind maps: their shapes and topic commands, run as the editor runs them. */
class DfdAndMindMapCommandTest {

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

    static UDiagram make(String kind) {
        List<Object> before = new ArrayList<>(AppState.projectContext.getCurrentProject().doc.getEntityList());
        CommandDispatcher.getInstance().execute(new TypedActionEvent(DfdAndMindMapCommandTest.class, 0,
                "CreateDiagramFromPrj%" + kind, 0, 0));
        for (Object o : AppState.projectContext.getCurrentProject().doc.getEntityList()) {
            if (o instanceof UDiagram && !before.contains(o)) {
                return (UDiagram) o;
            }
        }
        throw new AssertionError(kind);
    }

    static IUPresentation made(UDiagram d, String kind) {
        List<Object> before = new ArrayList<>(d.getPresentations());
        CreateDfdProcessBoxFromDgmCommand command = new CreateDfdProcessBoxFromDgmCommand();
        command.setDiagram(d);
        command.setArgumentString(kind);
        CommandDispatcher.getInstance().execute(new TypedActionEvent(DfdAndMindMapCommandTest.class, 0, "CreateDfdProcessBoxFromDgm", command, 0));
        List<Object> now = new ArrayList<>(d.getPresentations());
        now.removeAll(before);
        assertEquals(1, now.size(), kind);
        return (IUPresentation) now.get(0);
    }

    private static IJomtPresentation placed(UDiagram d, String element) {
        com.fenralia.judebiz.control.CreateActivityFromTemplateCommand command = new com.fenralia.judebiz.control.CreateActivityFromTemplateCommand();
        command.setDiagram(d);
        command.setLocation(new Pnt2d(40, 40));
        command.setArgumentString(element);
        CommandDispatcher.getInstance().execute(new TypedActionEvent(DfdAndMindMapCommandTest.class, 0, "CreateActivityFromTemplate", command, 0));
        return (IJomtPresentation) command.getCreatedElement().getPresentations().get(0);
    }

    @Test
    void aFlowChartGetsAProcessAndADiamondDecisionFromItsTemplateToolsJoinedByAFlow() {
        UDiagram chart = make("flowchart");
        IJomtPresentation process = placed(chart, "1,1");
        IJomtPresentation decision = placed(chart, "1,2");
        assertEquals("Process", process.getModel().getNameString());
        assertEquals(0, process.getNotationType());
        // the decision is drawn as its stereotype's shape: a diamond, 100 by 60
        assertEquals("decision", decision.getStereotype());
        assertEquals(1, decision.getNotationType());
        assertTrue(VectorIconDefinition.getIcon("decision").isPolygon());
        assertEquals(100.0, ((JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation) decision).getWidth());

        CreateTransitionCommand flow = new CreateTransitionCommand();
        flow.setPresentation(new TransitionPresentation());
        flow.setSourcePresentation(process);
        flow.setTargetPresentation(decision);
        flow.setDiagram(chart);
        CommandDispatcher.getInstance().execute(new TypedActionEvent(this, 0, "CreateRelation", flow, 0));
        UTransition made = (UTransition) chart.getPresentations().stream().filter(p -> p instanceof TransitionPresentation)
                .map(p -> ((IUPresentation) p).getModel()).findFirst().get();
        assertEquals(process.getModel(), made.getSource());
        assertEquals(decision.getModel(), made.getTarget());
        // the stereotype tab offers a flow chart's flow the stereotypes defined for transitions
        assertEquals("Transition", ProfileUtilities.getType(made));
    }

    @Test
    void theDataFlowToolsDrawProcessStoreAndEntityJoinedByFlowsAndTheNotationSwitches() {
        UDiagram dfd = make("dataflow");
        IUPresentation process = made(dfd, "process");
        IUPresentation store = made(dfd, "datastore");
        IUPresentation entity = made(dfd, "external_entity");
        assertTrue(ERModelUtils.isProcessBox(process.getModel()));
        assertTrue(ERModelUtils.isDataStoreObjectFlowState(store.getModel()));
        assertTrue(ERModelUtils.isExternalEntityObjectFlowState(entity.getModel()));
        // the store and the entity show their class's name
        assertTrue(((ILabelPresentation) store).getLabel().startsWith("DataStore"));
        assertTrue(((ILabelPresentation) entity).getLabel().startsWith("ExternalEntity"));
        // the store's classifier in state is placed in the namespace of the class it stands for
        UClassifierInState inState = (UClassifierInState) ((UObjectFlowState) store.getModel()).getType();
        assertEquals(inState.getType().getNamespace(), inState.getNamespace());
        for (IUPresentation target : new IUPresentation[] { store, entity }) {
            CreateDataFlowCommand flow = new CreateDataFlowCommand();
            flow.setPresentation(new TransitionPresentation());
            flow.setSourcePresentation(process);
            flow.setTargetPresentation(target);
            flow.setDiagram(dfd);
            CommandDispatcher.getInstance().execute(new TypedActionEvent(this, 0, "CreateRelation", flow, 0));
        }
        long flows = dfd.getPresentations().stream().filter(p -> p instanceof TransitionPresentation
                && ERModelUtils.isDataFlow(((IUPresentation) p).getModel())).count();
        assertEquals(2, flows);
        // and a data flow those defined for data flows
        assertEquals("DataFlow", ProfileUtilities.getType((UTransition) ((IUPresentation) dfd.getPresentations().stream()
                .filter(p -> p instanceof TransitionPresentation).findFirst().get()).getModel()));

        SetDataFlowDiagramNotationFromDiagramEditorCommand notation = new SetDataFlowDiagramNotationFromDiagramEditorCommand() {
            @Override
            protected Object target() {
                return dfd;
            }
        };
        notation.setArgumentString("Gane/Sarson");
        CommandDispatcher.getInstance().execute(new TypedActionEvent(this, 0, "SetDataFlowDiagramNotationFromDiagramEditor", notation, 0));
        assertEquals("Gane/Sarson", ((UActivityDiagram) dfd).getDFDNotation());
    }

    @Test
    void aClickedExternalEntityStaysSelected() {
        IUPresentation entity = made(make("dataflow"), "external_entity");
        AppState.view = SwingMainView.getInstance();
        AppState.uiState = ViewManager.getInstance();
        try {
            DiagramElement view = new DiagramViewElement().createViewElement(entity);
            view.setSelected(true);
            assertTrue(view.listChildren().stream().anyMatch(c -> c instanceof BodyRect && ((BodyRect) c).isSelected()));
        } finally {
            AppState.uiState = null;
        }
    }

    @Test
    void insertAndEnterAreTheChildAndSiblingKeysAndTheTopicCommandsFoldStyleAndBecomeAttributes() throws Exception {
        JPanel c = new JPanel();
        assertTrue(ResourceManager.isCreateChildTopicKey(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED)));
        assertTrue(ResourceManager.isCreateBrotherTopicKey(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
        assertFalse(ResourceManager.isCreateChildTopicKey(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
        assertTrue(ResourceManager.isOpenCloseTopicKey(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' ')));

        UMindMapDiagram map = (UMindMapDiagram) make("mindmap");
        IMMTopicPresentation root = null;
        for (Object p : map.getPresentations()) {
            if (p instanceof IMMTopicPresentation && ((IMMTopicPresentation) p).isRoot()) {
                root = (IMMTopicPresentation) p;
            }
        }
        CreateTopicsCommand create = new CreateTopicsCommand();
        create.setParentTopic(root);
        create.setPosition("right");
        create.setTexts(Collections.singletonList("child"));
        create.execute();
        IMMTopicPresentation child = (IMMTopicPresentation) root.getChildren().get(0);
        create = new CreateTopicsCommand();
        create.setParentTopic(child);
        create.setPosition("right");
        create.setTexts(Collections.singletonList("grandchild"));
        create.execute();

        // Edit > Copy puts the chosen topics on the system clipboard as an outline, a tab a level.
        assertTrue(new RtfExporter().toText(new IUPresentation[] { root }).endsWith("\n\tchild\n\t\tgrandchild\r"));
        // a sibling moves the first child (the branch stays centred): the child's view hears of it, and they don't overlap
        int[] heard = { 0 };
        ((java.util.Observable) child).addObserver((o, arg) -> heard[0]++);
        create = new CreateTopicsCommand();
        create.setParentTopic(root);
        create.setPosition("right");
        create.setTexts(Collections.singletonList("sibling"));
        create.execute();
        assertTrue(heard[0] > 0);
        assertTrue(((IMMTopicPresentation) root.getChildren().get(1)).getMinY() > child.getMaxY());

        OpenCloseMMTopicCommand fold = new OpenCloseMMTopicCommand();
        fold.setTopic(child);
        CommandDispatcher.getInstance().execute(new TypedActionEvent(this, 0, "OpenCloseMMTopic", fold, 0));
        assertTrue(child.isFolded());
        fold = new OpenCloseMMTopicCommand();
        fold.setTopic(child);
        CommandDispatcher.getInstance().execute(new TypedActionEvent(this, 0, "OpenCloseMMTopic", fold, 0));
        assertFalse(child.isFolded());

        // topics dropped on a class become its attributes (DiagramDnDMode.convertTopicesToFeatures)
        TransactionManager.beginTransaction();
        IClass order = ModelEditorFactory.getBasicModelEditor().createClass(pa.getProject(), "Order");
        TransactionManager.endTransaction();
        UClassifier clazz = (UClassifier) ((ElementAdapter) order).getModelElement();
        ConvertTopicesToFeaturesCommand convert = new ConvertTopicesToFeaturesCommand();
        convert.setClassifier(clazz);
        convert.setTopics(Arrays.asList(child, child.getChildren().get(0)));
        convert.setAddAsAttribute(true);
        convert.execute();
        assertEquals(Arrays.asList("child", "grandchild"), Arrays.stream(order.getAttributes()).map(a -> a.getName()).collect(Collectors.toList()));

        SetMMTopicStyleCommand style = new SetMMTopicStyleCommand();
        style.setTargets(new StyleMapHolder[] { child });
        style.setArgumentString("line");
        CommandDispatcher.getInstance().execute(new TypedActionEvent(this, 0, "SetMMTopicStyle", style, 0));
        assertEquals("line", child.getStyleMap().get("shape"));
        // topics and branches are black unless styled; a width set on a topic is the width its lines draw in
        assertEquals(java.awt.Color.BLACK, MindMapStyles.getLineColor(child).getColor());
        SetMMLineWidthCommand width = new SetMMLineWidthCommand();
        width.setTargets(new StyleMapHolder[] { child });
        width.setArgumentString("3");
        CommandDispatcher.getInstance().execute(new TypedActionEvent(this, 0, "SetMMLineWidth", width, 0));
        assertEquals(3.0f, MindMapStyles.getLineWidth(child));
        // topics copied from both sides of the root come right side first, also with a side read back from a file
        create = new CreateTopicsCommand();
        create.setParentTopic(root);
        create.setPosition(new String("left"));
        create.setTexts(Collections.singletonList("west"));
        create.execute();
        IMMTopicPresentation west = (IMMTopicPresentation) create.getCreatedTopics().get(0);
        assertTrue(new RtfExporter().toText(new IUPresentation[] { west, child }).startsWith("child"));
    }

    @Test
    void aClassDeletedFromTheModelTakesItsTopicAndItsBranchOffTheMapAndUndoBringsThemBack() throws Exception {
        UMindMapDiagram map = (UMindMapDiagram) make("mindmap");
        TransactionManager.beginTransaction();
        IClass barn = ModelEditorFactory.getBasicModelEditor().createClass(pa.getProject(), "Barn");
        TransactionManager.endTransaction();
        // a class dragged from the Structure tree onto the root topic
        CreateMMTopicDnDCommand drop = new CreateMMTopicDnDCommand();
        drop.setDiagram(map);
        drop.setParentTopic(map.getRoot());
        drop.setModels(Collections.singleton(((ElementAdapter) barn).getModelElement()));
        drop.execute();
        IMMTopicPresentation topic = (IMMTopicPresentation) drop.getCreatedTopics().get(0);
        Object edge = topic.getEdge();
        DeleteFromModelCommand delete = new DeleteFromModelCommand();
        delete.setConfirm(false);
        delete.setTargets(Collections.singletonList(((ElementAdapter) barn).getModelElement()));
        delete.execute();
        assertFalse(map.getPresentations().contains(topic));
        assertFalse(map.getPresentations().contains(edge));
        new UndoCommand().execute();
        assertTrue(map.getPresentations().contains(edge));
        assertEquals(edge, topic.getEdge());
    }

    @Test
    void copiedTopicsPastedOnAMapAreNewTopicsUnderTheChosenOneWithTheirTextsElementsAndChildren() throws Exception {
        UMindMapDiagram map = (UMindMapDiagram) make("mindmap");
        TransactionManager.beginTransaction();
        IClass barn = ModelEditorFactory.getBasicModelEditor().createClass(pa.getProject(), "Barn");
        TransactionManager.endTransaction();
        CreateMMTopicDnDCommand drop = new CreateMMTopicDnDCommand();
        drop.setDiagram(map);
        drop.setParentTopic(map.getRoot());
        drop.setModels(new java.util.LinkedHashSet<>(Arrays.asList(((ElementAdapter) barn).getModelElement(), "Hay")));
        drop.execute();
        IMMTopicPresentation topic = (IMMTopicPresentation) drop.getCreatedTopics().get(0);
        IMMTopicPresentation hay = (IMMTopicPresentation) drop.getCreatedTopics().get(1);
        CreateTopicsCommand create = new CreateTopicsCommand();
        create.setParentTopic(hay);
        create.setPosition("right");
        create.setTexts(Collections.singletonList("Straw"));
        create.execute();
        // what Edit > Copy puts on the clipboard for the two chosen topics
        AppState.entityContext = new JP.co.obnevio.caddies.jomt.jmodel.ClipboardPasteChecker();
        AppState.view = JP.co.obnevio.caddies.jomt.jview.swing.SwingMainView.getInstance();
        AppState.uiState = JP.co.obnevio.caddies.jomt.jview.ViewManager.getInstance();
        for (IUPresentation copy : JP.co.obnevio.caddies.jomt.jutil.PresentationCleaner.copyPresentations(new IUPresentation[] { topic, hay }, false)) {
            AppState.entityContext.add(copy);
        }
        AppState.uiState = null;
        int before = map.getPresentations().size();
        PasteCommand paste = new PasteCommand();
        paste.parentTopic = topic;
        paste.pasteInto(map);
        List<?> pasted = topic.getChildren();
        assertEquals(Arrays.asList("Barn", "Hay"), pasted.stream().map(t -> ((IMMTopicPresentation) t).getText()).collect(Collectors.toList()));
        assertEquals(((ElementAdapter) barn).getModelElement(), ((IMMTopicPresentation) pasted.get(0)).getModel());
        assertEquals("Straw", ((IMMTopicPresentation) ((IMMTopicPresentation) pasted.get(1)).getChildren().get(0)).getText());
        assertEquals(before + 6, map.getPresentations().size());
        new UndoCommand().execute();
        assertEquals(before, map.getPresentations().size());
        new RedoCommand().execute();
        assertEquals(2, topic.getChildren().size());
    }

    @Test
    void aTopicDeletedFromTheMapTakesItsChildTopicsBranchesAndBoundaryAndUndoBringsThemBack() throws Exception {
        MindmapEditor editor = pa.getDiagramEditorFactory().getMindmapEditor();
        TransactionManager.beginTransaction();
        IMindMapDiagram map = editor.createMindmapDiagram(pa.getProject(), "Ideas");
        INodePresentation alpha = editor.createTopic(map.getRoot(), "Alpha");
        editor.createTopic(editor.createTopic(alpha, "Beta"), "Gamma");
        editor.setBoundaryVisibility(alpha, true);
        TransactionManager.endTransaction();
        IMMTopicPresentation topic = (IMMTopicPresentation) ((PresentationWrapper) alpha).getPresentation();
        UDiagram diagram = topic.getDiagram();
        // three topics, their three branches and the boundary
        List<Object> parts = new ArrayList<>(PresentationUtil.getAllRelatedPresentationOfTopic(topic, new HashSet()));
        assertEquals(7, parts.size());
        TransactionManager.beginTransaction();
        new DeleteFromDgmCommand().deletePresentations(MoveCommand.currentStore(), diagram, new IUPresentation[] { (IUPresentation) topic });
        TransactionManager.endTransaction();
        assertTrue(Collections.disjoint(diagram.getPresentations(), parts));
        new UndoCommand().execute();
        assertTrue(diagram.getPresentations().containsAll(parts));
        assertEquals("Beta", ((IMMTopicPresentation) topic.getChildren().get(0)).getText());
    }

    @Test
    void aTopicsBoundaryIsShownAndTheCloudStyleMakesItACloud() throws Exception {
        MindmapEditor editor = pa.getDiagramEditorFactory().getMindmapEditor();
        TransactionManager.beginTransaction();
        IMindMapDiagram map = editor.createMindmapDiagram(pa.getProject(), "Ideas");
        INodePresentation alpha = editor.createTopic(map.getRoot(), "Alpha");
        editor.createTopic(alpha, "Beta");
        // the API runs what the tool bar's Boundary runs (SetMMBoundaryVisibility)
        editor.setBoundaryVisibility(alpha, true);
        TransactionManager.endTransaction();
        IMMTopicPresentation topic = (IMMTopicPresentation) ((PresentationWrapper) alpha).getPresentation();
        assertTrue(MindMapStyles.isBoundaryVisible(topic));

        // Boundary style: cloud on the selected topic acts on its boundary
        SetMMBoundaryStyleCommand cloud = new SetMMBoundaryStyleCommand();
        cloud.setTargets(new StyleMapHolder[] { cloud.holderOf((UPresentation) topic) });
        cloud.setArgumentString("cloud");
        CommandDispatcher.getInstance().execute(new TypedActionEvent(this, 0, "SetMMBoundaryStyle", cloud, 0));
        // the boundary's view draws a cloud round the topic and its child
        BoundaryElement view = new BoundaryElement(topic.getBoundary());
        assertTrue(view.listChildren().stream().anyMatch(c -> c instanceof SmoothPolygon));
    }

    @Test
    void anImageBesideAMovedLeftTopicWidensItLeftwardAndRemovingItPutsItBack() throws Exception {
        MindmapEditor editor = pa.getDiagramEditorFactory().getMindmapEditor();
        TransactionManager.beginTransaction();
        IMindMapDiagram map = editor.createMindmapDiagram(pa.getProject(), "Ideas");
        TransactionManager.endTransaction();
        CreateTopicsCommand create = new CreateTopicsCommand();
        create.setParentTopic((IMMTopicPresentation) ((PresentationWrapper) map.getRoot()).getPresentation());
        create.setPosition("left");
        create.setTexts(Collections.singletonList("west"));
        create.execute();
        IMMTopicPresentation west = (IMMTopicPresentation) create.getCreatedTopics().get(0);
        // dragged by the user, so the layout keeps its place; its image goes beside the text
        ((UMindMapDiagram) west.getDiagram()).move(west, new Vec2d(-30, 0));
        west.addStyleMap("image.style", "right");
        double minX = west.getMinX();
        double maxX = west.getMaxX();
        INodePresentation node = (INodePresentation) ElementPresentationMapper.getInstance()
                .wrapPresentations(Collections.singletonList(west)).get(0);
        TransactionManager.beginTransaction();
        editor.setImage(node, new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB));
        TransactionManager.endTransaction();
        assertEquals(maxX, west.getMaxX());
        assertTrue(west.getMinX() < minX);
        TransactionManager.beginTransaction();
        editor.deleteImage(node);
        TransactionManager.endTransaction();
        assertEquals(minX, west.getMinX());
        assertEquals(maxX, west.getMaxX());
    }

    @Test
    void importingAFileWithoutATemplateKeepsTheTemplatesThere() throws Exception {
        File good = new File(dir, "style.properties");
        MindmapStyleTemplate.getDefaultTemplate().export(good.getPath());
        MindmapStyleTemplate imported = MindmapStyleTemplate.importTemplate(good.getPath());
        List<Object> before = names(MindmapStyleTemplate.getAllTemplates());
        File other = new File(dir, "other.properties");
        java.nio.file.Files.writeString(other.toPath(), "mindmap_style.customized=mindmap_style.customized.customized9\n");
        assertThrows(RuntimeException.class, () -> MindmapStyleTemplate.importTemplate(other.getPath()));
        assertEquals(before, names(MindmapStyleTemplate.getAllTemplates()));
        imported.remove();
    }

    private static List<Object> names(List templates) {
        List<Object> names = new ArrayList<>();
        for (Object t : templates) {
            names.add(((MindmapStyleTemplate) t).getName());
        }
        return names;
    }
}
