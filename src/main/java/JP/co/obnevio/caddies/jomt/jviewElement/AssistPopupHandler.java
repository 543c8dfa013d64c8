/*
 * Content assist window tied to an owning TextViewBase: whenever the window reports a change
 * through onChanged, it asks the owner to move a shown popup to the hidden state.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import unnamed.CadFlag;
import unnamed.ContentAssistWindow;

/**
 * 状態が変わったときに所有者のポップアップを隠すコンテントアシストウィンドウです。
 */
class AssistPopupHandler extends ContentAssistWindow{
	
	
	/** 親ビュープレゼンテーション */
	final TextViewBase owner;

/**
 * 所有者と条件を指定してインスタンスを生成します。
 * @param parent ポップアップウィンドウを描画するビュー要素です。
 * @param flag 補完の種類です。
 */
	AssistPopupHandler(TextViewBase parent,CadFlag flag){
		super(flag);
		owner =parent;
	}
	
	@Override
	protected void onChanged() {
		owner.hidePopupIfShown();
	}

}
