package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.AliasResolver;

/**
 * 関連の Presentation。両端のロール名、多重度、限定子ボックス、ロール制約のラベルを子として持ち、
 * 線の端点から既定位置を計算する。
 */
public class AssociationPresentation extends BinaryRelationPresentation
        implements IAssociationPresentation {

    static final long serialVersionUID = 1L;

    private static final double ROLE_DISTANCE = 27.0;

    private static final double SIDE_DISTANCE = 18.0;

    protected ILabelPresentation roleAPresentation;

    protected ILabelPresentation roleBPresentation;

    protected ILabelPresentation multiplicityAPresentation;

    protected ILabelPresentation multiplicityBPresentation;

    protected IQualifierBoxPresentation qualifierBoxAPresentation;

    protected IQualifierBoxPresentation qualifierBoxBPresentation;

    /** 端ごとのロール制約ラベル (0: A, 1: B) */
    protected List[] roleConstraintPresentations = {new ArrayList(0), new ArrayList(0)};

    protected boolean roleNameVisibility = true;

    protected boolean multiplicityVisibility = true;

    protected boolean associationEndVisibilityKindVisibility = true;

    protected boolean qualifierBoxATypeVisibility = true;

    protected boolean qualifierBoxBTypeVisibility = true;

    protected boolean nameDirectionVisible = true;

    protected int nameDirectionReverse = RIGHT;

    public boolean isValidModel(UModelElement model) {
        return model instanceof UAssociation && super.isValidModel(model);
    }

    public UAssociationEnd getAssociationEndA() {
        return getEnd(0);
    }

    public UAssociationEnd getAssociationEndB() {
        return getEnd(1);
    }

    private UAssociationEnd getEnd(int index) {
        if (!(model instanceof UAssociation)) {
            return null;
        }
        List ends = ((UAssociation) model).getConnections();
        return ends.size() > index ? (UAssociationEnd) ends.get(index) : null;
    }

    public UAggregationKind getAggregationKindA() {
        UAssociationEnd end = getAssociationEndA();
        return end == null ? null : end.getAggregation();
    }

    public UAggregationKind getAggregationKindB() {
        UAssociationEnd end = getAssociationEndB();
        return end == null ? null : end.getAggregation();
    }

    public boolean isNavigableA() {
        UAssociationEnd end = getAssociationEndA();
        return end != null && end.isNavigable();
    }

    public boolean isNavigableB() {
        UAssociationEnd end = getAssociationEndB();
        return end != null && end.isNavigable();
    }

    public String getNavigableTypeA() {
        UAssociationEnd end = getAssociationEndA();
        return end == null ? "" : end.getNavigableType();
    }

    public String getNavigableTypeB() {
        UAssociationEnd end = getAssociationEndB();
        return end == null ? "" : end.getNavigableType();
    }

    // ---- 端点の幾何 ----

    private Pnt2d[] linePoints() {
        Pnt2d[] p = getOuterPoints();
        if (p == null) {
            p = getAllPoints();
        }
        return p == null || p.length < 2 ? null : p;
    }

    /**
     * 端 (0: A, 1: B) から線に沿って along 進み、線の左右に side ずらした点。side の正は
     * 進行方向の右側。
     */
    private Pnt2d endOffset(int endIndex, double along, double side) {
        Pnt2d[] p = linePoints();
        if (p == null) {
            return null;
        }
        Pnt2d from = endIndex == 0 ? p[0] : p[p.length - 1];
        Pnt2d to = endIndex == 0 ? p[1] : p[p.length - 2];
        if (from.distanceSq(to) < 1e-05) {
            return new Pnt2d(from);
        }
        Vec2d w = new Vec2d(from, to);
        w.normalize();
        Vec2d n = new Vec2d(w.y, -w.x);
        if (endIndex == 1) {
            n.scale(-1.0);
        }
        Pnt2d ans = new Pnt2d(from);
        w.scale(along);
        n.scale(side);
        ans.add(w);
        ans.add(n);
        return ans;
    }

    private double qualifierOffset(int endIndex) {
        if (!hasQualifier(endIndex)) {
            return 0.0;
        }
        IQualifierBoxPresentation box = endIndex == 0 ? qualifierBoxAPresentation : qualifierBoxBPresentation;
        return box == null ? getDefaultQualifierBoxWidth(endIndex) : box.getWidth();
    }

    public Pnt2d getDefaultRoleAPnt() {
        return endOffset(0, ROLE_DISTANCE + qualifierOffset(0), SIDE_DISTANCE);
    }

    public Pnt2d getDefaultRoleBPnt() {
        return endOffset(1, ROLE_DISTANCE + qualifierOffset(1), SIDE_DISTANCE);
    }

    public Pnt2d getDefaultMultiplicityAPnt() {
        return endOffset(0, SIDE_DISTANCE + qualifierOffset(0), -SIDE_DISTANCE);
    }

    public Pnt2d getDefaultMultiplicityBPnt() {
        return endOffset(1, SIDE_DISTANCE + qualifierOffset(1), -SIDE_DISTANCE);
    }

    public Pnt2d getDefaultRoleAPnt(double xPos, double yPos) {
        return shifted(getDefaultRoleAPnt(), xPos, yPos);
    }

    public Pnt2d getDefaultRoleBPnt(double xPos, double yPos) {
        return shifted(getDefaultRoleBPnt(), xPos, yPos);
    }

    public Pnt2d getDefaultMultiplicityAPnt(double xPos, double yPos) {
        return shifted(getDefaultMultiplicityAPnt(), xPos, yPos);
    }

    public Pnt2d getDefaultMultiplicityBPnt(double xPos, double yPos) {
        return shifted(getDefaultMultiplicityBPnt(), xPos, yPos);
    }

    private static Pnt2d shifted(Pnt2d p, double dx, double dy) {
        if (p == null) {
            return null;
        }
        return new Pnt2d(p.x + dx, p.y + dy);
    }

    /** ロール制約はロール名の下に並べる。 */
    public Pnt2d getDefaultRoleConstraintPnt(int Apl) {
        Pnt2d p = Apl == 0 ? getDefaultRoleAPnt() : getDefaultRoleBPnt();
        if (p == null) {
            return null;
        }
        ILabelPresentation role = Apl == 0 ? roleAPresentation : roleBPresentation;
        double y = p.y + (role == null ? 0.0 : role.getHeight() / 2);
        List list = roleConstraintPresentations[Apl];
        for (int i = 0; i < list.size(); i++) {
            y += ((ILabelPresentation) list.get(i)).getHeight();
        }
        return new Pnt2d(p.x, y);
    }

    // ---- ロール名 ----

    public ILabelPresentation getRoleAPresentation() {
        if (roleAPresentation == null) {
            setRoleAPresentation(new LabelPresentation());
            updateRoleAPresentation();
        }
        return roleAPresentation;
    }

    public void setRoleAPresentation(ILabelPresentation rlp) {
        setChanged();
        roleAPresentation = attach(roleAPresentation, rlp);
    }

    public ILabelPresentation getRoleBPresentation() {
        if (roleBPresentation == null) {
            setRoleBPresentation(new LabelPresentation());
            updateRoleBPresentation();
        }
        return roleBPresentation;
    }

    public void setRoleBPresentation(ILabelPresentation rlp) {
        setChanged();
        roleBPresentation = attach(roleBPresentation, rlp);
    }

    private ILabelPresentation attach(ILabelPresentation old, ILabelPresentation now) {
        if (old != null && old != now) {
            old.setCompositeParent(null);
        }
        if (now != null) {
            now.setCompositeParent(this);
        }
        return now;
    }

    public void updateRoleAPresentation() {
        if (roleAPresentation == null) {
            return;
        }
        setChanged();
        updateRoleLabel(getAssociationEndA(), roleAPresentation);
        roleAPresentation.setVisibility(roleNameVisibility);
        place(roleAPresentation, getDefaultRoleAPnt());
    }

    public void updateRoleBPresentation() {
        if (roleBPresentation == null) {
            return;
        }
        setChanged();
        updateRoleLabel(getAssociationEndB(), roleBPresentation);
        roleBPresentation.setVisibility(roleNameVisibility);
        place(roleBPresentation, getDefaultRoleBPnt());
    }

    /** ロール名ラベルの文字列を端から設定する。 */
    protected void updateRoleLabel(UAssociationEnd end, ILabelPresentation roleLabel) {
        roleLabel.setLabel(end == null ? "" : AliasResolver.getDisplayText((Object) end));
    }

    /** ラベルの大きさを更新し、中心が p に来るよう置く。 */
    private static void place(ILabelPresentation label, Pnt2d p) {
        label.resize();
        if (p != null) {
            label.setLocation(new Pnt2d(p.x - label.getWidth() / 2, p.y - label.getHeight() / 2));
        }
    }

    // ---- 多重度 ----

    public ILabelPresentation getMultiplicityAPresentation() {
        if (multiplicityAPresentation == null) {
            setMultiplicityAPresentation(new LabelPresentation());
            updateMultiplicityA();
        }
        return multiplicityAPresentation;
    }

    public void setMultiplicityAPresentation(ILabelPresentation rlp) {
        setChanged();
        multiplicityAPresentation = attach(multiplicityAPresentation, rlp);
    }

    public ILabelPresentation getMultiplicityBPresentation() {
        if (multiplicityBPresentation == null) {
            setMultiplicityBPresentation(new LabelPresentation());
            updateMultiplicityB();
        }
        return multiplicityBPresentation;
    }

    public void setMultiplicityBPresentation(ILabelPresentation rlp) {
        setChanged();
        multiplicityBPresentation = attach(multiplicityBPresentation, rlp);
    }

    public void updateMultiplicityA() {
        if (multiplicityAPresentation == null) {
            return;
        }
        setChanged();
        multiplicityAPresentation.setLabel(multiplicityText(getAssociationEndA()));
        multiplicityAPresentation.setVisibility(multiplicityVisibility);
        place(multiplicityAPresentation, getDefaultMultiplicityAPnt());
    }

    public void updateMultiplicityB() {
        if (multiplicityBPresentation == null) {
            return;
        }
        setChanged();
        multiplicityBPresentation.setLabel(multiplicityText(getAssociationEndB()));
        multiplicityBPresentation.setVisibility(multiplicityVisibility);
        place(multiplicityBPresentation, getDefaultMultiplicityBPnt());
    }

    private static String multiplicityText(UAssociationEnd end) {
        if (end == null) {
            return "";
        }
        UMultiplicity m = end.getMultiplicity();
        if (m == null) {
            return "";
        }
        List ranges = m.getMultiplicityRanges();
        return UMultiplicityRange.toRangeString(
                (UMultiplicityRange[]) ranges.toArray(new UMultiplicityRange[ranges.size()]));
    }

    public boolean getMultiplicityVisibility() {
        return multiplicityVisibility;
    }

    public void setMultiplicityVisibility(boolean visible) {
        setChanged();
        multiplicityVisibility = visible;
        updateMultiplicityA();
        updateMultiplicityB();
    }

    public boolean getRoleNameVisibility() {
        return roleNameVisibility;
    }

    public void setRoleNameVisibility(boolean visible) {
        setChanged();
        roleNameVisibility = visible;
        updateRoleAPresentation();
        updateRoleBPresentation();
    }

    public boolean getAssociationEndVisibilityKindVisibility() {
        return associationEndVisibilityKindVisibility;
    }

    public void setAssociationEndVisibilitykindVisibility(boolean visible) {
        setChanged();
        associationEndVisibilityKindVisibility = visible;
        PresentationShapeChecks.setAssociationEndVisible(this, visible);
        updateRoleAPresentation();
        updateRoleBPresentation();
    }

    // ---- 限定子 ----

    private boolean hasQualifier(int endIndex) {
        UAssociationEnd end = getEnd(endIndex);
        return end != null && !end.getQualifiers().isEmpty();
    }

    public boolean hasQualifierA() {
        return hasQualifier(0);
    }

    public boolean hasQualifierB() {
        return hasQualifier(1);
    }

    public IQualifierBoxPresentation getSimpleQualifierBoxAPresentation() {
        return qualifierBoxAPresentation;
    }

    public IQualifierBoxPresentation getSimpleQualifierBoxBPresentation() {
        return qualifierBoxBPresentation;
    }

    public IQualifierBoxPresentation getQualifierBoxAPresentation() {
        validateQualifierBoxAPresentation();
        return qualifierBoxAPresentation;
    }

    public IQualifierBoxPresentation getQualifierBoxBPresentation() {
        validateQualifierBoxBPresentation();
        return qualifierBoxBPresentation;
    }

    public void setQualifierBoxAPresentation(IQualifierBoxPresentation qbap) {
        setChanged();
        qualifierBoxAPresentation = (IQualifierBoxPresentation) attach(qualifierBoxAPresentation, qbap);
    }

    public void setQualifierBoxBPresentation(IQualifierBoxPresentation qbbp) {
        setChanged();
        qualifierBoxBPresentation = (IQualifierBoxPresentation) attach(qualifierBoxBPresentation, qbbp);
    }

    /** 限定子があればボックスを作り、無くなれば外す。 */
    protected void validateQualifierBoxAPresentation() {
        if (hasQualifierA() && qualifierBoxAPresentation == null) {
            setQualifierBoxAPresentation(new QualifierBoxPresentation());
            updateQualifierBoxAPresentation();
        } else if (!hasQualifierA() && qualifierBoxAPresentation != null) {
            setQualifierBoxAPresentation(null);
        }
    }

    protected void validateQualifierBoxBPresentation() {
        if (hasQualifierB() && qualifierBoxBPresentation == null) {
            setQualifierBoxBPresentation(new QualifierBoxPresentation());
            updateQualifierBoxBPresentation();
        } else if (!hasQualifierB() && qualifierBoxBPresentation != null) {
            setQualifierBoxBPresentation(null);
        }
    }

    public void updateQualifierBoxAPresentation() {
        updateQualifierBox(0, qualifierBoxAPresentation);
    }

    public void updateQualifierBoxBPresentation() {
        updateQualifierBox(1, qualifierBoxBPresentation);
    }

    private void updateQualifierBox(int endIndex, IQualifierBoxPresentation box) {
        if (box == null) {
            return;
        }
        setChanged();
        box.setWidth(getDefaultQualifierBoxWidth(endIndex));
        box.setHeight(getDefaultQualifierBoxHeight(endIndex));
        Pnt2d p = getQualifierBoxLocation(endIndex);
        if (p != null) {
            box.setLocation(p);
        }
    }

    private String[] qualifierLabels(int endIndex) {
        UAssociationEnd end = getEnd(endIndex);
        if (end == null) {
            return new String[0];
        }
        List qualifiers = end.getQualifiers();
        String[] labels = new String[qualifiers.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getFullQualifierLabel((UAttribute) qualifiers.get(i), end);
        }
        return labels;
    }

    private double getDefaultQualifierBoxWidth(int endIndex) {
        double width = 0.0;
        String[] labels = qualifierLabels(endIndex);
        for (int i = 0; i < labels.length; i++) {
            width = Math.max(width, TextMetrics.getStringWidth(font(), labels[i]));
        }
        return width + 2 * shiftUnit;
    }

    private double getDefaultQualifierBoxHeight(int endIndex) {
        int lines = Math.max(1, qualifierLabels(endIndex).length);
        return lines * TextMetrics.getStringHeight(font(), "M") + 2 * shiftUnit;
    }

    private Font font() {
        return TextMetrics.toFont(PresentationShapeChecks.getFont(this));
    }

    public double getDefaultQualifierBoxAWidth() {
        return getDefaultQualifierBoxWidth(0);
    }

    public double getDefaultQualifierBoxBWidth() {
        return getDefaultQualifierBoxWidth(1);
    }

    public double getDefaultQualifierBoxAHeight() {
        return getDefaultQualifierBoxHeight(0);
    }

    public double getDefaultQualifierBoxBHeight() {
        return getDefaultQualifierBoxHeight(1);
    }

    /** 限定子ボックスは端点を中心に置く。 */
    private Pnt2d getQualifierBoxLocation(int endIndex) {
        Pnt2d[] p = linePoints();
        if (p == null) {
            return null;
        }
        Pnt2d end = endIndex == 0 ? p[0] : p[p.length - 1];
        return new Pnt2d(end.x - getDefaultQualifierBoxWidth(endIndex) / 2,
                end.y - getDefaultQualifierBoxHeight(endIndex) / 2);
    }

    public Pnt2d getQualifierBoxALocation() {
        return getQualifierBoxLocation(0);
    }

    public Pnt2d getQualifierBoxBLocation() {
        return getQualifierBoxLocation(1);
    }

    public String getFullQualifierName(UAttribute attribute, UAssociationEnd ae) {
        return attribute == null ? "" : AliasResolver.getDisplayText((Object) attribute);
    }

    public String getFullQualifierLabel(UAttribute attribute, UAssociationEnd ae) {
        String name = getFullQualifierName(attribute, ae);
        UClassifier type = attribute == null ? null : attribute.getType();
        if (type == null || !getQualifierTypeVisibility(ae)) {
            return name;
        }
        return name + " : " + AliasResolver.getDisplayText((Object) type);
    }

    public void setQualifierBoxATypeVisibility(boolean visible) {
        setChanged();
        qualifierBoxATypeVisibility = visible;
        updateQualifierBoxAPresentation();
    }

    public void setQualifierBoxBTypeVisibility(boolean visible) {
        setChanged();
        qualifierBoxBTypeVisibility = visible;
        updateQualifierBoxBPresentation();
    }

    public boolean getQualifierBoxATypeVisibility() {
        return qualifierBoxATypeVisibility;
    }

    public boolean getQualifierBoxBTypeVisibility() {
        return qualifierBoxBTypeVisibility;
    }

    public void setQualifierTypeVisibility(boolean visible, UAssociationEnd ae) {
        if (ae == getAssociationEndB()) {
            setQualifierBoxBTypeVisibility(visible);
        } else {
            setQualifierBoxATypeVisibility(visible);
        }
    }

    public boolean getQualifierTypeVisibility(UAssociationEnd ae) {
        return ae != null && ae == getAssociationEndB() ? qualifierBoxBTypeVisibility
                : qualifierBoxATypeVisibility;
    }

    // ---- ロール制約 ----

    public ILabelPresentation getRoleConstraintPresentation(int Apl, int pl) {
        List list = roleConstraintPresentations[Apl];
        UAssociationEnd end = getEnd(Apl);
        if (pl == list.size() && end != null && pl < end.getConstraints().size()) {
            addRoleConstraintPresentation(Apl, new LabelPresentation());
            updateRoleConstraintPresentation(Apl, pl);
        }
        return pl < list.size() ? (ILabelPresentation) list.get(pl) : null;
    }

    public void addRoleConstraintPresentation(int pl, ILabelPresentation lp) {
        setChanged();
        roleConstraintPresentations[pl].add(attach(null, lp));
    }

    public void setRoleConstraintPresentation(int Apl, int constraintPl, ILabelPresentation lp) {
        setChanged();
        List list = roleConstraintPresentations[Apl];
        list.set(constraintPl, attach((ILabelPresentation) list.get(constraintPl), lp));
    }

    public void updateRoleConstraintPresentation(int Apl, int Cpl) {
        ILabelPresentation label = getRoleConstraintPresentation(Apl, Cpl);
        UAssociationEnd end = getEnd(Apl);
        if (label == null || end == null || Cpl >= end.getConstraints().size()) {
            return;
        }
        setChanged();
        UConstraint constraint = (UConstraint) end.getConstraints().get(Cpl);
        label.setLabel("{" + AliasResolver.getDisplayText((Object) constraint) + "}");
        label.resize();
        List list = roleConstraintPresentations[Apl];
        Pnt2d p = getDefaultRoleConstraintPnt(Apl);
        if (p != null) {
            double y = p.y;
            for (int i = Cpl; i < list.size(); i++) {
                y -= ((ILabelPresentation) list.get(i)).getHeight();
            }
            label.setLocation(new Pnt2d(p.x - label.getWidth() / 2, y));
        }
    }

    public List getRoleConstraintPresentations(int pl) {
        return roleConstraintPresentations[pl];
    }

    public void setRoleConstraintPresentations(int pl, List clps) {
        setChanged();
        List old = roleConstraintPresentations[pl];
        for (int i = 0; i < old.size(); i++) {
            ((ILabelPresentation) old.get(i)).setCompositeParent(null);
        }
        roleConstraintPresentations[pl] = clps == null ? new ArrayList(0) : clps;
        for (int i = 0; i < roleConstraintPresentations[pl].size(); i++) {
            ((ILabelPresentation) roleConstraintPresentations[pl].get(i)).setCompositeParent(this);
        }
    }

    // ---- 関連名の向き ----

    public boolean getNameDirectionVisible() {
        return nameDirectionVisible;
    }

    public void setNameDirectionVisible(boolean visible) {
        setChanged();
        nameDirectionVisible = visible;
    }

    public int getNameDirectionReverse() {
        return nameDirectionReverse;
    }

    public void setNameDirectionReverse(int reverse) {
        setChanged();
        nameDirectionReverse = reverse;
    }

    /** 文字列指定の向き。"true" は逆向き。 */
    public void setNameDirectionReverse(String newNDR) {
        setNameDirectionReverse(Boolean.valueOf(newNDR).booleanValue() ? LEFT : RIGHT);
    }

    // ---- 全体 ----

    private List childLabels() {
        List list = new ArrayList();
        Object[] all = {roleAPresentation, roleBPresentation, multiplicityAPresentation,
            multiplicityBPresentation, qualifierBoxAPresentation, qualifierBoxBPresentation};
        for (int i = 0; i < all.length; i++) {
            if (all[i] != null) {
                list.add(all[i]);
            }
        }
        list.addAll(roleConstraintPresentations[0]);
        list.addAll(roleConstraintPresentations[1]);
        return list;
    }

    public void updatePoints() {
        super.updatePoints();
        updateQualifierBoxAPresentation();
        updateQualifierBoxBPresentation();
        updateRoleAPresentation();
        updateRoleBPresentation();
        updateMultiplicityA();
        updateMultiplicityB();
        for (int e = 0; e < 2; e++) {
            List list = roleConstraintPresentations[e];
            UAssociationEnd end = getEnd(e);
            while (end != null && list.size() > end.getConstraints().size()) {
                ((ILabelPresentation) list.remove(list.size() - 1)).setCompositeParent(null);
            }
            for (int i = 0; i < list.size(); i++) {
                updateRoleConstraintPresentation(e, i);
            }
        }
    }

    public Rectangle2d getBoundsRect() {
        Rectangle2d rect = super.getBoundsRect();
        List labels = childLabels();
        for (int i = 0; i < labels.size(); i++) {
            ILabelPresentation label = (ILabelPresentation) labels.get(i);
            if (!label.getVisibility()) {
                continue;
            }
            if (rect.isEmpty()) {
                rect.setRect(label.getBoundsRect());
            } else {
                rect.add(label.getBoundsRect());
            }
        }
        return rect;
    }

    public void storeState(Hashtable state) {
        state.put("roleNameVisibility", Boolean.valueOf(roleNameVisibility));
        state.put("multiplicityVisibility", Boolean.valueOf(multiplicityVisibility));
        state.put("nameDirectionVisible", Boolean.valueOf(nameDirectionVisible));
        state.put("nameDirectionReverse", Integer.valueOf(nameDirectionReverse));
        state.put("qualifierTypeVisibility",
                new boolean[] {qualifierBoxATypeVisibility, qualifierBoxBTypeVisibility});
        putLabel(state, "roleA", roleAPresentation);
        putLabel(state, "roleB", roleBPresentation);
        putLabel(state, "multiplicityA", multiplicityAPresentation);
        putLabel(state, "multiplicityB", multiplicityBPresentation);
        putLabel(state, "qualifierBoxA", qualifierBoxAPresentation);
        putLabel(state, "qualifierBoxB", qualifierBoxBPresentation);
        state.put("roleConstraints", new List[] {cloneLabels(roleConstraintPresentations[0]),
            cloneLabels(roleConstraintPresentations[1])});
        super.storeState(state);
    }

    /** 状態には複製を入れ、後の変更が保存した状態に及ばないようにする。 */
    private static void putLabel(Hashtable state, String key, ILabelPresentation label) {
        state.put(key, label == null ? (Object) Boolean.FALSE : ((LabelPresentation) label).clone());
    }

    /** A missing key keeps the current label; FALSE was stored for no label. */
    private static Object restoreLabel(Hashtable state, String key, Object current) {
        Object stored = state.get(key);
        return stored == null ? current
                : stored instanceof ILabelPresentation ? ((LabelPresentation) stored).clone() : null;
    }

    private static List cloneLabels(List labels) {
        List copy = new ArrayList(labels.size());
        for (int i = 0; i < labels.size(); i++) {
            copy.add(((LabelPresentation) labels.get(i)).clone());
        }
        return copy;
    }

    public void restoreState(Hashtable state) {
        setChanged();
        // StateEdit leaves out the values that did not change, so only the keys present are restored
        if (state.get("roleNameVisibility") != null) {
            roleNameVisibility = ((Boolean) state.get("roleNameVisibility")).booleanValue();
        }
        if (state.get("multiplicityVisibility") != null) {
            multiplicityVisibility = ((Boolean) state.get("multiplicityVisibility")).booleanValue();
        }
        if (state.get("nameDirectionVisible") != null) {
            nameDirectionVisible = ((Boolean) state.get("nameDirectionVisible")).booleanValue();
        }
        if (state.get("nameDirectionReverse") != null) {
            nameDirectionReverse = ((Integer) state.get("nameDirectionReverse")).intValue();
        }
        boolean[] qtv = (boolean[]) state.get("qualifierTypeVisibility");
        if (qtv != null) {
            qualifierBoxATypeVisibility = qtv[0];
            qualifierBoxBTypeVisibility = qtv[1];
        }
        roleAPresentation = (ILabelPresentation) restoreLabel(state, "roleA", roleAPresentation);
        roleBPresentation = (ILabelPresentation) restoreLabel(state, "roleB", roleBPresentation);
        multiplicityAPresentation =
                (ILabelPresentation) restoreLabel(state, "multiplicityA", multiplicityAPresentation);
        multiplicityBPresentation =
                (ILabelPresentation) restoreLabel(state, "multiplicityB", multiplicityBPresentation);
        qualifierBoxAPresentation =
                (IQualifierBoxPresentation) restoreLabel(state, "qualifierBoxA", qualifierBoxAPresentation);
        qualifierBoxBPresentation =
                (IQualifierBoxPresentation) restoreLabel(state, "qualifierBoxB", qualifierBoxBPresentation);
        List[] rc = (List[]) state.get("roleConstraints");
        if (rc != null) {
            roleConstraintPresentations = new List[] {cloneLabels(rc[0]), cloneLabels(rc[1])};
        }
        List labels = childLabels();
        for (int i = 0; i < labels.size(); i++) {
            ((ILabelPresentation) labels.get(i)).setCompositeParent(this);
        }
        super.restoreState(state);
    }

    public Object clone() {
        AssociationPresentation c = (AssociationPresentation) super.clone();
        c.roleAPresentation = cloneLabel(c, roleAPresentation);
        c.roleBPresentation = cloneLabel(c, roleBPresentation);
        c.multiplicityAPresentation = cloneLabel(c, multiplicityAPresentation);
        c.multiplicityBPresentation = cloneLabel(c, multiplicityBPresentation);
        c.qualifierBoxAPresentation = (IQualifierBoxPresentation) cloneLabel(c, qualifierBoxAPresentation);
        c.qualifierBoxBPresentation = (IQualifierBoxPresentation) cloneLabel(c, qualifierBoxBPresentation);
        c.roleConstraintPresentations = new List[] {new ArrayList(), new ArrayList()};
        for (int e = 0; e < 2; e++) {
            for (int i = 0; i < roleConstraintPresentations[e].size(); i++) {
                c.roleConstraintPresentations[e].add(
                        cloneLabel(c, (ILabelPresentation) roleConstraintPresentations[e].get(i)));
            }
        }
        return c;
    }

    private static ILabelPresentation cloneLabel(AssociationPresentation parent, ILabelPresentation label) {
        if (label == null) {
            return null;
        }
        ILabelPresentation copy = (ILabelPresentation) ((LabelPresentation) label).clone();
        copy.setCompositeParent(parent);
        return copy;
    }

    public String toString() {
        return "[Association," + super.toString() + "]";
    }
}
