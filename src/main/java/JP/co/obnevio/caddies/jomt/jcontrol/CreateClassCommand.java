package JP.co.obnevio.caddies.jomt.jcontrol;

import javax.swing.undo.StateEditable;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubElementContainer;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 図をクリックしてクラスを作るコマンド。モデルを作り、用意されたプレゼンテーションと結んで図に加える。
 * 作る先の名前空間は、入れ物のプレゼンテーションのモデル（名前空間のとき）か、図の名前空間である。
 * 他の要素を作るコマンドは createModel だけを置き換える。
 */
public class CreateClassCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(CreateClassCommand.class);

    protected IUPresentation presentation;
    protected IUPresentation container;
    protected UDiagram diagram;
    protected boolean shiftDown = false;
    protected UModelElement created;

    public void setPresentation(IUPresentation presentation) {
        this.presentation = presentation;
    }

    public void setContainer(IUPresentation container) {
        this.container = container;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /** Shift を押しながら作ったとき true。続けて作るモードを保つのに使われる */
    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }

    public boolean isShiftDown() {
        return shiftDown;
    }

    /** 作ったモデル要素 */
    public UModelElement getCreatedElement() {
        return created;
    }

    @Override
    public void execute() {
        EntityStore doc = MoveCommand.currentStore();
        if (doc == null || diagram == null || presentation == null) {
            setEndState(FAIL_END);
            return;
        }
        SimpleUmlUtil.setEntityStore(doc);
        boolean own = useTransaction && !doc.isInTransaction();
        try {
            if (own) {
                doc.startTransaction();
            }
            created = createModel(doc, getNamespace());
            // stored, so that moving and restyling it are recorded and shown
            doc.addEntity((StateEditable) presentation);
            ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(presentation, created);
            if (presentation instanceof IRectPresentation) {
                // a new shape takes the default fill colour of its kind
                ((IRectPresentation) presentation).setBodyColorWithDefault();
            }
            if (presentation instanceof INotePresentation) {
                // a note does not size itself: a new one is as wide as its view wraps the text (NoteView)
                ((INotePresentation) presentation).setWidth(Math.max(((INotePresentation) presentation).getDefaultWidth(), 100.0));
                ((INotePresentation) presentation).setHeight(((INotePresentation) presentation).getDefaultHeight());
            }
            if (container instanceof IClassifierPresentation && presentation instanceof IPartPresentation) {
                // a part goes into its class, which moves it along and grows to hold it
                IPartPresentation part = (IPartPresentation) presentation;
                ((IClassifierPresentation) container).addSubElement(part);
                part.resizeContainer();
            } else if (container instanceof IRectPresentation && presentation instanceof IJomtPresentation) {
                ((IJomtPresentation) presentation).setContainer((IRectPresentation) container);
                if (container instanceof SubElementContainer) {
                    // the package, component or node holds it, and takes it along when it moves
                    ((SubElementContainer) container).addSubElement((IJomtPresentation) presentation);
                }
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

    /**
     * 新しい要素を置く名前空間。
     */
    protected UNamespace getNamespace() {
        if (container != null && container.getModel() instanceof UNamespace) {
            return (UNamespace) container.getModel();
        }
        return diagram.getNamespace();
    }

    /**
     * モデル要素を作る。
     */
    protected UModelElement createModel(EntityStore store, UNamespace parent) {
        return PresentationInitializer.createClass(store, parent, null);
    }
}
