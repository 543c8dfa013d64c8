/*
 * Sizes and lays out a subactivity-state node. It is drawn as a rounded rectangle, or, when
 * DataFlowDiagramChecker reports a process box, as a data flow process box. A process box takes
 * either the DeMarco form, a circle measured by DfdProcessBoxGeometry, or the other form, a box
 * with ID, name and operation rows. resize chooses a branch from those two checks and
 * doAutoResize, then sets the size from getDefaultWidth and getDefaultHeight, which add up wrapped
 * text heights measured at the wrap widths below. The transient deMarcoStyle is shared state that
 * getDeMarcoStyle creates lazily or recomputes. In DeMarco mode setWidth also sets the height and
 * setHeight does nothing, which keeps the shape square.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtDefaultSizeUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * アクティビティのノードプレゼンテーション。
 */
public class SubactivityStatePresentation
    extends SubmachineStatePresentation
    implements ISubactivityStatePresentation {

    static final long serialVersionUID = -9164264425634782436L;

    /**
     * Smallest default width for the rounded-rectangle form; getDefaultWidth also raises the other
     * process-box width to at least this plus DFD_MIN_WIDTH.
     */
    private static final double MIN_WIDTH = 60.0;

    /**
     * Floor for the default heights of the rounded-rectangle and non-DeMarco process-box forms.
     */
    private static final double MIN_HEIGHT = 30.0;

    /**
     * 角丸矩形で表示する場合、ラベルの表示領域を左右から W_OFFSET ずつ。
     */
    public static double W_OFFSET =
        PresentationUtil.getOffset("default_offset.sub_activity.horizontal_offset");

    public static final double DFD_PROCESS_W_OFFSET = 7.0;

    /**
     * Horizontal padding of the non-DeMarco process box: added to its widths and subtracted from
     * its width to give the wrap width.
     */
    private static final double DFD_MIN_WIDTH = 14.0;

    @Override
    public Object clone() {
        // super.clone may carry over the original's geometry; clearing the field and calling
        // getDeMarcoStyle gives the copy a geometry built from the copy itself.
        SubactivityStatePresentation _result =
            (SubactivityStatePresentation) super.clone();
        _result.deMarcoStyle = null;
        _result.getDeMarcoStyle();
        return _result;
    }

    /**
     * プロセス・ボックスIDの高さを取得します。
     *
     * @return プロセス・ボックスIDの高さ
     */
    @Override
    public double getDfdProcessBoxIDHeight() {
        // The wrap width is read first; in DeMarco mode that is the geometry's top width, so the
        // layout is recomputed before the visibility check.
        double _width = getIDWrapWidth();
        double _margin = 0.0;
        // A hidden ID takes no vertical space, so the ID row adds nothing to the non-DeMarco box
        // height.
        if (!getIdVisibility()) {
            return 0.0;
        }
        return TextMetrics.getWrappedHeight(
            getFont(), getDfdProcessBoxID(), _width, _margin);
    }

    /**
     * プロセス・ボックスIDを取得します。
     *
     * @return IDのテキスト
     */
    @Override
    public String getDfdProcessBoxID() {
        // Returns null without a model, the body of the first tagged value with the ID tag name if
        // there is one, and otherwise the empty string.
        if (model == null) {
            return null;
        }
        List<?> _list = model.getTaggedValue();
        String id = "";
        for (int i = 0; i < _list.size(); i++) {
            UTaggedValue _temp = (UTaggedValue) _list.get(i);
            if ("jude.dfd.id".equals(_temp.getTag().getName())) {
                return _temp.getValue().getBody();
            }
        }
        return id;
    }

    /**
     * プロセス・ボックス操作の高さを取得します。
     *
     * @return プロセス・ボックス操作の高さ
     */
    @Override
    public double getDfdProcessBoxOperatorHeight() {
        double _width = getOperatorWrapWidth();
        double _margin = 0.0;
        if (!isOperatorVisible()) {
            return 0.0;
        }
        return TextMetrics.getWrappedHeight(
            getFont(), getDfdProcessBoxOperator(), _width, _margin);
    }

    /**
     * プロセス・ボックス操作を取得します。
     *
     * @return 操作のテキスト
     */
    @Override
    public String getDfdProcessBoxOperator() {
        // Same lookup as getDfdProcessBoxID, but for the operation tag: null without a model, the
        // first match's body, or the empty string.
        if (model == null) {
            return null;
        }
        List<?> _list = model.getTaggedValue();
        String id = "";
        for (int i = 0; i < _list.size(); i++) {
            UTaggedValue _temp = (UTaggedValue) _list.get(i);
            if ("jude.dfd.operation".equals(_temp.getTag().getName())) {
                return _temp.getValue().getBody();
            }
        }
        return id;
    }

    @Override
    public Font getNameFont() {
        return getFont();
    }

    @Override
    public double getNameHeight() {
        // Uses getName, which may carry a ":BaseClass" suffix, so the suffix takes part in
        // wrapping; the wrap width depends on the current width.
        double _wrapWidth = getWrapWidth();
        return TextMetrics.getWrappedHeight(getFont(), getName(), _wrapWidth, 0);
    }

    @Override
    public double getNameWidth() {
        // Measures getLabel on one line, not the wrapped getName text; it returns 0 when there is
        // no model or no name string.
        if (model == null || model.getNameString() == null) {
            return  0.0;
        }
        return getOneLineWidth(getLabel());
    }
    /**
     *
     * @param label String
     * @return double
     */
    private double getOneLineWidth(String label) {
        return TextMetrics.getTextWidth(getNameFont(), label);
    }

    @Override
    public double getMinWidth() {
        return MIN_WIDTH;
    }

    @Override
    public double getMinHeight() {
        return MIN_HEIGHT;
    }

    /**
     * 標準サイズを取得
     *
     * @return 標準サイズ
     */
    @Override
    public double getDefaultWidth() {
        // DeMarco process boxes are as wide as their default height, the circle diameter. Example
        // for the other process-box form: a label 40 wide gives max(40+14, 60+14) = 74.
        double _result = 0.0;
        if (DataFlowDiagramChecker.isProcessBoxPresentation(this)) {
            if (DataFlowDiagramChecker.isDeMarcoDiagram(getDiagram())) {
                _result = getDefaultHeight();
            } else {
                _result =
                    Math.max(
                        getDefaultLabelWidth() + DFD_MIN_WIDTH,
                        getMinWidth() + DFD_MIN_WIDTH);
            }
        } else {
            // Outside data flow diagrams the current width is a floor, so this default never
            // shrinks the node; it only grows to fit the stereotypes plus W_OFFSET on each side.
            _result =
                Math.max(
                    getWidth(),
                    getStereotypesWidth() + W_OFFSET * 2);
        }
        return _result;
    }

    /**
     * 標準サイズを取得
     *
     * @return 標準サイズ
     */
    @Override
    public double getDefaultHeight() {
        if (DataFlowDiagramChecker.isProcessBoxPresentation(this)) {
            if (DataFlowDiagramChecker.isDeMarcoDiagram(getDiagram())) {
                return getDeMarcoDefaultHeight();
            } else {
                return getGaneSarsonDefaultHeight();
            }
        } else {
            // Example: a name 12 high with no stereotypes or reporter tag gives 5+12+3+0+15 = 35,
            // which is above the 30 floor.
            return Math.max(
                5.0
                    + getNameHeight()
                    + 3.0
                    + getAdditionalHeight()
                    + 15.0,
                getMinHeight());
        }
    }

    /**
     * 標準サイズを取得
     *
     * @return 標準サイズ
     */
    private double getGaneSarsonDefaultHeight() {
        // Four 2.5 gaps frame the ID, name and operation rows; 3 + 9 more is added after the
        // floor. Example: ID 12, name 12, operation hidden: 10+24 = 34, then 46.
        double _offset = 2.5;
        double _result;
        _result =
            Math.max(
                _offset
                    + getDfdProcessBoxIDHeight()
                    + _offset
                    + getNameHeight()
                    + _offset
                    + getDfdProcessBoxOperatorHeight()
                    + _offset,
                getMinHeight());
        _result +=
            3.0 + 9.0;
        new JomtDefaultSizeUtilities(this).getDefaultHeight();
        _result =
            Math.max(_result, 0.0);
        return _result;
    }

    /**
     * 標準サイズを取得
     *
     * @return 標準サイズ
     */
    private double getDeMarcoDefaultHeight() {
        // Called for its side effect of creating or recomputing the geometry, so the field read
        // next is current.
        getDeMarcoStyle();
        return deMarcoStyle.getOuterDiameter();
    }

    /**
     * Returning null makes the inherited getDummyDrawingIncludeStr null, so no include row is
     * sized or drawn.
     */
    @Override
    public String getIncludeName() {
        // Do not draw
        return null;
    }

    /**
     * サイズ以外の構成要素による高さの補正値を取得します。
     * @return 高さの補正値
     */
    public double getAdditionalHeight() {
        // Starts from the stereotype height. At most one text line is added: it is added for the
        // first tagged value whose body is "true" and whose tag name maps to the resource string
        // "true".
        double _result = getStereotypesHeight();
        // tag for reporter
        List<?> _list = model.getTaggedValue();
        String _temp = "";
        for (int i = 0; i < _list.size(); i++) {
            UTaggedValue _entry = (UTaggedValue) _list.get(i);
            if (_entry.getValue().getBody().equals("true")) {
                _temp = JomtUtilities.getResourceString(_entry.getTag().getName());
                if (_temp != null && _temp.equals("true")) {
                    _result
                        += TextMetrics.getTextHeight(getFont(), "{reporter}");
                    break;
                }
            }
        }
        return _result;
    }

    /**
     * アクティビティ・ノードの中央に表示されるテキストを取得する。
     * テキストはステレオタイプ情報を含まない。
     *
     * @return テキスト
     */
    @Override
    public String getName() {
        // The base name is extended once for every tagged value whose body is "true" and whose
        // "activity."-prefixed resource string is non-empty. Example: name "Pay" with base class
        // "Order" becomes "Pay:Order".
        if (model == null) {
            return null;
        }
        //名前を追加
        String _result = model.getName().getName();
        List<?> _list = model.getTaggedValue();
        String _temp = "";
        String _value = "";
        for (int i = 0; i < _list.size(); i++) {
            UTaggedValue _entry = (UTaggedValue) _list.get(i);
            if (_entry.getValue().getBody().equals("true")) {
                _temp = _entry.getTag().getName();
                _value =
                    JomtUtilities.getResourceString("activity." + _temp);
                if (_value == null || _value.equals("")) {
                    continue;
                }
                // The base class is the first classifier supplier of a client dependency; without
                // one the name is left as it is.
                UClassifier _baseClass = getBaseClass((USubactivityState) model);
                if (_baseClass != null) {
                    _result += ":" + _baseClass.getNameString();
                }
            }
        }
        return _result;
    }

    /**
     * サブアクティビティ状態の基点クラスを取得します。
     *
     * @param source サブアクティビティ状態
     * @return サブアクティビティ状態の基点クラス
     */
    private UClassifier getBaseClass(USubactivityState source) {
        // Dependencies are scanned in order; only the first supplier of each is examined, and null
        // is returned when none is a classifier.
        List<?> _cDpndcys = source.getClientDependencys();
        for (int i = 0; i < _cDpndcys.size(); i++) {
            UDependency _dpndcy = (UDependency) _cDpndcys.get(i);
            List<?> _sppls = _dpndcy.getSupplier();
            if (_sppls != null
                && !_sppls.isEmpty()
                && _sppls.get(0) instanceof UClassifier) {
                return (UClassifier) _sppls.get(0);
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable o, Object arg) {
        // The node is resized before observers are notified, so they see the new bounds; the
        // argument is passed on as null.
        if (isValid()) {
            resize();
            super.update(o, null);
        }
    }

    @Override
    public void resize() {
        // While suppressResize is set nothing is changed, not even the container or swimlane.
        if (suppressResize) {
            return;
        }
        // The old bounds are captured before any size change, so adjustAttachedClients can move
        // attached elements by the difference at the end.
        Rectangle2d _oldBounds = getBoundsRect();

        // DeMarco process boxes are sized here even when auto-resize is off, because they must
        // stay circular.
        if (isValid()
            && (doAutoResize
                || (DataFlowDiagramChecker.isProcessBoxPresentation(this)
                    && DataFlowDiagramChecker.isDeMarcoDiagram(getDiagram())))) {
            if (DataFlowDiagramChecker.isProcessBoxPresentation(this)
                && DataFlowDiagramChecker.isDeMarcoDiagram(getDiagram())) {
                // With auto-resize both sides become the outer diameter. Without it the larger
                // side is kept, raised to diameter minus margin. Example: 80x60 with a floor of 70
                // becomes 80x80.
                if (doAutoResize) {
                    double _d = getDeMarcoStyle().getOuterDiameter();
                    setWidth(_d);
                    setHeight(_d);
                } else {
                    double _d =
                        getDeMarcoStyle().getOuterDiameter()
                            - DfdProcessBoxGeometry.margin;
                    double _max = Math.max(getWidth(), getHeight());
                    if (_max < _d) {
                        _max  = _d;
                    }
                    setWidth(_max);
                    setHeight(_max);
                }

            } else {
                // Non-DeMarco process box: the default width is capped at the name width + 14,
                // then raised to the stereotype width + 14.
                double _w = getDefaultWidth();

                if (DataFlowDiagramChecker.isProcessBoxPresentation(this)) {
                    if (!DataFlowDiagramChecker.isDeMarcoDiagram(getDiagram())) {
                        _w =
                            _w > (getNameWidth() + DFD_MIN_WIDTH)
                                ? getNameWidth() + DFD_MIN_WIDTH
                                : _w;
                        _w =
                            Math.max(
                                _w, getStereotypesWidth() + DFD_MIN_WIDTH);
                    } else {
                        _w = getDeMarcoStyle().getOuterDiameter();
                    }
                } else {
                    // Rounded rectangle: the width is made wide enough for both the one-line name
                    // and the stereotypes, each with W_OFFSET on both sides.
                    _w =
                        _w < getNameWidth() + W_OFFSET * 2
                            ? getNameWidth() + W_OFFSET * 2
                            : _w;
                    _w =
                        Math.max(_w,
                            getStereotypesWidth()
                                + W_OFFSET * 2);

                }
                setWidth(_w);
                // The height is set after the width because the default height uses wrap widths
                // derived from getWidth.
                setHeight(getDefaultHeight());
            }
        } else {
            // Without auto-resize the height only grows to the default height and is never shrunk.
            double _defaultHeight = getDefaultHeight();
            if (DataFlowDiagramChecker.isProcessBoxPresentation(this)
                && !DataFlowDiagramChecker.isDeMarcoDiagram(getDiagram())) {
                if (_defaultHeight > getHeight()) {
                    setHeight(_defaultHeight);
                }
            } else {
                // For the "T" target name the 3 + 9 allowance is removed from the default before
                // it is compared.
                if (MessageBundles.getTargetName().equals("T")) {
                    _defaultHeight =
                        _defaultHeight
                            - 3.0
                            - 9.0;
                }
                if (_defaultHeight > getHeight()) {
                    setHeight(_defaultHeight);
                }
                // Only visible, non-empty stereotypes can widen the node here.
                if (getStereotypeVisibility() && (!model.getStereotypes().isEmpty())) {
                    setWidth(Math.max(getWidth(), getStereotypesWidth() + W_OFFSET * 2));
                }
            }
        }
        // The container, swimlane and attached clients are updated only after this node's own size
        // is final.
        resizeContainer();
        // swimlane リサイズ
        resizeSwimlane();
        adjustAttachedClients(_oldBounds, getBoundsRect());
    }

    @Override
    public void setLabel(String label) {
        if (DataFlowDiagramChecker.isDeMarcoDiagram(getDiagram())) {
        }
        super.setLabel(label);
    }

    /**
     * デマルコスタイルを取得します。
     *
     * @return デマルコスタイル
     */
    @Override
    public DfdProcessBoxGeometry getDeMarcoStyle() {
        // Each call after the first recomputes the layout, so callers get values for the current
        // size and text. Because the field is transient, it is rebuilt here after deserialization.
        if (deMarcoStyle == null) {
            deMarcoStyle = new DfdProcessBoxGeometry(this);
        } else {
            deMarcoStyle.computeLayout();
        }
        return deMarcoStyle;
    }

    /**
     * デマルコスタイル。
     */
    private transient DfdProcessBoxGeometry deMarcoStyle = null;

    /**
     * プロセス・ボックスに接続しているピンのリストを取得します。
     *
     * @return ピンのリスト
     */
    private List<?> getPins() {
        // Pins are found among this presentation's observers. A new list is returned, which the
        // min-resize methods then change with removeAll.
        List<IPinPresentation> _result = new ArrayList<IPinPresentation>();

        for (Object obj : getObservers()) {
            if (obj instanceof IPinPresentation) {
                _result.add(IPinPresentation.class.cast(obj));
            }
        }
        return _result;
    }

    /**
     * プロセス・ボックスに接続している左右の辺のピンのリストを取得します。
     *
     * @return 左右の辺のピンのリスト
     */
    private List<?> getSidePins() {
        // A side pin touches the left edge (its max x equals this min x) or the right edge (its
        // min x equals this max x); the doubles are compared for exact equality.
        List<IPinPresentation> _result = new ArrayList<IPinPresentation>();

        List<?> _pins = getPins();
        for (Object obj : _pins) {
            IPinPresentation _temp = IPinPresentation.class.cast(obj);
            if (_temp.getMaxX() == getMinX() || _temp.getMinX() == getMaxX()) {
                _result.add(_temp);
            }
        }
        return _result;
    }

    @Override
    public double getMinResizeRightWidth() {
        double _result;

        if (DataFlowDiagramChecker.isProcessBoxPresentation(this)) {
            if (!DataFlowDiagramChecker.isDeMarcoDiagram(getDiagram())) {
                _result =
                    Math.max(
                        TextMetrics.getTextWidth(getFont(), "i")
                            + DFD_MIN_WIDTH,
                        DFD_MIN_WIDTH);
            } else {
                _result =
                    getDeMarcoStyle().getOuterDiameter()
                        - DfdProcessBoxGeometry.margin;
            }
        } else {
            _result = getMinWidth();
            List<?> _pins = getPins();
            _pins.removeAll(getSidePins());
            IRectPresentation _mostRightRect = getMostRight(_pins);
            if (_mostRightRect != null) {
                _result =
                    Math.max(_result, _mostRightRect.getMaxX() - getMinX());
            }
            _result =
                Math.max(
                    getStereotypesWidth() + W_OFFSET * 2,
                    _result);
        }
        return _result;
    }

    @Override
    public double getMinResizeLeftWidth() {
        double _result;

        if (DataFlowDiagramChecker.isProcessBoxPresentation(this)) {
            if (!DataFlowDiagramChecker.isDeMarcoDiagram(getDiagram())) {
                _result =
                    Math.max(
                        TextMetrics.getTextWidth(getFont(), "i")
                            + DFD_MIN_WIDTH,
                        DFD_MIN_WIDTH);
            } else {
                _result =
                    getDeMarcoStyle().getOuterDiameter()
                        - DfdProcessBoxGeometry.margin;
            }
        } else {
            _result = getMinWidth();
            List<?> _pins = getPins();
            _pins.removeAll(getSidePins());
            IRectPresentation _mostLeftRect = getMostLeft(_pins);
            if (_mostLeftRect != null) {
                _result = Math.max(_result, getMaxX() - _mostLeftRect.getMinX());
            }
            _result =
                Math.max(
                    getStereotypesWidth() + W_OFFSET * 2,
                    _result);
        }
        return _result;
    }

    @Override
    public double getMinResizeDownHeight() {
        // Outside DeMarco mode the node must still reach the lowest side pin and at least the
        // default height minus 3 + 9.
        double _result;
        if (DataFlowDiagramChecker.isProcessBoxPresentation(this)
            && DataFlowDiagramChecker.isDeMarcoDiagram(getDiagram())) {
            _result =
                getDeMarcoStyle().getOuterDiameter()
                    - DfdProcessBoxGeometry.margin;
        } else {
            _result = 0.0;

            IRectPresentation _mostBottomRect = getMostBottom(getSidePins());

            if (_mostBottomRect != null) {
                _result = _mostBottomRect.getMaxY() - getMinY();
            }
            //FIXME 名前の高さを追加
            _result = Math.max(_result, getDefaultHeight() - 3.0 - 9.0);
        }
        return _result;
    }

    @Override
    public double getMinResizeUpHeight() {
        // Mirrors getMinResizeDownHeight, measuring from the bottom edge up to the highest side
        // pin.
        double _result;
        if (DataFlowDiagramChecker.isProcessBoxPresentation(this)
            && DataFlowDiagramChecker.isDeMarcoDiagram(getDiagram())) {
            _result =
                getDeMarcoStyle().getOuterDiameter()
                    - DfdProcessBoxGeometry.margin;
        } else {
            _result = 0.0;

            IRectPresentation _mostTopRect = getMostTop(getSidePins());

            if (_mostTopRect != null) {
                _result = getMaxY() - _mostTopRect.getMinY();
            }
          //FIXME 名前の高さを追加
            _result = Math.max(_result, getDefaultHeight() - 3.0 - 9.0);
        }
        return _result;
    }

    /**
     * 指定したテキストの行数を取得します。
     *
     * @param text
     *            指定したテキスト
     * @return 行数
     */
    @Override
    public int getLineCount(String text) {
        // Estimates lines as the one-line width divided by the wrap width, truncated, plus 1.
        // Example: 130/60 gives 2 + 1 = 3. Null or empty text has zero lines.
        if (text == null || text.equals("")) {
            return 0;
        } else {
            return (int) (TextMetrics.getTextWidth(getFont(), text)
                / getWrapWidth())
                + 1;
        }
    }

    /**
     * IDと操作の折返し幅を除いたプロセス・ボックスの折返し幅を取得します。
     *
     * @return 折り返し幅
     */
    private double getWrapWidth() {
        // Wrap width for the name row: the geometry's middle width in DeMarco mode, the width
        // minus 14 for other process boxes, and the width minus 2*W_OFFSET otherwise.
        double _adjustValue;
        if (DataFlowDiagramChecker.isProcessBoxPresentation(this)
            && DataFlowDiagramChecker.isDeMarcoDiagram(getDiagram())) {
            _adjustValue = getDeMarcoStyle().getMiddleWidth(getWidth());
            return _adjustValue;
        } else if (DataFlowDiagramChecker.isProcessBoxPresentation(this)) {
            return getWidth() - DFD_MIN_WIDTH;
        } else {
            return getWidth() - W_OFFSET * 2;
        }
    }

    /**
     * IDの折返し幅を取得します。
     *
     * @return 折り返し幅
     */
    private double getIDWrapWidth() {
        // Like getWrapWidth, but DeMarco mode uses the geometry's top width, where the ID row
        // sits.
        double _adjustValue;
        if (DataFlowDiagramChecker.isProcessBoxPresentation(this)
            && DataFlowDiagramChecker.isDeMarcoDiagram(getDiagram())) {
            _adjustValue = (getDeMarcoStyle().getTopWidth(getWidth()));
            return _adjustValue;
        } else if (DataFlowDiagramChecker.isProcessBoxPresentation(this)) {
            return getWidth() - DFD_MIN_WIDTH;
        } else {
            return getWidth() - W_OFFSET * 2;
        }
    }

    /**
     * 操作の折返し幅を取得します。
     *
     * @return 折り返し幅
     */
    private double getOperatorWrapWidth() {
        // Like getWrapWidth, but DeMarco mode uses the geometry's bottom width, where the
        // operation row sits.
        double _adjustValue;
        if (DataFlowDiagramChecker.isProcessBoxPresentation(this)
            && DataFlowDiagramChecker.isDeMarcoDiagram(getDiagram())) {
            _adjustValue = getDeMarcoStyle().getBottomWidth(getWidth());
            return _adjustValue;
        } else if (DataFlowDiagramChecker.isProcessBoxPresentation(this)) {
            return getWidth() - DFD_MIN_WIDTH;
        } else {
            return getWidth() - W_OFFSET * 2;
        }
    }

    /*
     * (non-Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation#getIdVisibility()
     */
    @Override
    public boolean getIdVisibility() {
        // With no style entry the ID is visible; any stored value other than "true" hides it.
        String _style = getStyleMapFromKey("dfd.id.visibility");
        if (_style != null) {
            return "true".equals(_style);
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation#setIdVisibility(boolean)
     */
    @Override
    public void setIdVisibility(boolean visibility) {
        // setChanged marks the presentation as changed before the style is stored. It is resized
        // only when valid, since the ID row height depends on visibility.
        setChanged();
        addStyleMap("dfd.id.visibility", String.valueOf(visibility));
        if (isValid()) {
            resize();
        }
    }

    @Override
    public boolean isOperatorVisible() {
        // With no style entry the operation is visible; any stored value other than "true" hides
        // it.
        String _style = getStyleMapFromKey("dfd.operator.visibility");
        if (_style != null) {
            return "true".equals(_style);
        }
        return true;
    }

    @Override
    public void setOperatorVisibility(boolean visibility) {
        // Same order as setIdVisibility: mark changed, store the style, resize if valid.
        setChanged();
        addStyleMap("dfd.operator.visibility", String.valueOf(visibility));
        if (isValid()) {
            resize();
        }
    }

    @Override
    public int getLineCountOfProcessBoxId() {
        // Uses the same wrap width as getDfdProcessBoxIDHeight, so the line count matches the
        // measured height.
        return TextMetrics.getLineCount(
            getFont(), getDfdProcessBoxID(), getIDWrapWidth());
    }

    @Override
    public int getLineCountOfProcessBoxOperator() {
        return TextMetrics.getLineCount(
            getFont(), getDfdProcessBoxOperator(), getOperatorWrapWidth());
    }

    @Override
    public void setWidth(double w) {
        // In DeMarco mode the height follows the width through super.setHeight, which bypasses
        // this class's setHeight that ignores such calls.
        super.setWidth(w);
        if (DataFlowDiagramChecker.isProcessBoxPresentation(this)
            && DataFlowDiagramChecker.isDeMarcoDiagram(getDiagram())) {
            super.setHeight(w);
        }
    }

    @Override
    public void setHeight(double h) {
        // In DeMarco mode height changes are dropped; only setWidth can change the size, which
        // keeps the circle square.
        if (DataFlowDiagramChecker.isProcessBoxPresentation(this)
            && DataFlowDiagramChecker.isDeMarcoDiagram(getDiagram())) {
            return;
        }
        super.setHeight(h);
    }

}
