/*
 * Snaps a diagram element that is being moved to alignment guides taken from the other elements on
 * the same diagram, and draws the matching guide lines. An initGuides call picks candidate
 * presentations, stores their min, center and max x and y in six sorted arrays, and marks the
 * snapper active. snapToGuideX and snapToGuideY then binary-search those arrays for the moved
 * element's edges plus the raw shift, and keep the signed gap to the chosen guide in margin.
 * updateGuideLineX/Y draw polylines through the chosen guides via the view panel, and
 * removeGuideLines takes them off again. setViewPanel must be called before drawing, removing or
 * grid-snapping, because reset clears the panel along with all other state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramViewPanel;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.GridShape;
import unnamed.Polyline;
import unnamed.Viewport;

/**
 * エディタ上のオブジェクト移動時にガイドでスナップさせるためのクラスです。
 *
 */
public class AlignmentSnapper {
    /**
     * The panel receives and loses the guide polylines and supplies the grid shape. reset sets it
     * back to null, so it must be set again after each reset before lines are drawn or a grid-snap
     * key move is computed.
     */
    public void setViewPanel(DiagramViewPanel viewPanel) {
        this.viewPanel = viewPanel;
    }

    /** 1個のプレゼンテーションのenclosingRectangle */
    protected Rectangle2d selfRect;

    /** サーバープレゼンテーションの矩形 */
    protected Rectangle2d targetRect;

    /** 水平ガイドの左側の線の座標値 */
    private double[] guideMinXs;

    /** 垂直ガイドの下の線の座標値 */
    private double[] guideMinYs;

    /** 水平ガイドの中央の線の座標値 */
    private double[] guideCenterXs;

    /** 垂直ガイドの中央の線の座標値 */
    private double[] guideCenterYs;

    /** 水平ガイドの右側の線の座標値 */
    private double[] guideMaxXs;

    /** 垂直ガイドの上の線の座標値 */
    private double[] guideMaxYs;

    /**
     * スナッピングマージン(pixel)
     */
    private double margin;

    /**
     * スナッピングのデフォルトマージン(pixel)
     */
    private final double defaultMargin = 6;

    /** 水平ガイドの左側の線のインデックス値 */
    private int minXIndex;

    /** 水平ガイドの中央の線のインデックス値 */
    private int centerXIndex;

    /** 水平ガイドの右側の線のインデックス値 */
    private int maxXIndex;

    /** 垂直ガイドの下の線のインデックス値 */
    private int minYIndex;

    /** 垂直ガイドの中央の線のインデックス値 */
    private int centerYIndex;

    /** 垂直ガイドの上の線のインデックス値 */
    private int maxYIndex;

    /** SnappingGuideが有効ならtrue */
    private boolean active = false;

    /** スナッピングさせるならtrue */
    protected boolean xEnabled = true;

    /** スナッピングさせるならtrue */
    protected boolean yEnabled = true;

    /** 水平ガイドの左側の線を表すフィギュア */
    private Polyline minXLine;

    /** 水平ガイドの中央の線を表すフィギュア */
    private Polyline centerXLine;

    /** 水平ガイドの右側の線を表すフィギュア */
    private Polyline maxXLine;

    /** 垂直ガイドの下の線を表すフィギュア */
    private Polyline minYLine;

    /** 垂直ガイドの中央の線を表すフィギュア */
    private Polyline centerYLine;

    /** 垂直ガイドの上の線を表すフィギュア */
    private Polyline maxYLine;

    /** DiagramView */
    protected DiagramView editor;

    /** DiagramViewPanel */
    private DiagramViewPanel viewPanel;

    private static final Logger logger = LoggerFactory.getLogger(AlignmentSnapper.class);

    /**
     * ガイドを割り当てます。
     */
    private void allocateGuides(int size) {
        // All six arrays get one slot per candidate. sortGuides later sorts each array on its own,
        // so after sorting, slot i no longer refers to the same presentation across the arrays.
        guideMinXs = new double[size];
        guideMinYs = new double[size];
        guideCenterXs = new double[size];
        guideCenterYs = new double[size];
        guideMaxXs = new double[size];
        guideMaxYs = new double[size];
    }

    /**
     * プレゼンテーションのバウンド矩形を取得します。<br>
     * IRectPresentationの場合はgetRect()、それ以外の場合はgetBoundsRect()の返値をそのまま返します。
     *
     * @param presentation IJomtPresentation
     * @return プレゼンテーションの境界矩形
     */
    private Rectangle2d getPresentationRect(IJomtPresentation presentation) {
        // Both the guide values and selfRect come through this method, so the moved element and
        // the guides are measured the same way.
        if (presentation instanceof IRectPresentation) {
            return ((IRectPresentation) presentation).getRect();
        } else {
            return presentation.getBoundsRect();
        }
    }

    /**
     * プレゼンテーションの境界ボックスの各点の座標値を取得します。
     *
     * @param presentation プレゼンテーション
     * @param index 個数のカウンタ
     */
    private void addGuideValues(IJomtPresentation presentation, int index) {
        addGuideValues(presentation, index, false);
    }

    /**
     * 境界ボックスの座標値をガイドに登録します。<br>
     * unboundedがtrueのときは最小値と最大値を無限大にし、中央の座標値だけでスナップさせます。
     *
     * @param presentation 境界ボックスを調べるプレゼンテーション
     * @param index ガイドのインデックス
     * @param unbounded 最小値と最大値を無限大にするならtrue
     */
    private void addGuideValues(IJomtPresentation presentation, int index, boolean unbounded) {
        Rectangle2d rect = getPresentationRect(presentation);
        guideMinXs[index] = rect.getMinX();
        guideCenterXs[index] = rect.getCenterX();
        guideMaxXs[index] = rect.getMaxX();

        guideMinYs[index] = rect.getMinY();
        guideCenterYs[index] = rect.getCenterY();
        guideMaxYs[index] = rect.getMaxY();

        // For connector points the edge guides become -infinity and +infinity. Their distance to
        // any finite point is infinite and never equals a finite margin, so findNearestGuide never
        // accepts them and only the center arrays can snap.
        if (unbounded) {
            guideMinXs[index] = Double.NEGATIVE_INFINITY;
            guideMaxXs[index] = Double.POSITIVE_INFINITY;
            guideMinYs[index] = Double.NEGATIVE_INFINITY;
            guideMaxYs[index] = Double.POSITIVE_INFINITY;
        }
    }

    /**
     * ガイドラインを初期化します。
     *
     * @param editor 図エディタ
     * @param presentation 選択中のプレゼンテーション
     */
    public void initGuides(DiagramView editor, IJomtPresentation presentation) {
        // The editor is kept for the later diagram, camera and size lookups. active is cleared
        // first so that every early return leaves snapping off.
        this.editor = editor;

        active = false;

        if (!isGuideSource(presentation)) {
            return;
        }

        // ガイドの個数を数えます。
        int size = 0;
        UDiagram diagram = editor.getDiagram();

        // When this set is not null it is the whole pool of allowed guide sources, not a filter
        // (see isCandidate). For other presentation kinds it is null and isGuideCandidate decides.
        HashSet exclude = this.getExcludedPresentations(presentation);

        // Counting and filling use the same test in two passes so that the arrays are sized
        // exactly. index stays below size only while the diagram's presentation list does not
        // change between the passes.
        for (IJomtPresentation candidate : (List<IJomtPresentation>) diagram.getPresentations()) {
            if (isCandidate(candidate, exclude) && candidate != presentation) {
                size++;
            }
        }

        // With no candidates, arrays from an earlier init stay in place, but active stays false,
        // so the snap methods return false at once.
        if (size == 0) {
            return;
        }

        active = true;

        allocateGuides(size);

        selfRect = getPresentationRect(presentation);
        // targetRect is non-null only for ports and entry/exit points that have a server on this
        // diagram; updateGuideEnabled reads it.
        targetRect = getServerRect(presentation);

        int index = 0;
        // ポートなどの場合は中央の座標値だけでスナップさせます。
        boolean skipBounds = this.isConnectorPoint(presentation);
        for (IJomtPresentation candidate : (List<IJomtPresentation>) diagram.getPresentations()) {
            if (isCandidate(candidate, exclude) && candidate != presentation) {
                addGuideValues(candidate, index++, skipBounds);
            }
        }

        sortGuides();
    }

    /**
     * Returns the first server of a connector point that is also on the current diagram. Any other
     * kind of presentation, or a point without such a server, gives null.
     */
    protected IJomtPresentation getServerPresentation(
        IJomtPresentation presentation) {
        if (isConnectorPoint(presentation)) {
            UDiagram si = editor.getDiagram();
            for (Object obj : presentation.getServers()) {
                if (si.getPresentations().contains(obj)) {
                    return (IJomtPresentation) obj;
                }
            }
        }
        return null;
    }

    protected Rectangle2d getServerRect(IJomtPresentation presentation) {
        IJomtPresentation temp = getServerPresentation(presentation);
        if (temp != null) {
            return getPresentationRect(temp);
        }
        return null;
    }

    /**
     * When a set is given, membership in it decides alone and isGuideCandidate is not applied.
     * This lets kinds that isGuideCandidate rejects, such as ports gathered by
     * collectPortExclusions, become guides.
     */
    private boolean isCandidate(IJomtPresentation to, HashSet exclude) {
        if (exclude != null) {
            return exclude.contains(to);
        } else {
            return isGuideCandidate(to);
        }
    }

    /**
     * ポート、エントリポイント/イグジットポイント、アクティビティパラメタノードの場合に、
     * ガイドの候補にするプレゼンテーションの集合を返します。<br>
     * それ以外の場合はnullを返します。
     *
     * @param presentation 移動中/選択中のプレゼンテーション
     * @return ガイドの候補にするプレゼンテーションの集合、またはnull
     */
    protected HashSet getExcludedPresentations(IJomtPresentation presentation) {
        if (presentation instanceof IPortPresentation) {
            return collectPortExclusions(presentation);
        } else if (presentation instanceof IEntryPointPresentation
            || presentation instanceof IExitPointPresentation) {
            return collectEntryExitExclusions(presentation);
        } else if (presentation instanceof IActivityParameterNodePresentaion) {
            return collectNonSwimlanes(presentation);
        }
        return null;
    }

    /**
     * For an activity parameter node, every presentation except swimlanes and binary relations is
     * a guide source, including frames and other kinds that isGuideCandidate would reject.
     */
    private HashSet collectNonSwimlanes(IJomtPresentation presentation) {
        HashSet trackers = new HashSet();
        UDiagram si = editor.getDiagram();
        for (IJomtPresentation temp : (List<IJomtPresentation>) si.getPresentations()) {
            if (!(temp instanceof ISwimlanePresentation)) {
                if (!(temp instanceof IBinaryRelationPresentation)) {
                    trackers.add(temp);
                }
            }
        }

        return trackers;
    }

    protected boolean isConnectorPoint(IJomtPresentation presentation) {
        return presentation instanceof IPortPresentation
            || presentation instanceof IEntryPointPresentation
            || presentation instanceof IExitPointPresentation;
    }

    /**
     * Builds a port's pool of guide sources: its servers, the presentations of the role at the far
     * end of each connector attached to its model, and ports of other owners that lie level with
     * the server.
     */
    private HashSet collectPortExclusions(IJomtPresentation presentation) {
        IPortPresentation port = (IPortPresentation) presentation;
        HashSet exclude = new HashSet();
        exclude.addAll(port.getServers());
        // The cast assumes that a port presentation's model is a UPort. A null connector-end list
        // just skips this step.
        if (((UPort) presentation.getModel()).getConnectorEnds() != null) {
            for (Object conEnd : ((UPort) presentation.getModel()).getConnectorEnds()) {
                if (conEnd instanceof UConnectorEnd) {
                    UAssociationEnd asEnd = ((UConnectorEnd) conEnd)
                        .getOppositeAssociationEnd();
                    if (asEnd instanceof UConnectorEnd) {
                        exclude
                            .addAll(((UConnectorEnd) asEnd).getRole()
                                .getPresentations());
                    }
                }
            }
        }
        UDiagram si = editor.getDiagram();
        IJomtPresentation serverPresentation = getServerPresentation(presentation);
        // Without a server on this diagram, only the servers and the connector partners are used.
        if (serverPresentation == null) {
            return exclude;
        }
        // サーバーの矩形を少し縮め、その縦横の帯の中にある他のポートを集合に加えます。
        Rectangle2d serverRect = getServerRect(presentation);
        // Shrinking by 1 on each side turns, for example, 50,40 with size 100x60 into 51,41 with
        // size 98x58. A port center exactly on the original edge x = 50 then falls outside the
        // band's x range of 51 to 149.
        serverRect.setRect(serverRect.x + 1, serverRect.y + 1, serverRect.width
            - 2, serverRect.height - 2);
        // The first band covers the shrunk width from y = 0 with infinite height; the second
        // covers the shrunk height from x = 0 with infinite width. A center inside either band is
        // level with the server vertically or horizontally.
        Rectangle2d[] a4XServerRect = new Rectangle2d[2];
        a4XServerRect[0] = new Rectangle2d(serverRect.x, 0, serverRect.width,
            Double.POSITIVE_INFINITY);
        a4XServerRect[1] = new Rectangle2d(0, serverRect.y,
            Double.POSITIVE_INFINITY, serverRect.height);
        HashSet conPresentations = new HashSet();
        // Ports that are clients of the server itself are not added, so only ports of other
        // elements join the pool. The break skips the second band once a port has been added.
        conPresentations.addAll(serverPresentation.getClients());
        for (IJomtPresentation temp : (List<IJomtPresentation>) si.getPresentations()) {
            if (temp instanceof IPortPresentation) {
                IPortPresentation anotherPort = (IPortPresentation) temp;
                for (int i = 0; i < a4XServerRect.length; i++) {
                    if (a4XServerRect[i].contains(anotherPort.getCenterX(),
                        anotherPort.getCenterY())) {
                        if (!conPresentations.contains(anotherPort)) {
                            exclude.add(anotherPort);
                            break;
                        }
                    }
                }
            }
        }

        return exclude;
    }

    /**
     * Uses the same band test as collectPortExclusions, applied to entry and exit points and
     * without the connector-end step.
     */
    private HashSet collectEntryExitExclusions(IJomtPresentation presentation) {

        IUPresentation pre = (IUPresentation) presentation;
        HashSet exclude = new HashSet();
        exclude.addAll(pre.getServers());
        UDiagram si = editor.getDiagram();
        IJomtPresentation serverPresentation = getServerPresentation(presentation);
        if (serverPresentation == null) {
            return exclude;
        }
        // サーバーの矩形を少し縮め、その縦横の帯の中にある他のエントリ/イグジットポイントを集合に加えます。
        Rectangle2d serverRect = getServerRect(presentation);
        serverRect.setRect(serverRect.x + 1, serverRect.y + 1, serverRect.width
            - 2, serverRect.height - 2);
        Rectangle2d[] a4XServerRect = new Rectangle2d[2];
        a4XServerRect[0] = new Rectangle2d(serverRect.x, 0, serverRect.width,
            Double.POSITIVE_INFINITY);
        a4XServerRect[1] = new Rectangle2d(0, serverRect.y,
            Double.POSITIVE_INFINITY, serverRect.height);
        HashSet conPresentations = new HashSet();
        conPresentations.addAll(serverPresentation.getClients());
        for (IJomtPresentation temp : (List<IJomtPresentation>) si.getPresentations()) {
            if (temp instanceof IEntryPointPresentation
                || temp instanceof IExitPointPresentation) {
                IPseudoStatePresentation anotherPort = (IPseudoStatePresentation) temp;
                for (int i = 0; i < a4XServerRect.length; i++) {
                    if (a4XServerRect[i].contains(anotherPort.getCenterX(),
                        anotherPort.getCenterY())) {
                        if (!conPresentations.contains(anotherPort)) {
                            exclude.add(anotherPort);
                            break;
                        }
                    }
                }
            }
        }

        return exclude;
    }

    /**
     * ガイドラインを初期化します。<br>
     *
     * @param editor DiagramView
     * @param presentations 移動中/選択中のプレゼンテーション
     * @param boundingRect presentationsの境界
     */
    public void initGuides(DiagramView editor, List presentations,
        Rectangle2d boundingRect) {
        this.editor = editor;

        active = false;

        // 2個以上のトピックが選択されていたらスナッピングしません。
        int count = 0;
        // The count is checked inside the loop, so the method returns as soon as a second mind-map
        // topic is seen.
        for (Object o : presentations) {
            if (o instanceof IMMTopicPresentation) {
                count++;
            }
            if (count > 1) {
                return;
            }
        }
        // すべてポートのときなにもしないことにします。
        if (allPorts(presentations)) {
            return;
        }
        // ガイドの個数を数えます。
        int size = 0;
        UDiagram diagram = editor.getDiagram();
        for (IJomtPresentation candidate : (List<IJomtPresentation>) diagram
            .getPresentations()) {
            // Selected presentations are left out so that the moving group never snaps to itself.
            if (isGuideCandidate(candidate) && !presentations.contains(candidate)) {
                size++;
            }
        }

        if (size == 0) {
            return;
        }

        active = true;

        allocateGuides(size);

        // selfRect becomes the caller's bounding rectangle of the whole selection. targetRect is
        // not assigned here.
        selfRect = boundingRect;

        int index = 0;
        for (IJomtPresentation candidate : (List<IJomtPresentation>) diagram
            .getPresentations()) {
            if (isGuideCandidate(candidate) && !presentations.contains(candidate)) {
                addGuideValues(candidate, index++);
            }
        }

        sortGuides();
    }

    private boolean allPorts(List presentations) {
        for (Object o : presentations) {
            if (!(o instanceof IPortPresentation)) {
                return false;
            }
        }
        // すべてIPortPresentationか、配列が空のとき
        return true;
    }

    /**
     * ガイドラインの座標をソートします。
     */
    private void sortGuides() {
        // Each array must be sorted for the binary search in findNearestGuide. The indices are
        // reset to 0 and fresh polylines are created, so lines drawn before any snap call would
        // sit at the smallest guide values.
        Arrays.sort(guideMinXs);
        Arrays.sort(guideMinYs);
        Arrays.sort(guideCenterXs);
        Arrays.sort(guideCenterYs);
        Arrays.sort(guideMaxXs);
        Arrays.sort(guideMaxYs);

        maxXIndex = 0;
        centerXIndex = 0;
        minXIndex = 0;
        maxYIndex = 0;
        centerYIndex = 0;
        minYIndex = 0;

        createGuideLines();

        if (logger.isDebugEnabled()) {
            // デバッグ用
            logger.debug("selfRect:{}", selfRect);
            if (guideMinYs != null) {
                logger.debug("guideMinYs:{}", Arrays.toString(guideMinYs));
            }
            if (guideCenterYs != null) {
                logger.debug("guideCenterYs:{}", Arrays
                    .toString(guideCenterYs));
            }
            if (guideMaxYs != null) {
                logger.debug("guideMaxYs:{}", Arrays.toString(guideMaxYs));
            }
        }
    }

    /**
     * ガイドラインの原になるプレゼンテーションか判定します。
     *
     * @param presentation プレゼンテーション
     * @return ガイドラインの原になるプレゼンテーション
     */
    private boolean isGuideSource(IJomtPresentation presentation) {
        // Mind-map topics start guides only when isTop is true and isRoot is false. Swimlanes, ER
        // subtype relationships, state invariants and activations never start guides; every other
        // kind does.
        if (presentation instanceof IMMTopicPresentation) {
            IMMTopicPresentation topic = (IMMTopicPresentation) presentation;
            return topic.isTop() && !topic.isRoot();
        } else if (presentation instanceof ISwimlanePresentation
            || presentation instanceof IERSubtypeRelationshipPresentation
            || presentation instanceof IStateInvariantPresentation
            || presentation instanceof IActivationPresentation) {
            return false;
        }
        return true;
    }

    /**
     * ガイドラインを構成するプレゼンテーション候補か判定します。
     *
     * @param presentation プレゼンテーション
     * @return ガイドラインを構成するプレゼンテーションならtrue
     */
    protected boolean isGuideCandidate(IJomtPresentation presentation) {
        // スイムレーン（フレームも）はガイドにしません。
        // メッセージ/フローも除外します。
        // ポートなども除外します。
        if (presentation instanceof ISwimlanePresentation
            || presentation instanceof IFramePresentation
            || presentation instanceof IBinaryRelationPresentation
            || presentation instanceof IActivationPresentation
            || presentation instanceof IMessageCLPresentation
            || presentation instanceof IPortPresentation
            || presentation instanceof IEntryPointPresentation
            || presentation instanceof IExitPointPresentation
            || presentation instanceof ITerminationPresentation) {
            return false;
        }
        return true;
    }

    /**
     * ガイドラインを作成します。
     *
     * @return ガイドライン
     */
    private Polyline createGuideLine() {
        // Both points start at default coordinates; setGuideLine overwrites them before the line
        // is added to the panel.
        Pnt2d[] points = new Pnt2d[2];
        points[0] = new Pnt2d();
        points[1] = new Pnt2d();
        Polyline polyline = new Polyline(points);
        polyline.setColor(JP.co.obnevio.caddies.jomt.jsystem.AppState.widgetFactory.createColor(124, 252, 0));
        polyline.setLineWidth(0);
        polyline.setLineStyle(1);
        polyline.setDashUnit(2);

        return polyline;
    }

    /**
     * ガイドラインの表示に使うフィギュアを作成します。
     */
    private void createGuideLines() {
        minXLine = createGuideLine();
        centerXLine = createGuideLine();
        maxXLine = createGuideLine();
        minYLine = createGuideLine();
        centerYLine = createGuideLine();
        maxYLine = createGuideLine();
    }

    /**
     * スナッピングガイドの状態をクリアします。
     */
    public void reset() {
        // margin and the six indices are not reset here; the next initGuides and snap calls
        // rewrite them. Because active becomes false, a later removeGuideLines does nothing.
        selfRect = null;
        targetRect = null;
        guideMinXs = null;
        guideMinYs = null;
        guideCenterXs = null;
        guideCenterYs = null;
        guideMaxXs = null;
        guideMaxYs = null;

        viewPanel = null;

        active = false;
        xEnabled = true;
        yEnabled = true;

        minXLine = null;
        centerXLine = null;
        maxXLine = null;
        minYLine = null;
        centerYLine = null;
        maxYLine = null;
    }

    /**
     * 二分法で最も近いガイドのインデックスを返します。<br>
     * 前後のガイドまでの距離が等しいときは、マージンが正なら後ろのインデックスを選びます。
     * 見つかったガイドまでの差をマージンに設定します。
     *
     * @param guides ソート済のガイド
     * @param point スナッピングさせる座標値
     * @return ガイドのインデックス。ガイドに対してスナップさせないときは-1
     */
    private int findNearestGuide(double[] guides, double point) {
        // Example with guides {10, 20, 30}, point 24 and margin 6: center is 1, and 20 < 24 < 30
        // with distances 4 and 6, so index 1 stays. |20 - 24| = 4 < 6, so margin becomes -4 and 1
        // is returned.
        if (guides.length == 0) {
            return -1;
        }
        int size = guides.length;
        int min = 0;
        int max = size - 1;
        int center = (max + min) / 2;

        while (true) {
            // center + 1が範囲外にならないためのガード処理
            if (min > max || center >= size - 1) {
                break;
            }
            logger.debug("min={} max={} center={}",
                new Object[] {min, max, center});

            if (guides[center] == point) {
                // 一致
                break;
            }

            if (guides[center] < point) {
                if (guides[center + 1] > point) {
                    // guides[center]とguides[center + 1]のどちらに近いか
                    double minDist = point - guides[center];
                    double maxDist = guides[center + 1] - point;

                    // On a tie the upper guide is taken only while margin is positive; a negative
                    // margin left by an earlier search keeps the lower guide.
                    if (minDist > maxDist) {
                        center++;
                    } else if (minDist == maxDist && margin > 0) {
                        center++;
                    }
                    break;
                }
                min = center + 1;
            } else if (guides[center] > point) {
                max = center - 1;
            }
            center = (max + min) / 2;
        }
        logger.debug("min={} max={} center={}", new Object[] {min, max, center});
        // A guide is accepted when it is strictly closer than |margin|, which then becomes the
        // signed gap guide minus point. A guide whose signed gap equals the current margin is also
        // accepted, without changing margin. This includes a guide exactly +defaultMargin away on
        // the first search, and it lets several edges snap together.
        if (Math.abs(guides[center] - point) < Math.abs(margin)) {
            margin = guides[center] - point;
            return center;
        } else {
            if (guides[center] - point == margin) {
                return center;
            }
        }
        return -1;
    }

    /**
     * 直前のスナッピングで求めたガイドまでの差(マージン)を返します。
     *
     * @return 移動量とガイドのギャップ
     * @see #findNearestGuide(double[], double)
     */
    public double getMargin() {
        // Adding this to the raw shift lines the snapped edge up with the guide. For example, edge
        // 100 plus shift 13 gives 113, the guide at 110 gives -3, and 13 - 3 = 10. After a snap
        // call that found nothing, it is still defaultMargin.
        return margin;
    }

    /**
     * Packs the values of the surviving indices in min, center, max order. The array length is the
     * number of edges that snapped, and a position does not map to a fixed edge kind.
     */
    private double[] selectedXGuides() {
        int size = 0;
        if (minXIndex != -1) {
            size++;
        }
        if (centerXIndex != -1) {
            size++;
        }
        if (maxXIndex != -1) {
            size++;
        }
        double[] guides = new double[size];
        int index = 0;
        if (minXIndex != -1) {
            guides[index++] = guideMinXs[minXIndex];
        }
        if (centerXIndex != -1) {
            guides[index++] = guideCenterXs[centerXIndex];
        }
        if (maxXIndex != -1) {
            guides[index++] = guideMaxXs[maxXIndex];
        }
        return guides;
    }

    private double[] selectedYGuides() {
        int size = 0;
        if (minYIndex != -1) {
            size++;
        }
        if (centerYIndex != -1) {
            size++;
        }
        if (maxYIndex != -1) {
            size++;
        }
        double[] guides = new double[size];
        int index = 0;
        if (minYIndex != -1) {
            guides[index++] = guideMinYs[minYIndex];
        }
        if (centerYIndex != -1) {
            guides[index++] = guideCenterYs[centerYIndex];
        }
        if (maxYIndex != -1) {
            guides[index++] = guideMaxYs[maxYIndex];
        }
        return guides;
    }

    /**
     * マージンに従ってスナッピングします。
     *
     * @param rawXShift スナッピング前のx座標値
     * @return スナッピングさせるならtrue
     */
    public boolean snapToGuideX(double rawXShift) {
        if (!active || !xEnabled) {
            return false;
        }
        // スナップ可能範囲
        margin = defaultMargin;

        // margin carries across the three searches, so each later edge counts only if it is at
        // least as close as the earlier winner.
        minXIndex = findNearestGuide(guideMinXs, selfRect.getMinX()
            + rawXShift);

        double minXMargin = margin;

        centerXIndex = findNearestGuide(guideCenterXs, selfRect.getCenterX()
            + rawXShift);

        // Unless the center edge snapped at exactly the same signed gap, the min edge is dropped
        // in favour of the closer center.
        if (centerXIndex != -1 && minXIndex != -1) {
            if (Math.abs(minXMargin) > Math.abs(margin) || minXMargin != margin) {
                minXIndex = -1;
            }
        }

        double centerXMargin = margin;

        maxXIndex = findNearestGuide(guideMaxXs, selfRect.getMaxX()
            + rawXShift);

        // A strictly closer max edge drops both earlier edges; an equal gap keeps them. All
        // surviving indices therefore share the final margin.
        if (maxXIndex != -1 && (centerXIndex != -1 || minXIndex != -1)) {
            if (Math.abs(centerXMargin) > Math.abs(margin)) {
                centerXIndex = -1;
                minXIndex = -1;
            }
        }

        return minXIndex != -1 || centerXIndex != -1 || maxXIndex != -1;
    }

    /**
     * マージンに従ってスナッピングします。
     *
     * @param rawYShift マージンを加えていないy座標値
     * @return スナッピングさせるならtrue
     */
    public boolean snapToGuideY(double rawYShift) {
        if (!active || !yEnabled) {
            return false;
        }
        // スナップ可能範囲
        margin = defaultMargin;

        logger.debug("{} {} {}", new Object[] {selfRect.getMinY() + rawYShift,
            selfRect.getCenterY() + rawYShift, selfRect.getMaxY() + rawYShift});

        // Uses the same three-step selection as snapToGuideX, on the min, center and max y arrays.
        minYIndex = findNearestGuide(guideMinYs, selfRect.getMinY()
            + rawYShift);
        if (minYIndex != -1) {
            logger.debug("margin={} min({})", margin, guideMinYs[minYIndex]);
        }

        double minYMargin = margin;

        centerYIndex = findNearestGuide(guideCenterYs, selfRect.getCenterY()
            + rawYShift);

        if (centerYIndex != -1) {
            logger
                .debug("margin={} center({})", margin, guideCenterYs[centerYIndex]);
        }

        if (centerYIndex != -1 && minYIndex != -1) {
            if (Math.abs(minYMargin) > Math.abs(margin) || minYMargin != margin) {
                minYIndex = -1;
            }
        }

        double centerYMargin = margin;

        maxYIndex = findNearestGuide(guideMaxYs, selfRect.getMaxY()
            + rawYShift);
        if (maxYIndex != -1) {
            logger.debug("margin={} max({})", margin, guideMaxYs[maxYIndex]);
        }
        if (maxYIndex != -1 && (centerYIndex != -1 || minYIndex != -1)) {
            if (Math.abs(centerYMargin) > Math.abs(margin)) {
                centerYIndex = -1;
                minYIndex = -1;
            }
        }

        return minYIndex != -1 || centerYIndex != -1 || maxYIndex != -1;
    }

    /**
     * サーバーの矩形を基にガイドの有効無効を判定します。
     *
     * @param xShift マージンを加えていないx方向の座標値
     * @param yShift マージンを加えていないy方向の座標値
     */
    public void updateGuideEnabled(double xShift, double yShift) {
        // Only connector points set up through the single-presentation initGuides normally have a
        // targetRect. While the moved center lies strictly inside the server's x range, y snapping
        // is off; while it lies inside the server's y range, x snapping is off. For example, a
        // server spanning x 50 to 150 with a center at 90 turns y snapping off.
        if (selfRect != null && targetRect != null) {
            double centerX = selfRect.getCenterX() + xShift;
            if (centerX > targetRect.x
                && centerX < (targetRect.x + targetRect.width)) {
                yEnabled = false;
            } else {
                yEnabled = true;
            }
            double centerY = selfRect.getCenterY() + yShift;
            if (centerY > targetRect.y
                && centerY < (targetRect.y + targetRect.height)) {
                xEnabled = false;
            } else {
                xEnabled = true;
            }
        } else {
            xEnabled = true;
            yEnabled = true;
        }
    }

    /**
     * ガイドラインを消去します。
     */
    public void removeGuideLines() {
        // Needs viewPanel to be set. All six lines are removed, even those that were never added.
        if (active) {
            viewPanel.removeCamera(minXLine);
            viewPanel.removeCamera(centerXLine);
            viewPanel.removeCamera(maxXLine);
            viewPanel.removeCamera(minYLine);
            viewPanel.removeCamera(centerYLine);
            viewPanel.removeCamera(maxYLine);
        }
    }

    /**
     * 水平ガイドの始点/終点を設定します。
     */
    public void updateGuideLineX() {
        // The lines span the visible canvas: view coordinates 0 and the element list's height are
        // converted to model y.
        Viewport vp = editor.getCamera();

        // キャンバスの上端から下端に渡ってガイドを描きます。
        double minY = vp.toModelY(0);
        double maxY = vp.toModelY(editor.getElementList().getHeight());

        double[] xGuides = selectedXGuides();

        // Polylines are filled by position in the packed array. With one snapped edge, its value
        // goes to minXLine whatever edge it came from, and lines that are not filled keep their
        // earlier points.
        if (xGuides.length == 3) {
            setGuideLine(maxXLine, xGuides[2], minY, xGuides[2], maxY);
        }
        if (xGuides.length >= 2) {
            setGuideLine(centerXLine, xGuides[1], minY, xGuides[1], maxY);
        }
        if (xGuides.length >= 1) {
            setGuideLine(minXLine, xGuides[0], minY, xGuides[0], maxY);
        }
    }

    /**
     * 垂直ガイドの始点/終点を設定します。
     */
    public void updateGuideLineY() {
        Viewport vp = editor.getCamera();

        double minX = vp.toModelX(0);
        double maxX = vp.toModelX(editor.getElementList().getWidth());

        double[] yGuides = selectedYGuides();

        if (yGuides.length == 3) {
            setGuideLine(maxYLine, minX, yGuides[2], maxX, yGuides[2]);
        }
        if (yGuides.length >= 2) {
            setGuideLine(centerYLine, minX, yGuides[1], maxX, yGuides[1]);
        }
        if (yGuides.length >= 1) {
            setGuideLine(minYLine, minX, yGuides[0], maxX, yGuides[0]);
        }
    }

    /**
     * ガイドラインの始点/終点を設定します。
     *
     * @param polyline フィギュア
     * @param x1 始点のx座標
     * @param y1 始点のy座標
     * @param x2 終点のx座標
     * @param y2 終点のy座標
     */
    private void setGuideLine(Polyline polyline, double x1, double y1,
        double x2, double y2) {
        // The points array is edited in place and passed back through setPoints. The polyline is
        // then added to the panel on every update.
        Pnt2d[] points = polyline.getPoints();
        points[0].x = x1;
        points[0].y = y1;
        points[1].x = x2;
        points[1].y = y2;
        polyline.setPoints(points);
        viewPanel.addCamera(polyline);
    }

    /**
     * A label anywhere in the array wins and gives its bounds center. Otherwise the first element
     * decides: lines give their bounds center, rectangles their top-left, anything else the
     * default point. An empty array throws ArrayIndexOutOfBoundsException at presentations[0].
     */
    public Pnt2d getAnchorPoint(UPresentation[] presentations) {

        for (int i = 0; i < presentations.length; i++) {
            UPresentation tmp = presentations[i];
            if (tmp instanceof ILabelPresentation) {
                Rectangle2d rect = ((ILabelPresentation) tmp).getBoundsRect();
                return new Pnt2d(rect.getCenterX(), rect.getCenterY());
            }
        }
        if (presentations[0] instanceof ILinePresentation) {
            Rectangle2d rect = ((ILinePresentation) presentations[0])
                .getBoundsRect();
            return new Pnt2d(rect.getCenterX(), rect.getCenterY());
        } else if (presentations[0] instanceof IRectPresentation) {
            Rectangle2d rect = ((IRectPresentation) presentations[0]).getBoundsRect();
            return new Pnt2d(rect.getMinX(), rect.getMinY());
        }
        return new Pnt2d();
    }

    public Pnt2d getMovedAnchorPoint(KeyEvent e,
        UPresentation[] presentations) {

        Pnt2d point = getAnchorPoint(presentations);
        // Without the grid-snap key, each arrow key moves the point one model unit. Several arrow
        // tests can hold at once, and their moves add up.
        if (!GridSnapUtil.shouldSnapKey(e)) {
            double ux = 1;
            double uy = 1;

            if (KeyStrokes.isUpKey(e)) {
                point.y -= uy;
            }
            if (KeyStrokes.isDownKey(e)) {
                point.y += uy;
            }
            if (KeyStrokes.isLeftKey(e)) {
                point.x -= ux;
            }
            if (KeyStrokes.isRightKey(e)) {
                point.x += ux;
            }
            return point;
        }
        // bound based snap to grid
        Rectangle2D rect = PresentationUtil.getBoundsRect(presentations, true);
        Vec2d delta = GridSnapUtil.getGridArrowOffset(e, new Pnt2d(rect.getX(), rect.getY()), this.getGridShape());
        point.x += delta.x;
        point.y += delta.y;
        return point;
    }

    public Pnt2d getCenterPoint(IJomtPresentation presentation) {

        // Messages use their second arrow point; everything else uses its bounds center.
        if (presentation instanceof IMessageCLPresentation) {
            return ((IMessageCLPresentation) presentation).getArrowPoints()[1];
        } else {
            Rectangle2d rect = presentation.getBoundsRect();
            return new Pnt2d(rect.getCenterX(), rect.getCenterY());
        }
    }

    public Pnt2d getMovedCenterPoint(KeyEvent e,
        IJomtPresentation presentation) {

        Pnt2d point = getCenterPoint(presentation);
        // Frames never move by key. Classifier roles ignore up and down but still move left and
        // right.
        if (presentation instanceof IFramePresentation) {
            return point;
        } else if (presentation instanceof IClassifierRolePresentation
            && (KeyStrokes.isUpKey(e) || KeyStrokes.isDownKey(e))) {
            // 分類子ロールは上下に移動しません。
            return point;
        }
        boolean shiftDown = GridSnapUtil.shouldSnapKey(e);
        if (!shiftDown) {
            double ux = 1;
            double uy = 1;

            if (KeyStrokes.isUpKey(e)) {
                point.y -= uy;
            }
            if (KeyStrokes.isDownKey(e)) {
                point.y += uy;
            }
            if (KeyStrokes.isLeftKey(e)) {
                point.x -= ux;
            }
            if (KeyStrokes.isRightKey(e)) {
                point.x += ux;
            }
            return point;
        }
        // The grid offset is measured from a reference point, which is the first arrow point for
        // messages or the bounds top-left otherwise, and is then added to the center point.
        Pnt2d aPnt = null;
        if (presentation instanceof IMessageCLPresentation) {
            aPnt = ((IMessageCLPresentation) presentation).getArrowPoints()[0];
        } else {
            Rectangle2d rect = presentation.getBoundsRect();
            aPnt = new Pnt2d(rect.getX(), rect.getY());
        }
        Vec2d delta = GridSnapUtil.getGridArrowOffset(e, aPnt, this.getGridShape());
        point.x += delta.x;
        point.y += delta.y;
        return point;
    }

    /**
     * Dereferences viewPanel, so a grid-snap key move before setViewPanel or after reset throws a
     * NullPointerException.
     */
    private GridShape getGridShape() {
        return this.viewPanel.getViewElement().getGridShape();
    }
}
