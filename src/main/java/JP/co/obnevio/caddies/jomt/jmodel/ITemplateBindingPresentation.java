package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * テンプレート化に関する依存関係のプレゼンテーションインターフェイス。
 * <p>
 *
 */
public interface ITemplateBindingPresentation extends IBinaryRelationPresentation {

	/**
	 * バインド情報を返す
	 * @return ILabelPresentation バインド情報Presentation
	 */
	ILabelPresentation getBoundInfoPresentation();

	/**
	 * バインド情報 Presentation を更新する。<br>
	 */
	void updateBoundInfoPresentation();
}
