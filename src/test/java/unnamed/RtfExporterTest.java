package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ExportMindmapToPptCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.ApiInitializer;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.PackageSelectionTreeModel;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.jude.api.inf.editor.ClassDiagramEditor;
import com.fenralia.jude.api.inf.editor.MindmapEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.geom.Point2D;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.tree.TreeNode;

import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextParagraph;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * RTF export of the open project, the work RTFConvertCommand runs after its dialog, and the mind
 * map exports of Tool > Mind map (to RTF and PowerPoint) after theirs. The project holds two classes
 * shown on a class diagram and a mind map of a root and three topics.
 */
class RtfExporterTest {

    @TempDir
    Path dir;

    private ProjectAccessor pa;
    private IMindMapDiagram map;

    @BeforeAll
    static void startBehindTheCheck() throws Exception {
        AppState.settings = new FolderLayoutHelper();
        AppState.setEntityStoreEnabled(true);
        ApiInitializer.getInstance().initialize(new String[0]);
    }

    @BeforeEach
    void makeProject() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create();
        TransactionManager.beginTransaction();
        IClass customer = pa.getModelEditorFactory().getBasicModelEditor().createClass(pa.getProject(), "Customer");
        IClass order = pa.getModelEditorFactory().getBasicModelEditor().createClass(pa.getProject(), "Order");
        pa.getModelEditorFactory().getBasicModelEditor().createAttribute(order, "count", "int");
        ClassDiagramEditor de = pa.getDiagramEditorFactory().getClassDiagramEditor();
        de.createClassDiagram(pa.getProject(), "Ordering");
        de.createNodePresentation(customer, new Point2D.Double(300, 200));
        de.createNodePresentation(order, new Point2D.Double(300, 400));
        MindmapEditor me = pa.getDiagramEditorFactory().getMindmapEditor();
        map = me.createMindmapDiagram(pa.getProject(), "ideas");
        me.createTopic(map.getRoot(), "first");
        me.createTopic(me.createTopic(map.getRoot(), "second"), "inner");
        me.createTopic(map.getRoot(), "third");
        TransactionManager.endTransaction();
        // The option dialog hands on the checked packages, here the model.
        RtfHelper.setPackages(java.util.Collections.singletonList(ModelQueries.getCurrentProjectModel()));
    }

    @AfterEach
    void closeProject() {
        pa.close();
    }

    private String export() throws Exception {
        Path rtf = dir.resolve("p.rtf");
        new RtfExporter(rtf.toFile()).export();
        return new String(Files.readAllBytes(rtf), "ISO-8859-1");
    }

    /** The sizes of the pictures (wider than an icon) in the document. */
    private static List<String> pictures(String rtf) {
        List<String> sizes = new ArrayList<>();
        Matcher m = Pattern.compile("\\\\picw(\\d+)\\\\pich(\\d+)").matcher(rtf);
        while (m.find()) {
            if (Integer.parseInt(m.group(1)) > 16) {
                sizes.add(m.group(1) + "x" + m.group(2));
            }
        }
        return sizes;
    }

    @Test
    void exportWritesClassesDiagramPictureOnAnA4PageAndFollowsTheOptions() throws Exception {
        String text = export();
        assertTrue(text.startsWith("{\\rtf1") && text.trim().endsWith("}"), text);
        assertTrue(text.contains("Customer") && text.contains("Order") && text.contains("count"), text);
        assertTrue(text.contains("\\paperw11905") && text.contains("\\paperh16837"), "not an A4 page");
        int withDiagrams = pictures(text).size();
        assertTrue(withDiagrams >= 2, "no diagram pictures: " + pictures(text));

        AppState.settings.setBoolean("ui.export_rtf.group.diagram.class_diagram", false);
        try {
            assertEquals(withDiagrams - 1, pictures(export()).size(), "the class diagram's picture stays");
        } finally {
            AppState.settings.setBoolean("ui.export_rtf.group.diagram.class_diagram", true);
        }
    }

    @Test
    void aNavigableEndKeepsItsNavigabilityLineOnceTheProjectIsReopened() throws Exception {
        TransactionManager.beginTransaction();
        IClass customer = (IClass) pa.findElements(IClass.class, "Customer")[0];
        IClass order = (IClass) pa.findElements(IClass.class, "Order")[0];
        for (IAttribute end : pa.getModelEditorFactory().getBasicModelEditor()
                .createAssociation(customer, order, "places", "buyer", "orders").getMemberEnds()) {
            end.setNavigability("Navigable");
        }
        TransactionManager.endTransaction();
        String path = dir.resolve("shop.asta").toString();
        AppState.projectContext.getCurrentProject().doc.saveAs(path);
        pa.close();
        pa.open(path);
        RtfHelper.setPackages(java.util.Collections.singletonList(ModelQueries.getCurrentProjectModel()));
        assertTrue(export().contains("Navigability"), "no navigability line");
    }

    @Test
    void aModelWithoutDiagramsKeepsItsClassesWithEmptyContentShownOrOmitted() throws Exception {
        TransactionManager.beginTransaction();
        for (IDiagram d : pa.getProject().getDiagrams()) {
            pa.getModelEditorFactory().getBasicModelEditor().delete(d);
        }
        TransactionManager.endTransaction();
        assertTrue(export().contains("count"), "no class with empty content omitted");
        AppState.settings.setBoolean("ui.export_rtf.group.basic.ommit_empty_content", false);
        try {
            assertTrue(export().contains("count"), "no class with empty content shown");
        } finally {
            AppState.settings.setBoolean("ui.export_rtf.group.basic.ommit_empty_content", true);
        }
    }

    @Test
    void anEmptyDataFlowDiagramGetsABlankPictureOfItsMarginsAlone() throws Exception {
        CommandDispatcher.getInstance().execute(new TypedActionEvent(this, 0, "CreateDiagramFromPrj%dataflow", 0, 0));
        assertTrue(pictures(export()).contains("20x20"), "no blank picture for the empty data-flow diagram");
    }

    @Test
    void theTickedErModelWritesItsErDiagramTheCrudOfAnEntityOnceEachAndTheEntitysSection() throws Exception {
        int before = pictures(export()).size();
        CreateDiagramFromPrjCommand er = new CreateDiagramFromPrjCommand();
        er.setArgumentString("er");
        er.execute();
        EREntity[] client = new EREntity[1];
        CreateAttributeFromPropViewCommand.run(store -> {
            client[0] = new SimpleEREntity(store).createEntity(
                    ERModelUtils.getERSchema(ModelQueries.getCurrentERModel()), "Client");
            new SimpleERAttribute(store).createERAttribute(client[0], "client_code", ModelQueries.findDefaultERDataType());
        });
        CreateDiagramFromPrjCommand crud = new CreateDiagramFromPrjCommand();
        crud.setArgumentString("crud");
        crud.setNamespace(client[0]);
        crud.execute();
        // the tree lists the ER model, not its schema nor the entity that owns the CRUD
        RtfHelper.setPackages(java.util.Arrays.asList(ModelQueries.getCurrentProjectModel(), ModelQueries.getCurrentERModel()));
        String text = export();
        assertEquals(before + 2, pictures(text).size(), "the ER diagram's and the CRUD's pictures, once each");
        // the entity's section, which the entity list links to, with its attributes
        assertTrue(text.indexOf("client_code") > text.indexOf("Client [Entity]"), "no section of the entity");
    }

    @Test
    void theOptionTreeListsAPackageThenTheErModel() throws Exception {
        // the package tree of the RTF export dialog (RtfConvertDialog)
        TransactionManager.beginTransaction();
        pa.getModelEditorFactory().getBasicModelEditor().createPackage(pa.getProject(), "shop");
        TransactionManager.endTransaction();
        CreateDiagramFromPrjCommand er = new CreateDiagramFromPrjCommand();
        er.setArgumentString("er");
        er.execute();
        PackageSelectionTreeModel tree = new PackageSelectionTreeModel(null);
        tree.buildTree(ModelQueries.getCurrentProjectModel());
        TreeNode root = (TreeNode) tree.getRoot();
        assertEquals(2, root.getChildCount());
        assertEquals("shop", root.getChildAt(0).toString());
        assertEquals("ER Model", root.getChildAt(1).toString());
    }

    @Test
    void aDataFlowsIconInTheJarLoadsAsTheOtherCategoriesIconsDo() throws Exception {
        String icon = MessageBundles.getProjectViewProps().getValue("projectview.icon.transition_icon");
        assertTrue(ResourceImage.load(ImageRegistry.getIconFullPath(icon), false) instanceof ResourceImage, icon);
    }

    @Test
    void mindMapExportsToRtfAndPowerPointWithItsTopicsInOrder() throws Exception {
        UMindMapDiagram diagram = ((MindMapDiagramAdapter) map).mindMap;
        Path rtf = dir.resolve("ideas.rtf");
        new RtfExporter(rtf.toFile()).exportDiagram(diagram);
        String text = new String(Files.readAllBytes(rtf), "ISO-8859-1");
        int first = text.indexOf("first");
        int inner = text.indexOf("inner");
        int third = text.indexOf("third");
        assertTrue(first > 0 && first < inner && inner < third, "topics out of order");

        Path ppt = dir.resolve("ideas.ppt");
        ExportMindmapToPptCommand.write(diagram, ppt.toFile());
        List<String> lines = new ArrayList<>();
        try (HSLFSlideShow show = new HSLFSlideShow(new FileInputStream(ppt.toFile()))) {
            assertEquals(1, show.getSlides().size());
            for (List<HSLFTextParagraph> box : show.getSlides().get(0).getTextParagraphs()) {
                for (HSLFTextParagraph p : box) {
                    lines.add(HSLFTextParagraph.getRawText(java.util.Collections.singletonList(p)).replace("\r", ""));
                }
            }
        }
        assertEquals(List.of("ideas", "first", "second", "    inner", "third"), lines);
    }
}
