package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * プレゼンテーションの大きさを変えるコマンド。矩形は幅と高さを、線は点列を設定する。
 * 移動ベクトルがあれば大きさを変える前に位置をずらす。
 */
public class ResizeCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ResizeCommand.class);

    private IUPresentation presentation;
    private double width = -1;
    private double height = -1;
    private Vec2d moveVector;
    private Pnt2d[] points;
    private int startIndex;
    private int endIndex;
    private boolean transactionError = false;

    public void setPresentation(IUPresentation p) {
        this.presentation = p;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public void setMoveVector(Vec2d v) {
        this.moveVector = v;
    }

    /**
     * 線の点列を設定する。直線には start と end の番号の点を始点と終点に使う。
     */
    public void setPoints(Pnt2d[] points, int start, int end) {
        this.points = points;
        this.startIndex = start;
        this.endIndex = end;
    }

    public boolean hasTransactionError() {
        return transactionError;
    }

    @Override
    public void execute() {
        transactionError = false;
        if (presentation == null) {
            setEndState(FAIL_END);
            return;
        }
        EntityStore doc = MoveCommand.currentStore();
        boolean own = useTransaction && doc != null && !doc.isInTransaction();
        try {
            if (own) {
                doc.startTransaction();
            }
            EntityStore.prepareChange(presentation);
            if (moveVector != null && presentation instanceof IJomtPresentation) {
                ((IJomtPresentation) presentation).move(moveVector);
            }
            if (points != null) {
                if (presentation instanceof ILinePresentation && points.length > Math.max(startIndex, endIndex)) {
                    ((ILinePresentation) presentation).reSize(points[startIndex], points[endIndex]);
                } else if (presentation instanceof IPathPresentation) {
                    ((IPathPresentation) presentation).setPoints(points);
                } else if (presentation instanceof IPolyLinePresentation) {
                    ((IPolyLinePresentation) presentation).setPoints(points);
                }
            } else if (presentation instanceof IRectPresentation && width >= 0 && height >= 0) {
                IRectPresentation rect = (IRectPresentation) presentation;
                // a size set by the user stays: the label no longer fits the box to its name
                if (rect instanceof ILabelPresentation) {
                    ((ILabelPresentation) rect).setAutoResize(false);
                }
                rect.setSize(width, height);
                rect.resizeContainer();
            }
            if (own) {
                doc.commitTransaction();
            }
        } catch (BadTransactionException e) {
            transactionError = true;
            abort(doc, own, e);
        } catch (Exception e) {
            abort(doc, own, e);
        }
    }

    private void abort(EntityStore doc, boolean own, Exception e) {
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
