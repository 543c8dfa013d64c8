package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateMessageMode;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jviewElement.ActivationElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ClassifierRoleView;
import JP.co.obnevio.caddies.jomt.jviewElement.MessageViewFigure;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewElementGroup;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.ILifeline;
import com.fenralia.jude.api.inf.model.IMessage;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.DecoratedPolyline;
import unnamed.ButtonHandle;
import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.ElementAdapter;
import unnamed.ElementPresentationMapper;
import unnamed.IconHolder;
import unnamed.Knob;
import unnamed.Polyline;
import unnamed.TypedActionEvent;

/** A sequence diagram: two lifelines, a call drawn between them and its reply drawn back. */
class SequenceMessageTest {

    @TempDir
    File dir;

    private ProjectAccessor pa;

    @AfterEach
    void close() {
        pa.close();
    }

    private static ClassifierRolePresentation lifeline(UDiagram d, double x) {
        return lifeline(d, x, 30);
    }

    private static ClassifierRolePresentation lifeline(UDiagram d, double x, double y) {
        ClassifierRolePresentation p = new ClassifierRolePresentation();
        p.setLocation(new Pnt2d(x, y));
        CreateClassifierRoleCommand command = new CreateClassifierRoleCommand();
        command.setPresentation(p);
        command.setDiagram(d);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));
        return p;
    }

    @Test
    void callAndReplyBetweenTwoLifelines() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        // the editor's diagram, as the diagram editor that is open hands it to the mode
        TransactionManager.beginTransaction();
        UDiagram d = (UDiagram) ((ElementAdapter) pa.getDiagramEditorFactory().getSequenceDiagramEditor()
            .createSequenceDiagram(pa.getProject(), "sd")).getModelElement();
        TransactionManager.endTransaction();
        ClassifierRolePresentation a = lifeline(d, 50);
        ClassifierRolePresentation b = lifeline(d, 250);
        assertTrue(a.getModel().getNameString().startsWith("Lifeline"), a.getModel().getNameString());

        MessagePresentation call = CreateMessageMode.draw(d, a, b, 120);
        assertNotNull(call);
        // from an activation of the sender to the activation the call starts on the receiver
        ActivationPresentation sent = (ActivationPresentation) call.getSourcePresentation();
        ActivationPresentation started = (ActivationPresentation) call.getTargetPresentation();
        assertSame(a, sent.getFather());
        assertSame(b, started.getFather());
        assertSame(call.getMessage(), started.getActivator());
        assertEquals(120, started.getMinY());
        assertNull(call.getMessage().getActivator());

        MessagePresentation reply = CreateMessageMode.draw(d, b, a, 160);
        assertSame(call.getMessage(), reply.getMessage().getActivator());
        // back from the end of the started activation to the sender's, which outlasts it
        assertSame(started, reply.getSourcePresentation());
        assertSame(sent, reply.getTargetPresentation());
        assertEquals(started.getMaxY(), reply.getSourceEndPnt().y);
        assertTrue(sent.getMaxY() > started.getMaxY());
        assertTrue(d.getPresentations().contains(call) && d.getPresentations().contains(reply));
        // drawn: the activation is outlined in black (not in a white palette entry)
        assertEquals(Color.BLACK, ((BodyRect) new ActivationElement(sent).listChildren().get(0)).getStrokeColor());
        // a second drag back is a call again: the first call has its reply
        assertNull(CreateMessageMode.draw(d, b, a, 200).getMessage().getActivator());

        // made asynchronous (SetMessageAsynchronous, as the message's popup and the API run it), the call loses its reply
        assertSame(reply, call.getReturnMsg());
        TransactionManager.beginTransaction();
        ((IMessage) ElementPresentationMapper.getInstance().getElement(call.getMessage())).setAsynchronous(true);
        TransactionManager.endTransaction();
        assertTrue(call.getMessage().getAction().isAsynchronous());
        assertFalse(d.getPresentations().contains(reply));
    }

    /** Two calls back to the sender: after the later one is answered, a drag back is the earlier one's reply. */
    @Test
    void theEarlierOfTwoCallsIsAnsweredAfterTheLaterOne() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        TransactionManager.beginTransaction();
        UDiagram d = (UDiagram) ((ElementAdapter) pa.getDiagramEditorFactory().getSequenceDiagramEditor()
            .createSequenceDiagram(pa.getProject(), "sd")).getModelElement();
        TransactionManager.endTransaction();
        ClassifierRolePresentation a = lifeline(d, 50);
        ClassifierRolePresentation b = lifeline(d, 250);
        MessagePresentation first = CreateMessageMode.draw(d, b, a, 120);
        MessagePresentation second = CreateMessageMode.draw(d, b, a, 200);
        assertSame(second.getMessage(), CreateMessageMode.draw(d, a, b, 0).getMessage().getActivator());
        assertSame(first.getMessage(), CreateMessageMode.draw(d, a, b, 0).getMessage().getActivator());
    }

    /** A lifeline whose box sits lower than the first one's reaches below the activation a call starts on it. */
    @Test
    void aLowerLifelineReachesBelowTheActivationACallStarts() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        TransactionManager.beginTransaction();
        UDiagram d = (UDiagram) ((ElementAdapter) pa.getDiagramEditorFactory().getSequenceDiagramEditor()
            .createSequenceDiagram(pa.getProject(), "sd")).getModelElement();
        TransactionManager.endTransaction();
        ClassifierRolePresentation a = lifeline(d, 50);
        ClassifierRolePresentation b = lifeline(d, 250, 130);
        ActivationPresentation started = (ActivationPresentation) CreateMessageMode.draw(d, a, b, 300).getTargetPresentation();
        assertEquals(started.getMaxY() + ClassifierRolePresentation.LIFELINE_OFFSET, b.getLifelineMaxY(), 0.01);
    }

    /** A lifeline dragged sideways (the selection's Move) takes its activations and the message ends; Undo and Redo alike. */
    @Test
    void aMovedLifelineTakesItsActivationsAndMessageEnds() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        TransactionManager.beginTransaction();
        UDiagram d = (UDiagram) ((ElementAdapter) pa.getDiagramEditorFactory().getSequenceDiagramEditor()
            .createSequenceDiagram(pa.getProject(), "sd")).getModelElement();
        TransactionManager.endTransaction();
        ClassifierRolePresentation a = lifeline(d, 50);
        ClassifierRolePresentation b = lifeline(d, 250);
        MessagePresentation call = CreateMessageMode.draw(d, a, b, 120);
        ActivationPresentation started = (ActivationPresentation) call.getTargetPresentation();
        double x = b.getLifelineLocX();

        // dragged past the sender: the message now points left, from the sender's activation to the started one
        MoveCommand move = new MoveCommand();
        move.setDiagram(d);
        move.setPresentations(new ArrayList<>(List.of(b)));
        move.setMoveVector(new Vec2d(-300, 0));
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(move));
        assertEquals(x - 300, started.getCenterX(), 0.01);
        assertEquals(started.getMaxX(), call.getTargetEndPnt().x, 0.2);
        assertEquals(((ActivationPresentation) call.getSourcePresentation()).getMinX(), call.getSourceEndPnt().x, 0.2);
        assertEquals(120, call.getTargetEndPnt().y, 0.01);
        // no point of the drawn line is left where the activation was
        for (Pnt2d p : call.getAllPoints()) {
            assertTrue(call.getTargetEndPnt().x <= p.x && p.x <= call.getSourceEndPnt().x, p.toString());
        }

        new UndoCommand().execute();
        assertEquals(x, b.getLifelineLocX(), 0.01);
        assertEquals(x, started.getCenterX(), 0.01);
        assertEquals(started.getMinX(), call.getTargetEndPnt().x, 0.2);
        new RedoCommand().execute();
        assertEquals(x - 300, started.getCenterX(), 0.01);
        assertEquals(started.getMaxX(), call.getTargetEndPnt().x, 0.2);
    }

    /**
     * Edit &gt; Delete of a lifeline takes its activations and messages off the diagram, with the
     * activations that only those messages made on the other lifeline; one Undo brings all back.
     */
    @Test
    void aLifelineDeletedFromTheDiagramTakesItsActivationsAndMessages() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        TransactionManager.beginTransaction();
        UDiagram d = (UDiagram) ((ElementAdapter) pa.getDiagramEditorFactory().getSequenceDiagramEditor()
            .createSequenceDiagram(pa.getProject(), "sd")).getModelElement();
        TransactionManager.endTransaction();
        ClassifierRolePresentation a = lifeline(d, 50);
        ClassifierRolePresentation b = lifeline(d, 250);
        MessagePresentation first = CreateMessageMode.draw(d, a, b, 120);
        MessagePresentation second = CreateMessageMode.draw(d, a, b, 200);
        // the activation the first call started also sends on to a third lifeline: it stays
        MessagePresentation onward = CreateMessageMode.draw(d, b, lifeline(d, 450), 130);
        Object busy = first.getTargetPresentation();
        List<Object> going = new ArrayList<>(List.of(a, first, second, first.getSourcePresentation(),
            second.getSourcePresentation(), second.getTargetPresentation()));
        List<Object> before = new ArrayList<>(d.getPresentations());

        CreateAttributeFromPropViewCommand.run(store -> new DeleteFromDgmCommand().deletePresentations(store, d,
            new IUPresentation[] { a }));
        List<Object> left = new ArrayList<>(before);
        left.removeAll(going);
        assertEquals(left, d.getPresentations());
        assertTrue(d.getPresentations().containsAll(List.of(b, onward, busy)));

        new UndoCommand().execute();
        assertEquals(new HashSet<>(before), new HashSet<>(d.getPresentations()));
        assertSame(a, ((ActivationPresentation) first.getSourcePresentation()).getFather());
        new RedoCommand().execute();
        assertEquals(left, d.getPresentations());
    }

    /** Edit &gt; Delete from model of a lifeline takes the same activations as Edit &gt; Delete; one Undo brings them back. */
    @Test
    void aLifelineDeletedFromTheModelTakesItsActivations() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        TransactionManager.beginTransaction();
        UDiagram d = (UDiagram) ((ElementAdapter) pa.getDiagramEditorFactory().getSequenceDiagramEditor()
            .createSequenceDiagram(pa.getProject(), "sd")).getModelElement();
        TransactionManager.endTransaction();
        ClassifierRolePresentation a = lifeline(d, 50);
        ClassifierRolePresentation b = lifeline(d, 250);
        MessagePresentation call = CreateMessageMode.draw(d, a, b, 120);
        List<Object> before = new ArrayList<>(d.getPresentations());
        List<Object> left = new ArrayList<>(before);
        left.removeAll(List.of(a, call, call.getSourcePresentation(), call.getTargetPresentation()));

        DeleteFromModelCommand delete = new DeleteFromModelCommand();
        delete.setTargets(List.of(a));
        delete.setConfirm(false);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(delete));
        assertEquals(left, d.getPresentations());

        new UndoCommand().execute();
        assertEquals(new HashSet<>(before), new HashSet<>(d.getPresentations()));
        assertSame(a, ((ActivationPresentation) call.getSourcePresentation()).getFather());
    }

    /** A message dragged down (the selection's Move) goes to the new height with its activations; one Undo brings it back. */
    @Test
    void aMessageDraggedDownTakesItsActivations() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        TransactionManager.beginTransaction();
        UDiagram d = (UDiagram) ((ElementAdapter) pa.getDiagramEditorFactory().getSequenceDiagramEditor()
            .createSequenceDiagram(pa.getProject(), "sd")).getModelElement();
        TransactionManager.endTransaction();
        MessagePresentation call = CreateMessageMode.draw(d, lifeline(d, 50), lifeline(d, 250), 120);
        ActivationPresentation sent = (ActivationPresentation) call.getSourcePresentation();
        ActivationPresentation started = (ActivationPresentation) call.getTargetPresentation();

        MoveCommand move = new MoveCommand();
        move.setDiagram(d);
        move.setPresentations(new ArrayList<>(List.of(call)));
        move.setMoveVector(new Vec2d(0, 80));
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(move));
        assertEquals(200, call.getTargetEndPnt().y, 0.01);
        assertEquals(200, call.getSourceEndPnt().y, 0.01);
        assertEquals(200, started.getMinY(), 0.01);
        assertTrue(sent.getMinY() <= 200 && 200 < sent.getMaxY());

        new UndoCommand().execute();
        assertEquals(120, call.getTargetEndPnt().y, 0.01);
        assertEquals(120, started.getMinY(), 0.01);
    }

    /** Edit &gt; Delete of a message alone takes the activations that only it made; one Undo brings them back. */
    @Test
    void aMessageDeletedFromTheDiagramTakesTheActivationsOnlyItMade() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        TransactionManager.beginTransaction();
        UDiagram d = (UDiagram) ((ElementAdapter) pa.getDiagramEditorFactory().getSequenceDiagramEditor()
            .createSequenceDiagram(pa.getProject(), "sd")).getModelElement();
        TransactionManager.endTransaction();
        ClassifierRolePresentation a = lifeline(d, 50);
        ClassifierRolePresentation b = lifeline(d, 250);
        MessagePresentation first = CreateMessageMode.draw(d, a, b, 120);
        // the activation the first call started also sends on to a third lifeline: it stays
        CreateMessageMode.draw(d, b, lifeline(d, 450), 130);
        List<Object> before = new ArrayList<>(d.getPresentations());
        List<Object> left = new ArrayList<>(before);
        left.removeAll(List.of(first, first.getSourcePresentation()));

        CreateAttributeFromPropViewCommand.run(store -> new DeleteFromDgmCommand().deletePresentations(store, d,
            new IUPresentation[] { first }));
        assertEquals(left, d.getPresentations());

        new UndoCommand().execute();
        assertEquals(new HashSet<>(before), new HashSet<>(d.getPresentations()));
    }

    /**
     * Edit &gt; Delete, and Delete from model, of a call take its reply and their activations, and the messages left
     * are numbered again, as after a message is dragged below another; one Undo brings back each.
     */
    @Test
    void aDeletedCallTakesItsReplyAndTheMessagesLeftAreNumberedAgain() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        TransactionManager.beginTransaction();
        UDiagram d = (UDiagram) ((ElementAdapter) pa.getDiagramEditorFactory().getSequenceDiagramEditor()
            .createSequenceDiagram(pa.getProject(), "sd")).getModelElement();
        TransactionManager.endTransaction();
        ClassifierRolePresentation a = lifeline(d, 50);
        ClassifierRolePresentation b = lifeline(d, 250);
        MessagePresentation call = CreateMessageMode.draw(d, a, b, 120);
        MessagePresentation reply = CreateMessageMode.draw(d, b, a, 160);
        MessagePresentation second = CreateMessageMode.draw(d, b, a, 260);
        MessagePresentation third = CreateMessageMode.draw(d, b, a, 360);
        List<Object> before = new ArrayList<>(d.getPresentations());
        List<Object> left = new ArrayList<>(before);
        left.removeAll(List.of(call, reply, call.getSourcePresentation(), call.getTargetPresentation()));

        CreateAttributeFromPropViewCommand.run(store -> new DeleteFromDgmCommand().deletePresentations(store, d,
            new IUPresentation[] { call }));
        assertEquals(left, d.getPresentations());
        assertEquals("1 2", second.getIndex() + " " + third.getIndex());
        new UndoCommand().execute();
        assertEquals(new HashSet<>(before), new HashSet<>(d.getPresentations()));
        assertEquals("1 2 3", call.getIndex() + " " + second.getIndex() + " " + third.getIndex());

        DeleteFromModelCommand delete = new DeleteFromModelCommand();
        delete.setTargets(List.of(call));
        delete.setConfirm(false);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(delete));
        assertEquals(left, d.getPresentations());
        assertFalse(AppState.projectContext.getCurrentProject().doc.contains(reply.getMessage()));
        assertEquals("1 2", second.getIndex() + " " + third.getIndex());
        new UndoCommand().execute();
        assertEquals(new HashSet<>(before), new HashSet<>(d.getPresentations()));
        assertSame(call.getMessage(), reply.getMessage().getActivator());

        MoveCommand move = new MoveCommand();
        move.setDiagram(d);
        move.setPresentations(new ArrayList<>(List.of(second)));
        move.setMoveVector(new Vec2d(0, 150));
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(move));
        assertEquals("1 3 2", call.getIndex() + " " + second.getIndex() + " " + third.getIndex());
        new UndoCommand().execute();
        assertEquals("1 2 3", call.getIndex() + " " + second.getIndex() + " " + third.getIndex());
    }

    /**
     * Calls sent on from the activation a call started are numbered under it (1.1, 1.2), and a message drawn back
     * is still the call's reply; Edit &gt; Delete of the first numbers the second again, one Undo brings it back; with
     * the call deleted they are numbered on their own.
     */
    @Test
    void callsSentOnFromAStartedActivationAreNumberedUnderTheirCall() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        TransactionManager.beginTransaction();
        UDiagram d = (UDiagram) ((ElementAdapter) pa.getDiagramEditorFactory().getSequenceDiagramEditor()
            .createSequenceDiagram(pa.getProject(), "sd")).getModelElement();
        TransactionManager.endTransaction();
        ClassifierRolePresentation a = lifeline(d, 50);
        ClassifierRolePresentation b = lifeline(d, 250);
        ClassifierRolePresentation c = lifeline(d, 450);
        MessagePresentation call = CreateMessageMode.draw(d, a, b, 120);
        MessagePresentation first = CreateMessageMode.draw(d, b, c, 130);
        CreateMessageMode.draw(d, c, b, 0);
        MessagePresentation second = CreateMessageMode.draw(d, b, c,
            ((ActivationPresentation) call.getTargetPresentation()).getMaxY() - 5);
        assertSame(call.getTargetPresentation(), second.getSourcePresentation());
        assertSame(call.getMessage(), first.getMessage().getActivator());
        assertEquals("1 1.1 1.2", call.getIndex() + " " + first.getIndex() + " " + second.getIndex());
        MessagePresentation reply = CreateMessageMode.draw(d, b, a, 0);
        assertTrue(reply.isReturnMsgPresentation());
        assertSame(reply, call.getReturnMsg());

        CreateAttributeFromPropViewCommand.run(store -> new DeleteFromDgmCommand().deletePresentations(store, d,
            new IUPresentation[] { first }));
        assertFalse(d.getPresentations().contains(first));
        assertEquals("1.1", second.getIndex());
        new UndoCommand().execute();
        assertTrue(d.getPresentations().contains(first));
        assertEquals("1.1 1.2", first.getIndex() + " " + second.getIndex());

        // the second dragged above the first is numbered before it (Move, as a drag on the diagram runs it)
        MoveCommand move = new MoveCommand();
        move.setDiagram(d);
        move.setPresentations(new ArrayList<>(List.of(second)));
        move.setMoveVector(new Vec2d(0, 125 - second.getSourceEndPnt().y));
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(move));
        assertEquals("1.2 1.1", first.getIndex() + " " + second.getIndex());
        new UndoCommand().execute();
        assertEquals("1.1 1.2", first.getIndex() + " " + second.getIndex());

        // the call deleted, the calls it started are numbered in their order on the diagram; Undo, Redo alike
        CreateAttributeFromPropViewCommand.run(store -> new DeleteFromDgmCommand().deletePresentations(store, d,
            new IUPresentation[] { call }));
        assertEquals("1 2", first.getIndex() + " " + second.getIndex());
        // a call drawn from the activation the deleted call started is numbered in its place too
        MessagePresentation drawn = CreateMessageMode.draw(d, b, c, (first.getSourceEndPnt().y + second.getSourceEndPnt().y) / 2);
        assertEquals("1 2 3", first.getIndex() + " " + drawn.getIndex() + " " + second.getIndex());
        new UndoCommand().execute();
        new UndoCommand().execute();
        assertEquals("1 1.1 1.2", call.getIndex() + " " + first.getIndex() + " " + second.getIndex());
        new RedoCommand().execute();
        assertEquals("1 2", first.getIndex() + " " + second.getIndex());
    }

    @Test
    void messageBetweenTheSameLifelinesAfterTheSavedProjectIsOpenedAgain() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        String path = new File(dir, "p.asta").getPath();
        pa.create(path);
        TransactionManager.beginTransaction();
        UDiagram d = (UDiagram) ((ElementAdapter) pa.getDiagramEditorFactory().getSequenceDiagramEditor()
            .createSequenceDiagram(pa.getProject(), "sd")).getModelElement();
        TransactionManager.endTransaction();
        assertNotNull(CreateMessageMode.draw(d, lifeline(d, 50), lifeline(d, 250), 120));
        AppState.projectContext.getCurrentProject().doc.saveAs(path);

        // File > Open of the same file closes the project first, as File > Close does
        OpenPrjSeqCommand open = new OpenPrjSeqCommand();
        open.setArgumentString(path);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(open));
        List<Object> entities = AppState.projectContext.getCurrentProject().doc.getEntityList();
        UDiagram reopened = (UDiagram) entities.stream().filter(o -> o instanceof USequenceDiagram).findFirst().get();
        List<Object> presentations = reopened.getPresentations();
        List<Object> lifelines = presentations.stream()
            .filter(o -> o instanceof ClassifierRolePresentation).collect(Collectors.toList());
        MessagePresentation again = CreateMessageMode.draw(reopened, (ClassifierRolePresentation) lifelines.get(0),
            (ClassifierRolePresentation) lifelines.get(1), 200);
        assertNotNull(again);
        assertTrue(reopened.getPresentations().contains(again));
    }

    @Test
    void selectedLifelineShowsItsButtons() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        TransactionManager.beginTransaction();
        UDiagram d = (UDiagram) ((ElementAdapter) pa.getDiagramEditorFactory().getSequenceDiagramEditor()
            .createSequenceDiagram(pa.getProject(), "sd")).getModelElement();
        TransactionManager.endTransaction();
        // the message button sits beside the screen pointer, which a test has not: a button of its own stands in
        ButtonHandle button = new ButtonHandle(new IconHolder(new ImageIcon(new BufferedImage(8, 8, 2))), "SetMode%CreateMessageMode", 1);
        ClassifierRoleView view = new ClassifierRoleView(lifeline(d, 50)) {
            @Override
            protected void updateButtons() {
                addButton(button);
                showButton(button);
            }
        };
        // a refresh (the lifeline made, or changed) shows no button while it is not selected
        view.refresh();
        assertFalse(view.listChildren().contains(button));
        Polyline line = (Polyline) view.listChildren().stream().filter(c -> c instanceof Polyline).findFirst().get();
        // a click on the dashed line selects the lifeline: its buttons show, and go when it is left
        line.setSelected(true);
        assertTrue(view.listChildren().contains(button));
        line.setSelected(false);
        view.refresh();
        assertFalse(view.listChildren().contains(button));
        line.setSelected(true);
        assertTrue(view.listChildren().contains(button));
    }

    @Test
    void clickedMessageAndLifelineShowHandles() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        TransactionManager.beginTransaction();
        UDiagram d = (UDiagram) ((ElementAdapter) pa.getDiagramEditorFactory().getSequenceDiagramEditor()
            .createSequenceDiagram(pa.getProject(), "sd")).getModelElement();
        TransactionManager.endTransaction();
        ClassifierRolePresentation from = lifeline(d, 50);
        MessageViewFigure message = new MessageViewFigure(CreateMessageMode.draw(d, from, lifeline(d, 250), 120));
        DecoratedPolyline line = (DecoratedPolyline) child(message, DecoratedPolyline.class);
        ViewElementGroup label = (ViewElementGroup) child(message, ViewElementGroup.class);
        // a click on the label "1:" selects the line, which shows its handles
        assertFalse(label.isSelected());
        label.setSelected(true);
        assertTrue(line.isSelected());
        assertTrue(line.listChildren().stream().anyMatch(c -> c instanceof Knob));
        // the message left (the selection cleared) can still be clicked on its line
        message.setSelected(true);
        message.setSelected(false);
        assertFalse(line.isSelected());
        assertTrue(line.isSelectable());

        // a click on a lifeline's name shows the handles of its head
        // (its message button sits beside the screen pointer, which a test has not)
        ClassifierRoleView lifeline = new ClassifierRoleView(from) {
            @Override
            protected void updateButtons() {
            }
        };
        lifeline.refresh();
        ((ViewElementGroup) child(lifeline, ViewElementGroup.class)).setSelected(true);
        assertTrue(lifeline.listChildren().stream().anyMatch(c -> c instanceof BodyRect
            && ((BodyRect) c).listChildren().stream().anyMatch(k -> k instanceof Knob)));
    }

    private static Object child(unnamed.DiagramElement parent, Class kind) {
        return parent.listChildren().stream().filter(kind::isInstance).findFirst().get();
    }

    @Test
    void contentAssistChoiceSetsTheOperation() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        TransactionManager.beginTransaction();
        UDiagram d = (UDiagram) ((ElementAdapter) pa.getDiagramEditorFactory().getSequenceDiagramEditor()
            .createSequenceDiagram(pa.getProject(), "sd")).getModelElement();
        IClass shop = pa.getModelEditorFactory().getBasicModelEditor().createClass(pa.getProject(), "Shop");
        UOperation order = (UOperation) ((ElementAdapter) pa.getModelEditorFactory().getBasicModelEditor()
            .createOperation(shop, "order", "void")).getModelElement();
        TransactionManager.endTransaction();
        MessagePresentation call = CreateMessageMode.draw(d, lifeline(d, 50), lifeline(d, 250), 120);
        UMessage message = call.getMessage();

        // as the message label's content assist sends it when the operation is chosen
        CommandDispatcher.getInstance().execute(new TypedActionEvent(this, 0,
            "ModifyMessageWithContentAssist%" + message.getId() + "," + order.getId() + ",ord", 0, 0));
        assertSame(order, message.getAction().getOperation());
        assertEquals("order", message.getNameString());

        // an earlier message chosen instead: its text becomes the name, and the operation goes
        CommandDispatcher.getInstance().execute(new TypedActionEvent(this, 0,
            "ModifyMessageWithContentAssist%" + message.getId() + "," + message.getId() + ",pay(a, b)", 0, 0));
        assertNull(message.getAction().getOperation());
        assertEquals("pay(a, b)", message.getNameString());
    }

    /** Deleting a generalization or a dependency that ends at a class leaves the calls to its lifelines their operations. */
    @Test
    void callsKeepTheirClassesOperationWhenItsRelationsAreDeleted() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        TransactionManager.beginTransaction();
        UDiagram d = (UDiagram) ((ElementAdapter) pa.getDiagramEditorFactory().getSequenceDiagramEditor()
            .createSequenceDiagram(pa.getProject(), "sd")).getModelElement();
        IClass shop = pa.getModelEditorFactory().getBasicModelEditor().createClass(pa.getProject(), "Shop");
        IClass outlet = pa.getModelEditorFactory().getBasicModelEditor().createClass(pa.getProject(), "Outlet");
        Object generalization = ((ElementAdapter) pa.getModelEditorFactory().getBasicModelEditor()
            .createGeneralization(outlet, shop, "")).getModelElement();
        Object dependency = ((ElementAdapter) pa.getModelEditorFactory().getBasicModelEditor()
            .createDependency(outlet, shop, "")).getModelElement();
        UOperation order = (UOperation) ((ElementAdapter) pa.getModelEditorFactory().getBasicModelEditor()
            .createOperation(shop, "order", "void")).getModelElement();
        TransactionManager.endTransaction();
        ClassifierRolePresentation b = lifeline(d, 250);
        TransactionManager.beginTransaction();
        ((ILifeline) ElementPresentationMapper.getInstance().getElement(b.getModel())).setBase(shop);
        TransactionManager.endTransaction();
        UMessage message = CreateMessageMode.draw(d, lifeline(d, 50), b, 120).getMessage();
        CommandDispatcher.getInstance().execute(new TypedActionEvent(this, 0,
            "ModifyMessageWithContentAssist%" + message.getId() + "," + order.getId() + ",ord", 0, 0));

        for (Object relation : List.of(generalization, dependency)) {
            DeleteFromModelCommand delete = new DeleteFromModelCommand();
            delete.setTargets(List.of(relation));
            delete.setConfirm(false);
            assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(delete));
            assertFalse(AppState.projectContext.getCurrentProject().doc.contains((javax.swing.undo.StateEditable) relation));
            assertSame(order, message.getAction().getOperation());
        }
    }
}
