package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;

import java.util.List;

/**
 * スイムレーンを扱うインタフェース。
 * 
 * <p>
 * 
 */
public interface ISwimlanePresentation extends ILabelPresentation {

	/**
	 * モデルのスイムレーンを返す。
	 * <p>
	 * 
	 * @return モデルのスイムレーン
	 */
	UPartition getPartition();

	/**
	 * TestPrimitive用スイムレーン用名前取得
	 * <p>
	 * 
	 * @return スイムレーン 名前
	 */
	String getLabelForDBTest();

	/**
	 * 指定したスイムレーンに登録されている
	 * @see #isMovableTarget(UStateVertex vertex)
	 * の基準で動的処理が含まれていればtrue、
	 * なければfalseを返す。
	 * <p>
	 * 
	 * @return 処理が含まれていれば true
	 *         
	 */
	boolean hasContents();

	/**
	 * 指定したオブジェクトが、同時移動の対象となるかチェックする。
	 * <p>
	 * 
	 * @param element
	 *            移動対象の疑いがあるオブジェクト
	 *            
	 * @return 移動対象であればtrue
	 */
	boolean isMovableTarget(UStateVertex element);

	/**
	 * 含まれる処理を返す。
	 * <p>
	 * 
	 * @return 含まれる処理のList
	 *         <p>
	 */
	List getContents();

	/**
	 * 前のレーンを返す。
	 * <p>
	 * 
	 * @return 前のレーン
	 *         <p>
	 */
	ISwimlanePresentation getPreviousLane();

	/**
	 * 次のレーンを返す。
	 * <p>
	 * 
	 * @return 次のレーン
	 *         <p>
	 */
	ISwimlanePresentation getNextLane();

	/**
	 * 前のレーンを登録する。
	 * <p>
	 * 
	 * @param lane
	 *            前のレーン
	 *            <p>
	 *            
	 */
	void setPreviousLane(ISwimlanePresentation lane);

	/**
	 * 次のレーンを登録する。
	 * <p>
	 * 
	 * @param lane
	 *            次のレーン
	 *            <p>
	 *            
	 */
	void setNextLane(ISwimlanePresentation lane);

	/**
	 * 前のレーンを挿入する。
	 * <p>
	 * 
	 * @param lane
	 *            挿入したい前のレーン。
	 *            <p>
	 *            
	 */
	void insertPreviousLane(ISwimlanePresentation lane);

	/**
	 * 次のレーンを挿入する。
	 * <p>
	 * 
	 * @param lane
	 *            挿入したい次のレーン。
	 *            <p>
	 *            
	 */
	void insertNextLane(ISwimlanePresentation lane);

	/**
	 * 削除へ向けた事前準備を行う。
	 * <p>
	 */
	void preRemove();

	/**
	 * 指定したレイアウトを配列形式に変換する。
	 * <p>
	 * 
	 * @param partition
	 *            配置の基準となる、 {@link UPartition}
	 * @return 配置済みの、 {@link UPartition}
	 *         
	 */
	List resetArray(UPartition partition);

	/**
	 * スイムレーンが水平かを返す。
	 * <p>
	 * 
	 * @return スイムレーンが水平であれば true
	 *         
	 */
	boolean isHorizontal();

	/**
	 * スイムレーンが水平かを指定する。
	 * <p>
	 * 
	 * @param horizontal
	 *            スイムレーンが水平であれば true
	 *            
	 */
	void setHorizontal(boolean horizontal);

	/**
	 * スイムレーンの長さを返す。
	 * <p>
	 * 
	 * @return スイムレーンの長さ
	 *         
	 */
	double getLength();

	/**
	 * スイムレーンの長さを指定する。
	 * <p>
	 * 
	 * @param length
	 *            スイムレーンの長さ
	 * @see #setLocation(Pnt2d newPnt)
	 *      
	 */
	void setLength(double length);

	/**
	 * スイムレーンの幅を返す。
	 * <p>
	 * 
	 * @return スイムレーンの幅
	 *         
	 */
	double getSpan();

	/**
	 * スイムレーンの幅を指定する。
	 * <p>
	 * 
	 * @param span
	 *            スイムレーンの幅
	 *            <p>
	 *            
	 */
	void setSpan(double span);

	/**
	 * スイムレーンの幅の下限を返す。
	 * <p>
	 * 
	 * @return スイムレーンの幅の下限
	 *         
	 */
	double getMinSpan();

	/**
	 * スイムレーンの長さの下限を返す。
	 * <p>
	 * 
	 * @return スイムレーンの長さの下限
	 *         
	 */
	double getMinLength();

	/**
	 * スイムレーンの横幅の下限を返す。
	 * <p>
	 * 
	 * @return スイムレーンの横幅の下限
	 *         
	 */
	@Override
	double getMinWidth();

	/**
	 * スイムレーンの高さの下限を返す。
	 * <p>
	 * 
	 * @return スイムレーンの高さの下限
	 *         
	 */
	@Override
	double getMinHeight();

	/**
	 * 幅のデフォルト値を返す。
	 * <p>
	 * 
	 * @return スイムレーンの幅のデフォルト
	 *         
	 */
	double getDefaultSpan();

	/**
	 * 長さの初期値を返す。
	 * <p>
	 * 
	 * @return スイムレーンの長さのデフォルト
	 *         
	 */
	double getDefaultLength();

	/**
	 * 名前の表示領域の高さを返す。 <br>
	 * 
	 * @return 名前の表示領域の高さ
	 */
	double getMyNameBlockHeight();

	/**
	 * 名前の表示領域を含めた高さを返す。 <br>
	 * 
	 * @return 名前の表示領域を含めた高さ
	 */
	double getNameBlockHeight();
	
	/**
	 * 名前ブロックの高さを設定する。<br>
	 * 
	 * @param h 名前ブロックの高さ
	 */
	void setNameBlockHeight(double h);

	/**
	 * 点を追従させて移動させる。
	 * <p>
	 * 
	 * @param diff
	 *            移動量
	 * @param firstSelection
	 *            元々の選択オブジェクトであるかどうか
	 * @param excludeSelf
	 *            自分を除外するかどうか。（重複を許容する場合に設定）
	 * @param moveContents
	 *            同時移動
	 *            
	 */
	void move(Vec2d diff, boolean excludeSelf, boolean firstSelection,
			boolean moveContents);

	/**
	 * このスイムレーンがディメンションを持つかを問う。
	 * <p>
	 * 
	 * @return ディメンションを持つ場合、 true
	 *         
	 */
	boolean isDimension();

	/**
	 * このスイムレーンが先頭にあたるか
	 * <p>
	 * 
	 * @return 先頭にあたる場合 true
	 */
	boolean isTop();

	/**
	 * 上位パーティションの名前ブロックの高さを変更する。
	 * <p>
	 */
	void changeSuperPartitionNameBlockHeight();

	/**
	 * なるべく空間を最大限生かすべく、リサイズの操作を行う。
	 * <p>
	 */
	void resize(String type);

	/**
	 * 最初のサブスイムレーンを返す。
	 * <p>
	 */
	ISwimlanePresentation getFirstSubSwimlane();

	/**
	 * 含まれる処理を指定された移動量だけ移動させる。
	 * <p>
	 */
	void moveContents(Vec2d span);

	/**
	 * 名前ブロックの高さをリセットして、初期値のままにする。<br>
	 *
	 */
	void resetNameBlockHeight();

	/**
	 * サブスイムレーンを移動させずに位置を変更する。<br>
	 * 
	 * @param point 座標
	 *            
	 */
	void setLocationWithoutMoveSub(Pnt2d point);
}
