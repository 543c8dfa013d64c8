/*
 * Draws an artifact as a node figure made of an inherited body node, a filled outline rectangle
 * (nameBox) and a name label (nameElement). updateLayout first runs initLayout, which creates any
 * missing parts and reapplies styles, flags and z-orders. It then uses the icon layout for
 * notation type 2 with a valid icon and the editable box layout otherwise, and finally refreshes
 * the icons. Creation order matters: the body node must exist before createNameElement hooks
 * nameBox to it, and nameBox must exist before getBounds registers the label with it.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import unnamed.BodyRect;
import unnamed.IColorValue;
import unnamed.SelectionListener;

import java.util.Observable;

/**
 * 成果物要素クラス.
 */
public class ArtifactElement extends NodeFigure {
    
    /** 外形 */
    private BodyRect nameBox;
    
    /**
     * コンストラクタ.
     *
     * @param fd プレゼンテーション
     */
    public ArtifactElement(IArtifactPresentation fd) {
        super(fd);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setSelected(boolean b) {
        // The selection goes to the outline, and then the whole figure is laid out again.
        nameBox.setSelected(b);
        updateLayout();
    }
    
    /**
     * ステレオタイプなどを含む全ての座標位置/形状を更新する.
     */
    @Override
    public void updateLayout() {
        // The depth is set first because isMiniIconVisible, inside initLayout, derives every
        // part's z-order from it.
        setZOrder(presentation.getDepth());
        initLayout();
        
        // Notation type 2 with a valid icon uses the label layout. Every other case shows the
        // editable box through layoutElements.
        if (presentation.getNotationType() == 2 && hasValidIcon()) {
            layoutLabel();
        } else {
            layoutElements();
        }
        updateIconsFromModel();
        refreshIcons();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void update(Observable o, Object arg) {
        // Invalid presentations are ignored, so no layout runs on them.
        if (!presentation.isValid()) {
            return;
        }
        updateLayout();
    }
    
    /**
     * 描写パーツの初期化.
     */
    @Override
    protected void initLayout() {
        // The body node is needed by createNameElement, and nameBox by getBounds. Styles, flags
        // and depths are applied only after every part exists.
        createBodyNode();
        createNameElement();
        getBounds();    //nameElementを作成する
        refreshStereotypes();
        updateObservableIcons();
        refresh();
        onUpdate();
        isMiniIconVisible();
    }
    
    /**
     * 名前ラベルを作成する.
     */
    private void getBounds() {
        // The label is created once through the widget factory and registered as a selection
        // listener on nameBox.
        if (nameElement == null) {
            nameElement = AppState.widgetFactory.createNameLabel();
            nameElement.setAlignmentValue(1);
            nameElement.applyValue(getUserData());
            nameElement.setDepthOffset(-2);
            nameElement.setLineWidth(0.0f);
            nameElement.setGroupMask(0 | 0x40 | 0x80);
            nameBox.addSelectionListener((SelectionListener) nameElement);
            addChildPending(nameElement);
        }
        
    }
    
    /**
     * 
     * 外形を作成する.
     */
    private void createNameElement() {
        ModelElementUserObject uo = (ModelElementUserObject) getUserData();
        if (nameBox == null) {
            int flg = 0 | 4 | 1;
            nameBox = new BodyRect();
            nameBox.setGroupMask(flg);
            nameBox.setFilled(true);
            nameBox.setUserData(uo);
            nameBox.setZOrder(-1);
            nameBox.setLineWidth(2);
            // nameBox is registered as a selection listener on itself, this figure on nameBox, and
            // nameBox on the body node below.
            nameBox.addSelectionListener((SelectionListener) nameBox);
            nameBox.addSelectionListener((SelectionListener) this);
            
            bodyNode.addSelectionListener((SelectionListener) nameBox);
            addChildPending(nameBox);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void refresh() {
        bodyNode.setBorderMode(2);
        nameBox.setDrawMode(2);
        // The fill is resolved from the presentation's style, so the presentation must also be a
        // StyleMapHolder.
        nameBox.setFillPaint(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder)presentation));
        nameBox.setBorderMode(2);
        nameBox.setLinePattern(7);
        nameElement.setLabelWidth(2);
        // The font colour is applied only when one is resolved; a null leaves the label's current
        // colour.
        IColorValue c = PresentationShapeChecks.getFontColorWithAuto(presentation);
        if (c != null) {
            nameElement.setNameColor(c);
        }
        nameElement.setLabelHeight(2);
        applyStereotypeValues(
                2,
                2);
    }
    
    /**
     * スタイルフラグを設定する.
     */
    @Override
    public void onUpdate() {
        bodyNode.setStyleFlags(1);
        nameBox.setStyleFlags(3);
        nameElement.setLabelX(1);
        setStereotypeX(1);
    }
    
    /**
     * Z-Orderを変更する.
     */
    public void isMiniIconVisible() {
        //Z-Order
        int depth = getZOrder();
        // With depth d, the body and outline go to d-1, the label and stereotypes to d-2, and the
        // icons to d. Example: depth 20 gives 19, 18 and 20.
        bodyNode.setZOrder(depth - 1);
        nameBox.setZOrder(depth - 1);
        nameElement.setDepthOffset(depth - 2);
        setStereotypeDepth(depth - 2);
        setIconLayer(depth);
        setMiniIconLayer(depth);
    }
    
    /**
     * 本体を編集可能にして各パーツを配置する.
     */
    public void layoutElements() {
        setEditState(true);
        setNodeFlags(false);
        layoutHeader();
        layoutFrame();
        refreshModelLabels();
        layoutNameLabel();
    }
    
    /**
     * 本体を編集不可能にする.
     */
    @Override
    protected void hideUnusedFigures() {
        setEditState(false);
    }
    
    /**
     * 編集状態にする.
     *
     * @param editing 編集状態の場合はtrue
     */
    protected void setEditState(boolean editing) {
        // Entering editing removes any stereotype icon so that the box layout replaces it. Leaving
        // editing leaves the icon as it is.
        if (editing && stereotypeIcon != null) {
            detachChild(stereotypeIcon);
            stereotypeIcon = null;
        }
        if (nameBox != null) {
            nameBox.setVisible(editing);
            nameBox.setSelectable(editing);
            nameBox.setEditable(editing);
        }
        setStereotypesVisible(editing);
    }
    
    /**
     * 本体の矩形を配置する.
     */
    private void layoutHeader() {
        Pnt2d r = presentation.getLocation();
        // The body node gets truncated integer bounds, while layoutFrame gives the outline the
        // exact values. Example: x 10.7 becomes 10.
        int x = (int) (r.x);
        int y = (int) (r.y);
        int w = (int) (presentation.getWidth());
        int h = (int) (presentation.getHeight());
        
        bodyNode.setLocation(x, y);
        bodyNode.setWidth((double) w);
        bodyNode.setHeight((double) h);
    }
    
    /**
     * 外形を配置する.
     */
    private void layoutFrame() {
        Pnt2d r = presentation.getLocation();
        double x = r.x;
        double y = r.y;
        double w = presentation.getWidth();
        double h = presentation.getHeight();
        nameBox.setBoundsAll(x, y, w, h);
        
        nameBox.setLineWidth(2);
    }
    
    /**
     * 文字列を表示する.
     */
    private void layoutNameLabel() {
        Pnt2d loc = presentation.getLocation();
        double w = presentation.getWidth();
        nameElement.setName(presentation.getLabel());
        nameElement.setStereotype(presentation.getLabel());
        nameElement.setFontValue(presentation.getFont());
        
        // The label is inset 10 units on each side and starts 4 units below the stereotype block.
        // Example: location (0, 0), width 100 and stereotypes height 12 give a box at (10, 16), 80
        // wide.
        double x = loc.x + 10.0;
        double y = loc.y + 4.0 + presentation.getStereotypesHeight();
        w = w - 20.0;
        double h = presentation.getLabelHeight();
        nameElement.setBounds(x, y, w, h);
    }
    
}
