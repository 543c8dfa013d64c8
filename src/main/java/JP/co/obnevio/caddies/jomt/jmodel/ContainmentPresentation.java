/*
 * Models a parent-child containment line, with the parent as source and the child as target. The
 * line may join a shared group stored in server slot 3. While it is in a group, its source end
 * copies the group's fractions, and its two bend points are placed from the group's direction and
 * bundle point. Removing the line also removes its group when no other line still uses it.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UML ：親子の包含関係を表すプレゼンテーションクラスです。包含の親としてはパッケージだけでなく、 Actor, UseCase 等がなり得ます。
 * 
 * 
 */
public class ContainmentPresentation extends BinaryRelationPresentation implements IContainmentPresentation {

    private static final Logger logger = LoggerFactory.getLogger(ContainmentPresentation.class);
    
    private static final long serialVersionUID = -1373653204169897366L;

    /**
     * 包含関係・子側のプレゼンテーションを返します。これは集約の最終端点側の プレゼンテーションです。
     * 
     * @return 包含関係・子側のプレゼンテーション
     */
    public IUPresentation getChildPresentation() {
        return getTargetPresentation();
    }

    /**
     * 包含関係・親側のプレゼンテーションを返します。これは集約の始点 側のプレゼンテーションです。
     * 
     * @return 包含関係・親側のプレゼンテーション
     */
    public IUPresentation getParentPresentation() {
        return getSourcePresentation();
    }

    /**
     * 包含関係・子側をプレゼンテーションにセットします。
     * 
     * @param child 包含関係の子側のプレゼンテーション
     */
    public void setChildPresentation(IUPresentation child) {
        setTargetPresentation(child);
    }

    /**
     * 包含関係・親側をプレゼンテーションにセットします。
     * 
     * @param parent 包含関係・親側のプレゼンテーション
     */
    public void setParentPresentation(IUPresentation parent) {
        setSourcePresentation(parent);
    }

    /**
     * 共有関係を示す集合線を持つか判定する。
     * 
     * @return 共有関係を示す集合線を持つときtrue. そうでなければfalse.
     */
    public boolean isShared() {
        // "Shared" simply means server slot 3 holds a group.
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
    public void setSharedGroup(IContainmentGroupPresentation g) {
        setChanged();
        // The group always goes into server slot 3, where getSharedGroup reads it. The points are
        // recomputed at once so the line follows the group.
        this.addServer(g, 3);
        updatePoints();
    }

    /**
     * 共有集合線を削除します。
     */
    public void unsetSharedGroup() {
        if (isShared()) {
            setChanged();
            removeServer(getSharedGroup());
            // Leaving the group drops all bend points, so the superclass lays the line out afresh.
            points = new Pnt2d[0];
        }
    }

    /**
     * 共有関係を示す集合線を返します。
     * 
     * @return 共有関係を示す集合線
     */
    public IContainmentGroupPresentation getSharedGroup() {
        return (IContainmentGroupPresentation) getServer(3);
    }

    public void updatePoints() {
        if (isShared()) {
            setChanged();
            // An existing two-point array is reused, and only a different length is replaced.
            if (points.length != 2) {
                points = new Pnt2d[] { new Pnt2d(), new Pnt2d() };
            }
            IContainmentGroupPresentation groupPresentation = getSharedGroup();
            setSourceEnd(groupPresentation.getSourceEndX(), groupPresentation
                    .getSourceEndY());
            int direction = groupPresentation.getBundledDirection();
            Pnt2d groupPnt = groupPresentation.getBundledPoint();

            Pnt2d sea = getSourceEndPnt();
            Pnt2d tea = getTargetEndPnt();
            // With direction 0, source end (10,50), target end (80,120) and bundle point (40,90),
            // the points are (10,90) and (80,90). Direction 1 gives (40,50) and (40,120).
            if (direction == 0) {
                points[0].set(sea.x, groupPnt.y);
                points[1].set(tea.x, groupPnt.y);
            } else if (direction == 1) {
                points[0].set(groupPnt.x, sea.y);
                points[1].set(groupPnt.x, tea.y);
            } else {
                // Any other direction only logs a debug message and leaves the points as they
                // were.
                DebugFlags.debug("impossible direction");
            }
        }
        // The superclass update always runs afterwards, for shared and unshared lines alike.
        super.updatePoints();
    }

    public void updatePointsForRightAngle() {
        // Right-angle routing is skipped for shared lines because their bends come from the group.
        if (isShared()) {
            return;
        } else {
            super.updatePointsForRightAngle();
        }
    }

    public void update(Observable o, Object arg) {
        // Like the group, the line forwards updates and notifies observers only while valid,
        // always with a null argument.
        if (isValid()) {
            super.update(o, null);
            notifyObservers(null);
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[Containment,");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }

    /**
     * 関係を削除します。
     */
    public void remove() {
        // Loops over an array taken from the servers. A group server is removed when it has no
        // clients, or when this line is its only client. A group still used by other lines is
        // kept.
        IUPresentation[] pAry = (IUPresentation[]) servers
                .toArray(new IUPresentation[0]);
        for (int i = 0; i < pAry.length; i++) {
            if (pAry[i] instanceof IContainmentGroupPresentation) {
                if (!pAry[i].hasClient()) {
                    pAry[i].remove();
                } else if (pAry[i].getClients().size() == 1
                        && pAry[i].getClients().get(0) == this) {
                    pAry[i].remove();
                }
            }
        }
        super.remove();
    }

}
