package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * 関係の線の点を変える。両端は、元・先のノードの位置と大きさに対する割合（0 なら左・上端、1 なら
 * 右・下端）で与え、その点を線の端に置く。トランザクションがなくて変えられなかったときは hasTransactionError が true を返す。
 */
public class ModRelationPntsCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ModRelationPntsCommand.class);

    private IBinaryRelationPresentation presentation;
    private Pnt2d[] points;
    private double startRatioX;
    private double startRatioY;
    private double endRatioX;
    private double endRatioY;
    private IJomtPresentation source;
    private IJomtPresentation target;
    private boolean transactionError = false;

    public void setPresentation(IBinaryRelationPresentation presentation) {
        this.presentation = presentation;
    }

    public void setPoints(Pnt2d[] points) {
        this.points = points;
    }

    public void setStartRatio(double x, double y) {
        startRatioX = x;
        startRatioY = y;
    }

    public void setEndRatio(double x, double y) {
        endRatioX = x;
        endRatioY = y;
    }

    public void setSource(IJomtPresentation source) {
        this.source = source;
    }

    public void setTarget(IJomtPresentation target) {
        this.target = target;
    }

    /** トランザクションがなく変えられなかったとき true */
    public boolean hasTransactionError() {
        return transactionError;
    }

    /** node の上で割合 (rx, ry) にあたる点。大きさのないノードなら null */
    private static Pnt2d at(IJomtPresentation node, double rx, double ry) {
        if (!(node instanceof IRectPresentation)) {
            return null;
        }
        IRectPresentation r = (IRectPresentation) node;
        return new Pnt2d(r.getLocation().getX() + r.getWidth() * rx, r.getLocation().getY() + r.getHeight() * ry);
    }

    @Override
    public void execute() {
        transactionError = false;
        if (presentation == null || points == null || points.length < 2) {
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
            Pnt2d[] moved = points.clone();
            Pnt2d start = at(source, startRatioX, startRatioY);
            Pnt2d end = at(target, endRatioX, endRatioY);
            if (start != null) {
                moved[0] = start;
            }
            if (end != null) {
                moved[moved.length - 1] = end;
            }
            presentation.setPoints(moved);
            presentation.setSourceEnd(moved[0]);
            presentation.setTargetEnd(moved[moved.length - 1]);
            if (own) {
                doc.commitTransaction();
            }
        } catch (BadTransactionException e) {
            transactionError = true;
            setEndState(FAIL_END);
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
