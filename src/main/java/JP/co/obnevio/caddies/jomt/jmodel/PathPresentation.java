/*
 * Keeps the vertex list of a drawn path together with the text labels that belong to it: one name
 * label, a list of stereotype labels and a list of constraint labels, each given this object as
 * composite parent. Vertex changes go through updatePoints. It first rebuilds the derived
 * allPoints and outerPoints arrays, whose calculation is left empty here, and then, unless
 * resizing is suppressed, relabels and repositions the labels. Every default label position comes
 * from getMiddlePnt, the point halfway along the path. The name sits +9 in y from it, stereotypes
 * stack from the midpoint's y, and constraints stack under the name. storeState, restoreState,
 * clone and readObject rebuild parent references and the mutual client links among constraint
 * labels.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsageImp;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AliasResolver;

/**
 * 線に関するプレゼンテーションモデル.
 */
public class PathPresentation
    extends JomtPresentation
    implements IPathPresentation {
    private static final Logger logger = LoggerFactory.getLogger(PathPresentation.class);

    static final long serialVersionUID = -3921316546713049945L;

    /**
     * Name label; setNamePresentation makes this path its parent, and getNamePresentation creates
     * it on first use.
     */
    protected ILabelPresentation namePresentation;

    /**
     * Stereotype labels in display order; label i takes its text from getStereotypeString(i), and
     * removeUnexistedStereotypePresentation trims the list from the end when fewer stereotypes are
     * visible.
     */
    protected List stereotypePresentations = new ArrayList(0);

    /**
     * Constraint labels; null until getConstraintPresentation, addConstraintPresentationXMI or
     * readObject creates the list. addConstraintPresentation, setConstraintPresentation and
     * setConstraintPresentations link each label in it as a client of the others.
     */
    protected List constraintPresentations;

    /**
     * 表示モデルの前身
     */
    protected ILabelPresentation stereotypePresentation;

    /**
     * 頂点座標の配列. <b>Note: </b> 最初と最後の点は図形の両端を表す. 中間点は図形の折れ曲がりを表す.
     */
    protected Pnt2d[] points = new Pnt2d[0];

    /**
     * 矢印の先端と始点でオフセットする前の, 端点と各頂点をを含む頂点の配列.
     */
    protected Pnt2d[] allPoints;

    /**
     * 描画の際に参照するの, 矢印の先端と始点でオフセットされた, 端点と各頂点をを含む頂点の配列.
     */
    protected Pnt2d[] outerPoints;

    protected static final double shiftUnit = 4.5;

    /**
     * 頂点座標を設定し, 頂点と付随するラベルを更新する.
     *
     * @param points 座標の配列
     */
    @Override
    public void setPoints(Pnt2d[] points) {
        // The array is kept as given, not copied, so later writes to the caller's array change
        // this path's vertices directly; updatePoints then rebuilds derived points and labels.
        setChanged();
        this.points = points;
        updatePoints();
    }

    @Override
    public Pnt2d[] getPoints() {
        return points;
    }

    /**
     * パス図形を移動させる.
     */
    @Override
    public void move(Vec2d vec2d) {
        // The superclass move runs first, then vec2d is added to each stored vertex, and
        // updatePoints recomputes derived points and label positions from the shifted vertices.
        super.move(vec2d);
        for (int i = 0; i < points.length; i++) {
            points[i].add(vec2d);
        }
        updatePoints();
    }

    /**
     * パス図形が占める領域の最小包囲矩形を返す. (allPoints, namePresentation,
     * stereotypePresentations, constraintPresentations の Bounding Rectangle
     * を包む矩形を再計算して返す)
     *
     * @return パス図形を包含する最小の矩形
     */
    @Override
    public Rectangle2d getBoundsRect() {
        Rectangle2d bounds = new Rectangle2d();

        // first records that the rectangle is not seeded yet: the first vertex sets a zero-size
        // box at that point and later vertices grow it. Example: vertices (0,0) and (10,5) give x
        // 0..10 and y 0..5.
        boolean first = true;
        if (allPoints != null) {
            for (int index = 0; index < allPoints.length; index++) {
                Pnt2d point = allPoints[index];
                if (first) {
                    bounds.setRect(point.x, point.y, 0, 0);
                    first = false;
                } else {
                    bounds.add(point);
                }
            }
        }

        // The name label's bounds count only when allPoints exists; with an empty allPoints array
        // the name rectangle becomes the seed instead. getNamePresentation may create the label
        // here as a side effect.
        if (allPoints != null) {
            if (first) {
                bounds.setRect(getNamePresentation().getBoundsRect());
            } else {
                bounds.add(getNamePresentation().getBoundsRect());
            }
        }

        // Stereotype and constraint label bounds are then added on top of whatever seed was set.
        int size = stereotypePresentations.size();
        for (int index = 0; index < size; index++) {
            bounds.add(((ILabelPresentation) stereotypePresentations.get(index))
                    .getBoundsRect());
        }

        if (constraintPresentations != null) {
            for (int index = 0, size2 = constraintPresentations.size(); index < size2; index++) {
                bounds
                        .add(((ILabelPresentation) constraintPresentations
                                .get(index)).getBoundsRect());
            }
        }

        return bounds;
    }

    /**
     * 名前の既定位置から9だけ上の点を, ステレオタイプの既定位置として返す.
     *
     * @return ステレオタイプ点
     * @see getDefaultNamePnt()
     */
    @Override
    public Pnt2d getDefaultStereotypePnt() {
        // getDefaultNamePnt returns a fresh point offset by +9 in y from the midpoint, so
        // subtracting 9 puts the stereotype anchor back on the midpoint's y. Example: midpoint
        // (50,20) gives name point (50,29) and stereotype point (50,20). Null means no derived
        // points exist yet.
        Pnt2d pnt = getDefaultNamePnt();
        if (pnt == null) {
            return null;
        }
        pnt.y = pnt.y - 9;
        return pnt;
    }

    @Override
    public ILabelPresentation getNamePresentation() {
        // On first request the new label is centred on the default name point using its current
        // size. updateNamePresentation then sets its text, resizes it and centres it again with
        // the real size. Example: point (50,29) with a 40×12 label gives location (30,23).
        if (namePresentation == null) {
            setChanged();
            setNamePresentation(new LabelPresentation());
            Pnt2d pnt = getDefaultNamePnt();
            if (pnt != null) {
                pnt.setLocation(pnt.x - namePresentation.getWidth() / 2.0,
                        pnt.y - namePresentation.getHeight() / 2.0);
                namePresentation.setLocation(pnt);
            }
            updateNamePresentation();
        }
        return namePresentation;
    }

    /**
     * namePresentation を設定する. 以前の namePresentation からは親を外し,
     * 新しい namePresentation の親をこのオブジェクトにする.
     *
     * @param proNamePs 設定するNamePs
     */
    @Override
    public void setNamePresentation(ILabelPresentation proNamePs) {
        // The old label is detached before replacement so it no longer reports this path as its
        // parent; proNamePs must not be null, since it is re-parented unconditionally.
        setChanged();
        if (namePresentation != null) {
            namePresentation.setCompositeParent(null);
        }
        namePresentation = proNamePs;
        namePresentation.setCompositeParent(this);
    }

    /**
     * <p>updateNamePresentation</p>
     *
     */
    @Override
    public void updateNamePresentation() {
        // Does nothing until a name label exists; without a model the label text is empty.
        if (namePresentation == null) {
            return;
        }
        setChanged();
        if (model == null) {
            namePresentation.setLabel("");
        } else {
            namePresentation
                    .setLabel(getNamePresentationLabel());
        }
        // resize runs before relocation so that updateNamePsLocation centres the label using the
        // width and height of the new text.
        namePresentation.resize();
        updateNamePsLocation();
        if (namePresentation.getName() != null
                && !namePresentation.getName().equals("")) {
            return;
        }
    }

    /**
     * <p>getNamePresentationLabel</p>
     *
     * @return a {@link java.lang.String} object.
     */
    protected String getNamePresentationLabel() {
        // Label text flows getNamePresentationLabel → getIndicatoryName → getName; both protected
        // steps can be overridden by a subclass to change the name label text.
        return getIndicatoryName();
    }

    /**
     * <p>updateNamePsLocation</p>
     *
     */
    protected void updateNamePsLocation() {
        // Centres the label on the default name point by shifting it half its width and half its
        // height; skipped while no derived points exist.
        Pnt2d pnt = getDefaultNamePnt();
        if (pnt != null) {
            pnt.setLocation(pnt.x - namePresentation.getWidth() / 2.0, pnt.y
                    - namePresentation.getHeight() / 2.0);
            namePresentation.setLocation(pnt);
        }
    }

    /**
     * <p>getIndicatoryName</p>
     *
     * @return a {@link java.lang.String} object.
     */
    protected String getIndicatoryName() {
        return getName();
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        // The display text is obtained from AliasResolver for the model object.
        return AliasResolver.getDisplayText((Object) model);
    }

    /**
     * パス図形の中点+9を表すPnt2dを生成する. NamePresentationの中心点を算出する際に使う.
     *
     * @see getMiddlePnt()
     */
    @Override
    public Pnt2d getDefaultNamePnt() {
        // getMiddlePnt returns a newly created point, so shifting it by +9 in y leaves stored
        // vertices untouched.
        Pnt2d pnt = getMiddlePnt();
        if (pnt == null) {
            return null;
        }
        pnt.y = pnt.y + 9;
        return pnt;
    }

    @Override
    public Pnt2d[] getAllPoints() {
        // allPoints is computed on first access; because updateAllPoints is empty in this class,
        // it stays null unless a subclass fills it.
        if (allPoints == null) {
            updateAllPoints();
        }
        return allPoints;
    }

    /**
     * <p>getOuterPoints.</p>
     *
     * @return an array of {@link JP.co.obnevio.caddies.golf.geom2D.Pnt2d} objects.
     */
    @Override
    public Pnt2d[] getOuterPoints() {
        return outerPoints;
    }

    /**
     * 頂点座標から allPoints を算出する.
     */
    //派生クラスで実装する
    @Override
    public void updateAllPoints() {
    }

    /**
     * 頂点座標から outerPoints を算出する.
     */
    //派生クラスで実装する
    @Override
    public void updateOuterPoints() {
    }

    @Override
    public void updatePoints() {
        // Derived points are rebuilt before the labels because every default label position is
        // computed from outerPoints or allPoints through getMiddlePnt. When suppressResize is set,
        // the point arrays are still updated but the labels are not.
        updateAllPoints();
        updateOuterPoints();
        if (!suppressResize) {
            updateNamePresentation();
            updateStereotypePresentation();
            updateConstraintPresentation();
        }
    }

    /**
     * このオブジェクトがobservableからnotifyを受け取った場合に呼び出される.
     *
     * @param observable a {@link java.util.Observable} object.
     * @param object a {@link java.lang.Object} object.
     */
    @Override
    public void update(Observable observable, Object object) {
        // The superclass handler receives null instead of the received argument. Afterwards the
        // path recomputes its geometry and passes null to its own observers.
        super.update(observable, null);
        updatePoints();
        notifyObservers(null);
    }

    /**
     * <p>storeState</p>
     *
     * @param hashtable a {@link java.util.Hashtable} object.
     */
    @Override
    public void storeState(Hashtable hashtable) {
        // Labels are stored as clones and points as new Pnt2d copies, so edits made after the
        // snapshot do not leak into it. Fields that are null are simply not stored under their
        // key.
        if (namePresentation != null) {
            hashtable.put("namePresentation", ((LabelPresentation) namePresentation)
                    .clone());
        }

        if (stereotypePresentations != null) {
            List dst = new ArrayList(stereotypePresentations.size());
            for (int index = 0; index < stereotypePresentations.size(); index++) {
                dst.add(((LabelPresentation) stereotypePresentations.get(index)).clone());
            }
            hashtable.put("stereotypePresentations", dst);
        }

        if (constraintPresentations != null) {
            List dst = new ArrayList(constraintPresentations.size());
            for (int index = 0; index < constraintPresentations.size(); index++) {
                dst.add(((LabelPresentation) constraintPresentations.get(index))
                        .clone());
            }
            hashtable.put("constraintPresentations", dst);
        }

        if (points != null) {
            Pnt2d[] copies = new Pnt2d[points.length];
            for (int i = 0; i < points.length; i++) {
                copies[i] = new Pnt2d(points[i]);
            }
            hashtable.put("points", copies);
        }
        super.storeState(hashtable);
    }

    /**
     * <p>restoreState</p>
     *
     * @param h a {@link java.util.Hashtable} object.
     */
    @Override
    public void restoreState(Hashtable h) {
        // Stored labels are put back as the very objects held in the table and re-parented to this
        // path. Points are copied again so the table's array stays untouched. A missing key leaves
        // the current field as it is.
        Object p = null;
        p = h.get("namePresentation");
        if (p != null) {
            namePresentation = (ILabelPresentation) p;
            namePresentation.setCompositeParent(this);
        }

        p = h.get("stereotypePresentations");
        if (p != null) {
            stereotypePresentations = (List) p;
            for (int index = 0; index < stereotypePresentations.size(); index++) {
                ((ILabelPresentation) stereotypePresentations.get(index))
                        .setCompositeParent(this);
            }
        }

        p = h.get("constraintPresentations");
        if (p != null) {
            constraintPresentations = (List) p;
            for (int index = 0, len = constraintPresentations.size(); index < len; index++) {
                ILabelPresentation ps = (ILabelPresentation) constraintPresentations
                        .get(index);
                ps.setCompositeParent(this);
                // Client links carried in the stored constraint labels are dropped; addClient
                // below rebuilds them from the restored list.
                ps.removeAllClients();
            }
        }

        p = h.get("points");
        if (p != null) {
            Pnt2d[] copies = (Pnt2d[]) p;
            points = new Pnt2d[copies.length];
            for (int i = 0; i < points.length; i++) {
                points[i] = new Pnt2d(copies[i]);
            }
        }
        // Constraint links are rebuilt first, then the superclass restores its state, and only
        // then does updatePoints recompute derived points and label positions.
        addClient();
        super.restoreState(h);
        updatePoints();
    }

    /**
     * Links every constraint label with every other one in both directions; each unordered pair is
     * visited twice, as (i,j) and (j,i). A null or single-entry list makes no links.
     */
    protected void addClient() {
        if (constraintPresentations == null) {
            return;
        }
        for (int i = 0; i < constraintPresentations.size(); i++) {
            ILabelPresentation pres = (ILabelPresentation) constraintPresentations
                    .get(i);
            for (int j = 0; j < constraintPresentations.size(); j++) {
                if (j != i) {
                    ILabelPresentation clientPres = (ILabelPresentation) constraintPresentations
                            .get(j);
                    pres.addClient(clientPres);
                    clientPres.addClient(pres);
                }
            }
        }
    }

    /**
     * このオブジェクトのコピーを生成する.
     */
    @Override
    public Object clone() {
        // super.clone copies field references, so the copy starts out sharing this path's labels,
        // lists and arrays; each block below replaces a shared reference with a private copy.
        PathPresentation ps = (PathPresentation) super.clone();

        if (namePresentation != null) {
            // The field is nulled before setNamePresentation so that call does not detach the
            // original label, which still belongs to this path.
            ps.namePresentation = null;
            ps
                    .setNamePresentation((ILabelPresentation) ((LabelPresentation) namePresentation)
                            .clone());
            ps.namePresentation.removeAllClients();
        }

        if (stereotypePresentations != null) {
            List newstName = new ArrayList(stereotypePresentations.size());
            for (int i = 0; i < stereotypePresentations.size(); i++) {
                newstName.add((LabelPresentation) ((LabelPresentation) stereotypePresentations
                        .get(i)).clone());
            }
            ps.setStereotypePresentations(newstName);
        }

        if (constraintPresentations != null) {
            List newcon = new ArrayList(constraintPresentations.size());
            for (int i = 0; i < constraintPresentations.size(); i++) {
                LabelPresentation pres = (LabelPresentation) ((LabelPresentation) constraintPresentations
                        .get(i)).clone();
                // Cloned constraint labels lose their client links; setConstraintPresentations
                // then links the copies only to each other.
                pres.removeAllClients();
                newcon.add(pres);
            }
            ps.setConstraintPresentations(newcon);
        }

        // Derived arrays are cleared, and setPoints with copied vertices makes the copy rebuild
        // them and place its labels from its own geometry.
        ps.allPoints = null;
        ps.outerPoints = null;
        Pnt2d[] newpnt = new Pnt2d[points.length];
        for (int i = 0; i < points.length; i++) {
            newpnt[i] = new Pnt2d(points[i]);
        }
        ps.setPoints(newpnt);

        return ps;
    }

    /**
     * <p>getMiddlePnt.</p>
     *
     * @return a {@link JP.co.obnevio.caddies.golf.geom2D.Pnt2d} object.
     */
    @Override
    public Pnt2d getMiddlePnt() {
        // outerPoints are preferred, and allPoints, computed on demand, are the fallback. Null is
        // returned when neither exists, which makes every default label anchor null too.
        Pnt2d[] mPointList = this.getOuterPoints();
        if (mPointList == null) {
            mPointList = this.getAllPoints();
        }
        if (mPointList == null) {
            return null;
        }
        return getMiddlePnt(mPointList);
    }

    /**
     * <p>getMiddlePnt.</p>
     *
     * @param mPointList an array of {@link JP.co.obnevio.caddies.golf.geom2D.Pnt2d} objects.
     * @return a {@link JP.co.obnevio.caddies.golf.geom2D.Pnt2d} object.
     */
    public static Pnt2d getMiddlePnt(Pnt2d[] mPointList) {
        // Segment lengths are stored first. d then starts at half the total and walks from the
        // start, subtracting whole segments until it falls inside one. rate = d / that segment's
        // length goes to interpolate between the segment's endpoints. Example:
        // (0,0),(10,0),(10,10) gives lengths 10 and 10, total 20, d = 10. Segment 0 is not
        // exceeded, so rate = 1 and the result is (10,0).
        Pnt2d pnt = new Pnt2d();
        double totalLength = 0;
        double[] lengthList = new double[mPointList.length];
        for (int i = 0; i < mPointList.length - 1; i++) {
            lengthList[i] = mPointList[i].distance(mPointList[i + 1]);
            totalLength += lengthList[i];
        }
        // A path of (nearly) zero total length returns a copy of its first point, which also keeps
        // a zero segment length out of the division.
        if (totalLength < 0.00001) {
            pnt.setLocation(mPointList[0]);
            return pnt;
        }
        double d = totalLength / 2.0;
        for (int i = 0; i < mPointList.length - 1; i++) {
            if (d > lengthList[i]) {
                d -= lengthList[i];
            } else {
                double rate = d / lengthList[i];
                pnt.interpolate(mPointList[i], mPointList[i + 1], rate);
                break;
            }
        }
        return pnt;
    }

    /**
     * <p>getMiddlePntsStartEnd.</p>
     *
     * @return an array of {@link JP.co.obnevio.caddies.golf.geom2D.Pnt2d} objects.
     */
    @Override
    public Pnt2d[] getMiddlePntsStartEnd() {
        Pnt2d[] mPointList = this.getOuterPoints();
        if (mPointList == null) {
            mPointList = this.getAllPoints();
        }
        if (mPointList == null) {
            return null;
        }
        return getMiddlePntsStartEnd(mPointList);
    }

    /**
     * <p>getMiddlePntsStartEnd.</p>
     *
     * @param mPointList an array of {@link JP.co.obnevio.caddies.golf.geom2D.Pnt2d} objects.
     * @return an array of {@link JP.co.obnevio.caddies.golf.geom2D.Pnt2d} objects.
     */
    public static Pnt2d[] getMiddlePntsStartEnd(Pnt2d[] mPointList) {
        // Uses the same walk as getMiddlePnt(Pnt2d[]), but returns copies of the two endpoints of
        // the segment that contains the midpoint. When d equals a segment length exactly, the
        // earlier segment wins. Example: lengths 10 and 10 yield points 0 and 1.
        Pnt2d[] pnts = new Pnt2d[2];
        pnts[0] = new Pnt2d();
        pnts[1] = new Pnt2d();
        double totalLength = 0;
        double[] lengthList = new double[mPointList.length];
        for (int i = 0; i < mPointList.length - 1; i++) {
            lengthList[i] = mPointList[i].distance(mPointList[i + 1]);
            totalLength += lengthList[i];
        }
        // Degenerate paths return copies of the first two points, so this case needs at least two
        // entries.
        if (totalLength < 0.00001) {
            pnts[0].setLocation(mPointList[0]);
            pnts[1].setLocation(mPointList[1]);
            return pnts;
        }
        double d = totalLength / 2.0;
        for (int i = 0; i < mPointList.length - 1; i++) {
            if (d > lengthList[i]) {
                d -= lengthList[i];
            } else {
                pnts[0].setLocation(mPointList[i]);
                pnts[1].setLocation(mPointList[i + 1]);
                break;
            }
        }
        return pnts;
    }

    @Override
    public void remove() {
        // After the superclass removal, every label is detached from this path. The name and
        // single stereotype fields are cleared, while the two lists keep their entries.
        super.remove();

        if (namePresentation != null) {
            namePresentation.setCompositeParent(null);
            namePresentation = null;
        }

        if (stereotypePresentation != null) {
            stereotypePresentation.setCompositeParent(null);
            stereotypePresentation = null;
        }

        if (stereotypePresentations != null) {
            for (int index = 0; index < stereotypePresentations.size(); index++) {
                ((ILabelPresentation) stereotypePresentations.get(index))
                        .setCompositeParent(null);
                ILabelPresentation ps = null;
            }
        }

        if (constraintPresentations != null) {
            for (int index = 0; index < constraintPresentations.size(); index++) {
                ((ILabelPresentation) constraintPresentations.get(index))
                        .setCompositeParent(null);
                ILabelPresentation ps = null;
            }
        }
    }

    /**
     * Surplus labels are trimmed first, so the loop visits only indexes that still match a visible
     * stereotype.
     */
    private void updateStereotypePresentation() {
        removeUnexistedStereotypePresentation();
        for (int index = 0; index < stereotypePresentations.size(); index++) {
            updateStereotypePresentation(index);
        }
    }

    /**
     * Removes labels from the end until the list is no longer than the visible stereotype list,
     * unlinking each removed label from the earlier ones in both directions. Example: 3 labels and
     * 1 visible stereotype remove index 2, then index 1. It never adds labels.
     */
    protected void removeUnexistedStereotypePresentation() {
        List stereotypeNames = getVisibleStereotypes();
        int after = stereotypeNames.size();
        int before = stereotypePresentations.size();
        if (after < before) {
            for (int index = 0; index < before - after; index++) {
                ILabelPresentation toBeDeleted = (ILabelPresentation) stereotypePresentations
                        .get(before - 1 - index);
                for (int subindex = 0; subindex < before - 1 - index; subindex++) {
                    ILabelPresentation otherStereotype = (ILabelPresentation) stereotypePresentations
                            .get(subindex);
                    otherStereotype.removeClient(toBeDeleted);
                    toBeDeleted.removeClient(otherStereotype);
                }
                stereotypePresentations.remove(before - 1 - index);
            }
        }
    }

    @Override
    public ILabelPresentation getStereotypePresentation(int index) {
        // Only an index equal to the current size creates a label. It is appended, and all
        // stereotype labels are refreshed so the new one gets text and a position.
        if (stereotypePresentations.size() == index) {
            setChanged();
            setStereotypePresentation(index, new LabelPresentation());
            updateStereotypePresentation();
        }
        return (ILabelPresentation) stereotypePresentations.get(index);
    }

    @Override
    public void addStereotypePresentation(ILabelPresentation ps) {
        // Appends without client links or positioning; updatePoints places it on its next run
        // unless resizing is suppressed.
        setChanged();
        ps.setCompositeParent(this);
        stereotypePresentations.add(ps);
    }

    /**
     * stereotypePresentationを設定する. index が末尾の次であれば追加する.
     *
     * @param index a int - index of pres in stereotypePresentations
     * @param pres a {@link JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation} object.
     */
    @Override
    public void setStereotypePresentation(int index, ILabelPresentation pres) {
        // The label is parented to this path before the index is checked; an index equal to the
        // size appends it.
        setChanged();
        pres.setCompositeParent(this);
        if (index > 0 && index < stereotypePresentations.size()) {
            stereotypePresentations.set(index, pres);
        } else if (index == stereotypePresentations.size()) {
            stereotypePresentations.add(pres);
        } else {
            DebugFlags.impossibleAction();
        }
    }

    @Override
    public void updateStereotypePresentation(int index) {
        // Out-of-range indexes are ignored.
        if (index < 0 || index >= stereotypePresentations.size()) {
            return;
        }
        setChanged();
        final ILabelPresentation labelPresentation
                = (ILabelPresentation) stereotypePresentations.get(index);
        labelPresentation.setLabel(getStereotypeString(index));
        labelPresentation.resize();
        Pnt2d p = getDefaultStereotypePnt();
        if (p != null) {
            double h = TextMetrics.getLineHeight(labelPresentation.getFont(),
                    labelPresentation.getLabel());
            // Labels stack outward from the anchor: label index sits (count − index − 1) line
            // heights further away, so the last label is nearest. Example: 2 stereotypes, h = 12,
            // label height 12, anchor y 20: index 1 gets y 8 and index 0 gets y −4. Without a
            // model every label gets d = 0.
            double d = model == null ? 0
                    : ((getStereotypeCount() - index - 1) * h);
            p.setLocation(p.x - labelPresentation.getWidth() / 2.0, p.y
                    - labelPresentation.getHeight() - d);
            labelPresentation.setLocation(p);
        }
    }

    @Override
    public List getStereotypePresentations() {
        return stereotypePresentations;
    }

    @Override
    public void setStereotypePresentations(List list) {
        // Each label is re-parented to this path, and the list itself is then kept as given, not
        // copied.
        setChanged();
        for (int index = 0; index < list.size(); index++) {
            ((ILabelPresentation) list.get(index)).setCompositeParent(this);
        }
        stereotypePresentations = list;
    }

    /**
     * <p>readObject</p>
     *
     * @param s a {@link java.io.ObjectInputStream} object.
     * @exception java.io.IOException if any.
     * @exception java.lang.ClassNotFoundException if any.
     */
    private void readObject(ObjectInputStream s)
            throws java.io.IOException, java.lang.ClassNotFoundException {
        // After default deserialization, a null stereotype list is replaced by an empty one. A
        // single stereotypePresentation, if present, is moved into it, and constraintPresentations
        // is made non-null as well.
        s.defaultReadObject();
        if (stereotypePresentations == null) {
            stereotypePresentations = new ArrayList(0);
            if (stereotypePresentation != null) {
                stereotypePresentations.add(stereotypePresentation);
                stereotypePresentation = null;
            }
        }
        if (constraintPresentations == null) {
            constraintPresentations = new ArrayList(0);
        }
    }

    /**
     * 整合性を検証する.
     *
     * @param pool JomtEntityStore
     */
    @Override
    public void validate(JomtEntityStore pool) {
        // The name and stereotype checks report a missing label or one whose composite parent is
        // not this path; the superclass check runs last.
        validateNamePresentation();
        validateStereotypePresentation();
        validatePoint();
        validateAllPoints();
        validateOuterPoints();
        super.validate(pool);
    }

    private void validateNamePresentation() {
        // getNamePresentation creates a label when none exists, so this check also instantiates
        // one.
        ILabelPresentation ps = getNamePresentation();
        if (ps == null) {
            nullErrorMsg(this, "namePresentation");
        } else if (ps.getCompositeParent() != this) {
            inverseErrorMsg(this, "namePresentation");
        }
    }

    private void validateStereotypePresentation() {
        Iterator itr = getStereotypePresentations().iterator();
        while (itr.hasNext()) {
            ILabelPresentation ps = (ILabelPresentation) itr.next();
            if (ps.getCompositeParent() != this) {
                inverseErrorMsg(this, "stereotypePs");
            }
        }
    }

    private void validatePoint() {
    }

    private void validateAllPoints() {
    }

    private void validateOuterPoints() {
    }

    @Override
    public boolean attributesEqual(UPresentation src) {
        // Equal only when src is a PathPresentation with the same number of vertices, equal
        // vertices in order and name labels with equal attributes; then the superclass comparison
        // decides. getNamePresentation may create labels on either side.
        if (!(src instanceof PathPresentation)) {
            return false;
        }

        PathPresentation s = (PathPresentation) src;
        if (s.points.length == points.length) {
            for (int i = 0; i < points.length; i++) {
                if (!s.points[i].equals(points[i])) {
                    return false;
                }
            }
            if (!attributeEquals((LabelPresentation) getNamePresentation(),
                    (LabelPresentation) s.getNamePresentation())) {
                return false;
            }
        } else {
            return false;
        }
        return super.attributesEqual(s);
    }

    /**
     * 比較するLabelPresentationが一致するかどうかを評価する。
     *
     * @param pres 比較先
     * @param newPres 比較元
     * @return 一致した場合:true 一致しない場合:false
     */
    private boolean attributeEquals(LabelPresentation pres,
            LabelPresentation newPres) {
        if (pres == null && newPres != null) {
            return false;
        }
        return pres.attributesEqual(newPres);
    }

    @Override
    public void attributesCopy(UPresentation src) {
        // Superclass attributes are copied even when src is not a PathPresentation; only the
        // vertices and the name label need the subtype.
        super.attributesCopy(src);

        if (!(src instanceof PathPresentation)) {
            return;
        }
        PathPresentation s = (PathPresentation) src;
        // Copies src's points, so moving either path leaves the other's points alone. The derived
        // points are not recomputed.
        Pnt2d[] copies = s.getPoints();
        points = new Pnt2d[copies.length];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Pnt2d(copies[i]);
        }
        // Name label attributes are copied onto this path's own label instead of sharing src's
        // label; getNamePresentation creates either label if absent.
        LabelPresentation p = (LabelPresentation) getNamePresentation();
        LabelPresentation sp = (LabelPresentation) s.getNamePresentation();
        if (p != null && sp != null) {
            p.attributesCopy(sp);
        }
    }

    private void updateConstraintPresentation() {
        // Nothing happens without a constraint list, and surplus labels are trimmed only when a
        // model is present.
        if (constraintPresentations == null) {
            return;
        }
        if (model != null) {
            removeUnexistedConstraintPresentation();
        }
        for (int i = 0; i < constraintPresentations.size(); i++) {
            updateConstraintPresentation(i);
        }
    }

    protected void removeUnexistedConstraintPresentation() {
        List constraints = getConstraintModels();
        int after = constraints.size();
        int before = constraintPresentations.size();
        if (after < before) {
            for (int i = 0; i < before - after; i++) {
                ILabelPresentation toBeDeleted = (ILabelPresentation) constraintPresentations
                        .get(before - 1 - i);
                for (int j = 0; j < before - 1 - i; j++) {
                    ILabelPresentation other = (ILabelPresentation) constraintPresentations
                            .get(j);
                    other.removeClient(toBeDeleted);
                    toBeDeleted.removeClient(other);
                }
                constraintPresentations.remove(before - 1 - i);
            }
        }
    }

    @Override
    public void updateConstraintPresentation(int index) {
        if (index < 0 || index >= constraintPresentations.size()) {
            return;
        }
        setChanged();
        final ILabelPresentation constraintLabelPresentation = (ILabelPresentation) constraintPresentations
                .get(index);
        Pnt2d p = getDefaultConstraintPnt();
        constraintLabelPresentation.setLabel(getConstraintString(index));
        constraintLabelPresentation.resize();
        if (p != null) {
            double h = TextMetrics.getLineHeight(constraintLabelPresentation.getFont(),
                    constraintLabelPresentation.getLabel());
            // The vertical offset is the total row count of all earlier constraints times the line
            // height, so multi-line constraints push later ones down. Example: one earlier
            // constraint whose text holds one newline counts 2 rows; with h = 12 that gives d =
            // 24. Height and width are set before x is computed, so centring uses the new width.
            final double d = model == null ? 0 : (computeRowsOfConstraints(index) * h);
            constraintLabelPresentation
                    .setHeight(getConstraintHeight(constraintLabelPresentation));
            constraintLabelPresentation
                    .setWidth(getConstraintWidth(constraintLabelPresentation));
            final double xval = p.x - constraintLabelPresentation.getWidth() / 2.0;
            final double yval = p.y + d;
            constraintLabelPresentation.setLocation(new Pnt2d(xval, yval));
        }
    }

    /**
     * <p>getTailConstraintPnt.</p>
     *
     * @return a {@link JP.co.obnevio.caddies.golf.geom2D.Pnt2d} object.
     */
    private Pnt2d getTailConstraintPnt() {
        // Anchor for a newly appended constraint: the bottom centre of the last constraint label,
        // or the default constraint point when the list is empty.
        if (constraintPresentations.size() < 1) {
            return getDefaultConstraintPnt();
        }
        ILabelPresentation pres = (ILabelPresentation) constraintPresentations
                .get(constraintPresentations.size() - 1);
        double d = pres.getLocation().getX() + pres.getWidth() / 2.0;
        double e = pres.getLocation().getY() + pres.getHeight();
        return new Pnt2d(d, e);
    }

    @Override
    public Pnt2d getDefaultConstraintPnt() {
        // Starts at the name anchor and adds the name label height to y only when the name is
        // non-empty, so constraints sit directly under a shown name.
        Pnt2d pnt = getDefaultNamePnt();
        if (pnt == null) {
            return null;
        }
        if (getName() != null && !getName().equals("")) {
            pnt.y = pnt.y + getNamePresentation().getLabelHeight();
        }
        return pnt;
    }

    /**
     * Sums the rows of the bracketed text of constraints 0 to index − 1; index 0 gives 0.
     */
    protected int computeRowsOfConstraints(int index) {
        int rows = 0;
        for (int i = 0; i < index; i++) {
            rows += getConstraintRows(getConstraintStringWithBracket(i));
        }
        return rows;
    }

    protected double getConstraintHeight(ILabelPresentation pres) {
        // Height is the row count times one line height of the label's font.
        return getConstraintRows(pres.getLabel())
                * TextMetrics.getLineHeight(pres.getFont(), pres.getLabel());
    }

    /**
     * Counts newline characters plus one. Examples: "a" gives 1, "a\nb" gives 2, "" gives 1, "a\n"
     * gives 2.
     */
    protected int getConstraintRows(String str) {
        int rows = 1;
        int start = 0;
        while (str.indexOf("\n", start) != -1) {
            start = str.indexOf("\n", start) + 1;
            rows++;
        }
        return rows;
    }

    protected double getConstraintWidth(ILabelPresentation pres) {
        // Returns the widest line of the label, measured with braces around each line.
        // String.split drops trailing empty strings, so a final newline adds no line.
        final String[] st = pres.getLabel().split("\n");
        double max = 0;
        for (int i = 0; i < st.length; i++) {
            double buf = getWidthOfString(pres.getFont(), "{" + st[i] + "}");
            if (buf > max) {
                max = buf;
            }
        }
        return max;
    }

    /**
     *
     * @param pres Presentation
     * @param str label
     * @return width of max constraint string
     */
    protected double getConstraintWidth(ILabelPresentation pres, String str) {
        // Like the other overload, but it measures the lines of str as they are, with no braces
        // added; setConstraintPresentation passes text that is already bracketed.
        final String[] st = str.split("\n");
        double max = 0;
        for (int i = 0; i < st.length; i++) {
            double buf = getWidthOfString(pres.getFont(), st[i]);
            if (buf > max) {
                max = buf;
            }
        }
        return max;
    }

    private double getWidthOfString(Font f, String str) {
        return TextMetrics.getStringWidth(f, str);
    }

    @Override
    public void addConstraintPresentation(ILabelPresentation ps) {
        // The new label and each existing label become clients of each other before appending,
        // keeping every pair linked; the list must already exist.
        setChanged();
        ps.setCompositeParent(this);
        for (int i = 0; i < constraintPresentations.size(); i++) {
            ILabelPresentation other = (ILabelPresentation) constraintPresentations
                    .get(i);
            other.addClient(ps);
            ps.addClient(other);
        }
        constraintPresentations.add(ps);
    }

    /**
     * Unlike addConstraintPresentation, this creates the list when needed and makes no client
     * links.
     */
    public void addConstraintPresentationXMI(ILabelPresentation ps) {
        setChanged();
        ps.setCompositeParent(this);
        if (constraintPresentations == null) {
            constraintPresentations = new ArrayList();
        }
        constraintPresentations.add(ps);
    }

    @Override
    public void setConstraintPresentation(int index, ILabelPresentation pres) {
        // Does nothing while no constraint list exists.
        if (constraintPresentations == null) {
            return;
        }
        setChanged();
        pres.setCompositeParent(this);
        if (index > 0 && index < constraintPresentations.size()) {
            constraintPresentations.set(index, pres);
        } else if (index == constraintPresentations.size()) {
            // Appending links the label with all existing ones and sizes it from its bracketed
            // text, where size() is its future index. It is placed centred under the last label's
            // bottom edge. It also copies the first label's local movement so the group shares one
            // offset.
            for (int i = 0; i < constraintPresentations.size(); i++) {
                ILabelPresentation other = (ILabelPresentation) constraintPresentations
                        .get(i);
                other.addClient(pres);
                pres.addClient(other);
            }
            final Pnt2d hintPnt = getTailConstraintPnt();
            pres.setWidth(getConstraintWidth(pres,
                    getConstraintStringWithBracket(constraintPresentations
                            .size())));
            final double xval = hintPnt.x - pres.getWidth() / 2.0;
            final double yval = hintPnt.y;
            pres.setLocation(new Pnt2d(xval, yval));
            if (constraintPresentations.size() > 0) {
                ILabelPresentation leader = (ILabelPresentation) constraintPresentations
                        .get(0);
                final Vec2d v = leader.getLocalMovement();
                pres.setLocalMovement(new Vec2d(v));
            }
            constraintPresentations.add(pres);
        } else {
            DebugFlags.impossibleAction();
        }
    }

    /**
     * <p>Getter for the field <code>constraintPresentations</code>.</p>
     *
     * @return a {@link java.util.List} object.
     */
    @Override
    public List getConstraintPresentations() {
        return constraintPresentations;
    }

    /**
     * <p>Setter for the field <code>constraintPresentations</code>.</p>
     *
     * @param newConstraintPresentations a {@link java.util.List} object.
     */
    @Override
    public void setConstraintPresentations(List newConstraintPresentations) {
        setChanged();
        // Each label is parented to this path and linked both ways with every other label in the
        // new list, and the list then replaces the old one as given.
        for (int i = 0; i < newConstraintPresentations.size(); i++) {
            ILabelPresentation pres = (ILabelPresentation) newConstraintPresentations
                    .get(i);
            pres.setCompositeParent(this);
            for (int j = 0; j < newConstraintPresentations.size(); j++) {
                if (j != i) {
                    ILabelPresentation other = (ILabelPresentation) newConstraintPresentations
                            .get(j);
                    pres.addClient(other);
                    other.addClient(pres);
                }
            }
        }
        constraintPresentations = newConstraintPresentations;
    }

    @Override
    public ILabelPresentation getConstraintPresentation(int index) {
        // Creates the list when absent. Only an index equal to the size creates a label, after
        // which all constraint labels are refreshed.
        if (constraintPresentations == null) {
            constraintPresentations = new ArrayList(0);
        }
        if (constraintPresentations.size() == index) {
            setConstraintPresentation(index, new LabelPresentation());
            updateConstraintPresentation();
        }
        return (ILabelPresentation) constraintPresentations.get(index);
    }

    private int getStereotypeCount() {
        // A null stereotype list counts as zero.
        List names = getVisibleStereotypes();    // ステレオタイプ一覧
        return names != null ? names.size() : 0;
    }

    @Override
    public boolean isSupportedStyleKey(String key) {
        // Only the font and font colour keys are styleable on a path.
        if (key.equals("font") ||
                key.equals("font.color")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     *
     * <p>Overrides super class method.</p>
     */
    @Override
    public String getDefaultStyleFromSystem(String key) {
        // Font colour defaults to black; other keys fall back to the superclass default.
        if (key.equals("font.color")) {
             return "#000000";
        } else {
            return super.getDefaultStyleFromSystem(key);
        }
    }

    /**
     * Visible なステレオタイプリストを取得する.
     *
     * @return Visible ステレオタイプのリスト
     */
    @Override
    public List getVisibleStereotypes() {
        // Filters the superclass list: for a UUsageImp model, the first stereotype is dropped when
        // it is named use or realize, and all others are kept. Example: [use, x] becomes [x],
        // while [x, use] stays unchanged.
        List list = new ArrayList();

        List src = super.getVisibleStereotypes();
        for (int i = 0; i < src.size(); i++) {
            UStereotype st = (UStereotype) src.get(i);
            if (!(model instanceof UUsageImp)
                    || i != 0
                    || (!"use".equals(st.getNameString()) && !"realize"
                            .equals(st.getNameString()))) {
                list.add(st);
            }
        }

        return list;
    }

}
