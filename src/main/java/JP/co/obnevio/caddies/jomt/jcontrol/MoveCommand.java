package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramBoundsChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubElementContainer;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.DiagramPresentationUtil;
import JP.co.obnevio.caddies.jomt.jutil.StateVertexRelocator;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 図上のプレゼンテーションを移動ベクトルだけ動かすコマンド。
 * 移動の種類が MOVE_OPERAND_DIVIDER のときは、複合フラグメントのオペランドの区切り線を動かす。
 */
public class MoveCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(MoveCommand.class);

    /** プレゼンテーションを動かす */
    public static final int MOVE_PRESENTATIONS = 0;

    /** 複合フラグメントのオペランドの区切り線を動かす */
    public static final int MOVE_OPERAND_DIVIDER = 1;

    protected UDiagram diagram;
    protected Vec2d moveVector = new Vec2d();
    protected List presentations = new ArrayList();
    protected Pnt2d targetPoint;
    protected IRectPresentation container;
    protected ICombinedFragmentPresentation combinedFragment;
    protected UModelElement modelElement;
    protected int moveType = MOVE_PRESENTATIONS;
    protected int operandIndex = 0;
    protected boolean transactionError = false;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setMoveVector(Vec2d v) {
        this.moveVector = v;
    }

    public void setPresentations(IUPresentation[] ps) {
        this.presentations = new ArrayList(Arrays.asList(ps));
    }

    public void setPresentations(List ps) {
        this.presentations = new ArrayList(ps);
    }

    public void setTargetPoint(Pnt2d p) {
        this.targetPoint = p;
    }

    public void setContainer(IRectPresentation container) {
        this.container = container;
    }

    /** 移動後に大きさを合わせる複合フラグメント */
    public void setCombinedFragment(ICombinedFragmentPresentation cf) {
        this.combinedFragment = cf;
    }

    public void setModelElement(UModelElement element) {
        this.modelElement = element;
    }

    public void setMoveType(int type) {
        this.moveType = type;
    }

    /** 動かすオペランドの区切り線の番号（1 から） */
    public void setOperandIndex(int index) {
        this.operandIndex = index;
    }

    public boolean hasTransactionError() {
        return transactionError;
    }

    @Override
    public void execute() {
        EntityStore doc = currentStore();
        boolean own = useTransaction && doc != null && !doc.isInTransaction();
        try {
            if (own) {
                doc.startTransaction();
            }
            move();
            if (own) {
                doc.commitTransaction();
            }
        } catch (BadTransactionException e) {
            transactionError = true;
            fail(doc, own, e);
        } catch (Exception e) {
            fail(doc, own, e);
        }
    }

    /**
     * 移動を行う。トランザクションの中で呼ばれる。
     */
    protected void move() throws BadTransactionException {
        UDiagram numbered = null;
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (moveType == MOVE_OPERAND_DIVIDER && o instanceof ICombinedFragmentPresentation) {
                ICombinedFragmentPresentation cf = (ICombinedFragmentPresentation) o;
                EntityStore.prepareChange(cf);
                // 後ろの区切り線も一緒に動かし、他のオペランドの長さを保つ
                int count = cf.getOperandOffsets().size();
                for (int i = operandIndex; i <= count; i++) {
                    cf.setOperandOffset(i, cf.getOperandOffset(i) + moveVector.y);
                }
                cf.updateOperands();
            } else if (o instanceof IMessagePresentation && moveMessage((IMessagePresentation) o)) {
                numbered = ((IMessagePresentation) o).getDiagram();
                continue;
            } else if (o instanceof IJomtPresentation && !isMovedAlong((IJomtPresentation) o)) {
                IJomtPresentation p = (IJomtPresentation) o;
                EntityStore.prepareChange(p);
                p.move(moveVector);
            }
        }
        // a moved lifeline takes its activations and their message ends with it
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IClassifierRolePresentation) {
                ((IClassifierRolePresentation) o).movePresentationsOnClassifierRole();
            }
        }
        // a shape dropped into a package, node, component or class that may hold it is held by it (and owned
        // or deployed there), one dropped out of its container no longer
        for (Iterator it = presentations.iterator(); it.hasNext() && targetPoint != null;) {
            Object o = it.next();
            if (o instanceof IRectPresentation && !isMovedAlong((IJomtPresentation) o)) {
                IJomtPresentation p = (IJomtPresentation) o;
                IRectPresentation into = DiagramPresentationUtil.findPresentationAtExcluding(diagram, presentations, targetPoint);
                if (into != p.getContainer() && (into instanceof IPackagePresentation || p.getContainer() instanceof IPackagePresentation
                        || (into == null ? p.getContainer() != null : p.isLegalParent(into)))) {
                    SimpleUmlUtil.setEntityStore(currentStore());
                    DiagramPresentationUtil.moveElementToContainer(currentStore(), diagram, p.getContainer(), into, p, targetPoint);
                }
            }
        }
        // an action or node moved on an activity diagram belongs to the partitions it now lies in
        for (Iterator it = presentations.iterator(); it.hasNext() && diagram instanceof UActivityDiagram;) {
            Object o = it.next();
            if (o instanceof IRectPresentation && ((IRectPresentation) o).getModel() instanceof UStateVertex) {
                UActivityDiagram ad = (UActivityDiagram) diagram;
                UStateVertex v = (UStateVertex) ((IRectPresentation) o).getModel();
                ISwimlanePresentation x = DiagramBoundsChecker.findSwimlaneAt(ad, ((IRectPresentation) o).getLocation(), false);
                ISwimlanePresentation y = DiagramBoundsChecker.findSwimlaneAt(ad, ((IRectPresentation) o).getLocation(), true);
                StateVertexRelocator.repositionInSwimlanes(currentStore(), Collections.singletonList(o),
                        DiagramBoundsChecker.findPartitionContaining(ad, v, false), DiagramBoundsChecker.findPartitionContaining(ad, v, true),
                        x == null ? null : x.getPartition(), y == null ? null : y.getPartition(), v, moveVector);
            }
        }
        // the messages are numbered again in their new order down the diagram
        DeleteFromDgmCommand.renumber(currentStore(), numbered);
        if (combinedFragment != null) {
            EntityStore.prepareChange(combinedFragment);
            combinedFragment.resizeContainer();
        }
        if (container != null) {
            EntityStore.prepareChange(container);
            container.resizeContainer();
        }
    }

    /**
     * A message dragged up or down on its lifelines goes to the new height, as far as its activations allow,
     * with the activation it starts (and the one it comes from when only it made that one).
     */
    private boolean moveMessage(IMessagePresentation m) {
        if (!(m.getSourcePresentation() instanceof IActivationPresentation && m.getTargetPresentation() instanceof IActivationPresentation)) {
            return false;
        }
        List one = Collections.singletonList(m);
        MessageVerticalBounds bounds = new MessageVerticalBounds(m, one);
        double y = bounds.getMessageY();
        Vec2d dy = new Vec2d(0, Math.max(bounds.getUpperY(), Math.min(bounds.getLowerY(), y + moveVector.y)) - y);
        IActivationPresentation source = (IActivationPresentation) m.getSourcePresentation();
        if (m.isReturnMsgPresentation()) {
            source.resizeByMovingReturnMsg(dy.y);
        } else if (m.needMoveSourceAp(one)) {
            source.move(dy);
        } else {
            ((IActivationPresentation) m.getTargetPresentation()).move(dy);
            source.resize();
        }
        // sent from the activation a call started, it takes its place among the messages that activation sends
        // above and below its new height (numbered 1.1, 1.2 in that order)
        if (source.getActivator() != null && !m.isReturnMsgPresentation()) {
            IMessagePresentation above = source.getTopOutMessage(y + dy.y);
            IMessagePresentation below = source.getBottomOutMessage(y + dy.y);
            new SimpleMessage(currentStore(), m.getMessage()).resetPredecessorAndSuccessor(
                above == null ? null : above.getMessage(), below == null ? null : below.getMessage());
        }
        return true;
    }

    /** Whether a package, node or component that holds the presentation moves too, and so takes it along. */
    private boolean isMovedAlong(IJomtPresentation p) {
        for (IJomtPresentation c = p.getContainer(); c instanceof SubElementContainer; c = c.getContainer()) {
            if (presentations.contains(c)) {
                return true;
            }
        }
        return false;
    }

    static EntityStore currentStore() {
        return AppState.projectContext == null || AppState.projectContext.getCurrentProject() == null
                ? null : AppState.projectContext.getCurrentProject().doc;
    }

    void fail(EntityStore doc, boolean own, Exception e) {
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
