package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateMessageCLMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateMessageMode;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.MessageCLViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.MessageViewFigure;
import JP.co.obnevio.caddies.jomt.jviewElement.NodeInstanceFigure;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IMessage;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.ElementAdapter;
import unnamed.ElementPresentationMapper;
import unnamed.TextLabel;
import unnamed.TypedActionEvent;

/**
 * What the diagrams draw: a message's label with its index and arguments (sequence and
 * communication), a node as a 3D box, and a part inside its class.
 */
class MessageLabelsNodesAndPartsTest {

    /**
     * A fresh directory for each test, holding that test's p.asta.
     */
    @TempDir
    File dir;

    private ProjectAccessor pa;

    /**
     * Each test opens its own project and closes it afterwards, so no state in AppState carries
     * over to the next test.
     */
    @BeforeEach
    void createProject() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
    }

    @AfterEach
    void close() {
        pa.close();
    }

    /**
     * Runs the menu command for the given kind, then finds the new diagram by comparing entity
     * lists; returns null if no diagram was made.
     */
    private static UDiagram diagram(String kind) {
        List<Object> before = new ArrayList<>(AppState.projectContext.getCurrentProject().doc.getEntityList());
        CommandDispatcher.getInstance().execute(new TypedActionEvent(MessageLabelsNodesAndPartsTest.class, 0,
                "CreateDiagramFromPrj%" + kind, 0, 0));
        UDiagram made = null;
        for (Object o : AppState.projectContext.getCurrentProject().doc.getEntityList()) {
            if (o instanceof UDiagram && !before.contains(o)) {
                made = (UDiagram) o;
            }
        }
        return made;
    }

    /**
     * Asserts the command ended normally and hands back the presentation, so calls can be chained.
     */
    private static <P extends IJomtPresentation> P run(Command command, P p) {
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));
        return p;
    }

    /**
     * Lifelines share y = 30 and differ only in x.
     */
    private static ObjectPresentation lifeline(UDiagram d, ObjectPresentation p, double x) {
        p.setLocation(new Pnt2d(x, 30));
        CreateClassifierRoleCommand command = new CreateClassifierRoleCommand();
        command.setPresentation(p);
        command.setDiagram(d);
        return run(command, p);
    }

    /** Names the message "login" with the arguments "user, pwd", as its property view does. */
    private static void login(UMessage message) throws Exception {
        // API setters need a transaction around them.
        TransactionManager.beginTransaction();
        IMessage m = (IMessage) ElementPresentationMapper.getInstance().getElement(message);
        m.setName("login");
        m.setArgument("user, pwd");
        TransactionManager.endTransaction();
    }

    /**
     * The first TextLabel child of the label; null if there is none, and text() would then fail.
     */
    private static TextLabel name(AbstractLabelView label) {
        for (Object o : label.listChildren()) {
            if (o instanceof TextLabel) {
                return (TextLabel) o;
            }
        }
        return null;
    }

    private static String text(AbstractLabelView label) {
        return name(label).getText();
    }

    @Test
    void messageLabelsShowIndexAndArguments() throws Exception {
        // the editor's diagram, as the diagram editor that is open hands it to the mode
        TransactionManager.beginTransaction();
        UDiagram sd = (UDiagram) ((ElementAdapter) pa.getDiagramEditorFactory().getSequenceDiagramEditor()
            .createSequenceDiagram(pa.getProject(), "sd")).getModelElement();
        TransactionManager.endTransaction();
        ClassifierRolePresentation a = (ClassifierRolePresentation) lifeline(sd, new ClassifierRolePresentation(), 50);
        ClassifierRolePresentation b = (ClassifierRolePresentation) lifeline(sd, new ClassifierRolePresentation(), 250);
        // One message from a to b, at y = 120.
        MessagePresentation call = CreateMessageMode.draw(sd, a, b, 120);
        login(call.getMessage());
        // The first message of the interaction, so its index is 1.
        assertEquals("1: login(user, pwd)", text(new MessageViewFigure(call).getNameElement()));

        // on a communication diagram the text is on the label that sits on the link
        UDiagram cd = diagram("collaboration");
        // A message on a communication diagram hangs on a link, so the link between the two
        // objects comes first.
        LinkPresentation link = new LinkPresentation();
        CreateLinkCommand command = new CreateLinkCommand();
        command.setPresentation(link);
        command.setSourcePresentation(lifeline(cd, new ObjectPresentation(), 50));
        command.setTargetPresentation(lifeline(cd, new ObjectPresentation(), 300));
        command.setDiagram(cd);
        run(command, link);
        MessageCLPresentation shown = CreateMessageCLMode.add(cd, link);
        login(shown.getMessage());
        AbstractLabelView label = new MessageCLViewElement(shown).getNameElement();
        // numbered within its own diagram's interaction: the sequence diagram's message is not counted
        assertEquals("1: login(user, pwd)", text(label));
        // drawn in its label box beside the link, not at the diagram's corner
        assertEquals(shown.getNamePresentation().getLocation().x, name(label).getOriginX());
    }

    /**
     * A deployment node is drawn as a NodeInstanceFigure, and a part stays inside its class when
     * the class moves.
     */
    @Test
    void nodeIsABoxAndAPartMovesWithItsClass() {
        UDiagram dd = diagram("deployment");
        NodePresentation node = new NodePresentation();
        node.setLocation(new Pnt2d(10, 40));
        CreateNodeCommand nodeCommand = new CreateNodeCommand();
        nodeCommand.setPresentation(node);
        nodeCommand.setDiagram(dd);
        run(nodeCommand, node);
        assertTrue(new DiagramViewElement().createViewElement(node) instanceof NodeInstanceFigure);

        UDiagram cs = diagram("compositestructure");
        ClassifierPresentation owner = new ClassifierPresentation();
        owner.setLocation(new Pnt2d(10, 40));
        CreateClassCommand classCommand = new CreateClassCommand();
        classCommand.setPresentation(owner);
        classCommand.setDiagram(cs);
        run(classCommand, owner);
        PartPresentation part = new PartPresentation();
        part.setLocation(new Pnt2d(30, 80));
        CreatePartCommand partCommand = new CreatePartCommand();
        partCommand.setPresentation(part);
        partCommand.setContainer(owner);
        partCommand.setDiagram(cs);
        run(partCommand, part);
        assertSame(owner, part.getContainer());
        // A smaller depth is drawn in front.
        assertTrue(part.getDepth() < owner.getDepth(), "a part is drawn in front of its class");
        // The part at (30, 80) lies inside the class placed at (10, 40).
        assertTrue(owner.getRect().contains(part.getRect()), owner.getRect() + " " + part.getRect());

        MoveCommand move = new MoveCommand();
        move.setDiagram(cs);
        move.setPresentations(java.util.Collections.singletonList(owner));
        move.setMoveVector(new Vec2d(100, 50));
        // Only the class is moved, by (100, 50); the part follows from (30, 80) to (130, 130).
        CommandDispatcher.getInstance().execute(move);
        assertEquals(130, part.getLocation().x);
        assertEquals(130, part.getLocation().y);
    }
}
