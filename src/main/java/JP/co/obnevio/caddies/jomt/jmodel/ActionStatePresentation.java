/*
 * Computes the size, label and layout of an action state's node in an activity diagram, and keeps
 * a flag for which side a signal label sits on. Most sizing methods follow the same order. A
 * shared resize logic answers first when it exists and can edit this node. Next, tagged values
 * whose body is "true" are matched against resource keys built from the tag name, giving fixed
 * sizes, a depth or a base-name suffix. Otherwise the inherited calculation is widened by an
 * offset chosen from the notation type and stereotype. Pins bound how far each edge can be
 * dragged, and the signal flag travels through serialization, state snapshots, equality and change
 * marking.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * アクションステイトプレゼンテーション
 */
public class ActionStatePresentation extends SimpleStatePresentation
        implements IActionStatePresentation {

    /**
     * 直列化するためのバージョンID
     */
    static final long serialVersionUID = -4929915538544448222L;

    /**
     * 送信時方向ラベル（左右）
     */
    private boolean signalReverse = false;

    /**
     * 通常のアクション・ステイトのオフセット
     */
    public static double W_OFFSET = PresentationUtil.getOffset(
            "default_offset.action_state.horizontal_offset");

    /**
     * 送信シグナルのオフセット
     */
    public static double SENDING_W_OFFSET = PresentationUtil.getOffset(
            "default_offset.signal_sending.horizontal_offset");

    /**
     * 受信シグナルのオフセット
     */
    public static double RECEIPT_W_OFFSET = PresentationUtil.getOffset(
            "default_offset.signal_receipt.horizontal_offset");

    /**
     * Shared by every instance and looked up once by key; it may be null, so each use checks for
     * null and then asks canEdit(this) before delegating label size, minimum size or layout to it.
     */
    private static LabelLayout resizeLogic = LabelLayout.create(
            "jude.action_state_custom_resize_logic");

    /**
     * アクション・ステートのモデルを返します。<BR>
     * @return UActionState
     */
    @Override
    public UActionState getActionState() {
        return (UActionState) getModel();
    }

    /**
     * モデルをテストする。<BR>
     * このクラスを生成する場合に自動で呼び出されます。<BR>
     * @param model テスト対象のモデル
     * @return UActionStateモデル エレメントならばtrue
     */
    @Override
    public boolean isValidModel(UModelElement model) {
        if (model instanceof UActionState && super.isValidModel(model)) {
            return true;
        }
        return false;
    }

    /**
     * ラベル名を返す。<BR>
     * モデルがnullの場合は空文字を返します。<BR>
     * @return Action Stateの名前が設定されていれば、その名前、なければ空文字
     */
    @Override
    public String getLabel() {
        // Starts empty so that a missing model or a state without an entry action yields an empty
        // label; special action states take the inherited label instead of the entry action's
        // name.
        String label = "";
        if (getActionState() != null) {
            if (isSpecialActionState()) {
                return super.getLabel();
            }
            if (getActionState().getEntry() != null) {
                label = getActionState().getEntry().getNameString();
            }
        }
        return label;
    }

    /**
     * スペシャル・アクション・ステートかどうか
     *
     * @return スペシャル・アクション・ステートならば true
     */
    private boolean isSpecialActionState() {
        // A state counts as special as soon as one tagged value has the body "true" and a resource
        // "activity.<tag>.base" exists for its tag name; the scan stops at the first match, and
        // getName applies the same test.
        List values = getActionState().getTaggedValue();
        String value = "";
        for (int i = 0; i < values.size(); i++) {
            UTaggedValue taggedValue = (UTaggedValue) values.get(i);
            value = taggedValue.getValue().getBody();
            if (value.equals("true")) {
                String tag = taggedValue.getTag().getName();
                if (JomtUtilities.getResourceString("activity."
                                           + tag + ".base") != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * DBのテストで使用するラベルメソッド。
     *
     * @return ラベルの文字列
     *
     */
    @Override
    public String getLabelForDBTest() {
        // Returns the stored label field as it stands, without recomputing it the way getLabel
        // does.
        return label;
    }

    /**
     * 名前表示エリアの縦幅を返します。<BR>
     * リサイズ・ロジックを持っている場合は、リサイズ・ロジックから高さを受け取ります。<BR>
     * また、自動リサイズ、又は、カスタム・アイコンの時は、縦幅を計算します。<BR>
     *
     * @return double 文字を表示するエリアの縦幅
     */
    @Override
    public double getNameHeight() {
        if (resizeLogic != null && resizeLogic.canEdit(this)) {
            return resizeLogic.getLabelHeight(this);
        }
        // Auto resize, or notation type 2 with a valid custom icon, sizes the name by its line
        // count instead of wrapping it into the shape's width.
        if (getAutoResize() || (notationType == 2 && isValidCustomIcon())) {
            final double spc = 1.0;
            double charHeight = TextMetrics.getStringHeight(getNameFont(), "m");
            String[] strs = JomtUtilities.devideMultiLineString(getLabel());
            if (strs.length == 1) {
                // One line always takes a fixed 16 whatever the font; several lines stack the
                // height of "m" plus one unit of spacing each, minus the last gap, so a 12-high
                // character over 3 lines gives (12 + 1) * 3 - 1 = 38.
                return 16; // 一行は16的な。
            } else {
                return (charHeight + spc) * strs.length - spc;
            }
        } else {
            // Otherwise the label wraps inside the width less one offset on each side, so a
            // 100-wide shape with offset 10 wraps the text at 80.
            double wid = getWidth() - getOffset() * 2;
            return TextMetrics.getTextHeight(getNameFont(), getLabel(), wid, 0);
        }
    }

    /**
     * アクション ステートの横幅のオフセットを返します。<BR>
     * signal sending または、 signal receipt は別途 別のoffsetを使用します。<BR>
     * @return オフセット
     */
    private double getOffset() {
        double offset = W_OFFSET;
        // The signal offsets apply only under notation type 1 with a stereotype matching "signal
        // sending" or "signal receipt" in any letter case; every other combination keeps W_OFFSET.
        if (getNotationType() == 1) {
            if ("signal sending".equalsIgnoreCase(getStereotype())) {
                offset = SENDING_W_OFFSET;
            } else if ("signal receipt".equalsIgnoreCase(getStereotype())) {
                offset = RECEIPT_W_OFFSET;
            }
        }

        return offset;
    }

    /**
     * 名前の横幅を返す。<BR>
     * @return 名前の横幅
     */
    @Override
    public double getNameWidth() {
        if (resizeLogic != null && resizeLogic.canEdit(this)) {
            return resizeLogic.getLabelWidth(this);
        }
        // The name-string check only guards against a missing model or name; the width measured is
        // that of getLabel, which may be the entry action's name rather than the model name.
        if (model != null && model.getNameString() != null) {
            return TextMetrics.getStringWidth(getNameFont(), getLabel());
        } else {
            return 0;
        }
    }


    /**
     * アクティビティダイアグラムの名前フォント、サイズなどを返す。<BR>
     * @return アクティビティダイアグラムの名前フォント、サイズ
     */
    @Override
    public Font getNameFont() {
        return getFont();
    }

    /**
     * 最小横幅を取得します。<BR>
     *
     * @return 最小横幅
     */
    @Override
    public double getMinWidth() {
        if (resizeLogic != null && resizeLogic.canEdit(this)) {
            return resizeLogic.getLabelX(this);
        }

        // The first tagged value with body "true" whose "activity.<tag>.width" resource parses to
        // a positive number fixes the minimum; a non-numeric resource makes Double.parseDouble
        // throw NumberFormatException, and with no match the minimum is 30.
        List values = getActionState().getTaggedValue();
        String value = "";
        for (int i = 0; i < values.size(); i++) {
            UTaggedValue taggedValue = (UTaggedValue) values.get(i);
            value = taggedValue.getValue().getBody();
            if (value.equals("true")) {
                String tag = taggedValue.getTag().getName();
                String width = JomtUtilities.getResourceString("activity." + 
                                                               tag + ".width");
                if (width != null) {
                    double minWidth = Double.parseDouble(width);
                    if (minWidth > 0) {
                        return minWidth;
                    }
                }
            }
        }

        return 30;
    }

    /**
     * 最小高さを取得します。<BR>
     *
     * @return 最小高さ
     */
    @Override
    public double getMinHeight() {
        if (resizeLogic != null && resizeLogic.canEdit(this)) {
            return resizeLogic.getLabelY(this);
        }

        // Same search as getMinWidth, but on the "activity.<tag>.height" resource and falling back
        // to 20.
        List values = getActionState().getTaggedValue();
        String value = "";
        for (int i = 0; i < values.size(); i++) {
            UTaggedValue taggedValue = (UTaggedValue) values.get(i);
            value = taggedValue.getValue().getBody();
            if (value.equals("true")) {
                String tag = taggedValue.getTag().getName();
                String height = JomtUtilities.getResourceString("activity." + 
                                                                tag + ".height");
                if (height != null) {
                    double minHeight = Double.parseDouble(height);
                    if (minHeight > 0) {
                        return minHeight;
                    }
                }
            }
        }

        return 20;
    }

    /**
     * Pinプレゼンテーションのリストを取得します。<BR>
     * @return Pinプレゼンテーションのリスト
     */
    private List getPins() {
        // Builds a new list holding only the client presentations that are pins, so callers may
        // remove entries from it without touching the client collection.
        List list = new ArrayList();
        Iterator iter = getClients().iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof IPinPresentation) {
                list.add(IPinPresentation.class.cast(obj));
            }
        }
        return list;
    }

    /**
     * サイドピンリストを取得します。<BR>
     * @return サイドピンリスト
     */
    private List getSidePins() {
        List list = new ArrayList();
        Iterator iter = getPins().iterator();
        while (iter.hasNext()) {
            IPinPresentation pin = (IPinPresentation) iter.next();
            // A side pin sits exactly against the left or right edge, its right edge equal to this
            // node's left edge or its left edge equal to this node's right edge; the comparison is
            // exact, so a pin off by any fraction is not counted.
            if (pin.getMaxX() == getMinX() || pin.getMinX() == getMaxX()) {
                list.add(pin);
            }
        }
        return list;
    }

    /**
     * 左に扱う場合の最小サイズを算出します。
     * @return 幅
     */
    @Override
    public double getMinResizeLeftWidth() {
        // A valid custom icon under notation type 2 allows any width down to 20, ignoring pins.
        if (notationType == 2 && isValidCustomIcon()) {
            return 20;
        }
        double defaultWidth = getMinWidth();

        List list = getPins();
        // Side pins are dropped so that only pins along the top and bottom limit horizontal
        // resizing.
        list.removeAll(getSidePins());
        IRectPresentation leftPin = getMostLeft(list);
        if (leftPin != null) {
            // Dragging the left edge keeps the right edge fixed, so the width must still reach the
            // leftmost pin: with maxX 200 and that pin's minX 120 the minimum is 80, or the
            // default width if that is larger.
            double pinMin = getMaxX() - leftPin.getMinX();
            double minDefault = defaultWidth;
            return Math.max(minDefault, pinMin);
        }

        return defaultWidth;
    }

    /**
     * 右の辺を扱う場合の最小サイズを算出します。
     * @return 幅
     */
    @Override
    public double getMinResizeRightWidth() {
        if (notationType == 2 && isValidCustomIcon()) {
            return 20;
        }
        double defaultWidth = getMinWidth();

        List list = getPins();
        list.removeAll(getSidePins());
        IRectPresentation rightPin = getMostRight(list);
        if (rightPin != null) {
            // Mirror of the left case: the width must reach from the fixed left edge to the
            // rightmost pin's right edge.
            double pinMin = rightPin.getMaxX() - getMinX();
            double minDefault = defaultWidth;
            return Math.max(minDefault, pinMin);
        }

        return defaultWidth;
    }

    /**
     * 上の辺を移動させる場合の最小サイズを算出します。
     * @return 高さ
     */
    @Override
    public double getMinResizeUpHeight() {
        if (notationType == 2 && isValidCustomIcon()) {
            return 35;
        }

        double defaultHeight = getMinHeight();
        // Vertical limits come from the side pins only; moving the top edge keeps the bottom
        // fixed, so the height must cover the distance from maxY up to the topmost side pin's
        // minY.
        IRectPresentation topPin = getMostTop(getSidePins());
        if (topPin != null) {
            double pinMin = getMaxY() - topPin.getMinY();
            double minDefault = defaultHeight;
            return Math.max(minDefault, pinMin);
        }

        return defaultHeight;
    }

    /**
     * 下の辺を移動させる場合の最小サイズを算出します。
     * @return 高さ
     */
    @Override
    public double getMinResizeDownHeight() {
        if (notationType == 2 && isValidCustomIcon()) {
            return 35;
        }
        double defaultHeight = getMinHeight();
        // With the top edge fixed, the height must reach down to the bottommost side pin's maxY.
        IRectPresentation bottomPin = getMostBottom(getSidePins());
        if (bottomPin != null) {
            double pinMin = bottomPin.getMaxY() - getMinY();
            double minDefault = defaultHeight;
            return Math.max(minDefault, pinMin);
        }

        return defaultHeight;
    }

    /**
     * デフォルト幅を算出します。<BR>
     * 通常のアクション・ステートはスーパー・クラスのdefault幅計算を使用します。<BR>
     * カスタム・アイコンの場合は、アイコンの幅を取得します。<BR>
     * @return デフォルト幅
     */
    @Override
    public double getDefaultWidth() {
        // A positive special width from the tag resources wins over every other rule, the custom
        // icon included.
        double specialWidth = getSpecialWidth();
        if (specialWidth > 0) {
            return specialWidth;
        }

        if (notationType == 2 && isValidCustomIcon()) {
            return getCustomIconWidth();
        } else {
            double additionalWidth = getAdditionalWidth();
            // With an editable resize logic the name width plus both offsets is used, otherwise
            // the inherited default width plus both offsets; either way the result is raised to at
            // least the additional width.
            if (resizeLogic != null && resizeLogic.canEdit(this)) {

                return Math.max(getNameWidth() + getOffset() * 2, 
                                additionalWidth);
            } else {

                return Math.max(super.getDefaultWidth() + 2 * getOffset(), 
                                additionalWidth);
            }
        }

    }

    /**
     * 追加の幅を返す。
     *
     * @return 追加の幅
     */
    private double getAdditionalWidth() {
        // Unlike the other tag lookups, this one uses the bare tag name as the resource key and
        // needs its value to be "true"; on a match the width grows to fit the literal text
        // "{reporter}" when that is wider than the stereotypes.
        double stereotypesWidth = getStereotypesWidth();
        List values = getActionState().getTaggedValue();
        String value = "";
        for (int i = 0; i < values.size(); i++) {
            UTaggedValue taggedValue = (UTaggedValue) values.get(i);
            value = taggedValue.getValue().getBody();
            if (value.equals("true")) {
                String tag = taggedValue.getTag().getName();
                tag = JomtUtilities.getResourceString(tag);
                if (tag != null && tag.equals("true")) {
                    return Math.max(TextMetrics.getStringWidth(getFont(), "{reporter}"), 
                                                  stereotypesWidth);
                }
            }
        }

        return stereotypesWidth;
    }

    /**
     * スペシャル・アクションステートの幅を取得します。
     *
     * @return スペシャルの幅、通常時は0
     */
    private double getSpecialWidth() {
        // Same search as getMinWidth, but returns 0 when nothing matches so getDefaultWidth can
        // tell that no special width applies.
        List values = getActionState().getTaggedValue();
        String value = "";
        for (int i = 0; i < values.size(); i++) {
            UTaggedValue taggedValue = (UTaggedValue) values.get(i);
            value = taggedValue.getValue().getBody();
            if (value.equals("true")) {
                String tag = taggedValue.getTag().getName();
                String width = JomtUtilities.getResourceString("activity." + 
                                                               tag + ".width");
                if (width != null) {
                    double minWidth = Double.parseDouble(width);
                    if (minWidth > 0) {
                        return minWidth;
                    }
                }
            }
        }

        return 0;
    }


    /**
     * アクティビティステートの名前を返す。
     *
     * @return 名前
     */
    @Override
    public String getName() {
        // Returns null without a model; otherwise the model's name, with ":" and the base action
        // state's name appended when the state is special.
        if (model == null) {
            return null;
        }

        UActionState actionState = getActionState();
        String stateName = model.getName().getName();

        List values = actionState.getTaggedValue();
        String value = "";
        for (int i = 0; i < values.size(); i++) {
            UTaggedValue taggedValue = (UTaggedValue) values.get(i);
            value = taggedValue.getValue().getBody();
            if (value.equals("true")) {
                String tag = taggedValue.getTag().getName();
                if (JomtUtilities.getResourceString("activity." + 
                                                    tag + ".base") != null) {
                    String baseName = getBaseName(actionState);
                    // If no dependency supplies a base name, getBaseName gives an empty string and
                    // the result ends in the colon.
                    return stateName + ":" + baseName;
                }
            }
        }

        return stateName;
    }

    /**
     * 基本アクション・ステートを探します。
     *
     * @param actionState　アクション・ステート
     * @return 基本アクション・ステートの名前
     */
    private String getBaseName(UActionState actionState) {
        // Scans the state's client dependencies and takes the first one carrying a tagged value
        // that passes the same "activity.<tag>.base" test; the name of that dependency's supplier
        // is returned.
        List deps = actionState.getClientDependencys();
        for (int i = 0; i < deps.size(); i++) {
            UDependency dep = (UDependency) deps.get(i);
            List values = dep.getTaggedValue();
            String value = "";
            for (int j = 0; j < values.size(); j++) {
                UTaggedValue taggedValue = (UTaggedValue) values.get(j);
                value = taggedValue.getValue().getBody();
                if (value.equals("true")) {
                    String tag = taggedValue.getTag().getName();
                    if (JomtUtilities.getResourceString("activity." + 
                                                        tag + ".base") != null) {
                        // Only the first supplier is read, and it is cast to UClassifier.
                        UClassifier base = (UClassifier) dep.getSupplier().get(0);
                        return base.getNameString();
                    }
                }
            }
        }
        return "";
    }

    /**
     * デフォルト高さを算出します。<BR>
     * 通常のアクション・ステートはスーパー・クラスのdefault高さ計算を使用します。<BR>
     * カスタム・アイコンの場合は、アイコンの高さを取得します。<BR>
     * @return デフォルト高さ
     */
    @Override
    public double getDefaultHeight() {
        // As with the width, a positive special height overrides every other rule.
        double specialHeight = getSpecialHeight();
        if (specialHeight > 0) {
            return specialHeight;
        }

        if (notationType == 2 && isValidCustomIcon()) {
            // A custom icon leaves room for the name height as well as the icon.
            return getCustomIconHeight() + getNameHeight();
        } else {
            double taggedHeight = getTaggedValuesHeight(true);
            double additionalHeight = getAdditionalHeight();
            // Stacks 5 above the name, 3 below it, then the additional and tagged-value heights; a
            // 16-high name with nothing else gives 24, which beats the fallback minimum of 20.
            double h = 5.0 + getNameHeight() + 3.0
                       + 0.0 + additionalHeight + taggedHeight;

            double defaultH = Math.max(h, getMinHeight());
            return defaultH;

        }
    }

    /**
     * 追加のデフォルト高さを返します。<BR>
     *
     * @return 追加のデフォルト高さ
     */
    public double getAdditionalHeight() {
        // Uses the same bare-tag resource test as getAdditionalWidth, but on a match the height of
        // "{reporter}" is added on top of the stereotypes height rather than compared with it.
        double stereotypesHeight = getStereotypesHeight();
        List values = getActionState().getTaggedValue();
        String value = "";
        for (int i = 0; i < values.size(); i++) {
            UTaggedValue taggedValue = (UTaggedValue) values.get(i);
            value = taggedValue.getValue().getBody();
            if (value.equals("true")) {
                String tag = taggedValue.getTag().getName();
                tag = JomtUtilities.getResourceString(tag);
                if (tag != null && tag.equals("true")) {
                    double h = TextMetrics.getStringHeight(getFont(), "{reporter}");

                    return h + stereotypesHeight;
                }
            }
        }

        return stereotypesHeight;
    }

    /**
     * ステレオタイプ表示部分の縦幅を算出します。<BR>
     * リサイズ・ロジック（アクション・ステート・カスタム）を持っている場合、<BR>
     * ステレオタイプは表示しないため、高さは0となります。<BR>
     * @return ステレオタイプ表示の縦幅
     */
    @Override
    public double getStereotypesHeight() {
        if (resizeLogic != null && resizeLogic.canEdit(this)) {
            return 0;
        }
        return super.getStereotypesHeight();
    }

    /**
     * ステレオタイプの横幅を算出します。<BR>
     * リサイズ・ロジック（アクション・ステート・カスタム）を持っている場合、<BR>
     * ステレオタイプは表示しないため、幅は0となります。<BR>
     * @return ステレオタイプ表示の横幅
     */
    @Override
    public double getStereotypesWidth() {
        if (resizeLogic != null && resizeLogic.canEdit(this)) {
            return 0;
        }
        return super.getStereotypesWidth();
    }

    /**
     * スペシャル・アクション・ステートの縦幅を取得します。<BR>
     * 通常のアクション・ステートの場合は、０です。<BR>
     *
     * @return スペシャルの縦幅
     */
    private double getSpecialHeight() {
        List values = getActionState().getTaggedValue();
        String value = "";
        for (int i = 0; i < values.size(); i++) {
            UTaggedValue taggedValue = (UTaggedValue) values.get(i);
            value = taggedValue.getValue().getBody();
            if (value.equals("true")) {
                String tag = taggedValue.getTag().getName();
                String height = JomtUtilities.getResourceString("activity." + 
                                                                tag + ".height");
                if (height != null) {
                    double minHeight = Double.parseDouble(height);
                    if (minHeight > 0) {
                        return minHeight;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * オブジェクトの読み込み
     * @param in ObjectInputStream
     * @throws java.io.IOException IOExceptionを投げます。
     * @throws java.lang.ClassNotFoundException
     *                                     ClassNotFoundExceptionを投げます。
     */
    private void readObject(final java.io.ObjectInputStream in)
            throws java.io.IOException, ClassNotFoundException {
        // Only the default field reading is done, so signalReverse comes back from the stream with
        // no extra fixing up.
        in.defaultReadObject();
    }

    /**
     * 送信時方向ラベルが左右どちらかを返します。<BR>
     *
     * @return 送信時方向ラベルが左右どちらか
     */
    @Override
    public boolean isSignalReverse() {
        return signalReverse;
    }

    /**
     * 送信時方向ラベルが左右どちらかをセットします。<BR>
     *
     * @param signalReverse
     *            送信時方向ラベルが左右どちらか
     */
    @Override
    public void setSignalReverse(boolean signalReverse) {
        // Marks this observable changed before assigning; observers hear of it only when something
        // later notifies them.
        setChanged();
        this.signalReverse = signalReverse;
    }

    /**
     * 自分自身の状態を保存する
     * @param table 状態保存バッファー
     */
    @Override
    public void storeState(Hashtable table) {
        // Stored under "signalReverse" as a boxed Boolean, in the same table as the inherited
        // state.
        table.put("signalReverse", signalReverse);
        super.storeState(table);
    }

    /**
     * 自分自身の状態を復元する
     * @param table 状態保存バッファー
     */
    @Override
    public void restoreState(Hashtable table) {
        setChanged();
        Boolean ret = null;
        Object obj = table.get("signalReverse");
        // A table without the key leaves the current flag as it is instead of resetting it.
        if (obj != null) {
            ret = (Boolean) obj;
            signalReverse = ret.booleanValue();
        }
        super.restoreState(table);
    }

    /**
     * アクション・ステート・プレゼンテーションの文字列を返す。
     * @return 自分を表す文字列
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("[ActionState,");
        b.append(super.toString());
        b.append("]");
        return b.toString();
    }

    /**
     * 表示深さを返す。<BR>
     * 
     * @return 表示深さ
     */
    @Override
    public int getDepth() {
        // The first marked tag with an "activity.<tag>.depth" resource fixes the depth, parsed as
        // an int; otherwise the inherited depth applies.
        List values = getActionState().getTaggedValue();
        String value = "";
        for (int i = 0; i < values.size(); i++) {
            UTaggedValue taggedValue = (UTaggedValue) values.get(i);
            value = taggedValue.getValue().getBody();
            if (value.equals("true")) {
                String tag = taggedValue.getTag().getName();
                String depth = JomtUtilities.getResourceString("activity." + 
                                                               tag + ".depth");
                if (depth != null) {
                    return Integer.parseInt(depth);
                }
            }
        }

        return super.getDepth();
    }

    @Override
    public void update(java.util.Observable o, Object arg) {
        // Ignores arg and passes null on; after a valid update the node is resized so its size
        // tracks the changed model.
        if (isValid()) {
            super.update(o, null);
            resize();
        }
    }

    @Override
    public void resize() {
        if (suppressResize || !isValid()) {return;}
        // The bounds before resizing are kept so that adjustAttachedClients can move attached
        // clients by the difference afterwards.
        Rectangle2d rect = getBoundsRect();

        if (resizeLogic != null && resizeLogic.canEdit(this)) {
            // The resize logic lays out the label; the swimlane is resized after the attached
            // clients are adjusted.
            resizeLogic.layoutLabel(this);
            adjustAttachedClients(rect, getBoundsRect());
            resizeSwimlane();
        } else {
            super.resize();
            // The width must fit the stereotypes plus W_OFFSET on each side, whatever the
            // stereotype-specific offset; stereotypes 50 wide with W_OFFSET 10 raise any narrower
            // width to 70.
            if (getWidth() < getStereotypesWidth() + W_OFFSET * 2) {
                setWidth(getStereotypesWidth() + W_OFFSET * 2);
            }
            adjustAttachedClients(rect, getBoundsRect());
        }
    }

    @Override
    public boolean attributesEqual(UPresentation p) {
        if (!(p instanceof ActionStatePresentation)) {
            return false;
        }
        ActionStatePresentation sp = (ActionStatePresentation) p;

        // Two action states differ when their signal flags differ, before any inherited attribute
        // is compared; any other presentation type never compares equal.
        if (sp.signalReverse != signalReverse) {
            return false;
        }

        return super.attributesEqual(sp);
    }

    @Override
    public Rectangle2d getTextScrollRect() {
        Rectangle2d rect = getBoundsRect();
        // Notation type 0 scrolls within the bounds alone.
        if (getNotationType() == 0) {
            return rect;
        }
        if ((getNotationType() == 1
                && ClassifierUtil.isActionStateIconStereotype(model.getStereotypeString())) ||
                getNotationType() == 2) {
            // For an icon-style stereotype under notation 1, or for notation 2, the rectangle
            // grows to cover the label centred under the shape, a quarter of the label height
            // below the bottom: centre x 100, label width 40, maxY 200 and label height 16 take in
            // 80..120 by 204..220.
            double strMinX = TextMetrics.getStringWidth(getFont(), getLabel());
            double minX = getCenterX()
                    - strMinX / 2;
            double maxX = minX + strMinX;
            double strHeight = getLabelHeight();
            double minY = getMaxY() + strHeight / 4;
            double maxY = minY + strHeight;
            rect.add(minX, minY);
            rect.add(maxX, maxY);
        }
        return rect;
    }
}
