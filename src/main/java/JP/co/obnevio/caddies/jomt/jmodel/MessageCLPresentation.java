package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.AliasResolver;

/**
 * コミュニケーション図のメッセージ。リンク上の pointRatio (0..1) の位置に、リンクと平行な矢印と
 * 「番号: メッセージ」のラベルを置く。direction が true なら矢印はリンクの始点から終点へ向く。
 */
public class MessageCLPresentation extends LabelPresentation implements IMessageCLPresentation {

    private static final long serialVersionUID = 1L;

    /** 矢印の長さ */
    private static final double ARROW_LENGTH = 30.0;

    /** リンクから矢印までの距離 */
    private static final double ARROW_OFFSET = 10.0;

    /** 矢印からラベルまでの距離 */
    private static final double NAME_OFFSET = 8.0;

    private String index = "";

    /**
     * The default of 0.5 puts the message halfway along the link's length.
     */
    private double pointRatio = 0.5;

    private boolean direction = true;

    private ILinkPresentation linkPresentation;

    private ILabelPresentation namePresentation;

    private Pnt2d[] messageCLPoints = new Pnt2d[0];

    private List stereotypePresentations = new ArrayList(0);

    private boolean parameterVisibility = true;

    private boolean parameterTypeVisibility = true;

    private boolean parameterDirectionKindVisibility = false;

    private boolean returnValueVariableVisibility = true;

    private boolean returnValueVisibility = true;

    public boolean isValidModel(UModelElement model) {
        return model instanceof UMessage && super.isValidModel(model);
    }

    public UMessage getMessage() {
        return (UMessage) getModel();
    }

    public void setIndex(String stringIndex) {
        setChanged();
        // A null index is stored as "", so getMessageLabel can call length() without a null check.
        index = stringIndex == null ? "" : stringIndex;
    }

    public String getIndex() {
        return index;
    }

    public void setPointRatio(double ratio) {
        setChanged();
        // Values are clamped to 0..1; for example, 1.3 becomes 1.0 and -0.2 becomes 0.0.
        pointRatio = Math.max(0.0, Math.min(1.0, ratio));
    }

    public void setPointRatio(String stringRatio) {
        // Text that does not parse throws NumberFormatException, and the parsed value is then
        // clamped as above.
        setPointRatio(Double.parseDouble(stringRatio));
    }

    public double getPointRatio() {
        return pointRatio;
    }

    public void setDirection(boolean dir) {
        setChanged();
        direction = dir;
    }

    public boolean getDirection() {
        return direction;
    }

    public void setLinkPresentation(ILinkPresentation link) {
        setChanged();
        // The old link is removed as a server before the new one is added, so at most one link is
        // held in slot 0.
        if (linkPresentation != null) {
            removeServer(linkPresentation);
        }
        linkPresentation = link;
        if (link != null) {
            addServer(link, 0);
        }
    }

    public ILinkPresentation getLinkPresentation() {
        return linkPresentation;
    }

    public ILabelPresentation getNamePresentation() {
        // The label is made on first use. updateNamePresentation must run after
        // setNamePresentation, because it does nothing while namePresentation is null.
        if (namePresentation == null) {
            setNamePresentation(new LabelPresentation());
            updateNamePresentation();
        }
        return namePresentation;
    }

    public void setNamePresentation(ILabelPresentation label) {
        setChanged();
        // The old label is detached only when it differs, so setting the same label again keeps
        // its parent.
        if (namePresentation != null && namePresentation != label) {
            namePresentation.setCompositeParent(null);
        }
        namePresentation = label;
        if (label != null) {
            label.setCompositeParent(this);
        }
    }

    // ---- 幾何 ----

    private Pnt2d[] linkPoints() {
        if (linkPresentation == null) {
            return null;
        }
        // Outer points are preferred and all points are the fallback. A line with fewer than two
        // points counts as no link.
        Pnt2d[] p = linkPresentation.getOuterPoints();
        if (p == null) {
            p = linkPresentation.getAllPoints();
        }
        return p == null || p.length < 2 ? null : p;
    }

    /** pointRatio の位置にあるリンクの線分の番号。 */
    private int segmentAtRatio(Pnt2d[] p, double[] rest) {
        // For example, with points (0,0), (30,0) and (30,40) the lengths are 30 and 40, making 70
        // in all. A ratio of 0.5 gives a target of 35, which passes the first segment with 5 left
        // over. The result is segment 1 with rest 5/40 = 0.125.
        double total = 0.0;
        for (int i = 0; i < p.length - 1; i++) {
            total += p[i].distance(p[i + 1]);
        }
        double target = total * pointRatio;
        for (int i = 0; i < p.length - 1; i++) {
            double len = p[i].distance(p[i + 1]);
            // The last segment takes whatever target is left over from rounding. The min caps the
            // fraction at 1, and a zero-length segment gives 0.
            if (target <= len || i == p.length - 2) {
                rest[0] = len == 0.0 ? 0.0 : Math.min(1.0, target / len);
                return i;
            }
            target -= len;
        }
        // This is reached only with fewer than two points, which linkPoints never returns.
        return 0;
    }

    public Pnt2d getLinkPoint() {
        Pnt2d[] p = linkPoints();
        if (p == null) {
            return null;
        }
        double[] t = new double[1];
        int i = segmentAtRatio(p, t);
        // The fraction comes back through t[0]. Continuing the example above, it gives (30, 5).
        return new Pnt2d(p[i].x + (p[i + 1].x - p[i].x) * t[0], p[i].y + (p[i + 1].y - p[i].y) * t[0]);
    }

    /** リンクの線分の向き (ラジアン)。始点から終点へ。 */
    public double getLinkAngle() {
        Pnt2d[] p = linkPoints();
        if (p == null) {
            return 0.0;
        }
        int i = segmentAtRatio(p, new double[1]);
        // The angle lies in -π..π. A zero-length segment gives atan2(0, 0), which is 0.
        return Math.atan2(p[i + 1].y - p[i].y, p[i + 1].x - p[i].x);
    }

    /** 矢印の中心。リンクの点から左側に ARROW_OFFSET 離す。 */
    public Pnt2d getDefaultPoint() {
        Pnt2d lp = getLinkPoint();
        if (lp == null) {
            return null;
        }
        double a = getLinkAngle();
        // The offset is perpendicular to the link. At angle 0 the centre is (x, y - 10), that is
        // 10 units toward smaller y.
        return new Pnt2d(lp.x + Math.sin(a) * ARROW_OFFSET, lp.y - Math.cos(a) * ARROW_OFFSET);
    }

    /** refPnt を中心に、angle の向きで長さ ARROW_LENGTH の線分の両端 (後端、先端)。 */
    public Pnt2d[] getNewPoints(Pnt2d refPnt, double angle) {
        // For example, angle 0 around (100, 50) gives tail (85, 50) and head (115, 50).
        double dx = Math.cos(angle) * ARROW_LENGTH / 2;
        double dy = Math.sin(angle) * ARROW_LENGTH / 2;
        return new Pnt2d[] {new Pnt2d(refPnt.x - dx, refPnt.y - dy), new Pnt2d(refPnt.x + dx, refPnt.y + dy)};
    }

    public Pnt2d[] getArrowPoints() {
        Pnt2d ref = getDefaultPoint();
        if (ref == null) {
            // With no usable link there is no arrow, only an empty array.
            return new Pnt2d[0];
        }
        // Flipping direction turns the angle by π, which swaps tail and head. The arrow stays on
        // the same side because getDefaultPoint uses the link angle alone.
        double angle = getLinkAngle() + (direction ? 0.0 : Math.PI);
        return getNewPoints(ref, angle);
    }

    public Pnt2d[] getMessageCLPoints() {
        return messageCLPoints;
    }

    public void setMessageCLPoints(Pnt2d[] points) {
        setChanged();
        // Null is stored as an empty array, so getBoundsRect can always read length.
        messageCLPoints = points == null ? new Pnt2d[0] : points;
    }

    public void updatePoints() {
        setChanged();
        // The arrow is always rebuilt from the link, which overwrites points given to
        // setMessageCLPoints.
        messageCLPoints = getArrowPoints();
        updateNamePresentation();
    }

    /** 矢印とラベルを囲む矩形 (この表示要素自身の矩形は原点のまま置かれない)。 */
    public Rectangle2d getBoundsRect() {
        if (messageCLPoints.length == 0) {
            return super.getBoundsRect();
        }
        // The box starts with zero size at the first arrow point and grows to hold the rest.
        Rectangle2d r = new Rectangle2d(messageCLPoints[0].x, messageCLPoints[0].y, 0.0, 0.0);
        for (int i = 1; i < messageCLPoints.length; i++) {
            r.add(messageCLPoints[i].x, messageCLPoints[i].y);
        }
        // The label is counted only if it already exists; this method does not create it.
        if (namePresentation != null) {
            r.add(namePresentation.getBoundsRect());
        }
        return r;
    }

    public Pnt2d getDefaultNamePnt() {
        Pnt2d ref = getDefaultPoint();
        if (ref == null) {
            return null;
        }
        double a = getLinkAngle();
        // The name point lies NAME_OFFSET further out on the same side. At angle 0 that is 18
        // units from the link point in all.
        return new Pnt2d(ref.x + Math.sin(a) * NAME_OFFSET, ref.y - Math.cos(a) * NAME_OFFSET);
    }

    public void updateNamePresentation() {
        // Without a label nothing happens, and no label is created here.
        if (namePresentation == null) {
            return;
        }
        setChanged();
        namePresentation.setLabel(getMessageLabel());
        namePresentation.resize();
        Pnt2d p = getDefaultNamePnt();
        if (p != null) {
            // the label lies on the arrow's side of it, so on a steep link it does not cover the arrow
            double a = getLinkAngle();
            // At angle 0 the label is centred in x and its bottom sits on p. At angle π/2 its left
            // edge sits on p.x and it is centred in y.
            namePresentation.setLocation(new Pnt2d(p.x - namePresentation.getWidth() * (1 - Math.sin(a)) / 2,
                    p.y - namePresentation.getHeight() * (1 + Math.cos(a)) / 2));
        }
    }

    /** The message's text as its label shows it, as a sequence message's name. */
    @Override
    public String getName() {
        return getMessageLabel();
    }

    public void updateMessage() {
        setChanged();
        updateNamePresentation();
    }

    /** 「番号: [ガード] 戻り値変数 = 操作(引数) : 戻り値」。表示設定で各部を省く。 */
    private String getMessageLabel() {
        // For example, index "1", guard "g", return variable "r", action name "f" with no
        // operation and no arguments, and return value "v" give "1: [g] r = f() : v".
        UMessage message = getMessage();
        if (message == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (index.length() > 0) {
            sb.append(index).append(": ");
        }
        if (message.getGuard() != null && message.getGuard().getNameString().length() > 0) {
            sb.append('[').append(message.getGuard().getNameString()).append("] ");
        }
        UAction action = message.getAction();
        String retVar = message.getReturnValueVariable();
        // The return variable is shown only when it is set and not empty.
        if (returnValueVariableVisibility && retVar != null && retVar.length() > 0) {
            sb.append(retVar).append(" = ");
        }
        if (action != null) {
            sb.append(action.getOperation() != null
                    ? AliasResolver.getDisplayText((Object) action.getOperation()) : action.getNameString());
            // The parentheses depend on the action's name being non-empty, even when the text
            // shown comes from its operation.
            if (parameterVisibility && action.getNameString().length() > 0) {
                // An empty argument list gives "()" without calling getArgumentString.
                sb.append('(').append(action.getActualArguments().isEmpty()
                        ? "" : MessagePresentation.getArgumentString(action)).append(')');
            }
        }
        String ret = message.getReturnValue();
        if (returnValueVisibility && ret != null && ret.length() > 0) {
            sb.append(" : ").append(ret);
        }
        return sb.toString();
    }

    public boolean isReturnMsgPresentation() {
        return getMessage() != null && getMessage().isReturnMsg();
    }

    public boolean isCreateMsgPresentation() {
        return getMessage() != null && getMessage().isCreateMsg();
    }

    public boolean isDestroyMsgPresentation() {
        return getMessage() != null && getMessage().isDestroyMsg();
    }

    public boolean isSelfMsgPresentation() {
        return getMessage() != null && getMessage().isSelfMsg();
    }

    // ---- ステレオタイプ ----

    public void addStereotypePresentation(ILabelPresentation stereotypePresentation) {
        setChanged();
        // Duplicates are not checked, and each added label gets this as its composite parent.
        stereotypePresentations.add(stereotypePresentation);
        stereotypePresentation.setCompositeParent(this);
    }

    public ILabelPresentation getStereotypePresentation(int i) {
        return (ILabelPresentation) stereotypePresentations.get(i);
    }

    public List getStereotypePresentations() {
        // The live list is returned, so edits through it skip setChanged.
        return stereotypePresentations;
    }

    public void setStereotypePresentations(List list) {
        setChanged();
        // A null list becomes a new empty list. A given list is kept as it is, and each entry is
        // re-parented to this.
        stereotypePresentations = list == null ? new ArrayList(0) : list;
        for (int i = 0; i < stereotypePresentations.size(); i++) {
            ((ILabelPresentation) stereotypePresentations.get(i)).setCompositeParent(this);
        }
    }

    // ---- 表示設定 ----

    public void setParameterVisibility(boolean b) {
        setChanged();
        // Each visibility setter rebuilds the label text at once, and does nothing to it if the
        // label has not been made yet.
        parameterVisibility = b;
        updateNamePresentation();
    }

    public boolean getParameterVisibility() {
        return parameterVisibility;
    }

    public void setParameterTypeVisibility(boolean b) {
        setChanged();
        parameterTypeVisibility = b;
        updateNamePresentation();
    }

    public boolean getParameterTypeVisibility() {
        return parameterTypeVisibility;
    }

    public void setParameterDirectionKindVisibility(boolean b) {
        setChanged();
        parameterDirectionKindVisibility = b;
        updateNamePresentation();
    }

    public boolean getParameterDirectionKindVisibility() {
        return parameterDirectionKindVisibility;
    }

    public void setReturnValueVariableVisibility(boolean b) {
        setChanged();
        returnValueVariableVisibility = b;
        updateNamePresentation();
    }

    public boolean getReturnValueVariableVisibility() {
        return returnValueVariableVisibility;
    }

    public void setReturnValueVisibility(boolean b) {
        setChanged();
        returnValueVisibility = b;
        updateNamePresentation();
    }

    public boolean getReturnValueVisibility() {
        return returnValueVisibility;
    }

    public void storeState(Hashtable state) {
        if (index != null) {
            state.put("index", index);
        }
        state.put("pointRatio", Double.valueOf(pointRatio));
        state.put("direction", Boolean.valueOf(direction));
        // The array is stored without a copy; this class only replaces the array and never writes
        // into it.
        state.put("messageCLPoints", messageCLPoints);
        // The order of the five flags must match v[0] to v[4] in restoreState.
        state.put("visibilities", new boolean[] {parameterVisibility, parameterTypeVisibility,
            parameterDirectionKindVisibility, returnValueVariableVisibility, returnValueVisibility});
        List stereotypes = new ArrayList(stereotypePresentations.size());
        for (int i = 0; i < stereotypePresentations.size(); i++) {
            // Clones are stored so that later edits to the live labels leave the saved state as it
            // was. Each entry must be a LabelPresentation for the cast.
            stereotypes.add(((LabelPresentation) stereotypePresentations.get(i)).clone());
        }
        state.put("stereotypePresentations", stereotypes);
        // The link is written only when set, so restoring never clears it. Restoring assigns the
        // field without touching the server list.
        if (linkPresentation != null) {
            state.put("linkPresentation", linkPresentation);
        }
        if (namePresentation != null) {
            state.put("namePresentation", ((LabelPresentation) namePresentation).clone());
        }
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        setChanged();
        // StateEdit leaves out the values that did not change, so only the keys present are restored
        if (state.get("index") != null) {
            index = (String) state.get("index");
        }
        if (state.get("pointRatio") != null) {
            pointRatio = ((Double) state.get("pointRatio")).doubleValue();
        }
        if (state.get("direction") != null) {
            direction = ((Boolean) state.get("direction")).booleanValue();
        }
        if (state.get("messageCLPoints") != null) {
            messageCLPoints = (Pnt2d[]) state.get("messageCLPoints");
        }
        // A present array must hold at least five flags.
        boolean[] v = (boolean[]) state.get("visibilities");
        if (v != null) {
            parameterVisibility = v[0];
            parameterTypeVisibility = v[1];
            parameterDirectionKindVisibility = v[2];
            returnValueVariableVisibility = v[3];
            returnValueVisibility = v[4];
        }
        if (state.get("stereotypePresentations") != null) {
            stereotypePresentations = new ArrayList((List) state.get("stereotypePresentations"));
        }
        if (state.get("linkPresentation") != null) {
            linkPresentation = (ILinkPresentation) state.get("linkPresentation");
        }
        if (state.get("namePresentation") != null) {
            namePresentation = (ILabelPresentation) state.get("namePresentation");
        }
        // Parents are set again on every restore, since a restored label is a clone made when the
        // state was stored.
        if (namePresentation != null) {
            namePresentation.setCompositeParent(this);
        }
        for (int i = 0; i < stereotypePresentations.size(); i++) {
            ((ILabelPresentation) stereotypePresentations.get(i)).setCompositeParent(this);
        }
        super.restoreState(state);
    }

    public String toString() {
        return "[MessageCL," + super.toString() + "]";
    }
}
