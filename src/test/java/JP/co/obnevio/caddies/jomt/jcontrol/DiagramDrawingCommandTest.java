package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IAssociation;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDependency;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IERModel;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.ITransition;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.ElementAdapter;
import unnamed.XmiWriter;

/**
 * Drawing on a diagram through the commands the editor's modes hand to the dispatcher: a double-click
 * creates a node (CreationCommandFactory), a drag between two nodes draws a relation (CreateRelationMode),
 * a drag of a selection moves it (SelectionMode).
 */
class DiagramDrawingCommandTest {

    /**
     * JUnit supplies a fresh directory for every test, so each project file starts out absent.
     */
    @TempDir
    File dir;

    private ProjectAccessor pa;

    @BeforeEach
    void createProject() throws Exception {
        // Each test opens its own new project; the commands below work on whatever project this
        // accessor holds.
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
    }

    @AfterEach
    void close() {
        // Closes the project opened for this test, so the next test's create starts from a closed
        // accessor.
        pa.close();
    }

    private static int run(Command command) {
        // Commands report their outcome as Command.NORMAL_END or Command.FAIL_END; the tests
        // compare against these.
        return CommandDispatcher.getInstance().executeWithEndState(command);
    }

    private UDiagram classDiagram() throws Exception {
        // The diagram editor call is wrapped in its own begin/end transaction pair.
        TransactionManager.beginTransaction();
        IDiagram d = pa.getDiagramEditorFactory().getClassDiagramEditor().createClassDiagram(pa.getProject(), "cd");
        TransactionManager.endTransaction();
        // The API hands back an adapter; the commands need the underlying UDiagram behind it.
        return (UDiagram) ((ElementAdapter) d).getModelElement();
    }

    /** A class placed by a double-click, built as CreationCommandFactory builds it. */
    private ClassifierPresentation createClass(UDiagram diagram, double x, double y) {
        ClassifierPresentation p = new ClassifierPresentation();
        // The presentation is initialised before it is placed and handed to the command, as a
        // double-click would do.
        PresentationInitializer.initClassifierPresentation(p);
        place(diagram, p, x, y);
        CreateClassCommand command = new CreateClassCommand();
        command.setPresentation(p);
        command.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, run(command));
        return p;
    }

    /** A state placed by a double-click on a state machine diagram, built as CreationCommandFactory builds it. */
    private static CompositeStatePresentation createState(UDiagram diagram, double x, double y) {
        CompositeStatePresentation p = new CompositeStatePresentation();
        // The height is set explicitly here; the other size values are left as the presentation
        // creates them.
        p.setHeight(50.0);
        place(diagram, p, x, y);
        CreateCompositeStateCommand command = new CreateCompositeStateCommand();
        command.setPresentation(p);
        command.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, run(command));
        return p;
    }

    private static void place(UDiagram diagram, ILabelPresentation p, double x, double y) {
        p.setLocation(new Pnt2d(x, y));
        // One below the diagram's current minimum depth gives the new node the lowest depth on the
        // diagram.
        p.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
    }

    /** A relation drawn by a drag from source to target, built as CreateRelationMode builds it. */
    private static int drawRelation(CreateAssociationCommand command, IBinaryRelationPresentation line,
            IUPresentation source, IUPresentation target, UDiagram diagram) {
        // A null diagram is allowed through here, so the failure path of a command can be driven.
        command.setPresentation(line);
        command.setSourcePresentation(source);
        command.setTargetPresentation(target);
        command.setDiagram(diagram);
        return run(command);
    }

    @Test
    void associationBetweenTwoClassesIsModelledAndDrawn() throws Exception {
        UDiagram diagram = classDiagram();
        ClassifierPresentation a = createClass(diagram, 10, 10);
        ClassifierPresentation b = createClass(diagram, 200, 10);
        AssociationPresentation line = new AssociationPresentation();

        assertEquals(Command.NORMAL_END, drawRelation(new CreateAssociationCommand(), line, a, b, diagram));

        assertEquals(2, pa.findElements(IClass.class).length);
        INamedElement[] associations = pa.findElements(IAssociation.class);
        assertEquals(1, associations.length);
        // The line's model must be the very association the API finds, not a second copy.
        assertSame(((ElementAdapter) associations[0]).getModelElement(), line.getModel());
        assertTrue(diagram.getPresentations().contains(line));
        assertSame(a, line.getSourcePresentation());
        assertSame(b, line.getTargetPresentation());
    }

    @Test
    void transitionBetweenTwoStates() throws Exception {
        TransactionManager.beginTransaction();
        IDiagram d = pa.getDiagramEditorFactory().getStateMachineDiagramEditor().createStatemachineDiagram(pa.getProject(), "sm");
        TransactionManager.endTransaction();
        UDiagram diagram = (UDiagram) ((ElementAdapter) d).getModelElement();
        CompositeStatePresentation from = createState(diagram, 10, 10);
        CompositeStatePresentation to = createState(diagram, 200, 10);
        TransitionPresentation line = new TransitionPresentation();

        assertEquals(Command.NORMAL_END, drawRelation(new CreateTransitionCommand(), line, from, to, diagram));

        INamedElement[] transitions = pa.findElements(ITransition.class);
        assertEquals(1, transitions.length);
        assertSame(from.getModel(), ((ElementAdapter) ((ITransition) transitions[0]).getSource()).getModelElement());
        assertSame(to.getModel(), ((ElementAdapter) ((ITransition) transitions[0]).getTarget()).getModelElement());
        assertTrue(diagram.getPresentations().contains(line));
    }

    @Test
    void deriveDependencyCarriesItsStereotype() throws Exception {
        UDiagram diagram = classDiagram();
        ClassifierPresentation client = createClass(diagram, 10, 10);
        ClassifierPresentation supplier = createClass(diagram, 200, 10);
        DependencyPresentation line = new DependencyPresentation();

        assertEquals(Command.NORMAL_END, drawRelation(new CreateDependencyCommand("deriveReqt"), line, client, supplier, diagram));

        INamedElement[] dependencies = pa.findElements(IDependency.class);
        assertEquals(1, dependencies.length);
        IDependency dependency = (IDependency) dependencies[0];
        assertSame(client.getModel(), ((ElementAdapter) dependency.getClient()).getModelElement());
        assertSame(supplier.getModel(), ((ElementAdapter) dependency.getSupplier()).getModelElement());
        assertArrayEquals(new String[] { "deriveReqt" }, dependency.getStereotypes());
        assertTrue(diagram.getPresentations().contains(line));
    }

    @Test
    void moveShiftsTheNodeByTheDragVector() throws Exception {
        UDiagram diagram = classDiagram();
        ClassifierPresentation p = createClass(diagram, 10, 20);
        MoveCommand command = new MoveCommand();
        command.setDiagram(diagram);
        command.setPresentations(new IUPresentation[] { p });
        command.setMoveVector(new Vec2d(30, 40));

        assertEquals(Command.NORMAL_END, run(command));

        // 10 + 30 = 40.
        assertEquals(40, p.getLocation().x);
        // 20 + 40 = 60.
        assertEquals(60, p.getLocation().y);
    }

    @Test
    void relationWithoutDiagramFailsAndLeavesTheModel() throws Exception {
        UDiagram diagram = classDiagram();
        ClassifierPresentation a = createClass(diagram, 10, 10);
        ClassifierPresentation b = createClass(diagram, 200, 10);

        // Without a diagram the command fails, and the model must be left without an association.
        assertEquals(Command.FAIL_END, drawRelation(new CreateAssociationCommand(), new AssociationPresentation(), a, b, null));

        assertEquals(0, pa.findElements(IAssociation.class).length);
    }

    @Test
    void transitionBetweenClassesIsRefusedAndNotDrawn() throws Exception {
        UDiagram diagram = classDiagram();
        ClassifierPresentation a = createClass(diagram, 10, 10);
        ClassifierPresentation b = createClass(diagram, 200, 10);
        TransitionPresentation line = new TransitionPresentation();

        // A transition needs states at both ends; between two classes it is refused.
        assertEquals(Command.FAIL_END, drawRelation(new CreateTransitionCommand(), line, a, b, diagram));

        assertEquals(0, pa.findElements(ITransition.class).length);
        // A refused relation must not leave its line on the diagram either.
        assertFalse(diagram.getPresentations().contains(line));
    }

    @Test
    void identifyingRelationshipToItselfIsRefusedAndRolledBack() throws Exception {
        // A one-element array serves as an out-parameter, because twoEntities already returns the
        // entities.
        UDiagram[] diagram = new UDiagram[1];
        EREntityPresentation entity = twoEntities(diagram)[0];
        // The presentation count is taken before the drag, so it can be shown that nothing was
        // added.
        int before = diagram[0].getPresentations().size();
        ERRelationshipPresentation line = new ERRelationshipPresentation();

        // the entity has a primary key: the refusal comes before a foreign key is made
        assertEquals(Command.FAIL_END,
                drawRelation(new CreateIdentifyingERRelationshipCommand(), line, entity, entity, diagram[0]));

        assertEquals(before, diagram[0].getPresentations().size());
        // No relationship is recorded on the entity, and its single primary key is unchanged.
        assertEquals(0, ((EREntity) entity.getModel()).getParentRelationships().size());
        assertEquals(1, ((EREntity) entity.getModel()).getPrimaryKeys().size());
    }

    /** A new ER diagram with two entities, placed by double-clicks, each with a primary key. */
    private EREntityPresentation[] twoEntities(UDiagram[] diagramOut) throws Exception {
        // The ER model comes from a command; exactly one is expected, so the first found is used.
        assertEquals(Command.NORMAL_END, run(new CreateERModelCommand()));
        IERModel erModel = (IERModel) pa.findElements(IERModel.class)[0];
        TransactionManager.beginTransaction();
        // The ER diagram is placed in the model's first schema.
        IDiagram d = pa.getDiagramEditorFactory().getERDiagramEditor().createERDiagram(erModel.getSchemata()[0], "er");
        TransactionManager.endTransaction();
        UDiagram diagram = diagramOut[0] = (UDiagram) ((ElementAdapter) d).getModelElement();
        EREntityPresentation[] entities = new EREntityPresentation[2];
        for (int i = 0; i < 2; i++) {
            entities[i] = new EREntityPresentation();
            // The ER entity style is applied before the entity is placed and created.
            PresentationInitializer.applyEREntityStyle(diagram, entities[i]);
            // i = 0 gives (10, 10) and i = 1 gives (210, 210), so the second entity lies below and
            // right of the first.
            place(diagram, entities[i], 10 + 200 * i, 10 + 200 * i);
            CreateEREntityCommand create = new CreateEREntityCommand();
            create.setPresentation(entities[i]);
            create.setDiagram(diagram);
            assertEquals(Command.NORMAL_END, run(create));
            CreateERAttributeCommand key = new CreateERAttributeCommand();
            // Each entity gets one attribute from the argument "pk"; the tests afterwards count it
            // as the entity's one primary key.
            key.setArgumentString("pk");
            key.setEntities(java.util.Collections.singletonList(entities[i].getModel()));
            assertEquals(Command.NORMAL_END, run(key));
        }
        return entities;
    }

    @Test
    void identifyingAndNonIdentifyingRelationshipsListTheChildsShownAttributesOnce() throws Exception {
        UDiagram[] diagram = new UDiagram[1];
        EREntityPresentation[] entities = twoEntities(diagram);
        // Both relationships run from entities[0] to entities[1], so entities[1] is the child that
        // receives attributes from both.
        assertEquals(Command.NORMAL_END, drawRelation(new CreateIdentifyingERRelationshipCommand(),
                new ERRelationshipPresentation(), entities[0], entities[1], diagram[0]));
        assertEquals(Command.NORMAL_END, drawRelation(new CreateNonIdentifyingERRelationshipCommand(),
                new ERRelationshipPresentation(), entities[0], entities[1], diagram[0]));

        // the entity's figure draws one row per shown attribute, from both lists, keys first
        java.util.List shown = entities[1].getVisibleERAttributes();
        // Each row is a String[]; equal sizes mean every shown attribute gets exactly one row.
        java.util.List rows = entities[1].getAttributeInfos();
        assertEquals(shown.size(), rows.size());
        for (int i = 0; i < shown.size(); i++) {
            // A row carries "PK" exactly when its attribute is a primary key, so rows follow the
            // shown attributes in the same order.
            assertEquals(((JP.co.obnevio.caddies.er.ERAttribute) shown.get(i)).isPrimaryKey(),
                    java.util.Arrays.asList((String[]) rows.get(i)).contains("PK"));
        }
    }

    @Test
    void notationSwitchRedrawsTheRelationshipAndTheEntities() throws Exception {
        UDiagram[] diagram = new UDiagram[1];
        EREntityPresentation[] entities = twoEntities(diagram);
        ERRelationshipPresentation line = new ERRelationshipPresentation();
        assertEquals(Command.NORMAL_END, drawRelation(new CreateIdentifyingERRelationshipCommand(),
                line, entities[0], entities[1], diagram[0]));
        java.util.List<Object> redrawn = new java.util.ArrayList<>();
        // The observers record which figures were notified by the notation change.
        line.addObserver((o, arg) -> redrawn.add(line));
        entities[1].addObserver((o, arg) -> redrawn.add(entities[1]));

        // target() is overridden to return the diagram directly, so no open editor is needed to
        // pick it.
        SetERDiagramNotationFromDiagramEditorCommand ie = new SetERDiagramNotationFromDiagramEditorCommand() {
            @Override
            protected Object target() {
                return diagram[0];
            }
        };
        ie.setArgumentString("IE");
        assertEquals(Command.NORMAL_END, run(ie));

        assertEquals("IE", ((JP.co.obnevio.caddies.er.UERDiagram) diagram[0]).getNotation());
        // The recorded list is the failure message, so a failure shows what was notified.
        assertTrue(redrawn.contains(line) && redrawn.contains(entities[1]), redrawn.toString());
    }

    @Test
    void subtypeDrawnBetweenEntitiesShowsItsSymbolOnTheLine() throws Exception {
        UDiagram[] diagram = new UDiagram[1];
        EREntityPresentation[] entities = twoEntities(diagram);
        ERSubtypeRelationshipPresentation line = new ERSubtypeRelationshipPresentation();

        assertEquals(Command.NORMAL_END,
                drawRelation(new CreateERSubtypeRelationshipCommand(), line, entities[0], entities[1], diagram[0]));

        // the subtype symbol sits on the line, between the supertype and the subtype
        ILabelPresentation symbol = line.getRect();
        // points[0] is the supertype end; with the supertype at (10, 10) it lies above the subtype
        // end.
        Pnt2d[] points = line.getAllPoints();
        // The symbol is centred horizontally on the first point of the line.
        assertEquals(points[0].x, symbol.getCenterX(), 0.01);
        // The symbol's top lies strictly between the two ends of the line.
        assertTrue(symbol.getLocation().y > points[0].y && symbol.getLocation().y < points[1].y);
        assertSame(entities[0].getModel(), ((ERSubtypeRelationship) line.getModel()).getSupertype());
        assertTrue(diagram[0].getPresentations().contains(line));
    }

    @Test
    void subtypeDraggedOntoItsOwnEntityMakesNothingAndLogsNothing() throws Exception {
        UDiagram[] diagram = new UDiagram[1];
        EREntityPresentation[] entities = twoEntities(diagram);
        int before = diagram[0].getPresentations().size();
        java.io.ByteArrayOutputStream logged = new java.io.ByteArrayOutputStream();
        // System.err is captured so any output from the refused drag can be checked.
        java.io.PrintStream err = System.err;
        System.setErr(new java.io.PrintStream(logged, true));
        try {
            assertEquals(Command.FAIL_END, drawRelation(new CreateERSubtypeRelationshipCommand(),
                    new ERSubtypeRelationshipPresentation(), entities[0], entities[0], diagram[0]));
        } finally {
            // Restored in finally, so a failing assertion cannot leave other tests writing into
            // the buffer.
            System.setErr(err);
        }

        // The refusal must write nothing at all to the error stream.
        assertEquals("", logged.toString());
        assertEquals(before, diagram[0].getPresentations().size());
        // No generalization may have been added to the entity.
        assertTrue(((EREntity) entities[0].getModel()).getGeneralizations().isEmpty());
    }

    @Test
    void undoRemovesTheDrawnAssociationAndItsLine() throws Exception {
        UDiagram diagram = classDiagram();
        ClassifierPresentation a = createClass(diagram, 10, 10);
        ClassifierPresentation b = createClass(diagram, 200, 10);
        AssociationPresentation line = new AssociationPresentation();
        assertEquals(Command.NORMAL_END, drawRelation(new CreateAssociationCommand(), line, a, b, diagram));

        // Undo is looked up by name and reverses the last command, the association; the two
        // classes stay.
        assertEquals(Command.NORMAL_END, run(XmiWriter.findCommand("Undo")));

        assertEquals(0, pa.findElements(IAssociation.class).length);
        assertFalse(diagram.getPresentations().contains(line));
        assertEquals(2, pa.findElements(IClass.class).length);
    }

    @Test
    void containmentMovesTheChildIntoTheParent() throws Exception {
        UDiagram diagram = classDiagram();
        ClassifierPresentation outer = createClass(diagram, 10, 10);
        ClassifierPresentation inner = createClass(diagram, 200, 10);
        ContainmentPresentation line = new ContainmentPresentation();

        assertEquals(Command.NORMAL_END, drawRelation(new CreateContainmentCommand(), line, outer, inner, diagram));

        assertSame(outer.getModel(), inner.getModel().getNamespace());
        assertTrue(diagram.getPresentations().contains(line));
    }

    @Test
    void containmentOntoATakenNameFailsAndKeepsTheOwner() throws Exception {
        UDiagram diagram = classDiagram();
        ClassifierPresentation outer = createClass(diagram, 10, 10);
        ClassifierPresentation inner = createClass(diagram, 200, 10);
        // The owner is recorded before the drag, so it can be shown to be unchanged after the
        // failure.
        UNamespace owner = inner.getModel().getNamespace();
        TransactionManager.beginTransaction();
        // The outer class is found through the API by name, so a class can be created inside it
        // there.
        IClass outerClass = (IClass) pa.findElements(IClass.class, outer.getModel().getNameString())[0];
        // A class with inner's name is put inside outer, so moving inner into outer would clash
        // with a taken name.
        ModelEditorFactory.getBasicModelEditor().createClass(outerClass, inner.getModel().getNameString());
        TransactionManager.endTransaction();
        ContainmentPresentation line = new ContainmentPresentation();

        // The clash makes the containment fail, and inner must keep its original owner.
        assertEquals(Command.FAIL_END, drawRelation(new CreateContainmentCommand(), line, outer, inner, diagram));

        assertSame(owner, inner.getModel().getNamespace());
        assertFalse(diagram.getPresentations().contains(line));
    }
}
