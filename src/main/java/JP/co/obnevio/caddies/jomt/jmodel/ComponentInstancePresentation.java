/*
 * Draws a component instance as a box that holds nested sub-element presentations and grows to
 * enclose them. The sub-element list is the shared state that almost every method reads. resize
 * and the default sizes union this shape's own bounds with the children's bounding box plus fixed
 * margins, and the min and max resize limits combine that box with the container's edges.
 * setDepth, move and remove pass the change on to every child, while storeState and restoreState
 * keep the list in a Hashtable. Mutating methods call setChanged first, so a later notifyObservers
 * actually reaches the observers.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import unnamed.AliasResolver;
import unnamed.BodyRect;

/**
 * Accepts only UComponentInstance models. Its label joins the instance name with the first
 * classifier when that classifier is a UComponent, and its bounds grow to enclose the sub-element
 * presentations.
 */
public class ComponentInstancePresentation extends InstancePresentation
        implements IComponentInstancePresentation {

    /**
     * Fixed serialization identifier. readObject below supplies an empty list when a stream leaves
     * subElements null.
     */
    static final long serialVersionUID = -8653720074283378748L;

    /**
     * Padding above and below the label that getDefaultHeight adds. The zero LINE_OFFSET adds
     * nothing to that sum.
     */
    public static final double NAME_TOP_OFFSET = 8.0;
    public static final double NAME_BOTTOM_OFFSET = 8.0;
    public static final double NAME_BB_OFFSET = 4.0;
    public static final double NAME_BT_OFFSET = 4.0;
    public static final double LINE_OFFSET = 0.0;
    public static final double STEREO_OFFSET = 0.0;
    /**
     * Extra width that getDefaultWidth reserves for the mark when the UML 1.4 notation setting is
     * off.
     */
    public static final double MARK_OFFSET = 21.0;

    /** 内包領域の余白（垂直方向） */
    public static final double INTERNAL_BLOCK_VERTICAL_OFFSET = 15.0;

    /** 内包領域の余白（水平方向） */
    public static final double INTERNAL_BLOCK_HORIZON_OFFSET = 15.0;

    /**
     * 要素プレゼンテーションを格納します。
     */
    protected List subElements;

    /**
     * Returns false for null, because instanceof is false on null.
     */
    public boolean isValidModel(UModelElement model) {
        if (model instanceof UComponentInstance) {
            return true;
        }
        return false;
    }

    /**
     * Builds the label from up to two parts: the name if name visibility is on, then " : " and the
     * display text of the first classifier, added only if that classifier is a UComponent. For
     * example, name "c1" with component "Cache" gives "c1 : Cache". Hiding the name gives " :
     * Cache", and hiding both gives an empty string.
     */
    public String getLabel() {
        String temp = "";
        if (getInstanceNameVisibility()) {
            temp = getName();
        }
        if (getInstanceTypeVisibility()) {
            UComponentInstance tempComponent = (UComponentInstance) getModel();
            if (tempComponent != null) {
                List tempClassifier = tempComponent.getAllClassifiers();
                if ((tempClassifier != null) && (tempClassifier.size() != 0)) {
                    Object obj = tempClassifier.get(0);
                    if ((obj != null) && (obj instanceof UComponent)) {
                        temp = temp
                                + " : "
                                + AliasResolver.getDisplayText(tempComponent
                                        .getAllClassifiers().get(0));
                    }
                }
            }
        }
        return temp;
    }

    /**
     * Returns the stored label field, not the text that getLabel computes.
     */
    public String getLabelForDBTest() {
        return label;
    }

    /**
     * Measures the current getLabel text with the current font, so it changes when visibility
     * flags or the classifier change.
     */
    public double getNameWidth() {
        return JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getStringWidth(getFont(),
                getLabel());
    }

    /**
     * Fixed floors for getDefaultWidth and getDefaultHeight, applied whatever the label size.
     */
    public double getMinWidth() {
        return 80.0;
    }

    public double getMinHeight() {
        return 45.0;
    }

    /**
     * Starts with an empty list, because size() and isEmpty() are called on it without a null
     * check throughout.
     */
    public ComponentInstancePresentation() {
        subElements = new ArrayList<IJomtPresentation>(0);
    }

    /**
     * ダイアグラムに配置された時に呼び出されるメソッド.<BR>
     * 独自の復元処理を実装。
     * 
     * @param state
     *            復元のための変数を格納したhashtable
     */
    public void restoreState(Hashtable state) {
        // Marks the change before anything else, so observers see it at the next notifyObservers.
        setChanged();
        ComponentInstancePresentation source = null;
        // The key is absent when storeState saw a null list, and the current list is then kept as
        // it is.
        Object obj = state.get("subElements");
        if (obj != null) {
            subElements = CollectionUtil.copyList((List) obj);
        }
        // The sub-element list is set before the superclass restores its own state.
        super.restoreState(state);
    }

    /**
     * 復元の為の変数を格納します。
     * 
     * @param state
     *            保存情報を格納するhashtable
     */
    public void storeState(Hashtable state) {
        // Writes the key only for a non-null list, which matches the null check in restoreState.
        if (subElements != null) {
            state.put("subElements", CollectionUtil.copyList(subElements));
        }
        super.storeState(state);
    }

    public void update(Observable o, Object arg) {
        // An invalid presentation ignores model notifications completely: it neither refreshes nor
        // notifies its own observers.
        if (!isValid()) {
            return;
        }
        // Passes null instead of arg to the superclass. Observable.notifyObservers only reaches
        // observers if something has marked this object changed.
        super.update(o, null);
        notifyObservers(null);
    }

    /**
     * 要素プレゼンテーションを含むリストを返します。
     * 
     * @return リスト
     */
    public List getAllSubElements() {
        // Returns the live list itself. A caller that edits it changes this presentation without
        // setChanged being called.
        return subElements;
    }

    /**
     * 要素プレゼンテーションを格納します。
     * 
     * @param element
     *            要素プレゼンテーション
     */
    public void addSubElement(IJomtPresentation element) {
        // setChanged precedes the edit, so the next notifyObservers reports it. A duplicate add is
        // not rejected.
        setChanged();
        subElements.add(element);
    }

    /**
     * 要素プレゼンテーションの削除を行います。
     * 
     * @param element
     *            要素プレゼンテーション
     */
    public void removeSubElement(IJomtPresentation element) {
        setChanged();
        // Removes only the first matching entry, and does nothing if the element is absent.
        subElements.remove(element);
    }

    /**
     * すべての要素プレゼンテーションを取り除きます。
     */
    public void removeAllSubElements() {
        setChanged();
        subElements.clear();
    }

    /**
     * 子孫要素プレゼンテーションのリストを生成し、返します。
     * 
     * @param elements
     *            子孫要素プレゼンテーションのリスト
     * @return 子孫要素プレゼンテーションのリスト
     */
    public List getAllSubSubElements(List elements) {
        // Fills and returns the caller's list. All direct children are appended first, then each
        // child that is a classifier, instance or component presentation appends its own
        // descendants. Nothing filters duplicates.
        elements.addAll(subElements);

        // 図形プレゼンテーションを取り出す
        Iterator it = subElements.iterator();
        while (it.hasNext()) {
            IJomtPresentation element = (IJomtPresentation) it.next();
            // If a child implements more than one of these interfaces, the first matching branch
            // wins, so each child recurses at most once.
            if (element instanceof IClassifierPresentation) {
                elements = ((IClassifierPresentation) element)
                        .getAllSubSubElements(elements);
            } else if (element instanceof IInstancePresentation) {
                elements = ((IInstancePresentation) element)
                        .getAllSubSubElements(elements);
            } else if (element instanceof IComponentPresentation) {
                elements = ((IComponentPresentation) element)
                        .getAllSubSubElements(elements);
            }
        }

        return elements;
    }

    // //////////////////////////////////
    // Resize 関連メソッド

    /**
     * リサイズ処理を行います。
     */
    public void resize() {
        // The superclass flag switches off every automatic resize of this shape.
        if (suppressResize) {
            return;
        }

        // モデルが未接続の場合はリサイズ処理を行わない。
        if (getModel() == null) {
            return;
        }

        // Takes the bounds from getResizeRect, which unions this shape with the children's padded
        // box. resizeContainer runs only after this shape's own size and location are final.
        BodyRect rect = getResizeRect();
        setSize(rect.getWidth(), rect.getHeight());
        setLocation(new Pnt2d(rect.getX(), rect.getY()));

        resizeContainer();
    }

    public double getResizeWidth() {
        // Recomputes the whole rectangle on every call. No result is cached.
        return getResizeRect().getWidth();
    }

    public double getResizeHeight() {
        return getResizeRect().getHeight();
    }

    /**
     * リサイズする長方形情報を返します。
     * 
     * @return リサイズする長方形情報
     */
    public BodyRect getResizeRect() {
        // Worked example: location (100,100), size 80x45, children box (90,120) with size 120x60.
        // Then minX 90, minY 100, maxRX = max(180, 210) = 210 and maxRY = max(145, 180) = 180. The
        // result is (90,100) with size 120x80, unless a default size is larger.
        BodyRect resizeRect = getInternalBodyBlockRect();

        // 内容領域の位置、サイズの取得
        Pnt2d position = getLocation();
        double width = 0;
        double height = 0;

        // 内容領域が存在しない場合
        if (resizeRect.getWidth() == 0.0) {
            width = Math.max(getDefaultWidth(), getWidth());
            height = Math.max(getDefaultHeight(), getHeight());
            resizeRect.setBoundsAll(position.x, position.y, width, height);
            return resizeRect;
        }

        // リサイズ位置の取得
        double minX = Math.min(position.x, resizeRect.getX());
        double minY = Math.min(position.y, resizeRect.getY());

        // リサイズ後の右下位置の取得
        double maxRX = Math.max(position.x + getWidth(), resizeRect.getX()
                + resizeRect.getWidth());
        double maxRY = Math.max(position.y + getHeight(), resizeRect.getY()
                + resizeRect.getHeight());

        // リサイズ後のサイズを決定
        width = Math.max(maxRX - minX, getDefaultWidth());
        height = Math.max(maxRY - minY, getDefaultHeight());

        // リサイズ後の位置、サイズを格納して返す
        resizeRect.setBoundsAll(minX, minY, width, height);
        return resizeRect;
    }

    /**
     * 要素プレゼンテーションを囲む内包領域を返します。
     * 
     * @return 内包領域の矩形
     */
    public BodyRect getInternalBodyBlockRect() {
        // Builds a new rectangle on each call, so getResizeRect can change the one it receives.
        BodyRect internalBodyBlockRect = new BodyRect();

        // 要素プレゼンテーションが無い場合は空の領域
        if (subElements.size() == 0) {
            return internalBodyBlockRect;
        }

        // 要素プレゼンテーション全体の領域を計算
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxRX = Double.NEGATIVE_INFINITY;
        double maxRY = Double.NEGATIVE_INFINITY;
        // Holds minX, minY, maxRX and maxRY in that order. getCorner updates the array in place.
        double[] allSubElementCorner = {minX, minY, maxRX, maxRY};
        for (int i = 0; i < subElements.size(); i++) {
            // Each child must implement IRectPresentation, or this cast throws ClassCastException.
            IRectPresentation subElement = (IRectPresentation) subElements
                    .get(i);
            allSubElementCorner = getCorner(subElement, allSubElementCorner);
        }

        // 内包領域を設定
        minX = allSubElementCorner[0];
        minY = allSubElementCorner[1];
        maxRX = allSubElementCorner[2];
        maxRY = allSubElementCorner[3];

        // 内包領域を拡張(余白を持つ)
        minX = minX - INTERNAL_BLOCK_HORIZON_OFFSET;
        minY = minY - INTERNAL_BLOCK_VERTICAL_OFFSET;
        maxRX = maxRX + INTERNAL_BLOCK_HORIZON_OFFSET;
        maxRY = maxRY + INTERNAL_BLOCK_VERTICAL_OFFSET;

        // 位置･サイズを設定
        internalBodyBlockRect.setBoundsAll(minX, minY, maxRX - minX, maxRY
                - minY);

        return internalBodyBlockRect;
    }

    /**
     * @param set
     *            矩形プレゼンテーション
     * @param oldRects
     *            座標
     * @return 座標
     */
    private double[] getCorner(IRectPresentation set, double[] oldRects) {
        // Widens the running bounds by one child's box and returns the same array. Each comparison
        // uses the value read before any update in this call.
        Pnt2d position = set.getLocation();

        double minX = oldRects[0];
        double minY = oldRects[1];
        double maxRX = oldRects[2];
        double maxRY = oldRects[3];

        // 最小値･最大値を格納(X 軸)
        if (position.x < minX) {
            oldRects[0] = position.x;
        }
        if (position.x + set.getWidth() > maxRX) {
            oldRects[2] = position.x + set.getWidth();
        }

        // 最小値･最大値を格納(Y 軸)
        if (position.y < minY) {
            oldRects[1] = position.y;
        }
        if (position.y + set.getHeight() > maxRY) {
            oldRects[3] = position.y + set.getHeight();
        }

        return oldRects;
    }

    /**
     * @return 右
     */
    public double getMaxResizeRightWidth() {
        // Without a container, Double.MAX_VALUE stands for no right-hand limit.
        double corner = Double.MAX_VALUE;

        if (container == null) {
            return corner;
        }

        double defW = 0.0;
        // Inside a subsystem the limit comes from the specification block if that block lists this
        // presentation, and from the realization block otherwise.
        if (container instanceof ISubsystemPresentation) {
            double maxRight = 0;
            ISubsystemPresentation subsystem = (ISubsystemPresentation) container;
            List<IJomtPresentation> parent = null;

            // 所属ブロックを判定
            parent = subsystem.getAllSpecificationElements();

            if (parent.contains(this)) {
                Rectangle2d rect = subsystem.getInternalBlockRect(parent);
                maxRight = rect.getX() + rect.getWidth();
            } else {
                Rectangle2d rect = subsystem.getInternalBlockRect(subsystem
                        .getAllRealizationElements());
                maxRight = rect.getX() + rect.getWidth();
            }

            // Example: a block right edge of 400 and a left edge of 200 here give 400 - 200 - 15 =
            // 185 as the widest size allowed when dragging the right side.
            corner = maxRight - getMinX() - INTERNAL_BLOCK_HORIZON_OFFSET;
        } else {
            // Other containers bound this shape by their own right edge, keeping the 15-unit
            // horizontal margin.
            corner = container.getMinX() + container.getWidth() - getMinX()
                    - INTERNAL_BLOCK_HORIZON_OFFSET;
        }

        return corner;
    }

    /**
     * @return 下
     */
    public double getMaxResizeDownHeight() {
        double corner = Double.MAX_VALUE;

        // コンテナを超えない
        if (container != null) {
            // Only the container's bottom edge, less the 15-unit vertical margin, bounds downward
            // growth.
            corner = container.getLocation().getY() + container.getHeight()
                    - getLocation().getY() - INTERNAL_BLOCK_VERTICAL_OFFSET;
        }

        return corner;
    }

    /**
     * @return 左
     */
    public double getMaxResizeLeftWidth() {
        // Largest width when dragging the left edge: the right edge stays fixed, so the width runs
        // back to the leftmost allowed x. Example: x 200 and width 100 with a block left edge of
        // 50 give 300 - 50 - 15 = 235.
        double corner = Double.MAX_VALUE;

        if (container == null) {
            return corner;
        }

        double defW = 0.0;
        if (container instanceof ISubsystemPresentation) {
            double minLeft = 0;
            ISubsystemPresentation subsystem = (ISubsystemPresentation) container;
            List<IJomtPresentation> parent = null;

            // 所属ブロックを判定
            parent = subsystem.getAllSpecificationElements();

            if (parent.contains(this)) {
                Rectangle2d rect = subsystem.getInternalBlockRect(parent);
                minLeft = rect.getX();
            } else {
                Rectangle2d rect = subsystem.getInternalBlockRect(subsystem
                        .getAllRealizationElements());
                minLeft = rect.getX();
            }

            corner = getMinX() + getWidth() - minLeft
                    - INTERNAL_BLOCK_HORIZON_OFFSET;
        } else {
            corner = getMinX() + getWidth() - container.getMinX()
                    - INTERNAL_BLOCK_HORIZON_OFFSET;
        }

        return corner;
    }

    /**
     * @return 上
     */
    public double getMaxResizeUpHeight() {
        // Largest height when dragging the top edge. The bottom edge stays fixed and the top may
        // rise to the allowed top plus the 15-unit margin.
        double corner = Double.MAX_VALUE;

        // コンテナを超えない
        if (container != null) {
            double defH = 0.0;
            if (container instanceof ISubsystemPresentation) {
                double minTop = 0;
                ISubsystemPresentation subsystem = (ISubsystemPresentation) container;
                List<IJomtPresentation> parent = null;

                // 所属ブロックを判定
                parent = subsystem.getAllSpecificationElements();

                // The same membership test as for the horizontal limits picks the specification or
                // the realization block.
                if (parent.contains(this)) {
                    Rectangle2d rect = subsystem.getInternalBlockRect(parent);
                    minTop = rect.getY();
                } else {
                    Rectangle2d rect = subsystem
                            .getInternalBlockRect(subsystem
                                    .getAllRealizationElements());
                    minTop = rect.getY();
                }

                // Example: y 100 and height 50 with a block top of 30 give 150 - 30 - 15 = 105.
                corner = getMinY() + getHeight() - minTop
                        - INTERNAL_BLOCK_VERTICAL_OFFSET;
            } else {
                corner = getMinY() + getHeight() - container.getMinY()
                        - INTERNAL_BLOCK_VERTICAL_OFFSET;
            }
        }

        return corner;
    }

    /*
     * (非 Javadoc)
     * 
     * 左方向に対する最小リサイズ幅を取得する。<BR>
     * 要素プレゼンテーションがある場合は内包領域によりリサイズが制限される。<BR>
     * 
     * @return 最小リサイズ幅
     */
    public double getMinResizeLeftWidth() {
        // When dragging the left edge the right edge stays fixed, so the width must still reach
        // the children's padded left edge. Example: x 100, width 120 and a children box at x 90
        // give 130, then raised to getDefaultWidth if that is larger.
        double min = 0.0;
        if (!subElements.isEmpty()) {
            BodyRect rect = getInternalBodyBlockRect();
            double rectMinWidth = (getLocation().x + getWidth()) - rect.getX();
            min = Math.max(getDefaultWidth(), rectMinWidth);
        } else {
            min = getDefaultWidth();
        }
        return min;
    }

    /*
     * (非 Javadoc)
     * 
     * 上方向に対する最小リサイズ幅を取得する。<BR>
     * 要素プレゼンテーションがある場合は内包領域によりリサイズが制限される。<BR>
     * 
     * @return 最小リサイズ幅
     */
    public double getMinResizeUpHeight() {
        // When dragging the top edge the bottom stays fixed, so the height must still reach up to
        // the children's padded top edge, and never drop below getDefaultHeight.
        double min = 0.0;
        if (!subElements.isEmpty()) {
            BodyRect rect = getInternalBodyBlockRect();
            double rectMinHeight = (getLocation().y + getHeight())
                    - rect.getY();
            min = Math.max(getDefaultHeight(), rectMinHeight);
        } else {
            min = getDefaultHeight();
        }
        return min;
    }

    /*
     * (非 Javadoc)
     * 
     * 右方向に対する最小リサイズ幅を取得する。<BR>
     * 要素プレゼンテーションがある場合は内包領域によりリサイズが制限される。<BR>
     * 
     * @return 最小リサイズ幅
     */
    public double getMinResizeRightWidth() {
        // When dragging the right edge the left stays fixed, so the width must reach the
        // children's padded right edge. Example: x 100 and a box ending at 260 give 160.
        double min = 0.0;
        if (!subElements.isEmpty()) {
            BodyRect rect = getInternalBodyBlockRect();
            double rectMinWidth = (rect.getX() + rect.getWidth())
                    - getLocation().x;
            min = Math.max(getDefaultWidth(), rectMinWidth);
        } else {
            min = getDefaultWidth();
        }
        return min;
    }

    /*
     * (非 Javadoc)
     * 
     * 下方向に対する最小リサイズ幅を取得する。<BR>
     * 要素プレゼンテーションがある場合は内包領域によりリサイズが制限される。<BR>
     * 
     * @return 最小リサイズ幅
     */
    public double getMinResizeDownHeight() {
        // When dragging the bottom edge the top stays fixed, so the height must reach the
        // children's padded bottom edge.
        double min = 0.0;
        if (!subElements.isEmpty()) {
            BodyRect rect = getInternalBodyBlockRect();
            double rectMinHeight = (rect.getY() + rect.getHeight())
                    - getLocation().y;
            min = Math.max(getDefaultHeight(), rectMinHeight);
        } else {
            min = getDefaultHeight();
        }
        return min;
    }

    /**
     * 深さを変更します。
     * 
     * @param depth
     *            新しい深さ。
     */
    public void setDepth(int depth) {
        // This shape's relations and note anchors take its new depth. Each child is set one below
        // it, and a child that is not a component instance also gets its relations and anchors
        // updated here.
        super.setDepth(depth);
        notifyObservers(null);
        setRelationsDepth(this);
        setNoteAnchorDepth(this);

        // 下位要素の深さも設定
        if (!subElements.isEmpty()) {
            Object[] subElement = subElements.toArray();
            for (int i = 0; i < subElement.length; i++) {
                IJomtPresentation temp = (IJomtPresentation) subElement[i];
                // getDepth() is read after super.setDepth, so children follow the new value. For
                // example, depth 5 puts each child at 4.
                temp.setDepth(getDepth() - 1);
                if (!(temp instanceof IComponentInstancePresentation)) {
                    temp.notifyObservers(null);
                    setRelationsDepth(temp);
                    setNoteAnchorDepth(temp);
                }
            }
        }
    }

    /**
     * 対象プレゼンテーションに付属するノート・アンカーの深さを対象と同じにします。
     * 
     * @param presentation
     *            対象プレゼンテーション
     */
    private void setNoteAnchorDepth(IJomtPresentation presentation) {
        // Note anchors are found through the clients of the presentations of this model's
        // residents. Only anchors whose target is the given presentation, compared by identity,
        // take its depth.
        UModelElement model = getModel();
        if (model == null) {
            return;
        }
        Iterator it = getClient(model).iterator();
        int depth = presentation.getDepth();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof INoteAnchorPresentation) {
                INoteAnchorPresentation note = (INoteAnchorPresentation) obj;
                if ((note.getTargetPresentation() != null)
                        && (note.getTargetPresentation() == presentation)) {
                    note.setDepth(depth);
                    note.notifyObservers(null);
                }
            }
        }
    }

    /**
     * クライアントを取得します。
     * 
     * @param model
     *            モデル
     * @return リスト
     */
    private List getClient(UModelElement model) {
        // The model must be a UComponentInstance or this cast throws. The method collects every
        // presentation of each resident, then every client of those presentations, and a client
        // reached twice is listed twice.
        UComponentInstance client = (UComponentInstance) model;
        List instanceResidentList = client.getAllResidents();

        List list = new ArrayList();
        for (int i = 0; i < instanceResidentList.size(); i++) {
            UModelElement ele = (UModelElement) instanceResidentList.get(i);
            list.addAll(ele.getPresentations());
        }
        List clientList = new ArrayList();
        for (int j = 0; j < list.size(); j++) {
            IJomtPresentation p = (IJomtPresentation) list.get(j);
            clientList.addAll(p.getClients());
        }
        return clientList;
    }

    /**
     * 親要素のリレーションとの深さを設定します。
     * 
     * @param presentation
     *            親要素
     */
    public void setRelationsDepth(IJomtPresentation presentation) {
        // Relations attached to the given presentation take its depth, but only when that lowers
        // their current value.
        setIncomingsAndOutgoingsDepth(presentation.getDepth(), presentation
                .getClients());
    }

    /**
     * リレーションの深さを設定します。
     * 
     * @param depth
     *            深さ
     * @param list
     *            リレーションリスト
     */
    public void setIncomingsAndOutgoingsDepth(int depth, List list) {
        if (!list.isEmpty()) {
            Object[] elements = list.toArray();
            for (int i = 0; i < elements.length; i++) {
                // Entries that are not presentations are skipped.
                if (elements[i] instanceof IJomtPresentation) {
                    IJomtPresentation temp = (IJomtPresentation) elements[i];
                    // Math.min only lowers the value. A new depth of 3 moves a relation at 5 to 3,
                    // while a relation at 2 stays at 2.
                    temp.setDepth(Math.min(temp.getDepth(), depth));
                    temp.notifyObservers(null);
                }
            }
        }
    }

    /**
     * 移動を行います。
     * 
     * @param offset
     *            移動オフセット
     */
    public void move(Vec2d offset) {
        // Children move by the same offset after this shape, so they keep their place inside the
        // box. A child that overrides move in the same way carries its own children along.
        super.move(offset);
        List list = getAllSubElements();
        Iterator ite = list.iterator();
        while (ite.hasNext()) {
            IJomtPresentation elm = (IJomtPresentation) ite.next();
            elm.move(offset);
        }
    }

    public double getDefaultHeight() {
        // Example: with stereotype height 0 and a 12-high label this is 8 + 0 + 0 + 12 + 8 = 28.
        // It is then raised to the 45 floor, and to the children box height if that is taller.
        double minHeight = NAME_TOP_OFFSET + getStereotypesHeight()
                + LINE_OFFSET;
        minHeight += TextMetrics.getStringHeight(getFont(), getLabel());
        minHeight += NAME_BOTTOM_OFFSET;

        return Math.max(Math.max(minHeight, getMinHeight()),
                getInternalBodyBlockRect().getHeight());
    }

    /**
     * Example: a 100-wide label with narrower stereotypes and the setting off gives 10 + 100 + 21
     * + 10 = 141, then 10 + 141 + 10 = 161. That is finally compared with the children box width
     * and the 80 floor.
     */
    public double getDefaultWidth() {

        double stereotypesWidth = getStereotypesWidth();
        double labelWidth = 0.0;
        double markWidth = 0.0;

        labelWidth = TextMetrics.getStringWidth(getFont(), getLabel());

        double temp = Double.MIN_VALUE;
        temp = 10.0 + Math.max(stereotypesWidth, labelWidth) + 10.0;
        temp = Math.max(temp, getMinWidth());

        // Mark space is reserved only when the UML 1.4 notation setting is false. In that case the
        // value computed just above is replaced.
        if (!AppState.settings.getBoolean("basic.show_with_uml14_notation")) {
            markWidth = MARK_OFFSET;
            temp = 10.0 + Math.max(stereotypesWidth, labelWidth) + markWidth
                    + 10.0;
            temp = Math.max(temp, getMinWidth());
        }

        return Math.max(Math.max(10.0 + temp + 10.0,
                getInternalBodyBlockRect().getWidth()), getMinWidth());
    }

    /*
     * (非 Javadoc)
     * 
     * JDK の clone 処理をそのまま使用した後、以下の処理も行う。 <ul> <li>要素プレゼンテーションリストを空にする
     * </ul>
     */
    public Object clone() {
        // A clone starts with an empty sub-element list, so it never shares or holds the
        // original's children.
        ComponentInstancePresentation c = (ComponentInstancePresentation) super
                .clone();
        c.subElements = new ArrayList<IJomtPresentation>();
        return c;
    }

    /**
     * readObject
     * 
     * @param in
     *            ObjectInputStream
     * @throws IOException
     *             IOException
     * @throws ClassNotFoundException
     *             ClassNotFoundException
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        // A stream that leaves the field null gets an empty list here, keeping the non-null list
        // that the other methods assume.
        in.defaultReadObject();
        if (subElements == null) {
            subElements = new ArrayList<IJomtPresentation>();
        }
    }

    /**
     * 親となるプレゼンテーションが有効かを返します。
     * 
     * @param parent
     *            親プレゼンテーション
     * @return true ：有効 / false：無効
     */
    public boolean isLegalParent(IJomtPresentation parent) {
        // Only component, component instance, node and node instance presentations are accepted as
        // a parent of this one.
        if ((parent instanceof IComponentPresentation)
                || (parent instanceof IComponentInstancePresentation)
                || (parent instanceof INodePresentation)
                || (parent instanceof INodeInstancePresentation)) {
            return true;
        }
        return false;
    }

    /**
     * プレゼンテーションを削除します。
     * 
     */
    public void remove() {
        // Works on an array snapshot, so the loop does not depend on the live list staying
        // unchanged while children are removed. The children go before this shape.
        Object[] subElement = getAllSubElements().toArray();
        for (int i = 0; i < subElement.length; i++) {
            IJomtPresentation presentation
                    = (IJomtPresentation) subElement[i];
            presentation.remove();
        }
        super.remove();
    }

    /**
     * 文字列形式で情報を返します。
     * 
     * @return 生成された文字列
     */
    public String toString() {
        // Wraps the superclass text in a "[ComponentInstance,...]" prefix and closing bracket.
        StringBuilder ret = new StringBuilder();
        ret.append("[ComponentInstance,");
        ret.append(super.toString());
        ret.append("]");
        return ret.toString();
    }

    /**
     * プレゼンテーションの内容妥当性を検査します。 UML 定義に基づいて内容に矛盾が無いか検査し、間接的に接続されている要素もすべてチェックします。
     * プレゼンテーションデータ中に、関連ダイアグラムへの未定義な参照がないかチェックします。
     * 
     * @param store
     *            JF データストア
     */
    public void validate(JomtEntityStore store) {

        /*
         * -----------------------------------
         * 自分が所属する図をチェックする。
         * 所属する図の存在、及び双方向でまちがいがないかをチェックする
         * -----------------------------------
         */
        validateDiagram(store);

        /*
         * -----------------------------------
         * subElements チェック
         * 要素プレゼンテーションの存在、双方向性をチェック
         * -----------------------------------
         */
        validateSubElements(store);

        // This class checks its own diagram and sub-element references before the superclass runs
        // its checks.
        super.validate(store);
    }

    /**
     * プレゼンテーションの内容妥当性を検査します。
     * 
     * @param store
     *            データを格納したストア
     */
    private void validateDiagram(JomtEntityStore store) {
        // ダイアグラムの存在チェック
        UDiagram diag = getDiagram();
        // With no diagram set, no diagram check is made.
        if (diag != null) {
            // The diagram must be in the store and must list this presentation back. Each failure
            // is reported separately.
            if (!store.containsEntity(diag)) {
                entityErrorMsg(this, "diagram");
            }
            if (!diag.getPresentations().contains(this)) {
                inverseErrorMsg(this, "diagram");
            }
        }
    }

    /**
     * プレゼンテーションの内容妥当性を検査します。
     * 
     * @param store
     *            データを格納したストア
     */
    private void validateSubElements(JomtEntityStore store) {
        // 要素プレゼンテーション双方向参照関係チェック
        Iterator it = getAllSubElements().iterator();
        while (it.hasNext()) {
            // Each child must be in the store and must name this presentation as its container.
            IJomtPresentation tmp = (IJomtPresentation) it.next();
            // 要素プレゼンテーションの存在チェック
            if (!store.containsEntity(tmp)) {
                entityErrorMsg(this, "subElement");
            }
            // 要素プレゼンテーションの双方向性チェック
            if (tmp.getContainer() != this) {
                inverseErrorMsg(this, "subElement");
            }
        }
    }
}
