/*
 * Draws a node instance, or a node, as a 3D box made of four parts and a name label. bodyRect is
 * an unfilled rectangle over the presentation bounds; outline is a filled six-point polygon
 * running down the left and along the bottom of the front face and round the back top and right,
 * shifted 4 units up and right; topEdge traces the front top and right sides; sideEdge is the
 * diagonal at the top-right corner. updateLayout, run on every valid update and every highlight
 * change, takes the depth from the presentation, runs initLayout (which creates the parts once,
 * then applies style, layers and depths), positions every part from the presentation's location
 * and size through layoutAll, and then refreshes the icons.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.List;
import java.util.Observable;

/**
 * ノードインスタンスのフィギュアクラス
 */
public class NodeInstanceFigure extends NodeFigure {
    StringBuilder nameBuilder = new StringBuilder();
    
    /** 境界矩形 */
    private unnamed.BodyRect bodyRect;
    
    /** 外枠 */
    private unnamed.ArrowPolyline outline;
    
    /** 前面の上辺と右辺 */
    private unnamed.Polyline topEdge;
    
    /** 右上角の斜め線 */
    private unnamed.Polyline sideEdge;
    
    /**
     * コンストラクタ
     * @param presentation INodeInstancePresentation
     */
    public NodeInstanceFigure(INodeInstancePresentation presentation) {
        super(presentation);
    }

    /** A node is drawn as the same 3D box. */
    public NodeInstanceFigure(INodePresentation presentation) {
        super(presentation);
    }
    
    /**
     * ハイライト設定
     * @param b boolean 
     */
    @Override
    public void setHighlighted(boolean b) {
        // bodyRect is checked for null here, unlike outline below.
        if (bodyRect != null) {
            bodyRect.setHighlighted(b);
        }
        // outline is used without a null check, so initLayout must have run. Each highlight change
        // also forces a full reset.
        outline.setHighlighted(b);
        updateLayout();
    }
    
    /**
     * リセット
     */
    @Override
    public void updateLayout() {
        // The presentation is read as an ILabelPresentation in every method of this class.
        ILabelPresentation p = (ILabelPresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        setDepth(p.getDepth());

        // The depth is set before initLayout because refresh inside it derives part depths from
        // getDepth().
        initLayout();        
        layoutAll();
        updateIconsFromModel();
        refreshIcons();
    }

    /**
     * アップデート
     * @param observable Observable
     * @param obj Object
     */
    @Override
    public void update(Observable observable, Object obj) {
        ModelElementUserObject uo = (ModelElementUserObject) getUserObject();
        ILabelPresentation p = (ILabelPresentation) uo.getPresentation();
        if (!p.isValid()) {
            return;
        }

        updateLayout();
    }
    
    /**
     * 初期化
     */
    @Override
    protected void initLayout() {
        // bodyRect comes first because createOutline registers the outline as its selection
        // listener, and the outline comes before the edges and label, which are added to it or
        // listen to it.
        createBodyRect();
        createOutline();
        createEdges();
        createNameLabel();
        updateObservableIcons();
        updateStyle();
        updateLayers();
        refresh();
    }
    
    /**
     * ネームラベル作成
     */
    private void createNameLabel() {
        if (nameElement == null) {
            nameElement = AppState.widgetFactory.createLabel();
            nameElement.setWordWrap(true);
            nameElement.setAlignment(1);
            nameElement.setUserObject(getUserObject());
            // This starting depth is overwritten by refresh with getDepth() - 2.
            nameElement.setDepth(-2);
            nameElement.setLineWidth(0.0F);
            // Flags 0xC0 on the label.
            int labelFlags = 0 | 0x40 | 0x80;
            nameElement.setFlags(labelFlags);
            // Selecting the outline is passed on to the label.
            outline.addSelectionListener((unnamed.SelectionListener) nameElement);            
            addChild(nameElement);
        }
    }
    
    /**
    * 前面の上辺と右辺、右上角の斜め線を作成する
    */
    private void createEdges() {
        // 前面の上辺と右辺
        if (topEdge == null) {
            // Three points for the front top-left, top-right and bottom-right corners, filled in
            // by layoutEdges.
            Pnt2d[] points = new Pnt2d[] { new Pnt2d(), new Pnt2d(), new Pnt2d()            };
            topEdge = new unnamed.Polyline(points);
            topEdge.setLineType(2);
            // Both edges are children of the outline, not of this figure.
            outline.addChild(topEdge);
        }
        
        // 右上角の斜め線
        if (sideEdge == null) {
            Pnt2d[] mycurvepnt2 = new Pnt2d[] { new Pnt2d(), new Pnt2d()};
            sideEdge = new unnamed.Polyline(mycurvepnt2);
            sideEdge.setLineType(2);
            outline.addChild(sideEdge);
        }
    }
    
    /**
     * 外枠を作成する
     */
    private void createOutline() {
        ModelElementUserObject uo = (ModelElementUserObject) getUserObject();
        if (outline == null) {
            // Six placeholder points that layoutOutline overwrites on each layout.
            Pnt2d[] pnt2 = new Pnt2d[] { new Pnt2d(), new Pnt2d(), new Pnt2d(), new Pnt2d(), new Pnt2d(), new Pnt2d()            };
            outline = new unnamed.ArrowPolyline(pnt2);
            outline.setFilled(true);
            outline.setUserObject(uo);
            outline.setDepth(-1);
            outline.setLineType(2);
            outline.addSelectionListener((unnamed.SelectionListener) outline);
            outline.addSelectionListener((unnamed.SelectionListener) this);
            // Selecting the body rectangle also notifies the outline.
            bodyRect.addSelectionListener((unnamed.SelectionListener) outline);
            addChild(outline);
        }
    }
    
    /**
     * 境界矩形作成
     */
    private void createBodyRect() {
        ModelElementUserObject uo = (ModelElementUserObject) getUserObject();
        if (bodyRect == null) {
            bodyRect = new unnamed.BodyRect();
            // Flags value 5 on the body rectangle.
            bodyRect.setFlags(0 | 4 | 1);
            bodyRect.setUserObject(uo);
            bodyRect.setFilled(false);
            bodyRect.setLineWidth(0.0F);
            bodyRect.addSelectionListener((unnamed.SelectionListener) bodyRect);
            bodyRect.addSelectionListener((unnamed.SelectionListener) this);
            addSelectionListener((unnamed.SelectionListener) bodyRect);
            addChild(bodyRect);
        }
    }
    
    /**
     * スタイルアップデート
     */
    @Override
    public void updateStyle() {
        ILabelPresentation p = (ILabelPresentation) ((ModelElementUserObject) getUserObject()).getPresentation();

        bodyRect.setPaintMode(2);
        outline.setFillMode(2);
        // The presentation has to implement StyleMapHolder for this fill colour lookup.
        outline.setFillColorValue(PresentationShapeChecks.getFillColor((StyleMapHolder) p));
        outline.setPaintMode(2);
        outline.setTouchUpMode(7);
        topEdge.setFillMode(2);
        sideEdge.setFillMode(2);
        // the box's lines are drawn in the border colour (black by default)
        applyBorderColor(outline, properties);
        applyBorderColor(topEdge, properties);
        applyBorderColor(sideEdge, properties);
        nameElement.setFillMode(2);
        
        unnamed.IColorValue labelPaint = PresentationShapeChecks.getFontColorWithAuto(p);
        if (labelPaint != null) {
            nameElement.setPaint(labelPaint);
        }
        nameElement.setPaintMode(2);
    }
    
    /**
     * レイヤーアップデート
     */
    @Override
    public void updateLayers() {
        bodyRect.setDepthMode(1);
        outline.setDepthMode(2);
        nameElement.setDepthMode(1);
    }
    
    /**
     * 部品としてリフレッシュ
     */
    public void refresh() {
        // Example with depth 5: the rectangle, outline, edges and icons get 4 and the label 3.
        int depth = getDepth();
        bodyRect.setDepth(depth - 1);
        outline.setDepth(depth - 1);
        topEdge.setDepth(depth - 1);
        sideEdge.setDepth(depth - 1);
        nameElement.setDepth(depth - 2);
        
        setIconLayer(depth - 1);
        setMiniIconLayer(depth - 1);
    }
    
    /**
     * すべてのレイアウト
     */
    public void layoutAll() {
        layoutBody();
        layoutOutline();
        layoutEdges();
        layoutLabel();
    }
    
    /**
     * ラベルレイアウト
     */
    protected void layoutLabel() {
        // layoutLabel runs the body, outline and edge layouts itself, so calling it alone still
        // places the whole box.
        ILabelPresentation np = (ILabelPresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        Pnt2d loc = np.getLocation();
        // The width is truncated to an int: 120.9 becomes 120.
        int w = (int) np.getWidth();
        layoutBody();
        layoutOutline();
        layoutEdges();
        nameElement.setLabel(np.getLabel());
        
        String s = getLabelText();
        nameElement.setText(s);
        nameElement.setFont(np.getFont());
        // Example: location (100, 50), width 120 gives label bounds starting at (110, 54), 100
        // wide, with 10 units of margin each side and the presentation's label height.
        double x = loc.x + 10;
        double y = loc.y + 4;
        double width = w - 20;
        double height = np.getLabelHeight();
        nameElement.setBounds(x, y, width, height);
        nameElement.setVisible(true);
    }
    
    /**
     * 境界矩形レイアウト
     */
    private void layoutBody() {
        ILabelPresentation p = (ILabelPresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        Pnt2d l = p.getLocation();
        // Coordinates and size are truncated to ints before use, as in the other layout methods.
        int x = (int) l.x;
        int y = (int) l.y;
        int w = (int) p.getWidth();
        int h = (int) p.getHeight();
        bodyRect.setCoordinates(x, y);
        bodyRect.setWidth((double) w);
        bodyRect.setHeight((double) h);
    }
    
    /**
     * 上面側面レイアウト
     */
    public void layoutEdges() {
        ILabelPresentation p = (ILabelPresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        Pnt2d l = p.getLocation();
        int x = (int) l.x;
        int y = (int) l.y;
        int w = (int) p.getWidth();
        int h = (int) p.getHeight();
        
        // 前面の上辺と右辺
        Pnt2d[] points1 = topEdge.getPoints();
        // The front face's top-left, top-right and bottom-right corners.
        points1[0].set(x, y);
        points1[1].set(x + w, y);
        points1[2].set(x + w, y + h);
        topEdge.setPoints(points1);
        
        // 右上角の斜め線
        Pnt2d[] points2 = sideEdge.getPoints();
        points2[0].set(x + w, y);
        // Example x=100, y=50, w=120: the diagonal runs from (220, 50) to (223, 47), one unit
        // short of the outline's back corner at (224, 46).
        points2[1].set(x + w + 4 - 1, y - 4 + 1);
        sideEdge.setPoints(points2);
    }
    
    /**
     * 外枠レイアウト
     */
    public void layoutOutline() {
        ILabelPresentation p = (ILabelPresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        Pnt2d l = p.getLocation();
        int x = (int) l.x;
        int y = (int) l.y;
        int w = (int) p.getWidth();
        int h = (int) p.getHeight();
        
        Pnt2d[] points3 = outline.getPoints();
        // Example x=100, y=50, w=120, h=80 gives (100,50), (104,46), (224,46), (224,126),
        // (220,130), (100,130).
        points3[0].set(x, y);
        points3[1].set(x + 4, y - 4);
        points3[2].set(x + w + 4, y - 4);
        points3[3].set(x + w + 4, y + h - 4);
        points3[4].set(x + w, y + h);
        points3[5].set(x, y + h);
        outline.setPoints(points3);
    }
    
    
    /**
     * A node instance gives its name, " : " and the name of its first classifier, so one with no
     * classifiers keeps the trailing separator, e.g. "n1 : "; any other element gives an empty
     * string.
     */
    private String getLabelText() {
        UElement element = ((ModelElementUserObject) getUserObject()).getElement();
        if (element instanceof UNodeInstance) {
            UNodeInstance inst = (UNodeInstance) element;
            String ret = inst.getNameString() + " : ";
            List clis = inst.getAllClassifiers();
            if (clis != null && !clis.isEmpty()) {
                UClassifier cli = (UClassifier) clis.get(0);
                ret = ret + cli.getNameString();
            }
            return ret;
        } else {
            return "";
        }
    }
}
