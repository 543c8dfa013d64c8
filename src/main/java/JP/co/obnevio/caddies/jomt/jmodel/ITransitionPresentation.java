package JP.co.obnevio.caddies.jomt.jmodel;

import java.awt.Font;

/**
 * 遷移を扱う Presentation インタフェース。<br>
 * 
 */
public interface ITransitionPresentation extends IBinaryRelationPresentation {

	/**
	 * 対応するモデルが、オブジェクトフローモデルかを返す
	 * @return 対応するモデルが、オブジェクトフローモデルならばtrue
	 */
	boolean isObjectFlow();

	/**
	 * 名前のフォントを取得します。
	 * @return フォント
	 */
	Font getNameFont();

	/**
	 * 重みの Presentation をセットする。
	 * @param weightPresentation 重みの Presentation
	 */
	void setWeightPresentation(ILabelPresentation weightPresentation);

	/**
	 * 重みの Presentation を返す。<br>
	 * 
	 * @return 重みの Presentation
	 */
	ILabelPresentation getWeightPresentation();
}
