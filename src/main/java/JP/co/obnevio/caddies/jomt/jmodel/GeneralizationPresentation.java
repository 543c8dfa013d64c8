package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UML の汎化を表すプレゼンテーションクラスです。上位 (親) 側を始点、下位 (子) 側を終点とし、
 * 同じ上位を持つ汎化は共有集合線に束ねられます。
 */
public class GeneralizationPresentation extends BinaryRelationPresentation implements IGeneralizationPresentation {

    private static final Logger logger = LoggerFactory.getLogger(GeneralizationPresentation.class);
    
    private static final long serialVersionUID = 1L;

    /**
     * 汎化・下位側のプレゼンテーションを返します。これは終点側のプレゼンテーションです。
     * 
     * @return 汎化・下位側のプレゼンテーション
     */
    public IUPresentation getSubPresentation() {
        return getTargetPresentation();
    }

    /**
     * 汎化・上位側のプレゼンテーションを返します。これは始点側のプレゼンテーションです。
     * 
     * @return 汎化・上位側のプレゼンテーション
     */
    public IUPresentation getSuperPresentation() {
        return getSourcePresentation();
    }

    /**
     * 汎化・下位側をプレゼンテーションにセットします。
     * 
     * @param subPresentation 汎化の下位側のプレゼンテーション
     */
    public void setSubPresentation(IUPresentation subPresentation) {
        setTargetPresentation(subPresentation);
    }

    /**
     * 汎化・上位側をプレゼンテーションにセットします。
     * 
     * @param superPresentation 汎化・上位側のプレゼンテーション
     */
    public void setSuperPresentation(IUPresentation superPresentation) {
        setSourcePresentation(superPresentation);
    }

    /**
     * 共有関係を示す集合線を持つか判定する。
     * 
     * @return 共有関係を示す集合線を持つときtrue. そうでなければfalse.
     */
    public boolean isShared() {
        // The line counts as shared exactly when server slot 3 holds a group; no separate flag is
        // kept.
        if (getSharedGroup() == null) {
            return false;
        }
        return true;
    }

    /**
     * 共有関係を示す集合線を持たせます。
     * 
     * @param g 共有集合線・プレゼンテーション
     */
    public void setSharedGroup(IGeneralizationGroupPresentation g) {
        setChanged();
        // The shared group is held as server slot 3; getSharedGroup reads the same index.
        this.addServer(g, 3);
        // The bend points are recomputed at once, so the line follows the new group without
        // waiting for the next update.
        updatePoints();
    }

    /**
     * 共有集合線を削除します。
     */
    public void unsetSharedGroup() {
        if (isShared()) {
            setChanged();
            removeServer(getSharedGroup());
            // Dropping the group also discards the bend points it imposed.
            points = new Pnt2d[0];
        }
    }

    /**
     * 共有関係を示す集合線を返します。
     * 
     * @return 共有関係を示す集合線
     */
    public IGeneralizationGroupPresentation getSharedGroup() {
        return (IGeneralizationGroupPresentation) getServer(3);
    }

    /**
     * A shared line first takes the group's source end and is bent onto the group's bar, then the
     * common update runs in every case. For example, with direction 0, group point y 50, source
     * end x 10 and target end x 80, the points become (10, 50) and (80, 50).
     */
    public void updatePoints() {
        if (isShared()) {
            setChanged();
            // A shared line always has exactly two bend points; any other count is replaced.
            if (points.length != 2) {
                // Both entries must exist, because the branches below write into points[0] and
                // points[1] rather than replacing them.
                points = new Pnt2d[] { new Pnt2d(), new Pnt2d() };
            }
            IGeneralizationGroupPresentation groupPresentation = getSharedGroup();
            // The source end is moved before sea is read, so the first bend point lines up with
            // the group's end and not with the old end.
            setSourceEnd(groupPresentation.getSourceEndX(), groupPresentation
                    .getSourceEndY());
            int direction = groupPresentation.getBundledDirection();
            Pnt2d groupPnt = groupPresentation.getBundledPoint();

            Pnt2d sea = getSourceEndPnt();
            Pnt2d tea = getTargetEndPnt();
            // Direction 0 makes a horizontal bar at the group's y, and direction 1 a vertical bar
            // at its x.
            if (direction == 0) {
                points[0].set(sea.x, groupPnt.y);
                points[1].set(tea.x, groupPnt.y);
            } else if (direction == 1) {
                points[0].set(groupPnt.x, sea.y);
                points[1].set(groupPnt.x, tea.y);
            } else {
                // Any other direction leaves the points unchanged and only writes a debug message.
                DebugFlags.debug("impossible direction");
            }
        }
        super.updatePoints();
    }

    public void updatePointsForRightAngle() {
        if (isShared()) {
            // Shared lines keep the points derived from the group, so right-angle routing is
            // skipped.
            return;
        } else {
            super.updatePointsForRightAngle();
        }
    }

    public void update(Observable o, Object arg) {
        if (isValid()) {
            // The observer argument is always dropped in favour of null. Observers hear of it only
            // if this object is marked changed.
            super.update(o, null);
            notifyObservers(null);
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[Generalization,");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }

    /**
     * 関係を削除します。
     */
    public void remove() {
        // Iterates over an array copy because removing a group can change the server list.
        IUPresentation[] pAry = (IUPresentation[]) servers
                .toArray(new IUPresentation[0]);
        for (int i = 0; i < pAry.length; i++) {
            if (pAry[i] instanceof IGeneralizationGroupPresentation) {
                // A group is removed only when it has no clients or this line is its only client;
                // groups still used by other lines are kept.
                if (!pAry[i].hasClient()) {
                    pAry[i].remove();
                } else if (pAry[i].getClients().size() == 1
                        && pAry[i].getClients().get(0) == this) {
                    pAry[i].remove();
                }
            }
        }
        // Groups are handled before the relation itself is removed, while servers still lists
        // them.
        super.remove();
    }

}
