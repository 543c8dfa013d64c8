/*
 * Models the frame drawn around a whole diagram. The frame sizes itself to enclose the diagram's
 * other presentations, builds its label from the diagram, namespace and alias text, and keeps
 * attached clients on its edges when it is resized. resize() applies the rectangle from
 * getResizeRect, which covers the current bounds plus related rect and path presentations
 * (excluding clients and gate-linked messages). It then shifts activation clients with
 * updateGatesHorizontally and entry, exit and parameter nodes with adjustAttachedClients. The
 * getMinResize* methods limit shrinking to the padded content box and to clients centred on the
 * frame edges. setDiagram moves observer registration to the current diagram, and update does
 * nothing while the static NEED_UPDATED flag is false.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import unnamed.AliasResolver;

/**
 * 図の外枠を表すフレーム。
 */
public class FramePresentation extends LabelPresentation implements
    IFramePresentation {
    static final long serialVersionUID = 3333927766571945314L;
    /**
     * フレーム名と上辺とのオフセット。
     */
    public static final double NAME_TOP_OFFSET = 5d;
    /**
     * フレーム名と下辺とのオフセット。
     */
    public static final double NAME_BOTTOM_OFFSET = 5d;
    /**
     * フレームの最小横幅。
     */
    public static final double MIN_WIDTH = 320d;
    /**
     * フレームの最小縦幅。
     */
    public static final double MIN_HEIGHT = 240d;
    /**
     * フレームの初期横幅。
     */
    public static final double INIT_WIDTH = 640d;
    /**
     * フレームの初期縦幅。
     */
    public static final double INIT_HEIGHT = 480d;

    /**
     * フレームの上辺とフレームの中の要素との距離
     */
    private static final double INTERNAL_BLOCK_VERTICAL_OFFSET = 15d;

    /**
     * フレームの左右辺とフレームの中の要素との距離
     */
    private static final double INTERNAL_BLOCK_HORIZON_OFFSET = 15d;

    private static final String LPAREN = "(";
    private static final String RPAREN = ")";

    /**
     * A single space: appended after the abbreviate type, and returned by getInitName when there
     * is no diagram or no non-root package.
     */
    protected static final String SPACE = " ";
    /**
     * Three spaces, returned as the class-diagram frame name when the enclosing package has no
     * namespace (the root), so the name is blank but not empty.
     */
    private static final String FRAME_NAME_EMPTY = "   ";

    /**
     * 最小の幅を取得します。
     */
    @Override
    public double getMinWidth() {
        return MIN_WIDTH;
    }



    /**
     * 最小の高さを取得します。
     */
    @Override
    public double getMinHeight() {
        return MIN_HEIGHT;
    }

    /**
     * PresentationのUML仕様を元に算出された表示されるべきwidthを取得します。
     * 
     * @return PresentationのUML仕様を元に算出されたwidth
     */
    @Override
    public double getDefaultWidth() {
        // Adds 10 of left padding, the label width, the abbreviate-type width and 20 of right
        // padding, then floors at MIN_WIDTH. For example, a label 100 wide with a type 30 wide
        // gives 160, so 320 is returned, while a label 350 wide gives 410.
        return Math.max(
            10d
                + TextMetrics.getStringWidth(getFont(),
                    getLabel()) + getAbbreviateTypeWidth()
                + 20d,
            getMinWidth());
    }

    /**
     * 図、モデル要素が変更を受けた場合呼び出されます。
     * 
     */
    @Override
    public void update(Observable o, Object arg) {
        // NEED_UPDATED is static, so clearing it silences updates for every frame at once, not
        // just this one.
        if (!NEED_UPDATED) {
            return;
        }
		// Invalid frames neither pass the change to the superclass nor notify their own observers.
		// The superclass receives a null argument, not the original arg.
		if (isValid()) {
			super.update(o, null);
			notifyObservers(null);
		}
    }

    /**
     * リサイズ時の四つの辺長を計算します.
     */
    @Override
    public void resize() {
    	// While suppressResize is set, nothing changes: the bounds stay as they are and no client
    	// is moved.
    	if (suppressResize) {
    		return;
    	}
        // The old rectangle, location, width and bounds are captured before setSize and
        // setLocation, because the client shifts below are computed as differences from them.
        Rectangle2D oldRect = getRect();
        Pnt2d startLoc = new Pnt2d(getLocation());
        double width = getWidth();
        Rectangle2d oldBoundsRect = getBoundsRect();
        Rectangle2D resizeRect = getResizeRect();
        setSize(resizeRect.getWidth(), resizeRect.getHeight());
        setLocation(new Pnt2d(resizeRect.getX(), resizeRect.getY()));
        // Each moved edge triggers its own shift by that edge's delta. For example, a left edge
        // moving from 100 to 85 calls updateGatesHorizontally(-15).
        if (oldRect.getX() != resizeRect.getX()) {
            updateGatesHorizontally(resizeRect.getX() - oldRect.getX());
        }
        if (oldRect.getMaxX() != resizeRect.getMaxX()) {
            updateGatesHorizontally(resizeRect.getMaxX() - oldRect.getMaxX());
        }
        if (startLoc.x == resizeRect.getX() && width != resizeRect.getWidth()) {
            updateGatesHorizontally(resizeRect.getWidth() - width);
        }
        // Runs after the new size and location are set, so getBoundsRect here returns the
        // post-resize bounds.
        adjustAttachedClients(oldBoundsRect, getBoundsRect());
    }

    /**
     * 接続先のentry,exitを調整します.
     * 
     * @param oldBounds
     *            変更前バウンダリ
     * @param newBounds
     *            変更後バウンダリ
     */
    @Override
    public void adjustAttachedClients(Rectangle2d oldBounds,
            Rectangle2d newBounds) {
        // Only entry point, exit point and activity parameter node clients are adjusted; any other
        // client is left where it is.
        for (Object obj : getClients()) {
            if (obj instanceof IEntryPointPresentation) {
                ((IEntryPointPresentation) obj).adjustLocation(oldBounds,
                        newBounds);
            } else if (obj instanceof IExitPointPresentation) {
                ((IExitPointPresentation) obj).adjustLocation(oldBounds,
                        newBounds);
            } else if (obj instanceof IActivityParameterNodePresentaion) {
                ((IActivityParameterNodePresentaion) obj).adjustLocation(
                    oldBounds, newBounds);
            }
        }
    }

    /**
     * マウスイベントによる横方向のリサイズ時にゲートを移動します.
     * 
     * @param dx
     *            X軸方向の移動量
     */
    public void updateGatesHorizontally(double dx) {
        // The frame's location and width are already the new ones. A client at (new x - dx) is
        // therefore on the old left edge, and one at (new x + width - dx) is on the old right
        // edge. Matching uses exact double equality, so a client off the edge by any fraction is
        // not moved.
        for (int i = 0; i < getClients().size(); i++) {
            Object obj = getClients().get(i);
            if (obj instanceof IActivationPresentation) {
                IActivationPresentation apps = (IActivationPresentation) obj;
                IActivationPresentation opps = apps.getOppositeAp();

                //左側ゲートの移動処理
                if (apps.getLocation().x == getLocation().x - dx) {
                    // 左ゲートが右ゲートを超えた場合
                    if (opps.getLocation().x > getLocation().x + getWidth()) {
                        // The client is snapped to the new right edge instead of moved by dx, so
                        // it stays on the frame.
                        apps
                            .setLocation(new Pnt2d(
                                getLocation().x + getWidth(), apps
                                    .getLocation().y));
                    } else {
                        apps.move(new Vec2d(dx, 0));
                    }
                } else if (apps.getLocation().x == getLocation().x
                    + getWidth() - dx) {
                    // 右ゲートが左ゲートを超えた場合
                    if (opps.getLocation().x < getLocation().x) {
                        // The client is snapped to the new left edge, mirroring the left-edge
                        // case.
                        apps.setLocation(new Pnt2d(getLocation().x, apps
                            .getLocation().y));
                    } else {
                        apps.move(new Vec2d(dx, 0));
                    }

                }

            }
        }
    }
    /**
     * 最適リサイズ時の幅を取得します。
     * 
     * @return 最適リサイズ時の幅
     */
    @Override
    public double getResizeWidth() {
        // Each call recomputes the whole rectangle from the diagram's presentations;
        // getResizeHeight does the same independently.
        return getResizeRect().getWidth();
    }

    /**
     * 最適リサイズ時の高さを取得します。
     * 
     * @return 最適リサイズ時の高さ
     */
    @Override
    public double getResizeHeight() {
        return getResizeRect().getHeight();
    }

    /**
     * Builds the best-fit rectangle. It never starts right of or below the current location and
     * never ends left of or above the current far edges, so it only grows the frame to fit
     * content. Width and height are then floored at the default size.
     */
    private Rectangle2D getResizeRect() {
        Rectangle2D rect = PresentationUtil.getBoundsRect(
            getRelatedPresentations(), false);
        Pnt2d loc = getLocation();
        double left = 0;
        double top = 0;
        double right = 0;
        double bottom = 0;

        // A zero-width bounding box means there is nothing to enclose. The frame keeps its
        // location and grows only to its default size.
        if (rect.getWidth() == 0) {
            right = Math.max(getDefaultWidth(), getWidth());
            bottom = Math.max(getDefaultHeight(), getHeight());
            rect.setRect(loc.x, loc.y, right, bottom);
            return rect;
        }
        // Leaves 15 of margin left of the content, and above it room for the label plus 10 on each
        // side. For example, with location (100,100), content starting at (90,120) and label
        // height 14: left = min(100, 75) = 75 and top = min(100, 120-34) = 86.
        left = Math.min(loc.x, rect.getX() - INTERNAL_BLOCK_HORIZON_OFFSET);
        top = Math.min(loc.y, rect.getY() - (10d + getLabelHeight() + 10d));
        right = Math.max(loc.x + getWidth(), rect.getX() + rect.getWidth()
            + INTERNAL_BLOCK_HORIZON_OFFSET);
        // The bottom margin below the content is twice the vertical offset, i.e. 30.
        bottom = Math.max(loc.y + getHeight(), rect.getY() + rect.getHeight()
            + INTERNAL_BLOCK_VERTICAL_OFFSET * 2);
        rect.setRect(left, top, Math.max(right - left, getDefaultWidth()), Math
            .max(bottom - top, getDefaultHeight()));
        return rect;
    }

    /**
     *デフォルトのラベルの高さを取得します。
     * 
     * @return ラベルの縦幅
     */
    @Override
    public double getDefaultLabelHeight() {
        // Measured with the frame's own font, using getLabelForSize rather than getLabel.
        String label = getLabelForSize();
        return TextMetrics.getStringHeight(getFont(), label);
    }

    /**
     * リサイズ時に考慮するPresentationのリストを取得します。
     * 
     * @return 関連するPresentationのリスト
     */
    private List getRelatedPresentations() {
        // The combined rect and path list is what both getResizeRect and getInnerBoundaryRect
        // measure.
        List rlist = new ArrayList();
        rlist.addAll(getRelatedRectPresentations());
        rlist.addAll(getRelatedPathPresentations());
        return rlist;
    }

    /**
     * リサイズ時に考慮する矩形のPresentationのリストを取得します。
     * 
     * @return 矩形のPresentationのリスト
     */
    private List getRelatedRectPresentations() {
        List presentations = getDiagram().getPresentations();
        List rlist = new ArrayList();
        for (Object obj : presentations) {
            // The frame itself is skipped. Its own clients are skipped too, so items attached to
            // the frame, which move with it, are not treated as content to enclose.
            if (equals(obj)) {
                continue;
            }
            if (!getClients().contains(obj)) {
                if (obj instanceof IRectPresentation) {
                    rlist.add(IRectPresentation.class.cast(obj));
                }
            }
        }
        return rlist;
    }

    /**
     * リサイズ時パスを持つPresentationのリストを取得します。
     * 
     * @return パスを持つPresentationのリスト
     */
    private List getRelatedPathPresentations() {

        List presentations = getDiagram().getPresentations();
        List rlist = new ArrayList();
        for (Object obj : presentations) {
            if (obj == this) {
                continue;
            }
            // Every presentation on the diagram is cast to IUPresentation here, so each must
            // implement it. Presentations whose model is a gate are never enclosed.
            if (((IUPresentation) obj).getModel() instanceof UGate) {
                continue;
            }
            if (isMessageCreatedFromFrame(obj)) {
                continue;
            }
            if (isMessageCreatedToFrame(obj)) {
                continue;
            }
            // The message checks above run before this type check. They rely on their own
            // instanceof IMessagePresentation tests.
            if (!(obj instanceof IPathPresentation)) {
                continue;
            }
            IPathPresentation links = IPathPresentation.class.cast(obj);
            // Paths that belong to a container, and return messages, are left out of the frame's
            // content.
            if (null != links.getContainer()) {
                continue;
            }
            if (links instanceof IMessagePresentation
                && ((IMessagePresentation) links).isReturnMsgPresentation()) {
                continue;
            }

            // A path with any server that is a client of this frame is attached to the frame and
            // is skipped.
            List servers = links.getServers();
            boolean isClient = false;
            for (Object server : servers) {
                if (getClients().contains(server)) {
                    isClient = true;
                    break;
                }
            }
            if (!isClient) {
                rlist.add(links);
            }
        }
        return rlist;
    }

    private boolean isMessageCreatedFromFrame(Object obj) {
        if ((obj instanceof IMessagePresentation)) {
            // The model of every message presentation is cast to UMessage. A message whose sender
            // is a gate counts as sent from the frame.
            UMessage msg = (UMessage) ((IMessagePresentation) obj).getModel();
            if (msg.getSender() != null
                    && msg.getSender() instanceof JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate) {
                return true;
            }
        }
        return false;
    }

    /**
     * A message to a gate counts as sent to the frame only when that gate has an interaction. A
     * gate without one leaves the message as content.
     */
    private boolean isMessageCreatedToFrame(Object obj) {
        if ((obj instanceof IMessagePresentation)) {
            UMessage msg = (UMessage) ((IMessagePresentation) obj).getModel();
            if (msg.getReceiver() != null
                    && msg.getReceiver() instanceof UGate) {
                if (((UGate) (msg.getReceiver())).getInteraction() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * フレーム実名を取得します。
     * 
     * @return フレーム実名
     */
    public String getRealName() {
        // The diagram type is compared with the fixed string "Class Diagram". Every other type
        // uses the diagram-name rule.
        String diagramType = getDiagram().getDiagramType();
        if ("Class Diagram".equals(
            diagramType)) {
            return getClassDiagramFrameName();
        }
        return getNotClassDiagramFrameName();
    }

    /**
     * ClassDiagram のフレーム名を取得します。
     * 
     * @return フレーム名
     */
    private String getClassDiagramFrameName() {
        // An empty stored label falls back to the enclosing package's name, or to FRAME_NAME_EMPTY
        // when that package is the root.
        if ("".equals(super.getLabel())) {
            UPackage up = getPackage(getDiagram());
            if (up.getNamespace() == null) {
                return FRAME_NAME_EMPTY;
            }
            return up.getNameString();
        }
        return super.getLabel();
    }

    /**
     * モデル要素の所属パッケージを取得します。
     * 
     * @param diagram
     *            モデル要素
     * @return モデル要素の所属パッケージ
     */
    private UPackage getPackage(UModelElement diagram) {
        // Walks up the namespace chain recursively until it reaches a UPackage. This assumes one
        // is reached before the chain ends.
        UPackage up;
        UNamespace ns = null;
        ns = diagram.getNamespace();
        if (ns instanceof UPackage) {
            up = (UPackage) ns;
        } else {
            up = getPackage(ns);
        }
        return up;
    }

    /**
     * ClassDiagram 以外のフレーム名を取得します。
     * 
     * @return フレーム名
     */
    private String getNotClassDiagramFrameName() {
        // An empty stored label falls back to the diagram's name.
        if ("".equals(super.getLabel())) {
            return getDiagram().getNameString();
        }
        return super.getLabel();
    }

    /**
     * モデル要素の名前を取得します。
     * 
     * @return 要素の名前
     */
    @Override
    public String getName() {
        // Non-empty alias display text wins. Otherwise the real name from getRealName is used, and
        // without a diagram only the stored label is returned.
        if (getDiagram() != null) {
            if ("".equals(AliasResolver.getDisplayText(this))) {
                return getRealName();
            }
            return AliasResolver.getDisplayText(this);
        }
        return super.getLabel();
    }

    /**
     * 引数を取得します。
     * 
     * @return 引数
     */
    public String getArgument() {
        UDiagram diagram = getDiagram();
        // A non-empty diagram argument is wrapped in parentheses, e.g. argument "x: int" gives
        // "(x: int)". The argument is dereferenced, so the diagram must not return null for it.
        if (diagram != null && !diagram.getArgument().equals("")) {
            final StringBuilder bulder = new StringBuilder();
            bulder.append(LPAREN);
            bulder.append(diagram.getArgument());
            bulder.append(RPAREN);
            return bulder.toString();
        }
        return "";
    }

    /**
     * 省略型を取得します。
     * 
     * @return 省略型
     */
    @Override
    public String getAbbreviateType() {
        // The result always ends with one space. With no diagram or no abbreviate type it is just
        // that space.
        String str = "";
        if ((getDiagram() != null) && (getDiagram().getAbbreviateType() != null)) {
            str = getDiagram().getAbbreviateType();
        }
        return str + SPACE;
    }

    /**
     * フレームに表示する名前を取得します。
     * 
     * @return フレーム名
     */
    @Override
    public String getLabel() {
        // Without a diagram the label is empty, which also makes getDefaultWidth depend only on
        // padding and the abbreviate type.
        UDiagram diagram = getDiagram();
        if (diagram == null) {
            return "";
        }
        // State chart and interaction diagrams take their label from the diagram's display text
        // plus its argument, ignoring the stored label.
        if (diagram instanceof UStateChartDiagram
            || diagram instanceof UInteractionDiagram) {
            return AliasResolver.getDisplayText((Object) diagram) + getArgument();
        }
        // Requirement diagrams are labelled from their namespace via getLabelString, and no
        // argument is appended.
        if (null != getDiagram()
            && getDiagram().getDiagramType().equals("Requirement Diagram")) {
            return getLabelString(getDiagram().getNamespace());
        }
        // For other diagrams the order is: frame alias text, then stored label, then initial name,
        // with the argument appended.
        String str = AliasResolver.getDisplayText(this);
        if ("".equals(str)) {
            str = super.getLabel().equals("") ? getInitName() : super
                .getLabel();
        }
        return str + getArgument();

    }

    /**
     * Returns null for namespaces that are neither packages nor requirement classifiers;
     * getLabelString then prints empty brackets.
     */
    protected String getNamespaceString(UNamespace namespace) {
        String result = null;
        if (namespace instanceof UPackage) {
            result = "package"; //$NON-NLS-1$
        } else if (namespace instanceof UClassifier
                && ERModelUtils.isRequirement((UClassifier)namespace)) {
            result = "requirement"; //$NON-NLS-1$
        }
        return result;
    }

    /**
     * Builds the label from up to three parts, separated by single spaces. With both style flags
     * on, a non-root namespace shown as "P" and a diagram shown as "D", the result is "[package] P
     * [D]". A root namespace gives "[package] [D]". A missing style value parses to false and
     * hides its part.
     */
    protected String getLabelString(UNamespace namespace) {
        StringBuilder label = new StringBuilder();
        boolean needSeparator = false;
        // modelElementTypeVisibilityの設定に応じてkeywordを表示
        if (Boolean.valueOf(getStyleMapFromKey("frame.model_element_type_visibility"))) { //$NON-NLS-1$
            label.append("["); //$NON-NLS-1$
            String keyword = getNamespaceString(namespace);
            label.append(keyword == null ? "" : keyword);
            label.append("]");
            needSeparator = true;
        }
        // ルートパッケージよりも下位の名前空間があれば一段下の名前空間の名前を表示
        if (namespace.getNamespace() != null) {
            if (needSeparator) {
                label.append(SPACE);
            }
            label.append(AliasResolver.getDisplayText((Object) namespace));
            needSeparator = true;
        }
        // diagramNameVisibilityの設定に応じてダイアグラムの名前を表示
        if (Boolean.valueOf(getStyleMapFromKey("frame.diagram_name_visibility"))) { //$NON-NLS-1$
            if (needSeparator) {
                label.append(SPACE);
            }
            label.append("[");
            label.append(AliasResolver.getDisplayText((Object) getDiagram()));
            label.append("]");
        }
        return label.toString();
    }

    /**
     * フレームの表示名をモデルに設定します。
     * 
     * @param label
     *            フレームの表示名
     */
    @Override
    public void setLabel(String label) {
    	// For diagrams whose name follows the frame, the diagram is marked modified before it is
    	// renamed. The label is also stored in the superclass.
    	UDiagram diagram = getDiagram();
        if (null != diagram && isShouldChangeDiagramName(diagram)) {
        	EntityStore.markModified(diagram);
            diagram.setNameString(label);
        } else if(null != label && label.equals(getInitName())) {
        	label = "";
        }
        super.setLabel(label);
    }

    /**
     * 図の名前変更をするかどうかを設定します。
     * 
     * @param diagram
     *            対象となるダイアグラム
     * @return 図の名前を変更する場合は<code>true</code>
     */
	protected boolean isShouldChangeDiagramName(UDiagram diagram) {
		// These are the same diagram kinds whose label getLabel builds from the diagram instead of
		// from the stored label.
		return diagram instanceof UStateChartDiagram
				|| diagram instanceof UInteractionDiagram
				|| "Requirement Diagram".equals(diagram.getDiagramType()); //$NON-NLS-1$
	}

    /**
     * 初期設定のフレーム名を取得します。
     * 
     * @return 初期設定のフレーム名
     */
    protected String getInitName() {
        // Returns a single space without a diagram and an empty string for requirement diagrams.
        if (getDiagram() == null) {
            return SPACE;
        }
        if (getDiagram().getDiagramType().equals("Requirement Diagram")) {
            return "";
        }
        UNamespace ns = getDiagram().getNamespace();
        // Finds the nearest enclosing package; a root package gives a space. Unlike getPackage,
        // this loop stops safely when the chain ends, returning a space.
        while (ns != null) {
            if (ns instanceof UPackage) {
                if (ns.getNamespace() == null) {
                    return SPACE;
                }
                return ((UPackage) ns).getNameString();
            }
            ns = ns.getNamespace();
        }
        return SPACE;
    }

    /**
     * 省略型の幅を取得します。
     * 
     * @return 省略型の幅
     */
    @Override
    public double getAbbreviateTypeWidth() {
        // Measured with the frame font. getDefaultWidth adds this width to the label width.
        return TextMetrics.getStringWidth(getFont(), getAbbreviateType());
    }

    /**
     * 省略型の高さを取得します。
     * 
     * @return 省略型の高さ
     */
    @Override
    public double getAbbreviateTypeHeight() {
        return TextMetrics.getStringHeight(getFont(), getAbbreviateType());
    }

    /**
     * Only clients that are rectangles count. The side and top/bottom filters below build on this
     * list.
     */
    private List getPresentationsOnFrame() {
        List pOnF = new ArrayList();
        for (Object obj : getClients()) {
            if (obj instanceof IRectPresentation) {
                pOnF.add(IRectPresentation.class.cast(obj));
            }
        }
        return pOnF;
    }

    private List getSidePresentationsOnFrame() {
        List sPOnF = new ArrayList();
        List ps = getPresentationsOnFrame();
        for (Object obj : ps) {
            IRectPresentation p = (IRectPresentation) obj;
            double px = p.getCenterX();
            // A client counts as on a side only when its centre x exactly equals the left or right
            // edge.
            if ((px == getLocation().x)
                || (px == getLocation().x + getWidth())) {
                sPOnF.add(p);
            }
        }
        return sPOnF;
    }

    private List getBottomAndTopPresentationsOnFrame() {
        List btPOnF = new ArrayList();
        List ps = getPresentationsOnFrame();
        for (Object obj : ps) {
            IRectPresentation p = (IRectPresentation) obj;
            double py = p.getCenterY();
            // A client counts as on the top or bottom only when its centre y exactly equals that
            // edge.
            if ((py == getLocation().y)
                || (py == getLocation().y + getHeight())) {
                btPOnF.add(p);
            }
        }
        return btPOnF;
    }

    @Override
    public boolean isValidModel(UModelElement p) {
        // A frame with no diagram rejects every model element.
        if (getDiagram() == null) {
            return false;
        }
        return super.isValidModel(p);
    }

    /**
     * 図を設定します。
     */
    @Override
    public void setDiagram(UDiagram diagram) {
        // Nothing happens when the same diagram is set again. Otherwise the frame stops observing
        // the old diagram and observes the new one, so update only hears from the current diagram.
        // setChanged is called, but observers are not notified here.
        if (this.diagram != diagram) {
            setChanged();
            if (this.diagram != null) {
                this.diagram.deleteObserver(this);
            }
            this.diagram = diagram;
            if (diagram != null) {
                diagram.addObserver(this);
            }
        }
    }

    /**
     * 縮小の制限を考慮し、縦方向に縮小する際の最小高さを取得します。
     * 
     * @return 縦方向に縮小した際の最小高さ
     */
    @Override
    public double getMinResizeDownHeight() {
        // The height is the largest of: the default height, the distance from the top edge to the
        // padded content bottom plus 15, and the distance to the centre of the lowest side client.
        // For example, a top at 100 with the content bottom at 400 gives 315, which beats the
        // default of 240.
        double height = getDefaultHeight();
        // 関連ペインテーションの境界領域を取得します。
        Rectangle2D rect = getInnerBoundaryRect();
        if (rect.getWidth() != 0) {
            height = Math.max(height, (rect.getY() + rect.getHeight())
                - getLocation().y + INTERNAL_BLOCK_VERTICAL_OFFSET);
        }

        IRectPresentation lowestPresentation = null;
        List<IRectPresentation> ps = getSidePresentationsOnFrame();
        for (IRectPresentation p : ps) {
            if ((lowestPresentation == null)
                || ((lowestPresentation.getLocation().y + lowestPresentation
                    .getHeight()) < (p.getLocation().y + p.getHeight()))) {
                lowestPresentation = p;
            }
        }
        if (lowestPresentation != null) {
            // The bottom edge may not rise above the centre of the lowest client on a side, so
            // that client stays on the frame edge.
            height =
                Math.max(height, lowestPresentation.getCenterY()
                    - getLocation().y);
        }
        return height;
    }

    /**
     * 縮小の制限を考慮し、横方向に縮小する際の最小幅を取得します。（左側）
     * 
     * @return 横方向に縮小した際の最小幅
     */
    @Override
    public double getMinResizeLeftWidth() {
        // Measured back from the fixed right edge: the frame must still reach 15 beyond the padded
        // content's left side.
        double width = getDefaultWidth();
        // 関連ペインテーションの境界領域を取得します。
        Rectangle2D rect = getInnerBoundaryRect();
        if (rect.getWidth() != 0) {
            width = Math.max(width, (getLocation().x + getWidth())
                - rect.getX() + INTERNAL_BLOCK_VERTICAL_OFFSET);
        }
        IRectPresentation leftestPresentation = null;
        List btPres = getBottomAndTopPresentationsOnFrame();
        for (Object obj : btPres) {
            IRectPresentation p = (IRectPresentation) obj;
            if ((leftestPresentation == null)
                || (leftestPresentation.getLocation().x > p.getLocation().x)) {
                leftestPresentation = p;
            }
        }
        if (leftestPresentation != null) {
            // The width must also reach back to the centre of the leftmost client on the top or
            // bottom edge.
            width =
                Math.max(width, (getLocation().x + getWidth())
                    - leftestPresentation.getCenterX());
        }
        return width;
    }

    /**
     * 関連ペインテーションの境界領域をモデルの座標系で取得します。
     * 
     * @return 関連ペインテーションの境界領域
     */
    private Rectangle2D getInnerBoundaryRect() {
        // The content box is padded by 15 on the left and right. Its top is raised by 15 plus the
        // name area (5 + label height + 5). For example, content starting at (100,200) with label
        // height 14 gives x = 85 and y = 161.
        Rectangle2D rect = PresentationUtil.getBoundsRect(
            getRelatedPresentations(),
            true);

        // 枠名エリアの高さを算出
        double frame_name_area_height =
            NAME_TOP_OFFSET + getLabelHeight() + NAME_BOTTOM_OFFSET;

        // A box with zero width or height is returned unpadded, and callers treat zero width as
        // having no content.
        if ((rect.getWidth() > 0d) && (rect.getHeight() > 0d)) {
            rect.setRect(rect.getMinX() - INTERNAL_BLOCK_HORIZON_OFFSET, rect
                .getMinY()
                - INTERNAL_BLOCK_VERTICAL_OFFSET - frame_name_area_height, rect
                .getWidth()
                + INTERNAL_BLOCK_HORIZON_OFFSET * 2, rect.getHeight()
                + INTERNAL_BLOCK_VERTICAL_OFFSET * 2);
        }
        return rect;
    }

    /**
     * 縮小の制限を考慮し、横方向に縮小する際の最小幅を取得します。（右側）
     * 
     * @return 横方向に縮小した際の最小幅
     */
    @Override
    public double getMinResizeRightWidth() {
        double width = getDefaultWidth();

        // 関連ペインテーションの境界領域を取得します。
        Rectangle2D rect = getInnerBoundaryRect();
        if (rect.getWidth() != 0) {
            // The padded content's right side is measured from the fixed left edge. No extra
            // offset is added here, unlike the left and down cases.
            width =
                Math.max(width, (rect.getX() + rect.getWidth())
                    - getLocation().x);
        }

        IRectPresentation rightestPresentation = null;
        List btPres = getBottomAndTopPresentationsOnFrame();
        for (Object obj : btPres) {
            IRectPresentation p = (IRectPresentation) obj;
            if ((rightestPresentation == null)
                || ((rightestPresentation.getLocation().x + rightestPresentation
                    .getWidth()) < (p.getLocation().x + p.getWidth()))) {
                rightestPresentation = p;
            }
        }
        if (rightestPresentation != null) {
            // The width must also reach the centre of the top or bottom client whose right side is
            // furthest right.
            width =
                Math.max(width, rightestPresentation.getRect().getCenterX()
                    - getLocation().x);
        }
        return width;
    }

    /**
     * 縮小の制限を考慮し、縦方向に縮小する際の最小高さを取得します。（上側）
     * 
     * @return 縦方向に縮小した際の最小高さ
     */
    @Override
    public double getMinResizeUpHeight() {
        double height = getDefaultHeight();

        // 関連ペインテーションの境界領域を取得します。
        Rectangle2D rect = getInnerBoundaryRect();
        if (rect.getWidth() != 0) {
            // Measured up from the fixed bottom edge to the padded content's top, which already
            // includes the name area.
            height =
                Math
                    .max(height, (getLocation().y + getHeight()) - rect.getY());
        }

        IRectPresentation highestPresentation = null;
        List<IRectPresentation> ps = getSidePresentationsOnFrame();
        for (IRectPresentation p : ps) {
            if ((highestPresentation == null)
                || (highestPresentation.getLocation().y > p.getLocation().y)) {
                highestPresentation = p;
            }
        }
        if (highestPresentation != null) {
            // The top edge may not drop below the centre of the highest client on a side.
            height =
                Math
                    .max(height, (getLocation().y + getHeight())
                        - highestPresentation.getCenterY());

        }
        return height;
    }

    /**
     * デフォルトの高さを取得します。
     */
    @Override
    public double getDefaultHeight() {
        // The height is 15 + label height + 15, floored at MIN_HEIGHT. The floor of 240 wins
        // unless the label is taller than 210.
        return Math.max(INTERNAL_BLOCK_VERTICAL_OFFSET
            + getDefaultLabelHeight() + INTERNAL_BLOCK_VERTICAL_OFFSET,
            getMinHeight());
    }

    /**
     * 描画の深さを取得します。
     */
    @Override
    public int getDepth() {
        // The depth is fixed at Integer.MAX_VALUE - 1, whatever the frame contains.
        return 2147483646;
    }

    // false の間は update を無視する
    public static boolean NEED_UPDATED = true;
}
