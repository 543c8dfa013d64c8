package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeListener;

import JP.co.obnevio.caddies.golf.view.swing.SwingViewContext;
import unnamed.SelectableList;
import unnamed.SizeProvider;
import unnamed.Stateless;
import unnamed.Tag;
import unnamed.ValueControl;

/**
 * 管理ウィンドウのビューインタフェース。<br>
 * 
 */
public interface ManagementViewPeer extends	SwingViewContext, PropertyChangeListener {

	/**
	 * ウィンドウ復帰。<br>
	 * 
	 */
	void activate();

	/**
	 * 現在の位置を取得。<br>
	 * 
	 * @return 現在の位置
	 */
	Point getLocation();

	/**
	 * ウィンドウのサイズ
	 */
	Dimension getSize();

	/**
	 * ビューを追加。<br>
	 * @param view ビュー
	 */
	void addView(ManagedView view);

	/**
	 * ビューを削除。<br>
	 * @param view ビュー
	 */
	void removeView(ManagedView view);

	/**
	 * 指定位置のものを返す。<br>
	 * @param row 位置
	 * @return ビュー
	 */
	ManagedView getView(int row);

	/**
	 * ビューの選択状態を設定。<br>
	 * @param view ビュー
	 * @param selected 選択状態
	 */
	void setViewSelected(ManagedView view, boolean selected);

	/**
	 * ビューを選択。<br>
	 * @param view ビュー
	 */
	void selectView(ManagedView view);

	/**
	 * 内容を更新。<br>
	 */
	void refresh();

	/**
	 * クリア。<br>
	 */
	void clear();

	/**
	 * SizeProviderを得る。<br>
	 * @return プロバイダ
	 */
	SizeProvider getSizeProvider();

	/**
	 * ValueControlを得る。<br>
	 * @return コントロール
	 */
	ValueControl getValueControl();

	/**
	 * SelectableListを得る。<br>
	 * @return リスト
	 */
	SelectableList getSelectableList();

	/**
	 * 有効状態を設定。<br>
	 * @param b 有効状態
	 */
	void setEnabledState(boolean b);

	/**
	 * 状態を更新。<br>
	 * 
	 */
	void updateState();

	/**
	 * タグを得る。<br>
	 * @return タグ
	 */
	Tag getTag();

	/**
	 * 準備完了？<br>
	 * @return 準備完了ならtrue
	 */
	boolean isReady();
	
	/**
	 * 表示プロパティを設定。<br>
	 * @param b 表示プロパティ
	 */
	void setVisibleState(boolean b);
	
	/**
	 * Statelessを得る。<br>
	 * @return Stateless
	 */
	Stateless getStatelessState();
	
	/**
	 * デフォルトのStatelessを得る。<br>
	 * @return Stateless
	 */
	Stateless getStatelessFallback();
	
	/**
	 * デフォルトのValueControlを得る。<br>
	 * @return コントロール
	 */
	ValueControl getDefaultValueControl();
}
