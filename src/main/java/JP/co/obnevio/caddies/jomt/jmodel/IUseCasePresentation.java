package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * ユースケースを扱う Presentation インタフェース。<br>
 * 
 */
public interface IUseCasePresentation extends IClassifierPresentation {

	/**
	 * 拡張点 Presentation を返す。<br>
	 * 
	 * @return 拡張点 Presentation
	 */
	List getExtensionPoints();

	/**
	 * IDとして用いる拡張点 Presentation を返す。<br>
	 * 
	 * @return 拡張点 Presentation
	 */
	List getExtensionPointsAlias();

	/**
	 * ステレオタイプを内包する四角形の幅を返す。<br>
	 * 
	 * @return 四角形幅
	 */
	double getStereotypeWidth();

	/**
	 * オブジェクトを生成するときの横幅初期値を返す。<br>
	 * 
	 * @return 初期値
	 */
	double getInitialWidth();

	/**
	 * オブジェクトを生成するときの縦幅初期値を返す。<br>
	 * 
	 * @return 初期値
	 */
	double getInitialHeight();

	/**
	 * 拡張点 Presentation がある場合に、 自身の一部をなす矩形の幅を返す。
	 * 
	 * @return 幅
	 */
	double getExtensionPointsWidth();

	/**
	 * 拡張点の数を返す。
	 * 
	 * @return 拡張点の数を返す。
	 */
	int getExtensionPointNum();

	/**
	 * ユースケースが拡張点プレゼンテーションを持っているかを返す。
	 * 
	 * @return 拡張点プレゼンテーションを持っていればtrue
	 */
	boolean hasExtensionPoint();

	/**
	 * ステレオタイプを抱える長方形を名前内に表示する。<br>
	 * 
	 * @param isWithin
	 *            名前内に表示するかどうか
	 */
	void setWithinOvalName(boolean isWithin);

	/**
	 * 名前内にステレオタイプの長方形を持つかを返す。<br>
	 * 
	 * @return 名前内に表示するかどうか
	 */
	boolean isWithinOvalName();

	/**
	 * 拡張点本体部分の高さを返す。
	 * 
	 * @return 拡張点本体部分の高さ
	 */
	double getExtendPointsBodyHeight();

	/**
	 * ユースケースのステレオタイプを楕円の上に表示するかどうかを設定する。<br>
	 *
	 * @param isAboveOvalStereotype ステレオタイプを楕円の上に表示するかどうか
	 */
	void setStereotypeAboveOval(boolean isAboveOvalStereotype);

	/**
	 * ユースケースの名前の高さを返す。<br>
	 *
	 * @return ユースケースの名前の高さ
	 */
	@Override
	double getNameHeight();

	/**
	 * ユースケースのステレオタイプが楕円の上に存在するかを返す。<br>
	 *
	 * @return ステレオタイプが楕円の上に存在するのであれば true
	 */
	boolean isStereotypeAboveOval();
	
	/**
	 * ユースケースのステレオタイプが楕円の上の部分に存在するかを返す。
	 * テスト用のメソッド。
	 * 
	 * @return ステレオタイプが楕円の上に存在するのであれば true
	 */
	boolean isStereptypeAboveOvalForDBTest();
}
