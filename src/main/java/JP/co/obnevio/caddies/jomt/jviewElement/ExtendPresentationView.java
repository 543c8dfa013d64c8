/*
 * Draws an extend relationship as a binary-relation line with a name label and stereotype labels,
 * rebuilt from its presentation. The constructor and update() both end in onReset, which re-runs
 * initParts (line parts, label, stereotypes, style, refresh) and then lays out the line, sets
 * depths and fills the labels. update() skips the reset while the presentation reports itself
 * invalid. The label is created only once, so repeated resets reuse it.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.util.Observable;

import unnamed.IColorValue;

/**
 * Viewのうちエクステンドリンク(extend)に対応するクラス.
 */
public class ExtendPresentationView extends BinaryRelationView{

    /**
     * Creates a new view associated to the ExtendPresentation.
     *
     * @param extPres エクステンドリンク
     */
    public ExtendPresentationView(IExtendPresentation extPres){
        super();
        setUserData(new ModelElementUserObject(extPres.getModel(), extPres));
        // initParts runs here and again inside onReset, so construction goes through it twice.
        initParts();
        onReset();
    }

    /**
     * ビューの状態をリセットします.
     */
    @Override
	public void onReset(){
        IExtendPresentation extPres =
               (IExtendPresentation)((ModelElementUserObject)getUserData()).getPresentation();
        initParts();
        updateLayout();

        // Depths are set after layout and before the labels are filled; with depth 10,
        // setLineWidthValue receives 9 and the name and stereotype labels sit at 8.
        updateDepths();
        applyLabel(nameElement, extPres.getNamePresentation());
        updateStereotypeLabels();
    }

    /**
     * 表示の更新を行います.
     */
    @Override
	public void refresh(){
        super.refresh();
        nameElement.setStyleFlags(1);
    }

    /**
     * 各ビューコンポーネントの深さを更新する.
     */
    public void updateDepths(){
        setZOrder(((IExtendPresentation)((ModelElementUserObject)getUserData()).getPresentation()).getDepth());
        int depth = getZOrder();
        setLineWidthValue(depth-1);
        nameElement.setZOrder(depth - 2);
        setStereotypeDepth(depth-2);
    }

    /**
     * リンク上にあるNode の初期化を行います.
     */
    public void initParts(){
        createLineParts();    // 線部作成
        createLabelFigure();  // ラベル部作成
        refreshStereotypes();    // 各種設定
        updateStyle();
        refresh();
    }

    /**
     * isLabelMovable
     * @return false
     */
    @Override
    protected boolean isLabelMovable(){
       return false;
    }

    /**
     * ラベル部作成.
     */
    private void createLabelFigure(){
        ModelElementUserObject ovj = (ModelElementUserObject)getUserData();

        if(nameElement == null){
            IExtendPresentation extPres =
               (IExtendPresentation)ovj.getPresentation();
            int depth = extPres.getDepth();

            // Group mask combining bits 4, 0x40 and 0x40000000, which is 1073741892 in decimal.
            int gmask = 0 | 4 | 0x40 | 0x40000000;

            // The element is created from the extend presentation's user object, then its user
            // data is replaced by one for the name presentation.
            nameElement = AppState.widgetFactory.createElement(ovj);
            ovj = new ModelElementUserObject(extPres.getModel(), extPres.getNamePresentation());
            nameElement.setUserData(ovj);
            nameElement.setZOrder(depth - 2);
            nameElement.setGroupMask(gmask);
            nameElement.setAngle(0.0F);
            addChild(nameElement);

        }

    }

    /**
     * 各種リンク終点ロール，ポインタは初期化時に設定する.
     */
    @Override
    protected void createLineParts(){
        super.createLineParts();
        // These end, role and shape settings come after the base parts are built, so they override
        // whatever the base class set.
        setLineEnds(0, 1);
        setLineEnds(1, 0);
        setLineRole(1);
        setLineShape(5);
    }

    /**
     * ExtendPresentationの属性の変化を感知するためのメッセージを受け取る．<br>
     * 名前ラベル，
     * 外枠の変更，本体のイメージの変更を行う．
     *
     * @param obs    変更のあったオブジェクト
     * @param obj    オブションの引数
     */
    @Override
	public void update(Observable obs, Object obj){
        ModelElementUserObject ovj = (ModelElementUserObject)getUserData();
        if(!ovj.getPresentation().isValid()){
            return;
        }

        onReset();
    }

    /**
     * ビューのスタイルを更新する.
     */
    @Override
    public void updateStyle(){
        super.updateStyle();
        nameElement.setFillIndex(2);

        IColorValue c = PresentationShapeChecks.getFontColorWithAuto(((ModelElementUserObject)getUserData()).getPresentation());
        // When no font color is resolved, the label keeps whatever color it already had.
        if(c != null){
            nameElement.setFontColor(c);
        }
        nameElement.setLineStyle(2);
        applyStereotypeValues(2, 2);
    }
}
