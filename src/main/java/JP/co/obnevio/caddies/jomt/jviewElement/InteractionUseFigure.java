/*
 * Builds and refreshes the child figures that draw an interaction use: a bordered box, a polyline
 * tab at its top-left, a fixed operator label inside the tab, and a name label below it. The
 * constructor wraps the presentation in a ModelElementUserObject, and every update reads it back
 * from there. updateFigures creates any missing children, then reapplies layers, line settings,
 * styles, geometry, border kind and fill from the presentation; setSelected and update (for a
 * valid presentation) both rerun it. updateButtons places a drop-down button at an anchor from
 * PresentationPlacement. sharedArgs is static and shared by every instance.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;

import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.IColorValue;
import unnamed.ComboToolButton;
import unnamed.SelectionListener;
import unnamed.IconHolder;
import unnamed.Polyline;
import unnamed.BodyRect;
import unnamed.ButtonHandle;

/**
 * InteractionUse表示用FigureWrapper。
 * 
 */
public class InteractionUseFigure extends BaseFigure {

    /**
     * ポリライン（タブ部分の線）。
     */
    private Polyline frameFigure;

    /**
     * 枠線矩形フィギュア。
     */
    private BodyRect boxFigure;

    /**
     * 「sd」文字表示部分のフィギュア。
     */
    private AbstractLabelView labelFigure;

    /**
     * ドロップダウンボタン。
     */
    private ComboToolButton dropDownButton;

    /** 作成時の引数。 */
    private static Object[] sharedArgs;
    
    /**
     * コンストラクタ。
     * @param pDesign InteractionUsePresentationインタフェース
     */
    public InteractionUseFigure(IInteractionUsePresentation pDesign) {
        // The user object must be set before updateFigures, because each update method reads the
        // presentation from it.
        setUserObject(new ModelElementUserObject(pDesign.getModel(), pDesign));
        setDepth(pDesign.getDepth());
        updateFigures();
    }

    /**
     * フィギュアを作成して、レイヤーにセットします。
     */
    private void createFigures() {
        createBoxFigure();
        createHeadFigures();
        createNameFigure();
    }

    /**
     * InteractionUseの名前ラベルにあたる名前のラベルフィギュアを作成し、セットします。
     */
    private void createNameFigure() {
        // Created only once; it shares this figure's user object and receives the box's selection
        // events.
        if (nameElement == null) {
            nameElement =
                JP.co.obnevio.caddies.jomt.jsystem.AppState.widgetFactory
                    .createLabelView();
            nameElement.setKind(1);
            nameElement.setUserObject(getUserObject());
            nameElement.setLineWidth(0.0F);
            nameElement.setFlags(0 | 0x40 | 0x80);
            boxFigure.addSelectionListener((SelectionListener) nameElement);
            addChildPending(nameElement);
        }
    }

    /**
     * フレームヘッド（boxのタブ）となるFigureを生成してセットします。
     */
    private void createHeadFigures() {

        // The tab polyline registers itself and this figure as selection listeners.
        if (frameFigure == null) {
            // HeadFrame
            frameFigure = new Polyline();
            frameFigure.setUserObject(getUserObject());
            frameFigure.setEnabled(true);
            frameFigure.setKind(0);
            frameFigure.addSelectionListener((SelectionListener) frameFigure);
            frameFigure.addSelectionListener((SelectionListener) this);
            addChild(frameFigure, true);
        }

        // The operator label is not editable and gets no user object.
        if (labelFigure == null) {
            // Frame label.
            labelFigure =
                JP.co.obnevio.caddies.jomt.jsystem.AppState.widgetFactory
                    .createLabelView();
            labelFigure.setKind(1);
            labelFigure.setLineWidth(0.0F);
            labelFigure.setFlags(0 | 0x40 | 0x40000000);
            labelFigure.setEditable(false);
            addChildPending(labelFigure);
        }

    }

    /**
     * フレーム枠となるFigureを生成してセットします。
     */
    private void createBoxFigure() {
        // The box uses a stroke width of 2 and, like the tab, notifies itself and this figure on
        // selection.
        if (boxFigure == null) {
            boxFigure = new BodyRect();
            boxFigure.setFlags(0 | 1 | 4);
            boxFigure.setStrokeWidth(2);
            boxFigure.setUserObject(getUserObject());
            boxFigure.setKind(0);
            boxFigure.setActive(true);
            boxFigure.addSelectionListener((SelectionListener) boxFigure);
            boxFigure.addSelectionListener((SelectionListener) this);
            addChild(boxFigure, true);
        }
    }

    /**
     * 選択状態をセットします。
     * 
     * @param selected true：選択
     */
    @Override
    public void setSelected(boolean selected) {
        // The null check covers the call before the children exist; updateFigures then creates
        // them.
        if (boxFigure != null) {
            boxFigure.setSelected(selected);
        }
        updateFigures();
    }

    /**
     * フィギュアを最新の状態に更新します。
     */
    @Override
    public void updateFigures() {
        // Children are created first, so every update step after it can rely on all four figures
        // existing.
        createFigures();
        updateLayers();
        updateLineWidths();
        updateStyles();
        updateBoxFigure();
        updateLabelFigure();
        updateNameFigure();
        updateLineStyle();
        updateFillColors();
    }

    /**
     * 枠のフィギュアを最新の状態に更新します。
     */
    private void updateBoxFigure() {
        final IInteractionUsePresentation pd = getPresentation();
        Pnt2d location = pd.getLocation();
        boxFigure.setLocation(location);
        boxFigure.setWidth(pd.getWidth());
        boxFigure.setHeight(pd.getHeight());
    }

    /**
     * ヘッドラベルのフィギュアを最新の状態に更新します。
     */
    private void updateLabelFigure() {
        final IInteractionUsePresentation pd = getPresentation();
        labelFigure.setFontValue(pd.getFont());
        labelFigure.setName(UInteractionUse.OPERATOR.toString());

        Pnt2d location = pd.getLocation();

        // フレームのヘッド
        double headFrameX = 10 + location.x;
        // The operator label sits 10 right of and 5 below the box origin, sized by the head name
        // width and label height.
        double headFrameY = 5 + location.y;
        double headFrameWidth = pd.getHeadNameWidth();
        double headFrameHeight = pd.getLabelHeight();
        labelFigure.setBoundsRect(new Rectangle2d(headFrameX, headFrameY,
            headFrameWidth, headFrameHeight));

        // フレーム枠
        double headFigureWidth = 20 + pd.getHeadNameWidth();
        // The tab is head name width plus 20 wide and head name height plus 10 tall.
        double headFigureHeight = 5 + pd.getHeadNameHeight() + 5;

        // The points trace down the right edge, cut a 10-unit corner, then run back to the left
        // edge. At origin (0,0) with head width 30 and height 12: (50,0), (50,12), (40,22),
        // (0,22).
        Pnt2d[] points = new Pnt2d[4];
        points[0] = new Pnt2d(location.x + headFigureWidth, location.y);
        points[1] = new Pnt2d(location.x + headFigureWidth, location.y + headFigureHeight - 10);
        points[2] = new Pnt2d(location.x + headFigureWidth - 10, location.y + headFigureHeight);
        points[3] = new Pnt2d(location.x, location.y + headFigureHeight);

        frameFigure.setPoints(points);
    }

    /**
     * 名前ラベルのフィギュアを最新の状態に更新します。
     */
    private void updateNameFigure() {

        final IInteractionUsePresentation pd = getPresentation();
        
        nameElement.setFontValue(pd.getFont());
        nameElement.setName(pd.getLabel());
        nameElement.setLabel(pd.getLabel());

        Pnt2d location = pd.getLocation();
        
        // The name is centered when it plus 20 fits the box: box 200 and name 60 give x + 70.
        // Otherwise it starts at x + 10.
        double nameLabelFigureX = 0.0;
        
        // 名前の横幅がInteractionUseに収まる場合は、中央に持ってくる。
        if (pd.getNameWidth() + 20 <= boxFigure.getWidth()) {
            nameLabelFigureX = (location.x
                + (boxFigure.getWidth() - pd.getNameWidth()) / 2.0);
        } else {
            nameLabelFigureX = location.x + 10;
        }

        // 名前はヘッドの下に表示
        double nameLabelFigureY = location.y + 10 + pd.getHeadNameHeight() + 5;

        // y is origin plus 10 plus head name height plus 5 (head 12 gives y + 27), 5 below the
        // tab's bottom edge.
        nameElement.setBoundsRect(new Rectangle2d(nameLabelFigureX, nameLabelFigureY, pd
                .getNameWidth(), pd.getNameHeight()));
    }

    /**
     * フィギュアの線の種類を更新します。
     */
    private void updateLineStyle() {
        IInteractionUsePresentation pd = getPresentation();
        boxFigure.setStyleMode(5);
        boxFigure.setKind(PresentationShapeChecks.getBorderKind(pd));
        frameFigure.setStyleMode(5);
        frameFigure.setKind(PresentationShapeChecks.getBorderKind(pd));
    }

    /**
     * フィギュアの塗りを更新します。
     */
    private void updateFillColors() {
        IInteractionUsePresentation pd = getPresentation();
        boxFigure.setFillColorValue(
            PresentationShapeChecks.getFillColor(pd));
        frameFigure.setFillColorValue(
            PresentationShapeChecks.getFillColor(pd));
    }

    /**
     * フィギュアのレイヤー深度を最新の状態に更新します。
     */
    public void updateLayers() {
        // The box takes the presentation depth, the tab one less, and both labels two less.
        setDepth(getPresentation().getDepth());
        boxFigure.setDepth(getDepth());
        frameFigure.setDepth(getDepth() - 1);
        labelFigure.setDepth(getDepth() - 2);
        nameElement.setDepth(getDepth() - 2);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(Observable o, Object arg) {
        // 無効ならば、何もしない
        if (!getPresentation().isValid()) {
            // An invalid presentation leaves every child figure as it was.
            return;
        }
        updateFigures();
    }

    /**
     * 図形のスタイルです。
     */
    public void updateStyles() {
        IInteractionUsePresentation pd = getPresentation();

        // The box gets the automatic line color; the tab gets only the style value and line style.
        boxFigure.setLineType(2);
        boxFigure.setLineColor(
            PresentationShapeChecks.getLineColorWithAuto((StyleMapHolder) pd));
        boxFigure.setStyleValue(
            PresentationShapeChecks.getStyleValue(pd));
        boxFigure.applyLineStyle(7);

        frameFigure.setLineType(2);
        frameFigure.setStyleValue(
            PresentationShapeChecks.getStyleValue(pd));
        frameFigure.applyLineStyle(7);

        nameElement.setFillMode(2);
        nameElement.setLineType(2);
        IColorValue color = PresentationShapeChecks.getFontColor(pd);
        // The font color is applied as the name label's fill color, and only when it is non-null.
        if (color != null) {
            nameElement.setFillColor(color);
        }
    }

    /**
     * 各フィギュアの表示設定を更新します。
     */
    public void updateLineWidths() {
        boxFigure.setLevel(3);
        frameFigure.setLevel(3);
        nameElement.setTextMode(1);
    }

    /**
     * プレゼンテーションを取得します。
     */
    private IInteractionUsePresentation getPresentation() {
        return (IInteractionUsePresentation) ((ModelElementUserObject) getUserObject())
                .getPresentation();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateButtons() {
        createDropDown();
        updateDropDownButton();
        // Buttons sit four levels below this figure's depth.
        setButtonDepth(getDepth() - 4);
    }

    /**
     * ドロップダウンを生成します。
     */
    private void createDropDown() {
        createDropDownButton();
    }

    /**
     * ドロップダウンボタンを生成します。
     */
    private void createDropDownButton() {
        // Created once, but added again on every call.
        if (dropDownButton == null) {
            IconHolder icon =
                new IconHolder((ImageIcon) IconFactory.getDropDownIcon());

            dropDownButton =
                new ComboToolButton(icon, "SetMode%CreateMessageMode",
                    1, "diagramview.button.drop_down_message");

            dropDownButton.setToggle(true);
            dropDownButton.setAlignment(0);
        }
        addButton(dropDownButton);
    }

    /**
     * ドロップダウンボタンを更新します。
     */
    private void updateDropDownButton() {
        if (dropDownButton != null) {
            Pnt2d loc =
                PresentationPlacement.getInteractionUseAnchor((IInteractionUsePresentation) ((ModelElementUserObject) getUserObject()).getPresentation(),
                        (ButtonHandle) dropDownButton);
            // A null anchor removes the button and clears the field; the next updateButtons
            // creates a fresh one.
            if (loc == null) {
                removeButton(dropDownButton);
                dropDownButton = null;
            } else {
                showButton(dropDownButton);
                dropDownButton.placeAt(loc);
            }
        }
    }

    /**
     * 作成時の引数をセットします。
     */
    public static void setSharedArgs(Object[] args) {
        // Static, so the value is shared by every instance.
        sharedArgs = args;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object[] getSharedArgs() {
        return sharedArgs;
    }
}
