package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClipboardPasteChecker;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.ActivityEditor;
import JP.co.obnevio.caddies.jomt.jview.ManagementView;
import JP.co.obnevio.caddies.jomt.jview.MatrixDiagramViewPeer;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.PeerBackedView;
import JP.co.obnevio.caddies.jomt.jview.RequirementTemplates;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingMainView;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.Color;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.ColorPopupOwner;
import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.ComponentWrapper;
import unnamed.DesktopPaneWrapper;
import unnamed.MatrixHeaderRenderer;
import unnamed.TypedActionEvent;
import unnamed.VerticalHeaderRenderer;

/**
 * Jobs 17, 19, 24 and 29: a CRUD filled and written to Excel, drawn as an image and copied as one, cells copied and pasted from its popup; requirements read from
 * Excel into a table, written back and read again by ID; requirements with default names and their relations
 * shown in a traceability map, a verify between two requirements refused.
 */
class CrudAndRequirementExcelTest {

    @TempDir
    File dir;

    private ProjectAccessor pa;

    @BeforeEach
    void createProject() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        MessageView.setSuppressed(true);
    }

    @AfterEach
    void close() {
        MessageView.setSuppressed(false);
        pa.close();
    }

    /** Runs a Diagram menu item and returns the diagram it made. */
    private static UDiagram create(String kind) {
        List<Object> before = new ArrayList<>(AppState.projectContext.getCurrentProject().doc.getEntityList());
        CommandDispatcher.getInstance().execute(new TypedActionEvent(CrudAndRequirementExcelTest.class, 0,
                "CreateDiagramFromPrj%" + kind, 0, 0));
        for (Object o : AppState.projectContext.getCurrentProject().doc.getEntityList()) {
            if (o instanceof UDiagram && !before.contains(o)) {
                return (UDiagram) o;
            }
        }
        throw new AssertionError(kind);
    }

    private static String text(Row row, int column) {
        return row.getCell(column) == null ? "" : row.getCell(column).getStringCellValue();
    }

    @Test
    void crudOfTwoUseCasesAndTwoEntitiesIsWrittenWithItsValues() throws Exception {
        UDiagram useCases = create("usecase");
        UMatrixDiagram crud = (UMatrixDiagram) create("crud");
        UNamespace model = ModelQueries.getCurrentProjectModel();
        List<IHeaderCellPresentation> rows = new ArrayList<>();
        List<IHeaderCellPresentation> columns = new ArrayList<>();
        List<UModelElement> entities = new ArrayList<>();
        IHeaderCellPresentation[] group = new IHeaderCellPresentation[1];
        assertTrue(CreateAttributeFromPropViewCommand.run(store -> {
            // as the CRUD settings give them: the use case diagram's header, hidden (no groups shown), over its use cases
            group[0] = (IHeaderCellPresentation) MatrixUtilities.createSubHeaderCellPresentation(store, null, useCases);
            group[0].setVisible(false);
            for (String name : new String[] { "Order", "Ship" }) {
                UModelElement useCase = new SimpleUseCase(store).createUseCase(model, name);
                rows.add((IHeaderCellPresentation) MatrixUtilities.createSubHeaderCellPresentation(store, group[0], useCase));
            }
            rows.add(0, group[0]);
            for (String name : new String[] { "Customer", "Item" }) {
                UModelElement entity = new SimpleEREntity(store).createEntity(model, name);
                entities.add(0, entity);
                columns.add((IHeaderCellPresentation) MatrixUtilities.createSubHeaderCellPresentation(store, null, entity));
            }
            EditMatrixDiagramCommand.addHeaders(store, crud, rows, IHeaderCellPresentation.HEADER_TYPE_ROW);
            EditMatrixDiagramCommand.addHeaders(store, crud, columns, IHeaderCellPresentation.HEADER_TYPE_COLUMN);
        }));
        assertEquals(rows.subList(1, 3), crud.getShowRowHeaders());
        assertEquals(columns, crud.getShowColumnHeaders());
        JLabel columnHeader = (JLabel) new VerticalHeaderRenderer(true).getTableCellRendererComponent(new JTable(), columns.get(1), false, false, -1, 1);
        assertEquals("Item", columnHeader.getText());

        UpdateMatrixValueCommand set = new UpdateMatrixValueCommand();
        set.setDiagram(crud);
        set.setCells(new int[][] { { 0, 0 }, { 1, 1 } });
        set.setValues(new String[] { "cr", "D" });
        set.execute();

        File xls = new File(dir, "CRUDs.xls");
        AllMatrixToExcelCommand export = new AllMatrixToExcelCommand();
        export.setFilePath(xls.getPath());
        export.setDiagrams(Arrays.asList(crud));
        export.setModels(entities);
        export.execute();
        try (Workbook book = new HSSFWorkbook(new FileInputStream(xls))) {
            Sheet sheet = book.getSheetAt(0);
            assertEquals(Arrays.asList("", "Item", "Customer"), Arrays.asList(text(sheet.getRow(0), 0), text(sheet.getRow(0), 1), text(sheet.getRow(0), 2)));
            assertEquals(Arrays.asList("Order", "", "CR"), Arrays.asList(text(sheet.getRow(1), 0), text(sheet.getRow(1), 1), text(sheet.getRow(1), 2)));
            assertEquals(Arrays.asList("Ship", "D", ""), Arrays.asList(text(sheet.getRow(2), 0), text(sheet.getRow(2), 1), text(sheet.getRow(2), 2)));
        }
    }

    /** Each row header column takes its row's colour; a row added after the colours were set takes the header colour. */
    @Test
    void rowHeadersTakeTheirRowsColourAndARowBeyondItIsDrawn() {
        MatrixHeaderRenderer renderer = new MatrixHeaderRenderer((UMatrixDiagram) create("crud"));
        renderer.setColors(new Color[] { Color.RED });
        assertEquals(Color.RED, renderer.getTableCellRendererComponent(new JTable(), "Order", false, false, 0, 1).getBackground());
        assertFalse(Color.RED.equals(renderer.getTableCellRendererComponent(new JTable(), "Ship", false, false, 1, 0).getBackground()));
    }

    /** An XMI export of a CRUD with a value is a well-formed file that holds the value's entry. */
    @Test
    void crudWithAValueIsExportedAsWellFormedXmi() throws Exception {
        UMatrixDiagram crud = (UMatrixDiagram) create("crud");
        UNamespace model = ModelQueries.getCurrentProjectModel();
        assertTrue(CreateAttributeFromPropViewCommand.run(store -> {
            EditMatrixDiagramCommand.addHeaders(store, crud, Arrays.asList(MatrixUtilities.createSubHeaderCellPresentation(store, null, new SimpleUseCase(store).createUseCase(model, "Order"))), IHeaderCellPresentation.HEADER_TYPE_ROW);
            EditMatrixDiagramCommand.addHeaders(store, crud, Arrays.asList(MatrixUtilities.createSubHeaderCellPresentation(store, null, new SimpleEREntity(store).createEntity(model, "Item"))), IHeaderCellPresentation.HEADER_TYPE_COLUMN);
        }));
        UpdateMatrixValueCommand set = new UpdateMatrixValueCommand();
        set.setDiagram(crud);
        set.setCells(new int[][] { { 0, 0 } });
        set.setValues(new String[] { "c" });
        set.execute();
        File xmi = new File(dir, "p.xml");
        pa.exportXMI(xmi.getPath());
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmi);
        NodeList map = doc.getElementsByTagName("JUDE:MatrixDiagram.cellValueMap");
        assertEquals(1, map.getLength());
        assertEquals(1, ((Element) map.item(0)).getElementsByTagName("JUDE:MatrixDiagram.cellValueMapProperty").getLength());
    }

    /** CRUD Settings' total row and column: they stay after the other headers, combine the cells, follow a change, are exported and go when unticked. */
    @Test
    void totalRowAndColumnCombineTheCellsFollowAChangeAndAreExported() throws Exception {
        UMatrixDiagram crud = (UMatrixDiagram) create("crud");
        UNamespace model = ModelQueries.getCurrentProjectModel();
        assertTrue(CreateAttributeFromPropViewCommand.run(store -> {
            List<IHeaderCellPresentation> columns = new ArrayList<>();
            for (String name : new String[] { "Customer", "Item" }) {
                columns.add((IHeaderCellPresentation) MatrixUtilities.createSubHeaderCellPresentation(store, null, new SimpleEREntity(store).createEntity(model, name)));
            }
            EditMatrixDiagramCommand.addHeaders(store, crud, Arrays.asList(MatrixUtilities.createSubHeaderCellPresentation(store, null, new SimpleUseCase(store).createUseCase(model, "Order"))), IHeaderCellPresentation.HEADER_TYPE_ROW);
            EditMatrixDiagramCommand.addHeaders(store, crud, columns, IHeaderCellPresentation.HEADER_TYPE_COLUMN);
            new SimpleMatrixDiagram(store, crud).setTotalHeader(false, true, "Total");
            new SimpleMatrixDiagram(store, crud).setTotalHeader(true, true, "Total");
            // a function added later comes before the total row
            EditMatrixDiagramCommand.addHeaders(store, crud, Arrays.asList(MatrixUtilities.createSubHeaderCellPresentation(store, null, new SimpleUseCase(store).createUseCase(model, "Ship"))), IHeaderCellPresentation.HEADER_TYPE_ROW);
        }));
        assertTrue(crud.getShowRowHeader(2) instanceof ITotalHeaderCellPresentation);
        assertTrue(crud.getShowColumnHeader(2) instanceof ITotalHeaderCellPresentation);
        UpdateMatrixValueCommand set = new UpdateMatrixValueCommand();
        set.setDiagram(crud);
        set.setCells(new int[][] { { 0, 0 }, { 1, 1 } });
        set.setValues(new String[] { "c", "rd" });
        set.execute();
        assertEquals("C", ((IValueCellPresentation) crud.getShowValueCell(0, 2)).getName());
        assertEquals("CRD", ((IValueCellPresentation) crud.getShowValueCell(2, 2)).getName());

        File xls = new File(dir, "totals.xls");
        AllMatrixToExcelCommand export = new AllMatrixToExcelCommand();
        export.setFilePath(xls.getPath());
        export.setDiagrams(Arrays.asList(crud));
        export.execute();
        try (Workbook book = new HSSFWorkbook(new FileInputStream(xls))) {
            Row total = book.getSheetAt(0).getRow(3);
            assertEquals(Arrays.asList("Total", "C", "RD", "CRD"), Arrays.asList(text(total, 0), text(total, 1), text(total, 2), text(total, 3)));
        }
        assertTrue(CreateAttributeFromPropViewCommand.run(store -> new SimpleMatrixDiagram(store, crud).setTotalHeader(false, false, "Total")));
        assertEquals(2, crud.getShowRowCount());
    }

    /** A CRUD whose tab is open comes to the front when it is opened again (from the Structure tree, or after its settings' OK). */
    @Test
    void anOpenCrudOpenedAgainBringsItsFrameToTheFront() {
        UMatrixDiagram first = (UMatrixDiagram) create("crud");
        UMatrixDiagram second = (UMatrixDiagram) create("crud");
        List<List<Object>> selected = new ArrayList<>();
        AppState.view = SwingMainView.getInstance();
        ViewManager views = ViewManager.getInstance();
        // the main window's tabs: the flag tells whether selecting the tab brings its frame to the front
        views.setMainView(new ManagementView() {
            @Override public void addElement(PeerBackedView v) { }
            @Override public void removeElement(PeerBackedView v) { }
            @Override public void refreshElement(PeerBackedView v) { }
            @Override public void setElementSelected(PeerBackedView v, boolean toFront) { selected.add(Arrays.asList(v, toFront)); }
        });
        ViewManager before = AppState.uiState;
        AppState.uiState = views;
        ActivityEditor one = new ActivityEditor(first, new DesktopPaneWrapper(new JDesktopPane()));
        ActivityEditor two = new ActivityEditor(second, new DesktopPaneWrapper(new JDesktopPane()));
        try {
            views.addView(one);
            views.addView(two);
            views.activateView(two);
            selected.clear();
            OpenMatrixEditorCommand open = new OpenMatrixEditorCommand();
            open.setDiagram(first);
            open.execute();
            assertEquals(Arrays.asList(one, true), selected.get(0));
            assertEquals(one, views.getCurrentView());
        } finally {
            views.removeView(one);
            views.removeView(two);
            views.setMainView(null);
            AppState.uiState = before;
        }
    }

    /** An entity deleted from the model takes its CRUD column along; Undo brings the column back with its value, Redo takes it again. */
    @Test
    void anEntityDeletedFromTheModelTakesItsCrudColumnAndUndoBringsItBack() {
        UDiagram er = create("er");
        UMatrixDiagram crud = (UMatrixDiagram) create("crud");
        UModelElement[] made = new UModelElement[2];
        assertTrue(CreateAttributeFromPropViewCommand.run(store -> {
            UNamespace model = ModelQueries.getCurrentProjectModel();
            made[0] = new SimpleUseCase(store).createUseCase(model, "Order");
            EditMatrixDiagramCommand.addHeaders(store, crud, Arrays.asList(MatrixUtilities.createSubHeaderCellPresentation(store, null, made[0])), IHeaderCellPresentation.HEADER_TYPE_ROW);
            EditMatrixDiagramCommand.addHeaders(store, crud, Arrays.asList(MatrixUtilities.createSubHeaderCellPresentation(store, null, er)), IHeaderCellPresentation.HEADER_TYPE_COLUMN);
            // drawn on the ER diagram, the entity gets its column under the diagram's header
            made[1] = new SimpleEREntity(store).createEntity(model, "Customer");
            EREntityPresentation shape = new EREntityPresentation();
            store.addEntity(shape);
            ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(er)).addPresentation(shape, made[1]);
        }));
        UpdateMatrixValueCommand set = new UpdateMatrixValueCommand();
        set.setDiagram(crud);
        set.setCells(new int[][] { { 0, 1 } });
        set.setValues(new String[] { "cr" });
        set.execute();
        IUPresentation cell = crud.getShowValueCell(0, 1);

        DeleteFromModelCommand delete = new DeleteFromModelCommand();
        delete.setConfirm(false);
        delete.setTargets(Arrays.asList(made[1]));
        delete.execute();
        assertEquals(1, crud.getColumnCount());
        EntityStore doc = AppState.projectContext.getCurrentProject().doc;
        assertFalse(doc.contains(cell) || crud.getPresentations().contains(cell));
        new UndoCommand().execute();
        assertEquals(2, crud.getColumnCount());
        assertEquals(cell, crud.getShowValueCell(0, 1));
        assertEquals("CR", ERModelUtils.getMatrixValue((UDependency) cell.getModel()));
        new RedoCommand().execute();
        assertEquals(1, crud.getColumnCount());
    }

    @Test
    void crudKeysAreSetAndCopiedCellsArePastedFromTheFirstChosenCell() {
        // the keys that the CRUD editor's key listener reads are in the editor's own settings
        for (String key : new String[] { "diagramview.action.start_editing_node.key", "diagramview.popupmenu.matrix.copy.key",
                "diagramview.popupmenu.matrix.paste.key", "diagramview.popupmenu.delete_from_diagram.key" }) {
            assertNotNull(KeyStroke.getKeyStroke(MessageBundles.getDiagramEditorProps().getProperty(key)), key);
        }
        UMatrixDiagram crud = (UMatrixDiagram) create("crud");
        UNamespace model = ModelQueries.getCurrentProjectModel();
        assertTrue(CreateAttributeFromPropViewCommand.run(store -> {
            List<IHeaderCellPresentation> rows = new ArrayList<>();
            List<IHeaderCellPresentation> columns = new ArrayList<>();
            for (String name : new String[] { "Order", "Ship" }) {
                rows.add((IHeaderCellPresentation) MatrixUtilities.createSubHeaderCellPresentation(store, null,
                        new SimpleUseCase(store).createUseCase(model, name)));
                columns.add((IHeaderCellPresentation) MatrixUtilities.createSubHeaderCellPresentation(store, null,
                        new SimpleEREntity(store).createEntity(model, name + "s")));
            }
            EditMatrixDiagramCommand.addHeaders(store, crud, rows, IHeaderCellPresentation.HEADER_TYPE_ROW);
            EditMatrixDiagramCommand.addHeaders(store, crud, columns, IHeaderCellPresentation.HEADER_TYPE_COLUMN);
        }));
        // the CRUD's editor, as Diagram > CRUD opens it; the table's copy of a row's two cells on the clipboard
        Clipboard clipboard = new Clipboard("test");
        AppState.entityContext = new ClipboardPasteChecker() {
            { systemClipboard = clipboard; }
        };
        AppState.view = SwingMainView.getInstance();
        ActivityEditor editor = new ActivityEditor(crud, new DesktopPaneWrapper(new JDesktopPane()));
        try {
            MatrixDiagramViewPeer peer = editor.getPeer();
            JTable table = (JTable) ((ComponentWrapper) peer.getFirstGrid()).getAwtComponent();
            clipboard.setContents(new StringSelection("cr\tU"), null);
            table.changeSelection(1, 0, false, false);
            new PasteCommand().pasteIntoMatrix(editor);
            assertEquals(Arrays.asList("CR", "U"), Arrays.asList(peer.getCellText(1, 0), peer.getCellText(1, 1)));
            // one value goes to every chosen cell
            clipboard.setContents(new StringSelection("D"), null);
            table.changeSelection(0, 0, false, false);
            table.changeSelection(0, 1, false, true);
            new PasteCommand().pasteIntoMatrix(editor);
            assertEquals(Arrays.asList("D", "D"), Arrays.asList(peer.getCellText(0, 0), peer.getCellText(0, 1)));
            // the cell's popup copies the chosen cells; pasted from another chosen cell they come back there
            JPopupMenu menu = (JPopupMenu) ((ColorPopupOwner) editor.getComponent("diagramview.popupmenu.crud.table.valuecell")).getPopupComponent();
            List<String> commands = new ArrayList<>();
            for (MenuElement item : menu.getSubElements()) {
                commands.add(((JMenuItem) item).getActionCommand());
            }
            assertEquals(Arrays.asList("SetMatrixValue", "CopyMatrix", "Paste"), commands);
            table.changeSelection(1, 0, false, false);
            table.changeSelection(1, 1, false, true);
            new CopyMatrixCommand().copyFromMatrix(editor);
            table.changeSelection(0, 0, false, false);
            new PasteCommand().pasteIntoMatrix(editor);
            assertEquals(Arrays.asList("CR", "U"), Arrays.asList(peer.getCellText(0, 0), peer.getCellText(0, 1)));
        } finally {
            editor.remove();
        }
    }

    @Test
    void crudIsDrawnAsItsTableByTheImageExportAsTheRtfPictureIs() throws Exception {
        UMatrixDiagram crud = (UMatrixDiagram) create("crud");
        UNamespace model = ModelQueries.getCurrentProjectModel();
        assertTrue(CreateAttributeFromPropViewCommand.run(store -> {
            EditMatrixDiagramCommand.addHeaders(store, crud, Arrays.asList(MatrixUtilities.createSubHeaderCellPresentation(store,
                    null, new SimpleUseCase(store).createUseCase(model, "Order the winter seeds"))), IHeaderCellPresentation.HEADER_TYPE_ROW);
            EditMatrixDiagramCommand.addHeaders(store, crud, Arrays.asList(MatrixUtilities.createSubHeaderCellPresentation(store,
                    null, new SimpleEREntity(store).createEntity(model, "Seed"))), IHeaderCellPresentation.HEADER_TYPE_COLUMN);
        }));
        AppState.view = SwingMainView.getInstance();
        JudeToPngCommand png = new JudeToPngCommand();
        png.setTargets(Arrays.asList(crud));
        png.setOutputDirectory(dir.getPath());
        png.execute();
        // drawn off screen, the row header as wide as its name beside the entity's column
        BufferedImage image = ImageIO.read(new File(png.getExportedPath()));
        assertTrue(image.getWidth() > new JLabel("Order the winter seeds").getPreferredSize().width + 20, "" + image.getWidth());
        // Edit > Copy as image with the CRUD's tab in front copies that same picture
        ActivityEditor editor = new ActivityEditor(crud, new DesktopPaneWrapper(new JDesktopPane()));
        try {
            BufferedImage copied = (BufferedImage) new CopyDiagramImageCommand().createContents(editor).getTransferData(DataFlavor.imageFlavor);
            assertEquals(Arrays.asList(image.getWidth(), image.getHeight()), Arrays.asList(copied.getWidth(), copied.getHeight()));
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    assertEquals(image.getRGB(x, y), copied.getRGB(x, y), x + "," + y);
                }
            }
        } finally {
            editor.remove();
        }
    }

    @Test
    void requirementsAreImportedIntoTheTableSkippingRowsWithoutNameAndExportedBack() throws Exception {
        UModelElementTable table = (UModelElementTable) create("requirement_table");
        Map<String, String> settings = new HashMap<>();
        settings.put("table.all.hierarchy", "true");
        assertTrue(CreateAttributeFromPropViewCommand.run(store -> EditRequirementTableCommand.apply(store, table, settings)));
        File in = new File(dir, "in.xls");
        try (HSSFWorkbook book = RequirementTemplates.createDefaultTemplate(); OutputStream out = new FileOutputStream(in)) {
            Sheet sheet = book.getSheetAt(0);
            Row named = sheet.createRow(1);
            named.createCell(ExportRequirementTableCommand.ID_COLUMN).setCellValue("R-1");
            named.createCell(ExportRequirementTableCommand.NAME_COLUMN).setCellValue("Login");
            named.createCell(ExportRequirementTableCommand.TEXT_COLUMN).setCellValue("Users log in.");
            sheet.createRow(2).createCell(ExportRequirementTableCommand.ID_COLUMN).setCellValue("R-2");
            book.write(out);
        }
        ImportRequirementTableCommand importer = new ImportRequirementTableCommand();
        importer.setTemplate(RequirementTemplates.createDefaultTemplate());
        importer.setNamespace(ModelQueries.getCurrentProjectModel());
        importer.setReportPath(in.getPath());
        importer.execute();
        assertEquals(0, importer.getEndState());

        File template = new File(dir, "template.xls");
        try (HSSFWorkbook book = RequirementTemplates.createDefaultTemplate(); OutputStream out = new FileOutputStream(template)) {
            book.write(out);
        }
        File exported = new File(dir, "out.xls");
        ExportRequirementTableCommand export = new ExportRequirementTableCommand();
        export.setTemplate(template.getPath());
        export.setElements(Arrays.asList(table));
        export.setOutputPath(exported.getPath());
        export.execute();
        try (Workbook book = new HSSFWorkbook(new FileInputStream(exported))) {
            Sheet sheet = book.getSheetAt(0);
            assertEquals(1, sheet.getLastRowNum());
            Row row = sheet.getRow(1);
            assertEquals(Arrays.asList("R-1", "Login", "Users log in."), Arrays.asList(text(row, ExportRequirementTableCommand.ID_COLUMN),
                    text(row, ExportRequirementTableCommand.NAME_COLUMN), text(row, ExportRequirementTableCommand.TEXT_COLUMN)));
        }

        // the exported table, edited and imported again, updates the requirement of the same ID
        try (Workbook book = new HSSFWorkbook(new FileInputStream(exported))) {
            book.getSheetAt(0).getRow(1).getCell(ExportRequirementTableCommand.TEXT_COLUMN).setCellValue("Users sign in.");
            try (OutputStream out = new FileOutputStream(exported)) {
                book.write(out);
            }
        }
        importer.setReportPath(exported.getPath());
        importer.execute();
        List<Object> requirements = new ArrayList<>();
        for (Object o : AppState.projectContext.getCurrentProject().doc.getEntityList()) {
            if (o instanceof UClassifier && ERModelUtils.isRequirement((UClassifier) o)) {
                requirements.add(o);
            }
        }
        assertEquals(1, requirements.size());
        assertEquals("Users sign in.", ERModelUtils.getRequirementText((UClassifier) requirements.get(0)));
    }

    @Test
    void requirementTableCellEditsAreWrittenToTheRequirementsAndAnEmptyNameIsKept() {
        UModelElementTable table = (UModelElementTable) create("requirement_table");
        UNamespace model = ModelQueries.getCurrentProjectModel();
        UClassifier[] made = new UClassifier[2];
        // a new table shows the Id, name and text columns
        assertTrue(CreateAttributeFromPropViewCommand.run(store -> {
            made[0] = PresentationInitializer.createRequirement(store, model, null);
            made[1] = PresentationInitializer.createRequirement(store, model, null);
        }));
        String second = made[1].getNameString();
        // the rows as the table's editor gives them: requirement -> Id, name and text cells
        Map<Object, List<String>> rows = new HashMap<>();
        rows.put(made[0], Arrays.asList("R-7", "Login", "Users log in."));
        rows.put(made[1], Arrays.asList("R-8", " ", ""));
        assertTrue(RequirementTableUpdateCommand.apply(table, rows));
        assertEquals(Arrays.asList("R-7", "Login", "Users log in."), Arrays.asList(ERModelUtils.getRequirementID(made[0]),
                made[0].getNameString(), ERModelUtils.getRequirementText(made[0])));
        assertEquals(Arrays.asList("R-8", second), Arrays.asList(ERModelUtils.getRequirementID(made[1]), made[1].getNameString()));
    }

    @Test
    void requirementsWithDefaultNamesAndTheirDeriveAndVerifyRelationsShowInATraceabilityMap() throws Exception {
        UNamespace model = ModelQueries.getCurrentProjectModel();
        UClassifier[] made = new UClassifier[3];
        assertTrue(CreateAttributeFromPropViewCommand.run(store -> {
            made[0] = PresentationInitializer.createRequirement(store, model, null);
            made[1] = PresentationInitializer.createRequirement(store, model, null);
            made[2] = PresentationInitializer.createTestCase(store, model, null);
            SimpleDependency derive = new SimpleDependency(store);
            derive.createDependency(made[1], made[0]);
            derive.addStereotype("deriveReqt");
            SimpleDependency verify = new SimpleDependency(store);
            verify.createDependency(made[2], made[1]);
            verify.addStereotype("verify");
        }));
        assertTrue(made[0].getNameString().startsWith("Requirement"), made[0].getNameString());
        assertTrue(made[1].getNameString().startsWith("Requirement") && !made[1].getNameString().equals(made[0].getNameString()));
        assertTrue(made[2].getNameString().startsWith("TestCase"), made[2].getNameString());
        // the Verify tool between two requirements is refused (with its message), and makes nothing
        RequirementPresentation[] ends = { new RequirementPresentation(), new RequirementPresentation() };
        ends[0].setModel(made[1]);
        ends[1].setModel(made[0]);
        CreateDependencyCommand verifyRequirement = new CreateDependencyCommand("verify");
        verifyRequirement.setPresentation(new DependencyPresentation());
        verifyRequirement.setSourcePresentation(ends[0]);
        verifyRequirement.setTargetPresentation(ends[1]);
        verifyRequirement.setDiagram(create("requirement"));
        verifyRequirement.execute();
        assertEquals(Command.FAIL_END, verifyRequirement.getEndState());
        assertEquals(1, made[1].getClientDependencys().size());

        ShowTraceabilityViewCommand show = new ShowTraceabilityViewCommand();
        show.setElement(made[0]);
        show.execute();
        UMindMapDiagram map = show.getCreatedDiagram();
        assertTrue(ERModelUtils.isTraceabilityMap(map));
        IMMTopicPresentation root = map.getRoot();
        assertEquals(made[0].getNameString(), root.getText());
        assertEquals(0, root.getChildren("right").size());
        IMMTopicPresentation derived = (IMMTopicPresentation) root.getChildren("left").get(0);
        assertEquals(made[1], derived.getModel());
        assertEquals(made[2], ((IMMTopicPresentation) derived.getChildren("left").get(0)).getModel());
        // Diagram > Traceability Map on the requirement shows the same
        CreateDiagramFromPrjCommand fromMenu = new CreateDiagramFromPrjCommand();
        fromMenu.setArgumentString("traceability_map");
        fromMenu.setNamespace(made[0]);
        fromMenu.execute();
        IMMTopicPresentation menuRoot = ((UMindMapDiagram) fromMenu.getCreatedDiagram()).getRoot();
        assertEquals(made[1], ((IMMTopicPresentation) menuRoot.getChildren("left").get(0)).getModel());

        // Tool > Traceability > Delete all
        new DeleteAllTraceabilityViewsCommand().execute();
        assertFalse(AppState.projectContext.getCurrentProject().doc.getEntityList().contains(map));
        assertTrue(AppState.projectContext.getCurrentProject().doc.getEntityList().contains(made[0]));
    }
}
