/*
 * Draws a link between two objects on a diagram as a line whose model must be a ULink, with a role
 * label near each end. Each label's text comes from one of the link's two ends via AliasResolver.
 * Its position is worked out from the line's first or last segment. updatePoints re-routes the
 * line and then refreshes both labels, while the role getters create a missing label on first use.
 * Saving state, restoring state and cloning carry the two labels along with the base line.
 * Validation checks back-references from the diagram and the server presentations, and the
 * sub-item font color keys map to the link's two ends.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLinkEnd;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import unnamed.AliasResolver;

public class ObjectLinkPresentation extends BinaryRelationPresentation
        implements IObjectLinkPresentation {

    static final long serialVersionUID = 2212191479300976650L;

    /** Role A */
    protected ILabelPresentation roleAPresentation;

    /** Role B */
    protected ILabelPresentation roleBPresentation;

    /**
     * モデルの有効性。
     * 
     * @param model
     *            モデル
     */
    public boolean isValidModel(UModelElement model) {
        // Only a ULink passes; any other model is rejected at once without running the base class
        // checks.
        if (model instanceof ULink) {
            return super.isValidModel(model);
        }
        return false;
    }

    /**
     * Role A のプレゼンテーションを更新します。
     */
    public void updateRoleAPresentation() {
        // With no label there is nothing to refresh; getRoleAPresentation creates the label and
        // then calls this method.
        if (roleAPresentation == null)
            return;

        setChanged();
        // Role A のテキストを更新
        ULinkEnd end = getLinkEndA();
        // The label is empty when there is no model or the first connection is null.
        String roleName = "";
        if (end == null) {
            roleName = "";
        } else {
            roleName = AliasResolver.getDisplayText((Object) end);
        }
        roleAPresentation.setLabel(roleName);
        // Role A のラベルサイズを更新
        roleAPresentation.resize();
        // Role A の位置を更新
        Pnt2d p = getDefaultRoleAPnt();
        // With no points the label keeps its new text and size but stays where it was.
        if (p == null)
            return;
        // The default point is meant as the label's centre, so half the size is taken off to get
        // the top-left corner: point (100,50) with a 40x12 label gives (80,44).
        p.setLocation(p.x - roleAPresentation.getWidth() / 2, p.y
                - roleAPresentation.getHeight() / 2);
        roleAPresentation.setLocation(p);
    }

    /**
     * Role A を配置する位置を計算します。
     * 
     * @return Role A の位置を示す Pnt2d
     */
    public Pnt2d getDefaultRoleAPnt() {
        // Outer points are preferred, and all points are used when there are none; either array
        // must hold at least two points.
        Pnt2d[] p = getOuterPoints();
        if (p == null)
            p = getAllPoints();
        if (p == null)
            return null;
        // A first segment shorter than about 0.003 cannot be normalized into a direction, so the
        // first point itself is returned.
        if (p[0].distanceSq(p[1]) < 1e-05) {
            return p[0]; // 原点に配置して逃げる 
        }

        // 点Pとベクトル向き(w)を計算する
        Pnt2d ans = new Pnt2d(p[0]);
        Vec2d w = new Vec2d(p[0], p[1]);
        w.normalize();
        // The normal is built from the unit direction before w is scaled; built after, it would be
        // 27 long instead of 18. For p0=(0,0) and p1=(100,0): w=(1,0) and n=(0,-1), so the result
        // is (27,-18).
        Vec2d n = new Vec2d(w.y, -w.x);
        w.scale(27.0);
        ans.add(w);
        n.scale(15 + 3);
        ans.add(n);

        return ans;
    }

    /**
     * Role B を配置する位置を計算します。
     * 
     * @return Role B の位置を示す Pnt2d
     */
    public Pnt2d getDefaultRoleBPnt() {
        Pnt2d[] p = getOuterPoints();
        if (p == null)
            p = getAllPoints();
        if (p == null)
            return null;
        // tailNo is the last index, and the direction runs from the last point back toward the one
        // before it.
        int tailNo = p.length - 1;
        if (p[tailNo].distanceSq(p[tailNo - 1]) < 1e-05) {
            return p[0]; // 原点に配置して逃げる 
        }

        // 点Pとベクトル向き(w)を計算する
        Pnt2d ans = new Pnt2d(p[tailNo]);
        Vec2d w = new Vec2d(p[tailNo], p[tailNo - 1]);
        w.normalize();
        // The normal is (-w.y, w.x) because w points backward along the line. For a last point
        // (100,0) and previous point (0,0): w=(-1,0) and n=(0,-1), so the result is (73,-18), on
        // the same side as role A.
        Vec2d n = new Vec2d(-w.y, w.x);
        w.scale(27.0);
        ans.add(w);
        n.scale(15 + 3);
        ans.add(n);

        return ans;
    }

    /**
     * Multiplicity A を配置する位置を計算します。
     * 
     * @return Multiplicity A の位置を示す Pnt2d
     */
    public Pnt2d getDefaultMultiplicityAPnt() {
        Pnt2d[] p = getOuterPoints();
        if (p == null)
            p = getAllPoints();
        if (p == null)
            return null;
        if (p[0].distanceSq(p[1]) < 1e-05) {
            return p[0]; // 原点に配置して逃げる 
        }

        // 点Pとベクトル向き(w)を計算する
        Pnt2d ans = new Pnt2d(p[0]);
        Vec2d w = new Vec2d(p[0], p[1]);
        w.normalize();
        // Here the perpendicular is taken from the already scaled w, so both offsets are 18. For
        // p0=(0,0) and p1=(100,0) the result is (18,0)+(0,18)=(18,18), on the other side of the
        // line from role A at (27,-18).
        w.scale(18.0);
        ans.add(w);
        ans.add(new Vec2d(-w.y, w.x));

        return ans;
    }

    /**
     * Role B のプレゼンテーションを更新します。
     */
    public void updateRoleBPresentation() {
        if (roleBPresentation == null)
            return;

        setChanged();
        // Role B のテキストを更新
        ULinkEnd end = getLinkEndB();
        String roleName = "";
        if (end == null) {
            roleName = "";
        } else {
            // The role name shown is whatever AliasResolver gives for the second link end.
            roleName = AliasResolver.getDisplayText((Object) end);
        }
        roleBPresentation.setLabel(roleName);
        // Role B のラベルサイズを更新
        roleBPresentation.resize();
        // Role B の位置を更新
        Pnt2d p = getDefaultRoleBPnt();
        if (p == null)
            return;
        // This converts the centre point to a top-left corner, the same way as for role A.
        p.setLocation(p.x - roleBPresentation.getWidth() / 2, p.y
                - roleBPresentation.getHeight() / 2);
        roleBPresentation.setLocation(p);
    }

    /**
     * Role A を取得します。
     * 
     * @return Role A
     */
    public ILabelPresentation getRoleAPresentation() {
        // The label is created on first use: the setter makes this its parent, and the update
        // fills in its text, size and position.
        if (roleAPresentation == null) {
            setChanged();
            setRoleAPresentation(new LabelPresentation());
            updateRoleAPresentation();
        }
        return roleAPresentation;
    }

    /**
     * Role A を設定します。
     * 
     * @param pPresentation
     *            Role A
     */
    public void setRoleAPresentation(ILabelPresentation pPresentation) {
        setChanged();
        // The old label is detached before the new one is attached, so it does not keep this as
        // its parent. A null argument fails on the next dereference, so callers must pass a label.
        if (roleAPresentation != null)
            roleAPresentation.setCompositeParent(null);
        roleAPresentation = pPresentation;
        roleAPresentation.setCompositeParent(this);
    }

    /**
     * Role B を取得します。
     * 
     * @return Role B
     */
    public ILabelPresentation getRoleBPresentation() {
        if (roleBPresentation == null) {
            setChanged();
            setRoleBPresentation(new LabelPresentation());
            updateRoleBPresentation();
        }
        return roleBPresentation;
    }

    /**
     * Role B を設定します。
     * 
     * @param pPresentation
     *            Role B
     */
    public void setRoleBPresentation(ILabelPresentation pPresentation) {
        setChanged();
        // This has the same detach-then-attach order as role A, and the argument must not be null.
        if (roleBPresentation != null)
            roleBPresentation.setCompositeParent(null);
        roleBPresentation = pPresentation;
        roleBPresentation.setCompositeParent(this);
    }

    /**
     * プレゼンテーションの位置を更新します。
     */
    public void updatePoints() {
        // The base line is re-routed first so both labels are placed from the new points.
        super.updatePoints();
        updateRoleAPresentation();
        updateRoleBPresentation();
    }

    public Rectangle2d getBoundsRect() {
        Rectangle2d rect = super.getBoundsRect();
        // When the line's own bounds are empty, role A's rectangle replaces them, so the empty
        // rectangle's origin is not added into the bounds. Calling getRoleAPresentation here may
        // create the label.
        if (rect.isEmpty())
            rect.setRect(getRoleAPresentation().getBoundsRect());
        else
            rect.add(getRoleAPresentation().getBoundsRect());
        // This may also create role B's label as a side effect of measuring bounds.
        rect.add(getRoleBPresentation().getBoundsRect());
        return rect;
    }

    public void update(Observable observed, Object obj) {
        // Updates are ignored while invalid. Otherwise the base is always called with a null
        // argument, whatever obj was, and then this object's own observers are notified.
        if (isValid()) {
            setChanged();
            super.update(observed, null);
            notifyObservers(null);
        }
    }

    /**
     * プレゼンテーションの状態を格納します。
     * 
     * @param state
     *  状態
     */
    public void storeState(Hashtable state) {
        if (roleAPresentation != null) {
            // Copies are stored so that later edits to the live labels do not change the saved
            // state. The cast requires the labels to be LabelPresentation instances.
            state.put("roleA", ((LabelPresentation) roleAPresentation).clone());
        }
        if (roleBPresentation != null) {
            state.put("roleB", ((LabelPresentation) roleBPresentation).clone());
        }
        super.storeState(state);

    }

    /**
     * プレゼンテーションの状態を復元します。
     * 
     * @param state
     *  状態
     */
    public void restoreState(Hashtable state) {
        setChanged();

        Object object = null;

        // A missing key leaves the current label in place. A restored label is assigned directly,
        // without the setter, and then re-parented to this presentation.
        object = state.get("roleA");
        if (object != null) {
            roleAPresentation = (LabelPresentation) object;
            roleAPresentation.setCompositeParent(this);
        }
        object = state.get("roleB");
        if (object != null) {
            roleBPresentation = (LabelPresentation) object;
            roleBPresentation.setCompositeParent(this);
        }

        // The labels are restored before the base state.
        super.restoreState(state);
    }



    /**
     * Clone.
     * 
     * @return オブジェクト
     */
    public Object clone() {
        // super.clone shares the label references. Nulling them first stops the setter from
        // detaching the original's label, which would clear its parent. Each clone then gets its
        // own label copy.
        ObjectLinkPresentation _clone = (ObjectLinkPresentation) super.clone();
        if (roleAPresentation != null) {
            _clone.roleAPresentation = null;
            _clone.setRoleAPresentation((ILabelPresentation) roleAPresentation
                    .clone());
        }
        if (roleBPresentation != null) {
            _clone.roleBPresentation = null;
            _clone.setRoleBPresentation((ILabelPresentation) roleBPresentation
                    .clone());
        }
        return _clone;
    }

    /**
     * 文字列化します。
     * 
     * @return 文字列
     */
    public String toString() {
        StringBuilder out = new StringBuilder();
        // The result looks like "[Link,<base text>]".
        out.append("[Link,").append(super.toString()).append("]");
        return out.toString();
    }
    
    /**
     * ライブラリ上の整合性のあるプレゼンテーションかチェックします。
     */
    public void validate(JomtEntityStore doc) {
        // The diagram is checked first, then the servers, then the base class.
        validateDiagram(doc);
        validateServer(doc);
        super.validate(doc);
    }

    /**
     * ライブラリ上で記録している図要素と整合性があるかチェックします。
     */
    private void validateDiagram(JomtEntityStore doc) {
        UDiagram obj = getDiagram();
        if (obj != null) {
            // The diagram must be stored in the store and must list this presentation among its
            // presentations; each failure is reported separately.
            if (!doc.containsEntity(obj)) {
                entityErrorMsg(this, "diagram");
            }
            if (!obj.getPresentations().contains(this)) {
                inverseErrorMsg(this, "diagram");
            }
        }
    }

    /**
     * ライブラリ上で記録しているサーバと整合性があるかチェックします。
     */
    private void validateServer(JomtEntityStore doc) {
        List list = getServers();
        // A link needs at least two server presentations; with fewer only a size error is reported
        // and nothing is checked per server.
        if (list.size() >= 2) {
            for (Iterator ite = list.iterator(); ite.hasNext();) {
                UPresentation pres = (UPresentation) ite.next();
                if (!doc.containsEntity(pres)) {
                    entityErrorMsg(this, "serverPs");
                }
                // Each server must be in the store and must list this link as a client.
                if (!pres.getClients().contains(this)) {
                    inverseErrorMsg(this, "serverPs");
                }
            }
        } else {
            sizeErrorMsg(list, "servers");
        }
    }

    /*
     * Role A の navigable を取得します。
     */
    public String getNavigableTypeA() {
        ULinkEnd end = getLinkEndA();
        if (end == null)
            return "";
        // The link end is wrapped in a SimpleLinkEnd bound to the current project's store, and
        // that wrapper gives the navigability; with no end the result is an empty string.
        JomtEntityStore doc = AppState.projectContext.getProject().doc;
        SimpleLinkEnd controller = new SimpleLinkEnd(doc, end);
        return controller.getNavigableType();
    }

    /*
     * Role B の navigable を取得します。
     */
    public String getNavigableTypeB() {
        ULinkEnd end = getLinkEndB();
        if (end == null)
            return "";
        JomtEntityStore doc = AppState.projectContext.getProject().doc;
        SimpleLinkEnd controller = new SimpleLinkEnd(doc, end);
        return controller.getNavigableType();
    }

    /*
     * Role A の aggregation kind を取得します。
     */
    public UAggregationKind getAggregationKindA() {
        ULinkEnd end = getLinkEndA();
        if (end == null)
            return null;
        // Aggregation is read through the same wrapper; with no end the result is null, not a
        // default kind.
        JomtEntityStore doc = AppState.projectContext.getProject().doc;
        SimpleLinkEnd controller = new SimpleLinkEnd(doc, end);
        return controller.getAggregation();
    }

    /*
     * Role B の aggregation kind を取得します。
     */
    public UAggregationKind getAggregationKindB() {
        ULinkEnd end = getLinkEndB();
        if (end == null)
            return null;
        JomtEntityStore doc = AppState.projectContext.getProject().doc;
        SimpleLinkEnd controller = new SimpleLinkEnd(doc, end);
        return controller.getAggregation();
    }

    public ULinkEnd getLinkEndA() {
        if (model == null) {
            return null;
        }
        // End A is connection 0 and end B is connection 1. The cast relies on isValidModel having
        // accepted only a ULink.
        return ((ULink) model).getConnection(0);
    }

    public ULinkEnd getLinkEndB() {
        if (model == null) {
            return null;
        }
        return ((ULink) model).getConnection(1);
    }

    // 文字色
    public boolean isSupportedStyleKey(String key) {
        // A substring match, so any key that contains the sub-item font color text is supported.
        if (key.indexOf("font.color.subitem") != -1) {
            return true;
        }
        return super.isSupportedStyleKey(key);
    }

    public void setModel(UModelElement model) throws IllegalModelTypeException {
        // The old model is captured before the base replaces it. Color ids are remapped only when
        // an earlier model existed.
        UModelElement old = getModel();
        super.setModel(model);
        if (old != null) {
            changeSubItemIDForFontColorInStyleMap(model, old);
        }
    }

    // 文字色
    private void changeSubItemIDForFontColorInStyleMap(UModelElement newModel,
            UModelElement oldModel) {
        // Connection i of the old link is paired with connection i of the new one, so a font color
        // set on an old end carries over to the matching new end. Both links must have at least
        // two connections.
        ULinkEnd oldLink = (ULinkEnd) ((ULink) oldModel).getConnections()
                .get(0);

        if (oldLink != null) {
            ULinkEnd newLink = (ULinkEnd) ((ULink) newModel).getConnections()
                    .get(0);
            if (newLink != null) {
                replaceSubItemFontColorId(oldLink, newLink);
            }
        }

        oldLink = (ULinkEnd) ((ULink) oldModel).getConnections().get(1);

        if (oldLink != null) {
            ULinkEnd newLink = (ULinkEnd) ((ULink) newModel).getConnections()
                    .get(1);
            if (newLink != null) {
                replaceSubItemFontColorId(oldLink, newLink);
            }
        }
    }

    // 文字色
    public String getDefaultStyleFromSystem(String key) {
        if (key.indexOf("font.color.subitem") != -1) {
            // Sub-item text defaults to black.
            return "#000000"; // デフォルトは黒
        }
        return super.getDefaultStyleFromSystem(key);
    }

    // 文字色
    public List getFontColorSubItems() {
        // Order is end A then end B, matching the connection indices used for the font color keys.
        List subItems = new ArrayList();
        subItems.add(((ULink) model).getConnections().get(0));
        subItems.add(((ULink) model).getConnections().get(1));
        return subItems;
    }

}
