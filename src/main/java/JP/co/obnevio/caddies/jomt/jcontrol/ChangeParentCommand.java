package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 要素の親（名前空間）を変える。移した先で名前が重なるなどして整合しないときは元に戻す。
 */
public class ChangeParentCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ChangeParentCommand.class);

    protected UModelElement newParent;
    protected UModelElement[] elements = new UModelElement[0];

    public void setNewParent(UModelElement parent) {
        this.newParent = parent;
    }

    public void setElements(UModelElement[] elements) {
        this.elements = elements == null ? new UModelElement[0] : elements;
    }

    @Override
    public void execute() {
        if (!(newParent instanceof UNamespace)) {
            setEndState(FAIL_END);
            return;
        }
        EntityStore doc = MoveCommand.currentStore();
        boolean own = useTransaction && doc != null && !doc.isInTransaction();
        try {
            if (own) {
                doc.startTransaction();
            }
            for (int i = 0; i < elements.length; i++) {
                if (elements[i] != null && elements[i] != newParent && elements[i].getNamespace() != newParent) {
                    SimpleUml simple = SimpleUmlUtil.getSimpleUml(elements[i]);
                    // a diagram moves by its parent: a state machine's context, an interaction's owner
                    if (simple instanceof SimpleDiagram) {
                        ((SimpleDiagram) simple).setParent(newParent);
                    } else {
                        ((SimpleModelElement) simple).setNamespace((UNamespace) newParent, elements[i]);
                    }
                }
            }
            newParent.ensureWellFormed();
            if (own) {
                doc.commitTransaction();
            }
        } catch (UMLSemanticsException e) {
            logger.warn("cannot move: {}", e.getMessage());
            abort(doc, own);
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            abort(doc, own);
        }
    }

    private void abort(EntityStore doc, boolean own) {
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
