package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 要素をモデルから削除する。対象が指定されていなければ現在の選択を対象にする。
 * モデルを持つプレゼンテーションはそのモデルを、持たないもの（ノートなど）はプレゼンテーションを削除する。
 */
public class DeleteFromModelCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(DeleteFromModelCommand.class);

    private Collection targets;
    private boolean confirm = true;

    public void setTargets(Collection targets) {
        this.targets = targets;
    }

    /** setTargets と同じ */
    public void setTargetElements(Collection targets) {
        setTargets(targets);
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    /** setConfirm と同じ */
    public void setConfirmation(boolean confirm) {
        setConfirm(confirm);
    }

    @Override
    public void execute() {
        Collection list = targets;
        if (list == null) {
            if (AppState.isEnabled()) {
                return;
            }
            list = ViewControl.instance().deleteFromModel(null);
        }
        if (list.isEmpty()) {
            return;
        }
        if (confirm && !AppState.isEnabled()) {
            String msg = MessageBundles.getMessage("confirm_delete_from_model.message");
            if (JOptionPane.showConfirmDialog(null, msg != null ? msg : "Delete from model?", null,
                    JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                setEndState(FAIL_END);
                return;
            }
        }
        EntityStore doc = MoveCommand.currentStore();
        boolean own = useTransaction && doc != null && !doc.isInTransaction();
        try {
            if (own) {
                doc.startTransaction();
            }
            delete(doc, list);
            if (own) {
                doc.commitTransaction();
            }
            // the messages numbered again are drawn anew
            UndoCommand.repaintEditor();
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
            if (own) {
                try {
                    doc.rollbackTransaction();
                } catch (Exception ex) {
                    logger.error("error has occurred.", ex);
                }
            }
        }
    }

    private static void delete(EntityStore doc, Collection list) {
        List elements = new ArrayList();
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IUPresentation && ((IUPresentation) o).getModel() != null) {
                o = ((IUPresentation) o).getModel();
            }
            if (o != null && !elements.contains(o)) {
                elements.add(o);
            }
        }
        if (doc != null) {
            SimpleUmlUtil.setEntityStore(doc);
        }
        // a lifeline's or message's activation bars and a call's reply go too, as Edit > Delete takes them
        List shown = new ArrayList();
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Object o = it.next();
            shown.addAll(o instanceof UModelElement ? ((UModelElement) o).getPresentations() : Collections.singletonList(o));
        }
        List diagrams = new ArrayList();
        for (Iterator it = DeleteFromDgmCommand.withParts(shown).iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IMessagePresentation && ((IMessagePresentation) o).isReturnMsgPresentation()) {
                o = ((IMessagePresentation) o).getModel();
            }
            if ((o instanceof IActivationPresentation || o instanceof UMessage) && !elements.contains(o)) {
                elements.add(o);
            }
            if (o instanceof IUPresentation && !diagrams.contains(((IUPresentation) o).getDiagram())) {
                diagrams.add(((IUPresentation) o).getDiagram());
            }
        }
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UAssociationEnd && ((UAssociationEnd) o).getAssociation() != null) {
                // a part goes with its association, else the whole's end stays on the class alone
                o = ((UAssociationEnd) o).getAssociation();
            }
            if (o instanceof UElement && (doc == null || doc.contains((UElement) o))) {
                SimpleUmlUtil.getSimpleUml((UElement) o).remove();
            } else if (o instanceof IUPresentation && (doc == null || doc.contains((IUPresentation) o))) {
                UDiagram diagram = ((IUPresentation) o).getDiagram();
                if (diagram != null) {
                    ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).removePresentation((IUPresentation) o);
                }
            }
        }
        // the messages left are numbered again
        for (Iterator it = diagrams.iterator(); it.hasNext();) {
            DeleteFromDgmCommand.renumber(doc, (UDiagram) it.next());
        }
    }
}
