package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.UndoCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.PolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.swing.PanelWrapper;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingMainView;
import JP.co.obnevio.caddies.jomt.jview.swing.TreeComponentProvider;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.StateMachineDiagramEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IOperation;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AttributeGeneralPanel;
import unnamed.AttributeTablePanel;
import unnamed.CommandDispatcher;
import unnamed.ElementAdapter;
import unnamed.PropertyTabbedPane;
import unnamed.OperationParameterPanel;
import unnamed.OperationPropertiesTab;
import unnamed.PropertyViewPanel;
import unnamed.TypedActionEvent;

/**
 * The project view as File > New builds it (ViewControl.initializeViewManager): its structure tree,
 * the property view beside it and the search tab.
 */
class ProjectViewTest {

    private ProjectAccessor accessor;
    private Project project;
    private UClassifier customer;

    @BeforeEach
    void createProject() throws Exception {
        accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
        // the views' peers, as the GUI start hands them on (ApiInitializer.initialize)
        AppState.view = SwingMainView.getInstance();
        AppState.uiState = ViewManager.getInstance();
        TransactionManager.beginTransaction();
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        IPackage shop = editor.createPackage(accessor.getProject(), "shop");
        IClass c = editor.createClass(shop, "CustomerOrder");
        editor.createClass(shop, "SupplierOrder");
        editor.createClass(accessor.getProject(), "Invoice");
        TransactionManager.endTransaction();
        project = AppState.projectContext.getCurrentProject();
        customer = (UClassifier) ((ElementAdapter) c).getModelElement();
    }

    @AfterEach
    void closeProject() {
        accessor.close();
    }

    private static <T extends Component> List<T> find(Component c, Class<T> type, List<T> found) {
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                find(child, type, found);
            }
        }
        return found;
    }

    private static AbstractButton button(Component c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class, new ArrayList<>())) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static String selectedName(JTree tree) {
        Object node = ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject();
        return ((ModelElementUserObject) node).getElement().toString();
    }

    @Test
    void treeShowsTheModelAndFollowsAShownElementAndARename() throws Exception {
        PrimaryView projectView = new PrimaryView(project);
        JTree tree = (JTree) ((TreeComponentProvider) projectView.getMainComponent()).getSwingComponent();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        List<String> top = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            top.add(root.getChildAt(i).toString());
        }
        assertTrue(top.contains("shop") && top.contains("Invoice"), top.toString());

        projectView.getMainComponent().showNode(customer);
        assertEquals("CustomerOrder", selectedName(tree));

        // the property view shows the element; a name typed there renames it (Enter runs ModelUpdate)
        PropertyViewPanel properties = new PropertyViewPanel(project);
        properties.setSize(300, 400);
        properties.setModelElement(customer, null);
        FileNameField name = find(properties, FileNameField.class, new ArrayList<>()).get(0);
        assertEquals("CustomerOrder", name.getText());
        name.setText("BuyerOrder");
        CommandDispatcher.getInstance().execute(new TypedActionEvent(name, 0, "ModelUpdate", -1, 0));
        assertEquals("BuyerOrder", customer.getNameString());
        assertEquals("BuyerOrder", selectedName(tree));
        properties.dispose();
        projectView.remove();
    }

    @Test
    void aDefinitionBeingTypedIsKeptWhenThePropertyViewShowsAnotherElement() {
        PropertyViewPanel properties = new PropertyViewPanel(project);
        properties.setSize(300, 400);
        properties.setModelElement(customer, null);
        DefinitionTextArea definition = find(properties, DefinitionTextArea.class, new ArrayList<>()).get(0);
        // the box holds the focus (a display would give it to the clicked box) while the user types
        KeyboardFocusManager.setCurrentKeyboardFocusManager(new DefaultKeyboardFocusManager() {
            @Override
            public Component getFocusOwner() {
                return definition;
            }
        });
        for (FocusListener l : definition.getFocusListeners()) {
            l.focusGained(new FocusEvent(definition, FocusEvent.FOCUS_GAINED));
        }
        definition.setText("Placed by a buyer");
        // a click on another element shows it before the box loses the focus
        properties.setModelElement(customer.getNamespace(), null);
        KeyboardFocusManager.setCurrentKeyboardFocusManager(null);
        assertEquals("Placed by a buyer", customer.getDefinitionString());
        properties.dispose();
    }

    @Test
    void aTableCellBeingEditedIsKeptWhenThePropertyViewShowsAnotherElement() throws Exception {
        TransactionManager.beginTransaction();
        IClass bill = ModelEditorFactory.getBasicModelEditor().createClass(accessor.getProject(), "Bill");
        IAttribute total = ModelEditorFactory.getBasicModelEditor().createAttribute(bill, "total", "int");
        TransactionManager.endTransaction();
        PropertyViewPanel properties = new PropertyViewPanel(project);
        AppState.uiState.setStructureView(new PropertyViewPair(new PrimaryView(project),
                new ModelElementView(new PanelWrapper(properties))));
        properties.setSize(300, 400);
        properties.setModelElement(((ElementAdapter) bill).getModelElement(), null);
        PropertyTabbedPane tabs = find(properties, PropertyTabbedPane.class, new ArrayList<>()).get(0);
        tabs.setSelectedIndex(tabs.indexOfTab("Attribute"));
        JTable table = find(properties, AttributeTablePanel.class, new ArrayList<>()).get(0).getTable();
        table.editCellAt(0, 0);
        Component cell = table.getEditorComponent();
        ((JTextComponent) cell).setText("sum");
        KeyboardFocusManager.setCurrentKeyboardFocusManager(new DefaultKeyboardFocusManager() {
            @Override
            public Component getFocusOwner() {
                return cell;
            }
        });
        // a click on another element shows it before the cell loses the focus
        properties.setModelElement(customer, null);
        KeyboardFocusManager.setCurrentKeyboardFocusManager(null);
        assertEquals("sum", ((ElementAdapter) total).getModelElement().getNameString());
        properties.dispose();
    }

    @Test
    void aFieldCommittedWithEnterIsOneStepToUndoWhenItLosesTheFocus() throws Exception {
        TransactionManager.beginTransaction();
        StateMachineDiagramEditor editor = accessor.getDiagramEditorFactory().getStateMachineDiagramEditor();
        editor.createStatemachineDiagram(accessor.getProject(), "alarm");
        ILinkPresentation link = editor.createTransition(editor.createState("Idle", null, new Point2D.Double(10, 10)),
                editor.createState("Ringing", null, new Point2D.Double(150, 10)));
        TransactionManager.endTransaction();
        UTransition transition = (UTransition) ((ElementAdapter) link.getModel()).getModelElement();
        PropertyViewPanel properties = new PropertyViewPanel(project);
        properties.setSize(300, 400);
        properties.setModelElement(transition, null);
        FileNameField event = find(properties, FileNameField.class, new ArrayList<>()).get(0);
        KeyboardFocusManager.setCurrentKeyboardFocusManager(new DefaultKeyboardFocusManager() {
            @Override
            public Component getFocusOwner() {
                return event;
            }
        });
        for (FocusListener l : event.getFocusListeners()) {
            l.focusGained(new FocusEvent(event, FocusEvent.FOCUS_GAINED));
        }
        event.setText("whistle");
        event.postActionEvent();
        event.setText("tick");
        event.postActionEvent();
        // a click on the diagram takes the focus from the field: what Enter sent is not sent again
        KeyboardFocusManager.setCurrentKeyboardFocusManager(null);
        for (FocusListener l : event.getFocusListeners()) {
            l.focusLost(new FocusEvent(event, FocusEvent.FOCUS_LOST));
        }
        new UndoCommand().execute();
        assertEquals("whistle", transition.getTrigger().getNameString());
        properties.dispose();
    }

    @Test
    void searchFindsElementsByPartOfTheirName() {
        PrimaryView projectView = new PrimaryView(project);
        ProjectSearchPanel search = (ProjectSearchPanel) ((unnamed.ComponentWrapper) projectView.getPropertyView()
                .getBaseComponent()).getContentComponent();
        javax.swing.JComboBox box = find(search, javax.swing.JComboBox.class, new ArrayList<>()).get(0);
        box.getEditor().setItem("order");
        button(search, "Search").doClick();
        List<String> names = new ArrayList<>();
        for (Object each : search.getResults()) {
            names.add(((TypedValue) each).getValue().toString());
        }
        assertEquals(2, names.size(), names.toString());
        assertTrue(names.contains("CustomerOrder") && names.contains("SupplierOrder"));

        box.getEditor().setItem("nothing like it");
        button(search, "Search").doClick();
        assertTrue(search.getResults().isEmpty());
        projectView.remove();
    }

    @Test
    void aHighlighterAndAFreeHandLineAreNamedByTheirShape() {
        PolyLinePresentation highlighter = new PolyLinePresentation();
        highlighter.addStyleMap("shape", "highlighter");
        PolyLinePresentation freeHand = new PolyLinePresentation();
        assertEquals("Highlighter presentation", ObjectTypeNameFactory.getTypeOfElement(highlighter, false));
        assertEquals("Free hand presentation", ObjectTypeNameFactory.getTypeOfElement(freeHand, false));
    }

    @Test
    void aReturnTypeChosenInThePropertyViewIsClearedAndGivenAgain() throws Exception {
        TransactionManager.beginTransaction();
        IClass bill = ModelEditorFactory.getBasicModelEditor().createClass(accessor.getProject(), "Bill");
        IOperation run = ModelEditorFactory.getBasicModelEditor().createOperation(bill, "run", "void");
        TransactionManager.endTransaction();
        PropertyViewPanel properties = new PropertyViewPanel(project);
        AppState.uiState.setStructureView(new PropertyViewPair(new PrimaryView(project),
                new ModelElementView(new PanelWrapper(properties))));
        properties.setSize(300, 400);
        properties.setModelElement(((ElementAdapter) run).getModelElement(), null);
        JComboBox<?> returnValue = find(properties, JComboBox.class, new ArrayList<>()).get(0);
        returnValue.setSelectedItem("");
        assertEquals(0, new SimpleOperation(null, (UOperation) ((ElementAdapter) run).getModelElement())
                .getReturnParameters().size());
        // an operation with no return type is given one
        for (int i = 0; i < returnValue.getItemCount(); i++) {
            if ("int".equals(returnValue.getItemAt(i).toString())) {
                returnValue.setSelectedIndex(i);
            }
        }
        assertEquals("int", run.getReturnTypeExpression());
        // the Parameters tab's Add... button adds a parameter
        PropertyTabbedPane tabs = find(properties, PropertyTabbedPane.class, new ArrayList<>()).get(0);
        tabs.setSelectedIndex(tabs.indexOfTab("Parameters"));
        button(find(properties, OperationParameterPanel.class, new ArrayList<>()).get(0), "Add...").doClick();
        assertEquals(1, run.getParameters().length);
        properties.dispose();
    }

    @Test
    void aTypeTypedOverTheShownTypeOfAnAttributeOrAReturnIsKept() throws Exception {
        TransactionManager.beginTransaction();
        IClass bill = ModelEditorFactory.getBasicModelEditor().createClass(accessor.getProject(), "Bill");
        IAttribute total = ModelEditorFactory.getBasicModelEditor().createAttribute(bill, "total", "int");
        IOperation run = ModelEditorFactory.getBasicModelEditor().createOperation(bill, "run", "int");
        TransactionManager.endTransaction();
        PropertyViewPanel properties = new PropertyViewPanel(project);
        properties.setSize(300, 400);
        // each element's tab (AttributeGeneralPanel, OperationPropertiesTab) with its type box
        Object[][] shown = { { total, AttributeGeneralPanel.class }, { run, OperationPropertiesTab.class } };
        for (Object[] each : shown) {
            properties.setModelElement(((ElementAdapter) each[0]).getModelElement(), null);
            Component tab = find(properties, (Class<? extends Component>) each[1], new ArrayList<>()).get(0);
            JComboBox<?> type = find(tab, ReferenceComboBox.class, new ArrayList<>()).get(0);
            ((JTextField) type.getEditor().getEditorComponent()).setText("double[]");
            // a click on the class shows it: the text typed in the box is taken first
            properties.setModelElement(((ElementAdapter) bill).getModelElement(), null);
        }
        assertEquals("double[]", total.getTypeExpression());
        assertEquals("double[]", run.getReturnTypeExpression());
        properties.dispose();
    }

    @Test
    void anArrayTypeTypedForAParameterIsKept() throws Exception {
        TransactionManager.beginTransaction();
        IClass bill = ModelEditorFactory.getBasicModelEditor().createClass(accessor.getProject(), "Bill");
        IOperation run = ModelEditorFactory.getBasicModelEditor().createOperation(bill, "run", "void");
        ModelEditorFactory.getBasicModelEditor().createParameter(run, "ids", "int");
        TransactionManager.endTransaction();
        PropertyViewPanel properties = new PropertyViewPanel(project);
        AppState.uiState.setStructureView(new PropertyViewPair(new PrimaryView(project),
                new ModelElementView(new PanelWrapper(properties))));
        properties.setSize(300, 400);
        properties.setModelElement(((ElementAdapter) run).getModelElement(), null);
        PropertyTabbedPane tabs = find(properties, PropertyTabbedPane.class, new ArrayList<>()).get(0);
        tabs.setSelectedIndex(tabs.indexOfTab("Parameters"));
        JTable table = find(find(properties, OperationParameterPanel.class, new ArrayList<>()).get(0), JTable.class,
                new ArrayList<>()).get(0);
        table.editCellAt(0, 1);
        ((JComboBox<?>) table.getEditorComponent()).getEditor().setItem("int[]");
        table.getCellEditor().stopCellEditing();
        assertEquals("int[]", run.getParameters()[0].getTypeExpression());
        properties.dispose();
    }

    @Test
    void aNameTypedForAnObjectNodeWithoutATypeRenamesIt() throws Exception {
        TransactionManager.beginTransaction();
        IActivityDiagram flow = accessor.getDiagramEditorFactory().getActivityDiagramEditor()
                .createActivityDiagram(accessor.getProject(), "flow");
        TransactionManager.endTransaction();
        // an object node of a flow chart template is made without a type (CreateActivityFromTemplateCommand)
        UObjectFlowState[] node = new UObjectFlowState[1];
        CreateAttributeFromPropViewCommand.run(store -> node[0] = new SimpleObjectFlowState(store).createObjectFlowState(
                (UCompositeState) ((UActivityDiagram) ((ElementAdapter) flow).getModelElement()).getActivityGraph().getTop()));
        PropertyViewPanel properties = new PropertyViewPanel(project);
        properties.setSize(300, 400);
        properties.setModelElement(node[0], null);
        FileNameField name = find(properties, FileNameField.class, new ArrayList<>()).get(0);
        name.setText("order");
        CommandDispatcher.getInstance().execute(new TypedActionEvent(name, 0, "ModelUpdate", -1, 0));
        assertEquals("order", node[0].getNameString());
        properties.dispose();
    }

    /** The inheritance view, subtype direction, shows an interface that uses itself once. */
    @Test
    void anInterfaceUsingItselfIsShownOnceAsASubtypeRoot() throws Exception {
        TransactionManager.beginTransaction();
        IClass port = ModelEditorFactory.getBasicModelEditor().createInterface(accessor.getProject(), "Port");
        ModelEditorFactory.getBasicModelEditor().createUsage(port, port, "self");
        TransactionManager.endTransaction();
        JomtTreeNode root = new JomtTreeNode();
        root.setUserObject(new ModelElementUserObject(ModelQueries.getProjectModel(project.doc)));
        InheritanceTreeModel model = new InheritanceTreeModel(root);
        model.setKind(1);
        model.addElement((UGeneralizableElement) ((ElementAdapter) port).getModelElement(), null);
        assertEquals(1, root.getChildCount());
        assertEquals(0, root.getChildAt(0).getChildCount());
    }
}
