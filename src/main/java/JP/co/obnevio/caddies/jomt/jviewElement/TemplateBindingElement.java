/*
 * Draws a template binding as a relation line with a label showing the bound information. The
 * constructor stores model and presentation, builds line parts, label and stereotypes through
 * initFigures, then runs onReset, which observer updates repeat while the presentation is valid.
 * onReset re-reads the depth, rebuilds figures, derives child depths from it, lays out, and fills
 * the label and stereotype labels from the presentation.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;

import java.util.Observable;

/**
 * テンプレートバインディングの描画画面。<br>
 */
public class TemplateBindingElement extends BinaryRelationView {

    /** バインディングされた情報を表すラベル。 */
    protected AbstractLabelView bindingLabel;

   /**
     * 指定のプレゼンテーションで TemplateBindingElement のインスタンスを構築します。
     * 
     * @param presentation
     *            テンプレートバインディングのプレゼンテーション
     * 
     * 
     */
    public TemplateBindingElement(ITemplateBindingPresentation presentation) {
     	setUserData(new ModelElementUserObject(presentation.getModel(), presentation));
        initFigures();
        onReset();
    }

    /**
     * ラベルが移動可能かどうかを返します。
     */
    @Override
    protected boolean isLabelMovable() {
        return false;
    }

    /** 線の部品を生成し、線の形を設定します。 */
    @Override
    protected void createLineParts() {
        super.createLineParts();
        // Line ends, role and shape are reapplied right after the superclass builds the parts.
        onLayoutChanged();
    }

    /** 線端と線の形を設定します。 */
    @Override
    protected void onLayoutChanged() {
        setLineEnds(0, 0);
        setLineEnds(1, 1);
        setLineRole(1);
        setLineShape(5);
    }

    /** 描画スタイルを変更します。 */
    @Override
    public void updateStyle() {

        super.updateStyle();
        // Needs bindingLabel to exist; initFigures creates it before calling updateStyle.
        bindingLabel.setLabelWidth(2);
        bindingLabel.setLabelHeight(2);
        setLineEnds(2, 2);

    }

    /** 各表示要素のレイヤーを決定します。 */
    @Override
    public void refresh() {

        super.refresh();
        bindingLabel.setLabelX(1);
        setStereotypeX(1);

    }

    /** レイアウトを更新し、表示状態を設定します。 */
    @Override
    public void updateLayout() {

        super.updateLayout();
        // Highlighting follows the presentation's isVisibility flag on every layout pass.
        setHighlighted(((ITemplateBindingPresentation) ((ModelElementUserObject) line.getUserData())
                .getPresentation()).isVisibility());

    }

    /**
     * オブザーバ経由の再描画要求に応じて再描画を行います。 再描画はプレゼンテーションの有効状態を参照して決定されます。<br>
     */
    @Override
    public void update(Observable observable, Object object) {
        if (!((ModelElementUserObject) getUserData()).getPresentation().isValid()) {
            return;
        }

        onReset();
        
    }
    /** このインスタンスが持つフィギアを設定します。 */
    public void initFigures() {

        createLineParts();
        createBindingLabel();
        refreshStereotypes();
        updateStyle();
        refresh();

    }

    /** バインディングされた情報を表すラベルを生成します。 */
    private void createBindingLabel() {
        // Created once; the label flags combine to 0x40000044, and the label pairs the binding's
        // model with the bound-info presentation and starts hidden.
        if (bindingLabel == null) {
            ITemplateBindingPresentation tp = (ITemplateBindingPresentation) ((ModelElementUserObject) getUserData())
                    .getPresentation();
            
            int labelFlags = 0 | 0x40 | 4 | 0x40000000;

            bindingLabel = AppState.widgetFactory.createLabel();

            ModelElementUserObject uo = new ModelElementUserObject(
            		tp.getModel(),
            		tp.getBoundInfoPresentation());

            bindingLabel.setUserData(uo);
            bindingLabel.setLabelFlags(labelFlags);
            bindingLabel.setLineWidth(0.0F);
            bindingLabel.setNameVisible(true);
            bindingLabel.setVisible(false);
            this.addChildPending(bindingLabel);
        }
    } // end of createBindingLabel()

    /** プレゼンテーションに合わせて表示を更新します。 */
    @Override
    public void onReset() {
    	ITemplateBindingPresentation binding = (ITemplateBindingPresentation) ((ModelElementUserObject) line.getUserData()).getPresentation();

        // Depth is set before initFigures and updateBindingPosition so the child depths derive
        // from the current value.
        setZOrder(binding.getDepth());
        initFigures();

        updateBindingPosition();
        updateLayout();

        applyLabel(bindingLabel, binding.getBoundInfoPresentation());
        updateStereotypeLabels();

    }

    /** 各表示要素の深さを更新します。 */
    public void updateBindingPosition() {

        int z = getZOrder();
        // With z = 20 the line-width value gets 18, and the label, stereotypes and constraint
        // offset get 17.
        setLineWidthValue(z - 2);
        bindingLabel.setZOrder(z - 3);
        setStereotypeDepth(z - 3);
        setConstraintLabelOffset(z - 3);
    }

}
