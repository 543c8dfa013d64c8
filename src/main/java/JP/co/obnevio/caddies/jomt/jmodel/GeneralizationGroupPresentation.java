package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

/** 汎化集合線のモデルクラスです。
 *
 */
public class GeneralizationGroupPresentation extends CompositeJomtPresentation
        implements IGeneralizationGroupPresentation {

    private static final long serialVersionUID = 1L;

    /**
     * 0 means vertical layout and 1 means horizontal, as read by
     * GeneralizationPresentation.updatePoints.
     */
    protected int bundledDirection = 0;

    /**
     * Relative position on the source rectangle, kept within 0.01..0.99 by setSourceEnd.
     */
    protected double sourceEndX = 0.5;

    protected double sourceEndY = 0.5;

    public boolean isValidModel(UModelElement u) {
        // Any model element is accepted, including null.
        return true;
    }

    // -- GeneralizationGroupPresentation --
    /** 汎化集合線のレイアウトを設定します。
     * @param direction 汎化集合線の向き
     */
    public void setBundledDirection(int direction) {
        // An unchanged value returns early so observers are not marked changed for nothing.
        if (bundledDirection == direction) {
            return;
        }
        setChanged();
        bundledDirection = direction;
    }

    /**
     * 文字列から汎化集合線の向きを設定します。"horizontal" のとき 1、それ以外は 0 になります。
     * @param sourceEnd 設定するbundledDirectionの値
     */
    public void setBundledDirection(String sourceEnd) {
        // This overload sets the field directly without setChanged, and a null argument throws.
        this.bundledDirection = sourceEnd.equals("horizontal") ? 1 : 0;
    }

    /** 汎化集合線のレイアウトを取得します。
     * @return 汎化集合線の向き
     */
    public int getBundledDirection() {
        return bundledDirection;
    }

    /** 汎化集合線の位置を設定します。
     * @param directionPnt 汎化集合線の位置
     */
    public void setBundledPoint(Pnt2d directionPnt) {
        // The bundled point is the group's own location, so getBundledPoint returns the same value
        // as getLocation.
        setLocation(directionPnt);
    }

    /** 汎化集合線の位置を取得します。
     * @return 汎化集合線の位置
     */
    public Pnt2d getBundledPoint() {
        return getLocation();
    }

    public void add(IGeneralizationPresentation r) throws PresentationException {
        // Every member must share the parent of the existing members; an empty group accepts any
        // parent.
        if (getSuperPresentation() != null
                && r.getSuperPresentation() != getSuperPresentation()) {
            throw new PresentationException();
        }
        // Membership is recorded on the member itself; the group's members are its clients.
        r.setSharedGroup(this);
    }

    public void remove(IGeneralizationPresentation r) {
        // Removal also goes through the member, and no parent check is made.
        r.unsetSharedGroup();
    }

    public List getSharedPresentations() {
        return getClients();
    }

    public IUPresentation getSuperPresentation() {
        // The group has no parent of its own; it is taken from the first member, or null when
        // empty.
        if (getSharedPresentations().size() == 0) {
            return null;
        }
        return ((IGeneralizationPresentation) getSharedPresentations().get(0))
                .getSuperPresentation();
    }

    public void setSourceEnd(double x, double y) {
        // The comparison uses the raw arguments, not the clamped values. After setSourceEnd(1.2,
        // 0.5) stores 0.99, calling it again with 1.2 still marks the group changed.
        if (sourceEndX == x && sourceEndY == y) {
            return;
        }
        setChanged();
        // Each coordinate is clamped to 0.01..0.99, e.g. x=1.2 gives 0.99 and y=-0.5 gives 0.01,
        // keeping the end off the rectangle corners.
        if (x <= 0.01) {
            sourceEndX = 0.01;
        } else if (x >= 0.99) {
            sourceEndX = 0.99;
        } else {
            sourceEndX = x;
        }

        if (y <= 0.01) {
            sourceEndY = 0.01;
        } else if (y >= 0.99) {
            sourceEndY = 0.99;
        } else {
            sourceEndY = y;
        }
    }

    public void setSourceEnd(Pnt2d endPnt) {
        // A null point throws NullPointerException.
        setSourceEnd(endPnt.getX(), endPnt.getY());
    }

    public double getSourceEndX() {
        return sourceEndX;
    }

    public double getSourceEndY() {
        return sourceEndY;
    }

    public Pnt2d getSourceEndPnt() {
        // Without a first member there is no source rectangle, so the method returns null.
        if (isValid()) {
            return BinaryRelationPresentation.getPntOnRect(
                    ((IGeneralizationPresentation) getSharedPresentations().get(
                        0)).getSourceRect(), sourceEndX, sourceEndY);
        }
        return null;
    }

    /** 有効かどうかを判定します。
     * @return 有効な時：true 無効な時：false
     */
    public boolean isValid() {
        return isValidPReference();
    }

    /** サーバーとして保持するIUPresentationの参照が有効であるかを判定します。
     * @return 有効な時：true 無効な時：false
     */
    public boolean isValidPReference() {
        List lst = getSharedPresentations();
        // A group whose first client is null counts as invalid, even if later clients exist.
        if (lst.size() <= 0 || lst.get(0) == null) {
            return false;
        }
        return true;
    }

    public void update(Observable o, Object arg) {
        // Updates from an empty group are ignored, and observers are not notified.
        if (isValid()) {
            // The original argument is dropped and null is passed on to the superclass.
            super.update(o, null);
            notifyObservers(null);
        }
    }

    public void storeState(Hashtable table) {
        // The key names must match those read in restoreState.
        table.put("sourceEndX", new Double(sourceEndX));
        table.put("sourceEndY", new Double(sourceEndY));
        table.put("bundledDirection", new Integer(bundledDirection));
        super.storeState(table);
    }

    public void restoreState(Hashtable table) {
        // Keys missing from the table leave the current values unchanged.
        setChanged();
        Double tempSourceEndX = (Double) table.get("sourceEndX");
        if (tempSourceEndX != null) {
            sourceEndX = tempSourceEndX.doubleValue();
        }
        Double tempSourceEndY = (Double) table.get("sourceEndY");
        if (tempSourceEndY != null) {
            sourceEndY = tempSourceEndY.doubleValue();
        }
        Integer tempBundledDirection = (Integer) table.get("bundledDirection");
        if (tempBundledDirection != null) {
            bundledDirection = tempBundledDirection.intValue();
        }
        super.restoreState(table);
    }

    public Object clone() {
        GeneralizationGroupPresentation clone = (GeneralizationGroupPresentation) super.clone();
        return clone;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[GeneralizationGroup,");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }
}
