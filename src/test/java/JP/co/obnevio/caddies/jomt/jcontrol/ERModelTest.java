package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertFalse;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERIndex;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationshipEnd;
import JP.co.obnevio.caddies.er.util.ERDomainInfo;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ModelElementView;
import JP.co.obnevio.caddies.jomt.jview.PrimaryView;
import JP.co.obnevio.caddies.jomt.jview.PropertyViewPair;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.PanelWrapper;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingMainView;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.EntityDefinitionSheetWriter;
import JP.co.obnevio.caddies.jomt.jview.DataTypeTable;
import JP.co.obnevio.caddies.jomt.jview.EntityTablePanel;
import JP.co.obnevio.caddies.jomt.jview.EntityTemplateDialog;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.TypedActionEvent;
import unnamed.ERAttributePanel;
import unnamed.ERIndexPropertyTab;
import unnamed.PropertyViewPanel;
import unnamed.ElementAdapter;

/**
 * The ER model that an ER diagram needs (CreateERModelCommand): its data-type model with the built-in
 * types read from the ERDataTypeProp bundle, and its domain model, where domains are added.
 */
class ERModelTest {

    private ProjectAccessor accessor;

    /** An entity in the default schema, as a double-click on the ER diagram makes it. */
    static EREntity entity(String name) {
        EREntity[] made = new EREntity[1];
        CreateAttributeFromPropViewCommand.run(store -> made[0] = new SimpleEREntity(store).createEntity(
                ERModelUtils.getERSchema(ModelQueries.getERModel(store.getRootEntity())), name));
        return made[0];
    }

    @BeforeEach
    void createProject() throws Exception {
        accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
        new CreateERModelCommand().execute();
    }

    @AfterEach
    void closeProject() {
        accessor.close();
    }

    @Test
    void builtInTypesAndDomains() {
        UClassifier integer = ModelQueries.findDefaultERDataType();
        assertEquals("INT", integer.getNameString());
        UClassifier varchar = ModelQueries.findERDataTypeByName("VARCHAR");
        assertEquals("Required", ERModelUtils.getTaggedValue(varchar, "jude.datatype.length").getValue().getBody());

        CreateERDomainsCommand command = new CreateERDomainsCommand();
        command.setDomainInfos(Collections.singletonList(
                new ERDomainInfo(true, "Code", "code", null, varchar, "10", "", true)));
        command.execute();
        assertEquals(Command.NORMAL_END, command.getEndState());
        assertNull(command.getErrorMessages()[0]);
        UClassifier code = ModelQueries.findERDomainByName("Code");
        assertNotNull(code);
        assertEquals("10", ERModelUtils.getERDomainLengthAndPrecision(code));
    }

    @Test
    void entityButtonsMakePrimaryKeyAndTypedAttributes() {
        EREntity customer = entity("Customer");
        CreateERAttributeCommand pk = new CreateERAttributeCommand();
        pk.setArgumentString("pk");
        pk.setEntities(Collections.singletonList(customer));
        pk.execute();
        CreateERAttributeCommand plain = new CreateERAttributeCommand();
        plain.setEntities(Collections.singletonList(customer));
        plain.execute();

        ERAttribute key = (ERAttribute) pk.getCreatedAttributes().get(0);
        ERAttribute other = (ERAttribute) plain.getCreatedAttributes().get(0);
        assertTrue(key.isPrimaryKey());
        assertTrue(key.isNotNull());
        assertFalse(other.isPrimaryKey());
        assertEquals("INT", other.getType().getNameString());
        assertEquals(1, customer.getPrimaryKeys().size());
        assertEquals(1, customer.getNonPrimaryKeys().size());
    }

    /** The entity's attribute tab in the property view: Add..., a name typed in the table, the key check box, a domain. */
    @Test
    void propertyViewAddsANamedTypedPrimaryKey() throws Exception {
        EREntity customer = entity("Customer");
        CreateERDomainsCommand domains = new CreateERDomainsCommand();
        domains.setDomainInfos(Collections.singletonList(new ERDomainInfo(true, "Code", "code", null,
                ModelQueries.findERDataTypeByName("VARCHAR"), "10", "", true)));
        domains.execute();
        UClassifier code = ModelQueries.findERDomainByName("Code");
        AppState.view = SwingMainView.getInstance();
        AppState.uiState = ViewManager.getInstance();
        Project project = AppState.projectContext.getCurrentProject();
        PropertyViewPanel properties = new PropertyViewPanel(project);
        AppState.uiState.setStructureView(new PropertyViewPair(new PrimaryView(project),
                new ModelElementView(new PanelWrapper(properties))));
        properties.setSize(300, 400);
        properties.setModelElement(customer, null);
        ERAttributePanel tab = (ERAttributePanel) find(properties, ERAttributePanel.class, new ArrayList<>()).get(0);
        for (Component c : find(properties, JTabbedPane.class, new ArrayList<>())) {
            JTabbedPane tabs = (JTabbedPane) c;
            if (tabs.indexOfTab(tab.getTabName()) >= 0) {
                tabs.setSelectedIndex(tabs.indexOfTab(tab.getTabName()));
            }
        }
        JTable table = tab.getTable();
        // one user step at a time on the event thread, as a user clicks and types
        SwingUtilities.invokeAndWait(() -> {
            for (Component b : find(tab, AbstractButton.class, new ArrayList<>())) {
                if ("Add...".equals(((AbstractButton) b).getText())) {
                    ((AbstractButton) b).doClick();
                }
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            table.editCellAt(0, 1);
            ((JTextField) table.getEditorComponent()).setText("id");
            table.getCellEditor().stopCellEditing();
        });
        SwingUtilities.invokeAndWait(() -> {
            table.editCellAt(0, 0);
            ((AbstractButton) table.getEditorComponent()).doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            table.editCellAt(0, 3);
            ((javax.swing.JComboBox) table.getEditorComponent()).setSelectedItem(code);
        });

        assertEquals(1, customer.getPrimaryKeys().size());
        ERAttribute id = (ERAttribute) customer.getPrimaryKeys().get(0);
        assertEquals("id", id.getNameString());
        assertEquals(code, id.getType());
        properties.dispose();
    }

    /** The entity's Index tab: Add... makes an index named after the ones the entity already has. */
    @Test
    void indexTabAddMakesAnIndexWithAFreeName() throws Exception {
        EREntity customer = entity("Customer");
        CreateAttributeFromPropViewCommand.run(store -> new SimpleERIndex(store)
                .createERIndex("Index0", customer, false, false, new ArrayList()));
        AppState.view = SwingMainView.getInstance();
        AppState.uiState = ViewManager.getInstance();
        Project project = AppState.projectContext.getCurrentProject();
        PropertyViewPanel properties = new PropertyViewPanel(project);
        AppState.uiState.setStructureView(new PropertyViewPair(new PrimaryView(project),
                new ModelElementView(new PanelWrapper(properties))));
        properties.setSize(300, 400);
        properties.setModelElement(customer, null);
        ERIndexPropertyTab tab = (ERIndexPropertyTab) find(properties, ERIndexPropertyTab.class, new ArrayList<>()).get(0);
        for (Component c : find(properties, JTabbedPane.class, new ArrayList<>())) {
            JTabbedPane tabs = (JTabbedPane) c;
            if (tabs.indexOfTab(tab.getTabName()) >= 0) {
                tabs.setSelectedIndex(tabs.indexOfTab(tab.getTabName()));
            }
        }
        SwingUtilities.invokeAndWait(() -> {
            for (Component b : find(tab, AbstractButton.class, new ArrayList<>())) {
                if ("Add...".equals(((AbstractButton) b).getText())) {
                    ((AbstractButton) b).doClick();
                }
            }
        });

        assertEquals(2, customer.getERIndexes().size());
        assertEquals("Index1", ((ERIndex) customer.getERIndexes().get(1)).getNameString());
        properties.dispose();
    }

    /** The components of the type inside c (c itself included), in depth-first order. */
    private static List<Component> find(Component c, Class<?> type, List<Component> found) {
        if (type.isInstance(c)) {
            found.add(c);
        }
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            find(child, type, found);
        }
        return found;
    }

    private static ERAttribute attribute(EREntity entity, boolean key) {
        CreateERAttributeCommand command = new CreateERAttributeCommand();
        command.setArgumentString(key ? "pk" : null);
        command.setEntities(Collections.singletonList(entity));
        command.execute();
        return (ERAttribute) command.getCreatedAttributes().get(0);
    }

    @Test
    void sqlExportWritesACreateTablePerEntity(@TempDir Path dir) throws Exception {
        EREntity customer = entity("Customer");
        EREntity order = entity("Orders");
        ERAttribute id = attribute(customer, true);
        ERAttribute name = attribute(customer, false);
        attribute(order, true);
        CreateAttributeFromPropViewCommand.run(store -> {
            SimpleERAttribute simple = new SimpleERAttribute(store, name);
            simple.setType(ModelQueries.findERDataTypeByName("VARCHAR"));
            simple.setLengthAndPrecision("40");
            simple.setNotNull(true);
            SimpleERRelationship relationship = new SimpleERRelationship(store);
            relationship.createERRelationship(new EREntity[] { customer, order });
            relationship.setIdentifying();
        });
        Path out = dir.resolve("er.sql");

        ExportSqlCommand command = new ExportSqlCommand();
        command.setEntities(Arrays.asList(customer, order));
        command.setFileName(out.toString());
        command.execute();

        assertEquals(Command.NORMAL_END, command.getEndState());
        String sql = new String(Files.readAllBytes(out), StandardCharsets.UTF_8);
        String c = id.getNameString();
        String n = name.getNameString();
        assertTrue(sql.contains("CREATE TABLE Customer\n(\n    " + c + " INT NOT NULL,\n    " + n
                + " VARCHAR(40) NOT NULL,\n    PRIMARY KEY (" + c + ")\n);"), sql);
        assertTrue(sql.contains("CREATE TABLE Orders"), sql);
        assertTrue(sql.contains("FOREIGN KEY (" + c + ") REFERENCES Customer (" + c + ")"), sql);
    }

    @Test
    void sqlUsesPhysicalNamesAndDomainTypesWithReferencedTablesFirst(@TempDir Path dir) throws Exception {
        EREntity customer = entity("Customer");
        EREntity order = entity("Orders");
        ERAttribute id = attribute(customer, true);
        ERAttribute amount = attribute(order, false);
        CreateERDomainsCommand domains = new CreateERDomainsCommand();
        domains.setDomainInfos(Collections.singletonList(new ERDomainInfo(true, "Price", "price_d", null,
                ModelQueries.findERDataTypeByName("DECIMAL"), "12,2", "", false)));
        domains.execute();
        ERRelationship[] made = new ERRelationship[1];
        CreateAttributeFromPropViewCommand.run(store -> {
            ((JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement) JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil
                    .getSimpleUml(customer)).setAlias3("customer_t");
            new SimpleERAttribute(store, id).setAlias3("cust_id");
            new SimpleERAttribute(store, amount).setType(ModelQueries.findERDomainByName("Price"));
            made[0] = (ERRelationship) new CreateIdentifyingERRelationshipCommand().createModel(store, customer, order);
        });
        // a required parent (IDEF1X draws no diamond for it)
        assertTrue(made[0].getParentOptionality());
        Path out = dir.resolve("er.sql");

        ExportSqlCommand command = new ExportSqlCommand();
        command.setEntities(Arrays.asList(order, customer));
        command.setFileName(out.toString());
        command.execute();

        String sql = new String(Files.readAllBytes(out), StandardCharsets.UTF_8);
        assertTrue(sql.indexOf("CREATE TABLE customer_t") < sql.indexOf("CREATE TABLE Orders"), sql);
        assertTrue(sql.contains(amount.getNameString() + " DECIMAL"), sql);
        assertTrue(sql.contains("FOREIGN KEY (cust_id) REFERENCES customer_t (cust_id)"), sql);
    }

    @Test
    void entityReportWritesUnderTheTemplateHeaders(@TempDir Path dir) throws Exception {
        EREntity customer = entity("Customer");
        ERAttribute id = attribute(customer, true);
        File out = dir.resolve("entities.xls").toFile();

        ExportEntityReportCommand command = new ExportEntityReportCommand();
        command.setTemplate(EntityTemplateDialog.createTemplateWorkbook());
        command.setEntities(Collections.singletonList(customer));
        command.setOutputPath(out.getPath());
        command.execute();

        assertEquals(Command.NORMAL_END, command.getEndState());
        try (Workbook book = WorkbookFactory.create(out)) {
            Sheet list = book.getSheet("Entities");
            assertEquals("Logical name", list.getRow(0).getCell(2).getStringCellValue());
            assertEquals("Customer", list.getRow(1).getCell(2).getStringCellValue());
            assertNull(book.getSheet(EntityDefinitionSheetWriter.LOGICAL_NAME_SHEET));
            Sheet sheet = book.getSheetAt(book.getNumberOfSheets() - 1);
            assertEquals("Customer", sheet.getRow(1).getCell(0).getStringCellValue());
            assertEquals("Logical name", sheet.getRow(2).getCell(1).getStringCellValue());
            assertEquals(id.getNameString(), sheet.getRow(3).getCell(1).getStringCellValue());
            assertEquals("NN", sheet.getRow(2).getCell(7).getStringCellValue());
            assertEquals("Y", sheet.getRow(3).getCell(7).getStringCellValue());
            assertEquals("INT", sheet.getRow(3).getCell(8).getStringCellValue());
        }
    }

    /** In the entity report's list, Deselect all and Select all set the check boxes after a column is dragged. */
    @Test
    void entityListChecksNoneAndAllAfterAColumnIsDragged() {
        EREntity customer = entity("Customer");
        EntityTablePanel panel = new EntityTablePanel();
        panel.getTable().moveColumn(0, 2);
        panel.deselectAll();
        assertTrue(panel.getSelectedItems().isEmpty());
        panel.selectAll();
        assertEquals(Collections.singletonList(customer), panel.getSelectedItems());
    }

    /** In the data type dialog a click on another type's project default cell checks that type alone. */
    @Test
    void aClickedProjectDefaultCellIsTheOneChecked() {
        DataTypeTable table = new DataTypeTable();
        table.setClassifiers(ModelQueries.getCurrentERDatatypeModel().getAllOwnedElements());
        int column = table.getProjectDefaultColumn();
        int clicked = table.getDefaultRow() == 0 ? 1 : 0;
        table.onSelectionChanged(clicked, column);
        for (int i = 0; i < table.getRowCount(); i++) {
            assertEquals(i == clicked, table.getValueAt(i, column), table.getDataTypeAt(i).getNameString());
        }
    }

    /** A template made by New template... may leave columns out, add others and order them: each value goes under its header. */
    @Test
    void entityReportWritesUnderTheColumnsOfAMadeTemplate(@TempDir Path dir) throws Exception {
        EREntity customer = entity("Customer");
        attribute(customer, true);
        org.apache.poi.hssf.usermodel.HSSFWorkbook template = new org.apache.poi.hssf.usermodel.HSSFWorkbook();
        EntityDefinitionSheetWriter writer = new EntityDefinitionSheetWriter(template, null);
        writer.setEntityHeaders(Arrays.asList("Definition", "Logical name"));
        writer.setAttributeHeaders(Arrays.asList("Alias 1", "Data type", "PK"));
        writer.createSheet();
        File out = dir.resolve("entities.xls").toFile();

        ExportEntityReportCommand command = new ExportEntityReportCommand();
        command.setTemplate(template);
        command.setEntities(Collections.singletonList(customer));
        command.setOutputPath(out.getPath());
        command.execute();

        try (Workbook book = WorkbookFactory.create(out)) {
            Sheet sheet = book.getSheet("Customer");
            assertEquals("Customer", sheet.getRow(1).getCell(1).getStringCellValue());
            assertNull(sheet.getRow(3).getCell(0));
            assertEquals("INT", sheet.getRow(3).getCell(1).getStringCellValue());
            assertEquals("Y", sheet.getRow(3).getCell(2).getStringCellValue());
        }
    }

    @Test
    void umlClassesBecomeEntitiesAndBack() throws Exception {
        TransactionManager.beginTransaction();
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        IClass book = editor.createClass(accessor.getProject(), "Book");
        IClass author = editor.createClass(accessor.getProject(), "Author");
        editor.createAttribute(book, "pages", "int");
        IClass floatClass = editor.createClass(editor.createPackage(editor.createPackage(accessor.getProject(), "java"), "lang"), "Float");
        editor.createAttribute(book, "price", floatClass);
        TransactionManager.endTransaction();
        Object bookClass = ((ElementAdapter) book).getModelElement();
        Object authorClass = ((ElementAdapter) author).getModelElement();

        ConvertERAndUMLCommand toER = new ConvertERAndUMLCommand();
        toER.setArgumentString("to_er");
        toER.setSources(Arrays.asList(bookClass, authorClass));
        toER.execute();
        assertEquals(Command.NORMAL_END, toER.getEndState());
        EREntity bookEntity = (EREntity) toER.getConverted().get(bookClass);
        assertEquals("Book", bookEntity.getNameString());
        assertEquals("Author", ((EREntity) toER.getConverted().get(authorClass)).getNameString());
        assertEquals("INT", ((ERAttribute) bookEntity.getNonPrimaryKeys().get(0)).getType().getNameString());
        assertEquals("FLOAT", ((ERAttribute) bookEntity.getNonPrimaryKeys().get(1)).getType().getNameString());
        assertEquals(2, ModelQueries.getEREntities().size());

        ConvertERAndUMLCommand toUML = new ConvertERAndUMLCommand();
        toUML.setArgumentString("to_uml");
        EREntity customer = entity("Customer");
        attribute(customer, true);
        toUML.setSources(Collections.singletonList(customer));
        toUML.execute();
        Map back = toUML.getConverted();
        UClassifier customerClass = (UClassifier) back.get(customer);
        assertFalse(customerClass instanceof EREntity);
        assertEquals("Customer", customerClass.getNameString());
        assertEquals(1, customerClass.getStructuralFeatures().size());
    }

    /**
     * Tool > ER > ER to UML, then UML to ER, with nothing selected: both relationships keep their kind, their
     * foreign keys and their lines on the ER diagram, the subtype keeps its line, and neither the String class
     * made for a VARCHAR nor a requirement or a test case of the project makes an entity; a CRUD that lists the
     * entities gets no lines.
     */
    @Test
    void erToUmlAndBackKeepsTheRelationshipsTheirKeysAndLines() throws Exception {
        EREntity[] entities = { entity("Customer"), entity("Staff"), entity("Orders"), entity("Manager") };
        EREntityPresentation[] shown = new EREntityPresentation[entities.length];
        ERAttribute name = attribute(entities[0], false);
        List<ERAttribute> keys = new ArrayList<>();
        for (EREntity entity : entities) {
            keys.add(attribute(entity, true));
        }
        ERRelationship[] made = new ERRelationship[2];
        UERDiagram[] diagram = new UERDiagram[1];
        CreateAttributeFromPropViewCommand.run(store -> {
            new SimpleERAttribute(store, name).setType(ModelQueries.findERDataTypeByName("VARCHAR"));
            diagram[0] = (UERDiagram) new SimpleERDiagram(store).createDiagram(
                    ERModelUtils.getERSchema(ModelQueries.getERModel(store.getRootEntity())));
            for (int i = 0; i < entities.length; i++) {
                keys.get(i).setNameString(entities[i].getNameString() + "_id");
                shown[i] = new EREntityPresentation();
                store.addEntity(shown[i]);
                ((SimpleERDiagram) SimpleUmlUtil.getSimpleUml(diagram[0])).addPresentation(shown[i], entities[i]);
            }
            // a CRUD that lists the entities as columns
            UMatrixDiagram crud = (UMatrixDiagram) new SimpleMatrixDiagram(store).createDiagram(ModelQueries.getCurrentProjectModel());
            List<Object> columns = new ArrayList<>();
            for (EREntity entity : entities) {
                columns.add(MatrixUtilities.createSubHeaderCellPresentation(store, null, entity));
            }
            EditMatrixDiagramCommand.addHeaders(store, crud, columns, IHeaderCellPresentation.HEADER_TYPE_COLUMN);
            PresentationInitializer.createRequirement(store, ModelQueries.getCurrentProjectModel(), null);
            PresentationInitializer.createTestCase(store, ModelQueries.getCurrentProjectModel(), null);
            PresentationInitializer.createClassifierRole(store, ModelQueries.getCurrentProjectModel(), null);
            made[0] = (ERRelationship) new CreateIdentifyingERRelationshipCommand().createModel(store, entities[0], entities[2]);
            made[1] = (ERRelationship) new CreateNonIdentifyingERRelationshipCommand().createModel(store, entities[1], entities[2]);
            ((SimpleERRelationship) (Object) SimpleUmlUtil.getSimpleUml(made[1])).setParentRequired(true);
        });
        CreateERSubtypeRelationshipCommand subtype = new CreateERSubtypeRelationshipCommand();
        subtype.setPresentation(new ERSubtypeRelationshipPresentation());
        subtype.setSourcePresentation(shown[1]);
        subtype.setTargetPresentation(shown[3]);
        subtype.setDiagram(diagram[0]);
        subtype.execute();
        for (String way : new String[] { "to_uml", "to_er" }) {
            ConvertERAndUMLCommand convert = new ConvertERAndUMLCommand();
            convert.setArgumentString(way);
            convert.setSources(Collections.emptyList());
            convert.execute();
            assertEquals(Command.NORMAL_END, convert.getEndState());
        }

        assertEquals(4, ModelQueries.getEREntities().size());
        List<?> subtypes = entities[1].getSpecializations();
        assertEquals(1, subtypes.size());
        ERSubtypeRelationship line = (ERSubtypeRelationship) subtypes.get(0);
        assertEquals(entities[3], line.getSubtype());
        assertEquals(1, line.getPresentations().size()); // on the ER diagram, not the CRUD
        assertNotNull(((ERSubtypeRelationshipPresentation) line.getPresentations().get(0)).getRect());
        List<?> relationships = entities[2].getParentRelationships();
        assertEquals(2, relationships.size());
        for (Object o : relationships) {
            ERRelationship relationship = (ERRelationship) o;
            boolean fromCustomer = relationship.getParent() == entities[0];
            assertEquals(fromCustomer, relationship.isIdentifying());
            assertTrue(((SimpleERRelationship) (Object) SimpleUmlUtil.getSimpleUml(relationship)).isParentNeeded());
            assertEquals(fromCustomer ? "Customer_id" : "Staff_id", ((ERAttribute) relationship.getFKs().get(0)).getNameString());
            assertEquals("0..*", ((SimpleERRelationshipEnd) (Object) SimpleUmlUtil.getSimpleUml(
                    relationship.getChildRelationshipEnd())).getMultiplicityRangeString());
            assertEquals(1, relationship.getPresentations().size());
        }
    }

    @Test
    void relationshipToolsMakeKeysAndTheNotationSwitches() {
        EREntity parent = entity("Customer");
        EREntity child = entity("Orders");
        EREntity other = entity("Invoice");
        ERAttribute id = attribute(parent, true);
        ERRelationship[] made = new ERRelationship[3];
        Object[] subtype = new Object[1];
        UERDiagram[] diagram = new UERDiagram[1];
        CreateAttributeFromPropViewCommand.run(store -> {
            made[0] = (ERRelationship) new CreateIdentifyingERRelationshipCommand().createModel(store, parent, child);
            made[1] = (ERRelationship) new CreateNonIdentifyingERRelationshipCommand().createModel(store, parent, other);
            made[2] = (ERRelationship) new CreateMultiToMultiERRelationshipCommand().createModel(store, child, other);
            subtype[0] = new CreateERSubtypeRelationshipCommand().createModel(store, parent, entity("Premium"));
            diagram[0] = (UERDiagram) new SimpleERDiagram(store).createDiagram(
                    ERModelUtils.getERSchema(ModelQueries.getERModel(store.getRootEntity())));
        });
        assertTrue(made[0].isIdentifying());
        assertEquals(id.getNameString(), ((ERAttribute) child.getPrimaryKeys().get(0)).getNameString());
        assertTrue(((ERAttribute) child.getPrimaryKeys().get(0)).isForeignKey());
        assertTrue(made[1].isNonIdentifying());
        assertTrue(other.getPrimaryKeys().isEmpty());
        assertTrue(((ERAttribute) other.getNonPrimaryKeys().get(0)).isForeignKey());
        assertTrue(made[2].isMultiToMulti());
        assertTrue(made[2].getFKs().isEmpty());
        JP.co.obnevio.caddies.er.ERSubtypeRelationship sub = (JP.co.obnevio.caddies.er.ERSubtypeRelationship) subtype[0];
        assertEquals(parent, sub.getSupertype());
        assertEquals(1, sub.getSubTypeFKs().size());

        for (String notation : new String[] { "IE", "IDEF1X" }) {
            SetERDiagramNotationFromDiagramEditorCommand command = new SetERDiagramNotationFromDiagramEditorCommand() {
                @Override
                protected Object target() {
                    return diagram[0];
                }
            };
            command.setArgumentString(notation);
            command.execute();
            assertEquals(notation, diagram[0].getNotation());
        }
    }

    @Test
    void entitiesDroppedFromTheTreeGetTheToolsLinesBackWithTheDeletedDiagram() {
        EREntity parent = entity("Customer");
        EREntity child = entity("Orders");
        EREntity premium = entity("Premium");
        UModelElement[] made = new UModelElement[2];
        CreateAttributeFromPropViewCommand.run(store -> {
            made[0] = new CreateNonIdentifyingERRelationshipCommand().createModel(store, parent, child);
            made[1] = new CreateERSubtypeRelationshipCommand().createModel(store, parent, premium);
        });
        CommandDispatcher.getInstance().execute(new TypedActionEvent(ERModelTest.class, 0, "CreateDiagramFromPrj%er", 0, 0));
        UERDiagram[] diagram = new UERDiagram[1];
        for (Object o : AppState.projectContext.getCurrentProject().doc.getEntityList()) {
            if (o instanceof UERDiagram) {
                diagram[0] = (UERDiagram) o;
            }
        }
        // the parent last: its drop draws both lines
        for (EREntity entity : new EREntity[] { child, premium, parent }) {
            CreateModelPresentationCommand drop = new CreateModelPresentationCommand();
            drop.setDiagram(diagram[0]);
            drop.setLocation(new Pnt2d(100, 100));
            drop.setModels(new HashSet<>(Collections.singleton(entity)));
            assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(drop));
        }
        DeleteFromModelCommand delete = new DeleteFromModelCommand();
        delete.setTargets(Collections.singleton(diagram[0]));
        delete.setConfirm(false);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(delete));
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(new UndoCommand()));

        IUPresentation relationship = (IUPresentation) made[0].getPresentations().get(0);
        ERSubtypeRelationshipPresentation subtype = (ERSubtypeRelationshipPresentation) made[1].getPresentations().get(0);
        assertTrue(relationship instanceof ERRelationshipPresentation);
        assertNotNull(subtype.getRect());
        assertTrue(diagram[0].getPresentations().containsAll(Arrays.asList(relationship, subtype)));
        assertEquals(diagram[0], subtype.getDiagram());
    }

    /** Edit &gt; Delete of an entity takes its lines off the diagram, so a drop from the tree draws them again. */
    @Test
    void anEntityDeletedFromTheDiagramTakesItsLinesAndGetsThemBackOnItsDrop() {
        EREntity parent = entity("Customer");
        EREntity child = entity("Orders");
        UModelElement[] made = new UModelElement[1];
        CreateAttributeFromPropViewCommand.run(store -> made[0] = new CreateNonIdentifyingERRelationshipCommand().createModel(store, parent, child));
        CommandDispatcher.getInstance().execute(new TypedActionEvent(ERModelTest.class, 0, "CreateDiagramFromPrj%er", 0, 0));
        UERDiagram diagram = null;
        for (Object o : AppState.projectContext.getCurrentProject().doc.getEntityList()) {
            if (o instanceof UERDiagram) {
                diagram = (UERDiagram) o;
            }
        }
        for (EREntity entity : new EREntity[] { parent, child, child }) {
            if (entity == child && child.getPresentations().size() == 1) {
                // Edit > Delete of the child's shape
                assertEquals(1, made[0].getPresentations().size());
                UERDiagram shown = diagram;
                IUPresentation entityShape = (IUPresentation) child.getPresentations().get(0);
                CreateAttributeFromPropViewCommand.run(store -> new DeleteFromDgmCommand().deletePresentations(store, shown, new IUPresentation[] { entityShape }));
                assertTrue(made[0].getPresentations().isEmpty());
            }
            CreateModelPresentationCommand drop = new CreateModelPresentationCommand();
            drop.setDiagram(diagram);
            drop.setLocation(new Pnt2d(100, 100));
            drop.setModels(new HashSet<>(Collections.singleton(entity)));
            assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(drop));
        }
        assertTrue(diagram.getPresentations().contains(made[0].getPresentations().get(0)));
    }

    /**
     * Tool &gt; XMI &gt; Save as XMI, then Open XMI: the ER diagram comes back with its entities, key
     * and relationship as ER elements, in an ER model that the ER tools find again.
     */
    @Test
    void plainXmiReadsTheERDiagramBack(@TempDir Path dir) throws Exception {
        EREntity customer = entity("Customer");
        EREntity order = entity("Orders");
        attribute(customer, true);
        CreateAttributeFromPropViewCommand.run(store -> {
            UERDiagram diagram = (UERDiagram) new SimpleERDiagram(store).createDiagram(
                    ERModelUtils.getERSchema(ModelQueries.getERModel(store.getRootEntity())));
            for (EREntity entity : new EREntity[] { customer, order }) {
                EREntityPresentation shown = new EREntityPresentation();
                store.addEntity(shown);
                ((SimpleERDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(shown, entity);
            }
            new CreateIdentifyingERRelationshipCommand().createModel(store, customer, order);
        });
        File xmi = dir.resolve("er.xml").toFile();
        SaveAsXmiCommand save = new SaveAsXmiCommand();
        save.setFile(xmi);
        save.execute();
        accessor.close();

        OpenXmiCommand open = new OpenXmiCommand();
        open.setArgumentString(xmi.getPath());
        open.execute();
        assertEquals(Command.NORMAL_END, open.getEndState());
        Project project = AppState.projectContext.getCurrentProject();
        assertEquals("no_title", project.doc.getDocumentName());   // Save asks where to save it
        assertNotNull(ModelQueries.getERModel(project.doc.getRootEntity()));
        EREntity read = null;
        List<String> shown = new ArrayList<>();
        for (java.util.Iterator it = project.doc.getEntityIterator(); it.hasNext();) {
            Object e = it.next();
            if (e instanceof EREntityPresentation) {
                assertTrue(((EREntityPresentation) e).getDiagram() instanceof UERDiagram);
                EREntity entity = (EREntity) ((EREntityPresentation) e).getModel();
                shown.add(entity.getNameString());
                read = entity.getNameString().equals("Customer") ? entity : read;
                // the child of the identifying relationship is still drawn as a dependent entity
                assertEquals(entity.getNameString().equals("Orders"), ((EREntityPresentation) e).isDependency());
            }
        }
        Collections.sort(shown);
        assertEquals(Arrays.asList("Customer", "Orders"), shown);
        assertEquals(1, read.getPrimaryKeys().size());
        assertTrue(read.getPrimaryKeys().get(0) instanceof ERAttribute);
        ERRelationship relationship = (ERRelationship) ((UAssociationEnd) read.getAssociationEnds().get(0)).getAssociation();
        assertTrue(relationship.isIdentifying());
    }
}
