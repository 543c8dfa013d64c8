/*
 * Sizes a submachine state to fit its name, an optional "include / <submachine>" row, its state
 * actions and the block spanned by the stub states inside the submachine. getDefaultWidth,
 * getDefaultHeight and getMultiHeight each take the largest of the text-based size, the internal
 * body block and the minimum size. setDepth notifies observers, then moves transitions and the
 * first presentation of each subvertex one level below this state. A subclass that returns null
 * from getIncludeName removes the include row from every size calculation.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * サブマシン状態を表すクラス。
 */
public class SubmachineStatePresentation
    extends CompositeStatePresentation
    implements ISubmachineStatePresentation {

    static final long serialVersionUID = 9011298764144327369L;

    /**
     * ステレオタイプと名前との間のオフセット。
     */
    public static final double NAME_TOP_OFFSET = 5.0;

    /**
     * 名前とinclude句との間のオフセット。
     */
    public static final double NAME_BOTTOM_OFFSET = 3.0;

    /**
     * include句と状態アクションとの間のオフセット。
     */
    public static final double INCLUDE_TOP_OFFSET = 3.0;

    /**
     * 状態アクションと底辺との間のオフセット。
     */
    public static final double INCLUDE_BOTTOM_OFFSET = 5.0;

    /**
     * サブマシン状態の下辺と内部遷移ブロックとの間のオフセット。
     */
    public static final double INTERNALBODYBLOCK_VERTICAL_OFFSET = 10.0;

    /**
     * サブマシン状態の側辺と内部遷移ブロック端点との間のオフセット。
     */
    public static final double INTERNALBODYBLOCK_HORIZON_OFFSET = 10.0;

    /**
     * モデル要素を返す。
     *
     * @return モデル要素
     */
    @Override
    public USubmachineState getSubmachineState() {
        // The model is cast without a check; isValidModel accepts only USubmachineState models.
        return (USubmachineState) getModel();
    }

    /*
     * (non-Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation#isValidModel(JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement)
     */
    @Override
    public boolean isValidModel(UModelElement model) {
        // Both conditions are needed: the model's type, and whatever the superclass checks.
        if (model instanceof USubmachineState && super.isValidModel(model)) {
            return true;
        }
        return false;
    }

    @Override
    public String getIncludeName() {
        // The result is null when the state has no submachine, which leaves out the include row.
        USubmachineState _model = (USubmachineState) model;
        String _result = null;
        if (_model.getSubmachine() != null)
            _result = _model.getSubmachine().getNameString();
        return _result;
    }

    /* (non-Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation#getDummyDrawingIncludeStr()
     */
    @Override
    public String getDummyDrawingIncludeStr() {
        // Null passes through, so callers test this result to decide whether an include row
        // exists.
        String _str = getIncludeName();
        if (_str != null)
            _str = "include / " + _str;
        return _str;
    }

    /**
     * 標準幅を返す。
     * ラベルの幅と、IncludeStrの幅と、アクションの幅のMaxにラベルを囲むための
     * 幅を加える。
     *
     * @return 標準幅
     */
    @Override
    public double getDefaultWidth() {
        // Takes the widest of the name, the include row and, if shown, the actions, plus 10 on
        // each side. Example: name 40 and include 70 give 90, unless the body block or the minimum
        // of 50 is wider.
        double _result = 0;
        double _width = TextMetrics.getTextWidth(getFont(), getName());

        if (getDummyDrawingIncludeStr() != null) {
            _width = Math.max(TextMetrics.getTextWidth(getFont(), getDummyDrawingIncludeStr()), _width);
        }
        if (allActionVisibility) {
            _width = Math.max(getActionMaxWidth(), _width);
        }
        _result = Math.max(10.0 + _width + 10.0, getInternalBodyBlockRect().getWidth());

        return Math.max(_result, getMinWidth());
    }

    /**
     * 標準の高さを取得
     * 名前、include名、アクションのサイズを足したものを返す
     *
     * @return 標準の高さ
     */
    @Override
    public double getDefaultHeight() {
        double _result;
        double _height = TextMetrics.getTextHeight(getFont(), getName());
        // The single-line name height is kept as the line height for each action row.
        double _origHeight = _height;

        // サブマシン名、IncludeStr、アクションのサイズを足す
        _height =
            NAME_TOP_OFFSET + _height + NAME_BOTTOM_OFFSET;
        double _actionHeight = 0;

        if (getDummyDrawingIncludeStr() != null) {
            _height +=
                INCLUDE_TOP_OFFSET
                    + TextMetrics.getTextHeight(getFont(), getDummyDrawingIncludeStr())
                    + INCLUDE_BOTTOM_OFFSET;
        }

        // 状態アクション
        if (allActionVisibility) {
            // Visible actions add 3, one line height per action and a 10 gap. Example: line height
            // 12 and 2 actions add 3+24+10 = 37.
            _actionHeight = 3.0;
            int _lineCount = getNumOfAction();
            if (_lineCount > 0) {
                _actionHeight = _actionHeight + _origHeight * _lineCount - 0.0;
            }
            _actionHeight += INTERNALBODYBLOCK_VERTICAL_OFFSET;
        }
        _result = Math.max(_height + _actionHeight, getInternalBodyBlockRect().getHeight());
        return Math.max(_result, getMinHeight());
    }

    /**
     * Same sum as getDefaultHeight, but the name and include rows use multi-line heights and the
     * actions use getActionBlockHeight.
     */
    @Override
    protected double getMultiHeight() {
        double _result;

        // サブマシン名 + IncludeStr
        double _subHeight = getMultiLineHeight(getName());
        double _height = NAME_TOP_OFFSET + _subHeight + NAME_BOTTOM_OFFSET;
        double _actionHeight = 0;

        if (getDummyDrawingIncludeStr() != null) {
            _height +=
                INCLUDE_TOP_OFFSET
                    + getMultiLineHeight(getDummyDrawingIncludeStr())
                    + INCLUDE_BOTTOM_OFFSET;
        }

        // 状態アクション
        _actionHeight = getActionBlockHeight();
        _result = _height + _actionHeight;
        _result = Math.max(_result, getInternalBodyBlockRect().getHeight());

        return Math.max(_result, getMinHeight());
    }

    /**
     * 内部遷移ブロックを表す矩形を返す（状態名、IncludeStr、状態アクション無視）。
     *
     * @return 内部遷移ブロックを表す矩形
     */
    @Override
    public Rectangle2d getInternalBodyBlockRect() {
        // Bounding box of the first presentation of each stub-state subvertex, padded by 10 on
        // every side. Example: 40x20 stubs at (20,30) and (100,30) give x 10, y 20, width 140,
        // height 40.
        Rectangle2d _result = new Rectangle2d();
        double _xMin = Double.POSITIVE_INFINITY;
        double _yMin = Double.POSITIVE_INFINITY;
        double _xMax = Double.NEGATIVE_INFINITY;
        double _yMax = Double.NEGATIVE_INFINITY;

        List<?> _subVertexes = getSubVertexListForInternalBodyBlock(getSubmachineState().getSubvertexes());

        if (!_subVertexes.isEmpty()) {
            Object[] _objs = _subVertexes.toArray();
            for (int i = 0; i < _objs.length; i++) {
                // Every entry in the filtered list is cast to UStubState; a subvertex without
                // presentations is skipped.
                UStubState _vertex = (UStubState) _objs[i];
                List<?> _presentations = _vertex.getPresentations();
                if (!_presentations.isEmpty()) {
                    IStubStatePresentation _presentation = (IStubStatePresentation) _presentations.get(0);
                    Pnt2d _point = _presentation.getLocation();
                    _xMin = _point.x < _xMin ? _point.x : _xMin;
                    _xMax = _point.x + _presentation.getWidth() > _xMax ? _point.x + _presentation.getWidth() : _xMax;
                    _yMin = _point.y < _yMin ? _point.y : _yMin;
                    _yMax = _point.y + _presentation.getHeight() > _yMax ? _point.y + _presentation.getHeight() : _yMax;
                }
            }

            // _xMin stays infinite when no stub had a presentation; then the empty Rectangle2d is
            // returned unchanged.
            if (_xMin != Double.POSITIVE_INFINITY) {
                _xMin -= INTERNALBODYBLOCK_HORIZON_OFFSET;
                _yMin -= INTERNALBODYBLOCK_VERTICAL_OFFSET;
                _result.setRect(
                    _xMin,
                    _yMin,
                    _xMax + INTERNALBODYBLOCK_HORIZON_OFFSET - _xMin,
                    _yMax + INTERNALBODYBLOCK_VERTICAL_OFFSET - _yMin);
            }
        }

        return _result;
    }

    @Override
    public void setDepth(int depth) {
        // Observers are notified after this state's own depth changes and before the depth of its
        // transitions and children is adjusted.
        super.setDepth(depth);
        notifyObservers(null);
        USubmachineState _submachine = getSubmachineState();
        if (_submachine == null) {
            return;
        }

        // 状態遷移のdepth調整
        setTransitionDepth(_submachine);

        List<?> _subVertexes = _submachine.getSubvertexes();

        if (!_subVertexes.isEmpty()) {
            Object[] _objs = _subVertexes.toArray();
            for (int i = 0; i < _objs.length; i++) {
                UModelElement _vertex = (UModelElement) _objs[i];
                List<?> _presentations = _vertex.getPresentations();
                if (_presentations.size() > 0) {
                    IStateVertexPresentation _presentation =
                        (IStateVertexPresentation) _presentations.get(0);
                    // Each child with a presentation is placed one level below this state; a
                    // child's own setDepth may cascade further.
                    _presentation.setDepth(getDepth() - 1);
                }
            }
        }
    }

    @Override
    public double getMinWidth() {
        // Floor for getDefaultWidth and getDefaultHeight's width counterpart in this class;
        // subclasses override it.
        return 50.0;
    }
}
