/*
 * Draws a time constraint hung on one message presentation, which is server 0. The drawing is a
 * 30-unit horizontal line leaving the message's target end and a composite label "{body}" next to
 * the line's far end. update first recomputes the line points from the message, then rebuilds and
 * places the label, then calls super. Undo state and clones hold independent copies of the points
 * and the label. validate requires exactly one message server, and that message must be the
 * constraint's only constrained element.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

/**
 * 時間を表す開放制約のプレゼンテーションのクラスです。
 * 
 */
public class TimeConstraintPresentation extends JomtPresentation implements ITimeConstraintPresentation {

    /**
     * for Serializable.
     */
    private static final long serialVersionUID = -4784507608311155492L;

    /**
     * プレゼンテーションのポイント
     */
    private Pnt2d[] points = new Pnt2d[2];

    /**
     * 名前のプレゼンテーション
     */
    private ILabelPresentation namePresentation = new LabelPresentation();

    /**
     * デフォルトコンストラクタ
     */
    public TimeConstraintPresentation() {
        // Makes this object the label's composite parent, then builds the initial label. Without a
        // UTimeConstraint model the label reads "{}", and with no points set it is not moved.
        namePresentation.setCompositeParent(this);
        updateNamePresentation();
    }

    /**
     * プレゼンテーションのポイントを取得します。
     * 
     * @return プレゼンテーションのポイント
     */
    public Pnt2d[] getPoints() {
        // Returns the array itself, so writing into it changes this presentation directly.
        return points;
    }

    /**
     * プレゼンテーションのポイントを設定します。
     * 
     * @param points
     *            プレゼンテーションのポイント
     */
    public void setPoints(Pnt2d[] points) {
        // Stored as given. updateLinePoints and getDefaultNamePnt use indexes 0 and 1, so the
        // array needs at least two entries.
        this.points = points;
    }

    /**
     * 情報が更新された時の処理です。
     * 
     * @param o
     *            The Observable object.
     * @param arg
     *            An argument passed to the <code>notifyObservers </code> method.
     */
    public void update(Observable o, Object arg) {
        // Points must come first, because the label position is derived from points[1].
        updateLinePoints();
        updateNamePresentation();
        super.update(o, null);
    }

    /**
     * 線の両端のポイントを更新します。
     */
    private void updateLinePoints() {
        // Without a message server the points keep their old values.
        IMessagePresentation mp = getMessagePresentation();
        if (mp != null) {
            setChanged();
            Pnt2d pnt = mp.getTargetEndPnt();
            points[0] = pnt;
            double x = pnt.getX();
            // The line continues in the message's direction. A target end of (200,100) gives
            // (230,100) for a left-to-right message and (170,100) otherwise.
            int d = isMessageFromLeftToRight() ? 30 : -30;
            points[1] = new Pnt2d(x + d, pnt.getY());
        }
    }

    /**
     * メッセージが左から右に伸びているか
     * 
     * @return メッセージが左から右に伸びているならtrue
     */
    private boolean isMessageFromLeftToRight() {
        // Compares the x values of the two ends; equal x counts as right to left. Returns true
        // when there is no message.
        IMessagePresentation mp = getMessagePresentation();
        if (mp != null) {
            setChanged();
            Pnt2d source = mp.getSourceEndPnt();
            Pnt2d target = mp.getTargetEndPnt();
            return source.getX() < target.getX();
        }
        return true;
    }

    /**
     * メッセージプレゼンテーションを取得します。
     * 
     * @return メッセージプレゼンテーション
     */
    private IMessagePresentation getMessagePresentation() {
        // Only the first server is considered, and any other type yields null.
        IUPresentation presentation = getServer(0);
        if (presentation instanceof IMessagePresentation) {
            return (IMessagePresentation) presentation;
        }
        return null;
    }

    /**
     * プレゼンテーションを移動させます。
     * 
     * @param delta
     *            移動距離
     */
    @Override
    public void move(Vec2d delta) {
        // After a move, the label is put back at its default spot beside the line end.
        super.move(delta);
        updateNamePresentation();
    }

    /**
     * 名前のプレゼンテーションを取得します。
     * 
     * @return 名前のプレゼンテーション
     */
    public ILabelPresentation getNamePresentation() {
        return namePresentation;
    }

    /**
     * 名前のプレゼンテーションを設定します。
     * 
     * @param namePresentation
     *            名前のプレゼンテーション
     */
    public void setNamePresentation(ILabelPresentation namePresentation) {
        // The old label is detached from this parent before the new one is adopted. The argument
        // must not be null, since setCompositeParent is called on it.
        setChanged();

        if (this.namePresentation != null) {
            this.namePresentation.setCompositeParent(null);
        }

        this.namePresentation = namePresentation;
        this.namePresentation.setCompositeParent(this);
    }

    /**
     * 名前のプレゼンテーションを更新します。
     */
    public void updateNamePresentation() {
        if (namePresentation == null) {
            return;
        }

        setChanged();

        String body = "";
        // Takes the text from the constraint's nested body expression; a body of "t<5" is shown as
        // "{t<5}".
        if (model instanceof UTimeConstraint) {
            UTimeConstraint ctr = (UTimeConstraint) model;
            body = ctr.getBody().getBody().getBody();
        }

        namePresentation.setLabel(String.format("{%s}", body));
        // The label is resized before it is placed, because its default position depends on its
        // width and height.
        namePresentation.resize();

        Pnt2d pnt = getDefaultNamePnt();
        if (pnt != null) {
            namePresentation.setLocation(pnt);
        }
    }

    /**
     * デフォルトの名前のプレゼンテーションの原点を取得します。
     * 
     * @return デフォルトの名前のプレゼンテーションの原点
     */
    public Pnt2d getDefaultNamePnt() {
        // The label starts at the line end and is vertically centred on it. For right-to-left
        // messages it is shifted left by its width. An end of (230,100) with a 40x20 label gives
        // (230,90); an end of (170,100) going left gives (130,90).
        Pnt2d pnt = points[1];
        if (pnt != null) {
            double x = pnt.getX();
            if (!isMessageFromLeftToRight()) {
                x -= namePresentation.getWidth();
            }
            return new Pnt2d(x, pnt.getY() - (namePresentation.getHeight() / 2));
        }
        return null;
    }

    /**
     * このプレゼンテーションの状態を保存します。
     * 
     * @param state
     *            状態
     */
    public void storeState(Hashtable state) {
        if (points != null) {
            // Each point is copied, so later edits don't change the saved state; null entries stay
            // null.
            Pnt2d[] lps = new Pnt2d[points.length];
            for (int i = 0; i < points.length; i++) {
                if (points[i] != null) {
                    lps[i] = new Pnt2d(points[i]);
                }
            }
            state.put("points", lps);
        }
        if (namePresentation != null) {
            // A clone of the label is stored, which requires the label to be a LabelPresentation.
            state.put("namePresentation", ((LabelPresentation) namePresentation).clone());
        }
        super.storeState(state);
    }

    /**
     * このプレゼンテーションの状態を元に戻します。
     * 
     * @param state
     *            状態
     */
    public void restoreState(Hashtable state) {
        setChanged();
        Object obj = state.get("points");
        if (obj != null) {
            // The points are copied again on restore, so the same state can be restored more than
            // once.
            Pnt2d[] lps = (Pnt2d[]) obj;
            points = new Pnt2d[lps.length];
            for (int i = 0; i < points.length; i++) {
                if (lps[i] != null) {
                    points[i] = new Pnt2d(lps[i]);
                }
            }
        }
        obj = state.get("namePresentation");
        if (obj != null) {
            // The stored label object itself becomes the label and is reparented to this
            // presentation.
            namePresentation = (ILabelPresentation) obj;
            namePresentation.setCompositeParent(this);
        }
        super.restoreState(state);
    }

    @Override
    public boolean attributesEqual(UPresentation presentation) {
        if (!(presentation instanceof TimeConstraintPresentation)) {
            return false;
        }
        TimeConstraintPresentation test = (TimeConstraintPresentation) presentation;
        // Equal only with the same number of points, each pair equal or both null, equal name
        // labels and equal inherited attributes.
        if (test.points.length != points.length) {
            return false;
        }
        for (int i = 0; i < points.length; i++) {
            if (test.points[i] == null ? points[i] != null : !test.points[i].equals(points[i])) {
                return false;
            }
        }
        if (!attributeEquals((LabelPresentation) getNamePresentation(), (LabelPresentation) test.getNamePresentation())) {
            return false;
        }
        return super.attributesEqual(test);
    }

    private boolean attributeEquals(LabelPresentation presentation, LabelPresentation test) {
        // False when this side has no label but the other has one. Otherwise the comparison is
        // made through this side's label.
        if (presentation == null && test != null) {
            return false;
        } else {
            return presentation.attributesEqual(test);
        }
    }

    /**
     * このプレゼンテーションのクローンを作成します。
     * 
     * @return このプレゼンテーションのクローン
     */
    public Object clone() {
        TimeConstraintPresentation clone = (TimeConstraintPresentation) super.clone();

        if (namePresentation != null) {
            // Clearing the field first stops setNamePresentation from detaching this object's
            // label, which the clone may still refer to after super.clone. The copied label then
            // has all its clients removed.
            clone.namePresentation = null;
            clone.setNamePresentation((ILabelPresentation) ((LabelPresentation) namePresentation).clone());
            clone.namePresentation.removeAllClients();
        }

        // Fresh point copies, so moving the clone does not move this presentation.
        Pnt2d[] pnts = new Pnt2d[points.length];
        for (int i = 0; i < points.length; i++) {
            if (points[i] != null) {
                pnts[i] = new Pnt2d(points[i]);
            }
        }
        clone.setPoints(pnts);

        return clone;
    }

    /**
     * このプレゼンテーションを表す矩形を取得します。
     * 
     * @return このプレゼンテーションを表す矩形
     */
    @Override
    public Rectangle2d getBoundsRect() {
        // Joins the inherited bounds, every non-null point and the label's bounds. setRect is used
        // when the rectangle is still empty, so the label is not joined to an empty rectangle.
        Rectangle2d bounds = super.getBoundsRect();
        if (points != null) {
            for (Pnt2d pnt : points) {
                if (pnt != null) {
                    bounds.add(pnt);
                }
            }
        }
        if (namePresentation != null) {
            if (bounds.isEmpty()) {
                bounds.setRect(namePresentation.getBoundsRect());
            } else {
                bounds.add(namePresentation.getBoundsRect());
            }
        }
        return bounds;
    }

    /**
     * Validationを行います。
     * 
     * @param store
     *            モデルストア。
     */
    public void validate(JomtEntityStore store) {
        // Errors are only reported, and super.validate runs in every case. The model is cast to
        // UConstraint.
        if (getServerNum() != 1) {
            sizeErrorMsg(getServers(), "servers should be one");
        } else if (!(getServer(0) instanceof IMessagePresentation)) {
            errorMsg(this, "servers should be Messages");
        } else {
            IMessagePresentation mp = (IMessagePresentation) getServer(0);
            UConstraint ctr = (UConstraint) getModel();
            List list = ctr.getConstrainedElements();
            if (list.size() != 1 || mp.getMessage() != list.get(0)) {
                errorMsg(this, "server presentation's model is NG");
            }
        }
        super.validate(store);
    }

}
