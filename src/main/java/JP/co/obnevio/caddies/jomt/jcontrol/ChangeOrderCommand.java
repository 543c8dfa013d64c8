package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 同じ名前空間の中で要素の順序を変える。要素を目標の要素の前（after が true なら後）に並べる。
 */
public class ChangeOrderCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ChangeOrderCommand.class);

    private UModelElement target;
    private UModelElement[] elements = new UModelElement[0];
    private boolean after = false;

    public void setTarget(UModelElement target) {
        this.target = target;
    }

    public void setElements(UModelElement[] elements) {
        this.elements = elements == null ? new UModelElement[0] : elements;
    }

    public void setAfter(boolean after) {
        this.after = after;
    }

    @Override
    public void execute() {
        UNamespace ns = target == null ? null : target.getNamespace();
        if (ns == null) {
            setEndState(FAIL_END);
            return;
        }
        List ownerships = new ArrayList(ns.getOwnedElementOwnerships());
        List moved = new ArrayList();
        for (int i = 0; i < elements.length; i++) {
            for (Iterator it = ownerships.iterator(); it.hasNext();) {
                UElementOwnership o = (UElementOwnership) it.next();
                if (o.getOwnedElement() == elements[i] && elements[i] != target) {
                    moved.add(o);
                    it.remove();
                }
            }
        }
        int index = -1;
        for (int i = 0; i < ownerships.size(); i++) {
            if (((UElementOwnership) ownerships.get(i)).getOwnedElement() == target) {
                index = after ? i + 1 : i;
            }
        }
        if (moved.isEmpty() || index < 0) {
            return;
        }
        ownerships.addAll(index, moved);
        EntityStore doc = MoveCommand.currentStore();
        boolean own = useTransaction && doc != null && !doc.isInTransaction();
        try {
            if (own) {
                doc.startTransaction();
            }
            EntityStore.prepareChange(ns);
            ns.removeAllOwnedElementOwnerships();
            for (Iterator it = ownerships.iterator(); it.hasNext();) {
                ns.addOwnedElementOwnership((UElementOwnership) it.next());
            }
            if (own) {
                doc.commitTransaction();
            }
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
}
