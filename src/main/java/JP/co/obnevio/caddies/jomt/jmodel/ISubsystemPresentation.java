package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.util.List;

/**
 * サブシステムを扱うインタフェース。<br>
 * 
 */
public interface ISubsystemPresentation extends
		OperationConstraintVisibility,
		OperationStereotypeVisibility,
		IPackagePresentation,
		ParameterDisplayOptions,
		ReturnTypeVisibility {

	/**
	 * Specification Presentation を返す。<br>
	 * 
	 * @return Specification Presentation
	 */
	List getAllSpecificationElements();

	/**
	 * Specification Presentation を追加する。<br>
	 * 
	 * @param presentation
	 *            Specification Presentation
	 */
	void addSpecificationElement(IJomtPresentation presentation);

	/**
	 * Specification Presentation を削除する。<br>
	 * 
	 * @param presentation
	 *            Specification Presentation
	 */
	void removeSpecificationElement(IJomtPresentation presentation);

	/**
	 * Specification Presentation を全て削除する。<br>
	 */
	void removeAllSpecificationElements();

	/**
	 * Realization Presentation を返す。<br>
	 * 
	 * @return Realization Presentation
	 */
	List getAllRealizationElements();

	/**
	 * Realization Presentation を追加する。<br>
	 * 
	 * @param presentation
	 *            Realization Presentation
	 */
	void addRealizationElement(IJomtPresentation presentation);

	/**
	 * Realization Presentation を削除する。<br>
	 * 
	 * @param presentation
	 *            Realization Presentation
	 */
	void removeRealizationElement(IJomtPresentation presentation);

	/**
	 * Realization Presentation を全て削除する。<br>
	 */
	void removeAllRealizationElements();

	/**
	 * 公開範囲表示設定を変更する。<br>
	 * 
	 * @param visible
	 *            公開範囲表示設定
	 */
	void setVisibilityKindVisibility(boolean visible);

	/**
	 * 公開範囲表示設定を取得する。<br>
	 * 
	 * @return 公開範囲表示設定
	 */
	boolean getVisibilityKindVisibility();

	/**
	 * Realization ブロックと Specification ブロックとの交点を返す。<br>
	 * 
	 * @return 交点
	 */
	Pnt2d getIntersection();

	/**
	 * Realization ブロックと Specification ブロックの交点を指定する。<br>
	 * 
	 * @param intersection
	 *            交点
	 */
	void setIntersection(Pnt2d intersection);

	/**
	 * 詳細表示設定を返す。<br>
	 * 
	 * @return 詳細表示設定
	 */
	boolean getDetailVisibility();

	/**
	 * 詳細表示設定を変更する。<br>
	 * 
	 * @param visible
	 *            詳細表示設定
	 */
	void setDetailVisibility(boolean visible);

	/**
	 * Specification ブロックの名前の表示幅を返す。<br>
	 * 
	 * @return Specification ブロックの名前の表示幅
	 */
	double getSpecBlockNameWidth();

	/**
	 * Realization ブロックの名前の表示幅を返す。<br>
	 * 
	 * @return Realization ブロックの名前の表示幅
	 */
	double getRealBlockNameWidth();

	/**
	 * 含有関係を変更する。<br>
	 * 
	 * @param element
	 *            関係を変更する IJomtPresentation
	 */
	void addElementsDueToLocation(IJomtPresentation element);

	/**
	 * 含有関係を変更する。<br>
	 * 
	 * @param newLocation
	 *            含有座標
	 * @param element
	 *            挿入対象。
	 */
	void addElementsDueToLocation(Pnt2d newLocation, IJomtPresentation element);

	/**
	 * ヘッダ名前ブロックの高さを返す。<br>
	 * 
	 * @return ヘッダ名前ブロックの高さ
	 */
	double getHeadNameBlockHeight();

	/**
	 * Specification ブロックの分割線を返す。<br>
	 * 
	 * @return Specification ブロックの分割線
	 */
	Line2d getSpecificationBlockLine();

	/**
	 * Realization ブロックの分割線を返す。<br>
	 * 
	 * @return Realization ブロックの分割線
	 */
	Line2d getRealizationBlockLine();

	/**
	 * 操作ブロックの幅のデフォルト値を返す。<br>
	 * 
	 * @return 操作ブロックの幅のデフォルト値
	 */
	double getDefaultOperationBlockWidth();

	/**
	 * 操作ブロックの幅を返す。<br>
	 * 
	 * @return 操作ブロックの幅
	 */
	double getOperationBlockWidth();

	/**
	 * 操作ブロックの高さのデフォルト値を返す。 <br>
	 * 
	 * @return 操作ブロックの高さのデフォルト値
	 */
	double getDefaultOperationBlockHeight();

	/**
	 * 操作ブロックの高さを返す。 <br>
	 * 
	 * @return 操作ブロックの高さ
	 */
	double getOperationBlockHeight();

	/**
	 * 操作ブロックの座標を返す。 <br>
	 * 
	 * @return 操作ブロックの座標
	 */
	Pnt2d getOperationBlockLocation();

	/**
	 * 操作情報の幅の最大値を返す。 <br>
	 * 
	 * @return 操作情報の幅の最大値
	 */
	double getMethodMaxWidth();

	/**
	 * 指定した操作の描画用文字列を作成する。 <br>
	 * 
	 * @param operations
	 *            操作情報
	 * @return 描画用文字列
	 */
	String getDummyDrawingMethodStr(List operations);

	/**
	 * 操作の配列データを返す。 <br>
	 * 
	 * @return 操作の配列データ
	 */
	List getOperationInfos();

	/**
	 * 内部ブロックの矩形を返す。 <br>
	 * 
	 * @param operations
	 *            操作の配列データ
	 * @return 内部ブロックの矩形
	 */
	Rectangle2d getInternalBlockRect(List operations);

	/**
	 * 静的な操作の数を返す。 <br>
	 * 
	 * @return 静的な操作の数
	 */
	int getNumOfStaticOp();

	/**
	 * Realization 要素を作成するための矩形を返す。 <br>
	 * 
	 * @return 矩形データ
	 */
	Rectangle2d getRectToCreateRealizationElements();

	/**
	 * Specification 要素を作成するための矩形を返す。 <br>
	 * 
	 * @return 矩形データ
	 */
	Rectangle2d getRectToCreateSpecificationElements();

	/**
	 * Specification ブロックのリサイズ領域を返す。
	 * <p>
	 * 
	 * @return Specification ブロックのリサイズ領域。
	 */
	Rectangle2d getSpecificationResizeRect();

	/**
	 * Realization ブロックのリサイズ領域を返す。
	 * <p>
	 * 
	 * @return Realization ブロックのリサイズ領域。
	 */
	Rectangle2d getRealizationResizeRect();

	/**
	 * Realization ブロックの左上座標を返す。
	 * <p>
	 * 
	 * @return Realization ブロックの左上座標
	 */
	Pnt2d getRealizationBlockLocation();
}
