package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.ModeManager;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceMessageIndexer;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.editor.SequenceDiagramEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.DiagramElement;
import unnamed.ElementPresentationMapper;

/**
 * Draws a message on a sequence diagram (the lifeline's "SetMode%CreateMessageMode" button): pressed on
 * one lifeline and released on another, at the height of the press. A message drawn back to the sender
 * of an earlier message that has no reply yet is that message's reply, at the bottom of the activation the
 * call started; any other is a synchronous call, from the sender's activation to a new one on the receiver.
 */
public class CreateMessageMode extends DiagramMode {

    private static final Logger logger = LoggerFactory.getLogger(CreateMessageMode.class);

    private ClassifierRolePresentation source;

    private double y;

    @Override
    public void mousePressed(MouseEvent e) {
        source = lifelineAt(e);
        y = coordinateConverter.toModelY(e.getY());
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        ClassifierRolePresentation target = lifelineAt(e);
        try {
            if (source != null && target != null && source != target) {
                draw(getDiagram(), source, target, y);
                ModeManager.getInstance().resetModeIfUnlocked(false);
            }
        } finally {
            source = null;
        }
    }

    /** The message from source to target at y: the reply to target's unanswered call to source, or a call. */
    public static MessagePresentation draw(UDiagram diagram, ClassifierRolePresentation source,
            ClassifierRolePresentation target, double y) {
        MessagePresentation call = unansweredCall(diagram, target, source);
        try {
            SequenceDiagramEditor editor =
                ProjectAccessorFactory.getProjectAccessor().getDiagramEditorFactory().getSequenceDiagramEditor();
            ElementPresentationMapper mapper = ElementPresentationMapper.getInstance();
            TransactionManager.beginTransaction();
            ILinkPresentation made = call != null
                ? editor.createReturnMessage("", (ILinkPresentation) mapper.getPresentation(call))
                : editor.createMessage("", (INodePresentation) mapper.getPresentation(source),
                    (INodePresentation) mapper.getPresentation(target), y);
            // the messages are numbered again in their order down the diagram
            SequenceMessageIndexer.updateMessageIndexes((USequenceDiagram) diagram);
            TransactionManager.endTransaction();
            return (MessagePresentation) ((unnamed.PresentationWrapper) made).getPresentation();
        } catch (Exception ex) {
            TransactionManager.abortTransaction();
            logger.error("error has occurred.", ex);
            return null;
        }
    }

    private static MessagePresentation unansweredCall(UDiagram diagram, Object from, Object to) {
        List<MessagePresentation> found = new ArrayList<MessagePresentation>();
        for (Object o : diagram.getPresentations()) {
            if (o instanceof MessagePresentation) {
                MessagePresentation m = (MessagePresentation) o;
                if (m.isReturnMsgPresentation()) {
                    for (int i = found.size() - 1; i >= 0; i--) {
                        if (m.getMessage().getActivator() == found.get(i).getMessage()) {
                            found.remove(i);
                        }
                    }
                } else if (lifeline(m.getSourcePresentation()) == from && lifeline(m.getTargetPresentation()) == to) {
                    found.add(m);
                }
            }
        }
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The lifeline of a message end: the lifeline itself or the one its activation is on. */
    private static Object lifeline(Object end) {
        return end instanceof IActivationPresentation ? ((IActivationPresentation) end).getFather() : end;
    }

    /** The lifeline under the mouse, whichever of its parts (head, line, an activation) is hit. */
    private ClassifierRolePresentation lifelineAt(MouseEvent e) {
        for (Object o : findObjectsAt(e, 0, false)) {
            Object data = ((DiagramElement) o).getUserData();
            Object hit = data instanceof ModelElementUserObject
                ? lifeline(((ModelElementUserObject) data).getPresentation()) : null;
            if (hit instanceof ClassifierRolePresentation) {
                return (ClassifierRolePresentation) hit;
            }
        }
        return null;
    }
}
