package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateMessageCLMode;
import JP.co.obnevio.caddies.jomt.jmodel.LinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jviewElement.ClassifierRoleView2;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.BodyRect;
import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.ElementPresentationMapper;
import unnamed.Knob;
import unnamed.TypedActionEvent;

/** A communication diagram from the Diagram menu: two lifelines, a link between them and a message on the link. */
class CommunicationMessageTest {

    @TempDir
    File dir;

    private ProjectAccessor pa;

    @AfterEach
    void close() {
        // pa is set only in diagram(), so every test must call diagram() before this runs.
        pa.close();
    }

    private static ObjectPresentation lifeline(UDiagram d, double x) {
        ObjectPresentation p = new ObjectPresentation();
        p.setLocation(new Pnt2d(x, 50));
        CreateClassifierRoleCommand command = new CreateClassifierRoleCommand();
        command.setPresentation(p);
        command.setDiagram(d);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));
        return p;
    }

    private UDiagram diagram() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        CommandDispatcher.getInstance().execute(new TypedActionEvent(this, 0, "CreateDiagramFromPrj%collaboration", 0, 0));
        UDiagram d = null;
        // The last diagram in the entity list is kept; the test takes it to be the one just made.
        for (Object o : AppState.projectContext.getCurrentProject().doc.getEntityList()) {
            if (o instanceof UDiagram) {
                d = (UDiagram) o;
            }
        }
        return d;
    }

    @Test
    void clickOnTheNameSelectsTheLifelineWithItsCornerHandles() throws Exception {
        ObjectPresentation p = lifeline(diagram(), 50);
        // the link button goes beside the screen pointer, which a test has not
        ClassifierRoleView2 view = new ClassifierRoleView2(p) {
            @Override
            protected void setupHandles() {
            }
        };
        view.updateLayout();
        BodyRect box = (BodyRect) view.listChildren().stream().filter(c -> c instanceof BodyRect).findFirst().get();
        // the name covers most of the box: a click on it hits the name's own rectangle
        BodyRect name = (BodyRect) view.getNameElement().listChildren().stream().filter(c -> c instanceof BodyRect).findFirst().get();
        name.setSelected(true);
        assertTrue(box.isSelected() && box.listChildren().stream().anyMatch(c -> c instanceof Knob));
    }

    @Test
    void aLifelineResizedByItsCornerKeepsItsSizeWhenRenamed() throws Exception {
        ObjectPresentation p = lifeline(diagram(), 50);
        ResizeCommand resize = new ResizeCommand();
        resize.setPresentation(p);
        resize.setSize(200, 120);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(resize));
        ModifyNameCommand rename = new ModifyNameCommand();
        rename.setElement((UModelElement) p.getModel());
        rename.setName("Client");
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(rename));
        assertEquals("Client", ((UModelElement) p.getModel()).getNameString());
        // The size set by the resize must survive the rename exactly.
        assertTrue(p.getWidth() == 200 && p.getHeight() == 120, p.getWidth() + " x " + p.getHeight());
    }

    private static LinkPresentation link(UDiagram d, ObjectPresentation a, ObjectPresentation b) {
        LinkPresentation link = new LinkPresentation();
        CreateLinkCommand command = new CreateLinkCommand();
        command.setPresentation(link);
        command.setSourcePresentation(a);
        command.setTargetPresentation(b);
        command.setDiagram(d);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));
        return link;
    }

    @Test
    void linkCarriesAMessage() throws Exception {
        UDiagram d = diagram();
        ObjectPresentation a = lifeline(d, 50);
        ObjectPresentation b = lifeline(d, 300);
        LinkPresentation link = link(d, a, b);
        // the link belongs to the diagram's collaboration, as its lifelines do, and a plug-in gets
        // its diagram; so does one that older files keep in the package
        UModelElement model = (UModelElement) link.getModel();
        assertSame(((UInteractionDiagram) d).getCollaboration(), model.getNamespace());
        IElement diagram = ElementPresentationMapper.getInstance().getElement(d);
        assertSame(diagram, ((INamedElement) ElementPresentationMapper.getInstance().getElement(model)).getDiagrams()[0]);
        assertSame(ElementPresentationMapper.getInstance().getElement(d.getNamespace()), ElementPresentationMapper.getInstance().getElement(model).getOwner());
        assertTrue(CreateAttributeFromPropViewCommand.run(store -> new SimpleModelElement(store, model).setNamespace(d.getNamespace(), model)));
        assertSame(diagram, ((INamedElement) ElementPresentationMapper.getInstance().getElement(model)).getDiagrams()[0]);

        MessageCLPresentation shown = CreateMessageCLMode.add(d, link);
        UMessage message = shown.getMessage();
        assertSame(a.getModel(), message.getSender());
        assertSame(b.getModel(), message.getReceiver());
        assertSame(link.getModel(), message.getCommunicationConnection());
        assertTrue(link.getMessageCLPresentations().contains(shown) && d.getPresentations().contains(shown));
        // the arrow lies beside the link, pointing from the sender to the receiver
        Pnt2d[] arrow = shown.getMessageCLPoints();
        // a lies at x 50 and b at x 300, so an arrow from sender to receiver runs left to right.
        assertTrue(arrow.length == 2 && arrow[0].x < arrow[1].x, java.util.Arrays.toString(arrow));
    }

    /** A second message on one link sits beside the first, not on top of it. */
    @Test
    void aSecondMessageOnALinkSitsBesideTheFirst() throws Exception {
        UDiagram d = diagram();
        LinkPresentation link = link(d, lifeline(d, 50), lifeline(d, 300));
        Pnt2d first = CreateMessageCLMode.add(d, link).getMessageCLPoints()[0];
        Pnt2d second = CreateMessageCLMode.add(d, link).getMessageCLPoints()[0];
        // The two arrows must start at least 30 apart along x.
        assertTrue(Math.abs(first.x - second.x) >= 30, first + " " + second);
    }

    /** Edit &gt; Delete of a link takes its message off the diagram; one Undo brings both back. */
    @Test
    void aLinkDeletedFromTheDiagramTakesItsMessage() throws Exception {
        UDiagram d = diagram();
        LinkPresentation link = link(d, lifeline(d, 50), lifeline(d, 300));
        MessageCLPresentation shown = CreateMessageCLMode.add(d, link);

        CreateAttributeFromPropViewCommand.run(store -> new DeleteFromDgmCommand().deletePresentations(store, d,
            new IUPresentation[] { link }));
        assertFalse(d.getPresentations().contains(link) || d.getPresentations().contains(shown));
        // The deletion is one undo step, so a single Undo brings back both the link and its
        // message.
        new UndoCommand().execute();
        assertTrue(d.getPresentations().containsAll(List.of(link, shown)));
        assertSame(link, shown.getLinkPresentation());
    }

    /** Edit &gt; Delete of a message takes it from its interaction, as Delete from model does: the others are numbered again. */
    @Test
    void aMessageDeletedFromTheDiagramLeavesTheOthersNumberedAgain() throws Exception {
        UDiagram d = diagram();
        LinkPresentation link = link(d, lifeline(d, 50), lifeline(d, 300));
        MessageCLPresentation first = CreateMessageCLMode.add(d, link);
        MessageCLPresentation second = CreateMessageCLMode.add(d, link);
        MessageCLPresentation third = CreateMessageCLMode.add(d, link);

        CreateAttributeFromPropViewCommand.run(store -> new DeleteFromDgmCommand().deletePresentations(store, d,
            new IUPresentation[] { second }));
        assertFalse(AppState.projectContext.getCurrentProject().doc.contains(second.getMessage()));
        // With the second of 1, 2, 3 gone, the first keeps 1 and the third becomes 2, so the next
        // message added gets 3.
        assertEquals("1 2", first.getIndex() + " " + third.getIndex());
        assertEquals("3", CreateMessageCLMode.add(d, link).getIndex());
        // The first Undo takes back the message just added, and the second takes back the
        // deletion.
        new UndoCommand().execute();
        new UndoCommand().execute();
        assertEquals("1 2 3", first.getIndex() + " " + second.getIndex() + " " + third.getIndex());
        assertTrue(d.getPresentations().contains(second));
    }
}
