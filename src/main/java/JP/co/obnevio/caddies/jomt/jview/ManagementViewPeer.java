package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeListener;

import JP.co.obnevio.caddies.golf.view.swing.SwingViewContext;
import unnamed.SelectableList;
import unnamed.SizeProvider;
import unnamed.CheckBoxRenderer;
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
	void initialize();

	/**
	 * 現在の位置を取得。<br>
	 * 
	 * @return 現在の位置
	 */
	Point getFrameLocation();

	/**
	 * ウィンドウのサイズ
	 */
	Dimension getFrameSize();

	/**
	 * ビューを追加。<br>
	 * @param view ビュー
	 */
	void addElement(PeerBackedView view);

	/**
	 * ビューを削除。<br>
	 * @param view ビュー
	 */
	void removeElement(PeerBackedView view);

	/**
	 * 指定位置のものを返す。<br>
	 * @param row 位置
	 * @return ビュー
	 */
	PeerBackedView getElement(int row);

	/**
	 * ビューの選択状態を設定。<br>
	 * @param view ビュー
	 * @param selected 選択状態
	 */
	void setElementSelected(PeerBackedView view, boolean selected);

	/**
	 * ビューを選択。<br>
	 * @param view ビュー
	 */
	void refreshElement(PeerBackedView view);

	/**
	 * 内容を更新。<br>
	 */
	void refreshUi();

	/**
	 * クリア。<br>
	 */
	void clearAccessibleSelection();

	/**
	 * SizeProviderを得る。<br>
	 * @return プロバイダ
	 */
	SizeProvider createDesktopSizeProvider();

	/**
	 * ValueControlを得る。<br>
	 * @return コントロール
	 */
	ValueControl createBaseSplitControl();

	/**
	 * SelectableListを得る。<br>
	 * @return リスト
	 */
	SelectableList createMenuBarList();

	/**
	 * 有効状態を設定。<br>
	 * @param b 有効状態
	 */
	void setFrameVisible(boolean b);

	/**
	 * 状態を更新。<br>
	 * 
	 */
	void disposeFrame();

	/**
	 * タグを得る。<br>
	 * @return タグ
	 */
	Tag createTabTag();

	/**
	 * 準備完了？<br>
	 * @return 準備完了ならtrue
	 */
	boolean isFrameMaximized();
	
	/**
	 * 表示プロパティを設定。<br>
	 * @param b 表示プロパティ
	 */
	void setFrameMaximized(boolean b);
	
	/**
	 * Statelessを得る。<br>
	 * @return Stateless
	 */
	CheckBoxRenderer createTopPanelAdapter();
	
	/**
	 * デフォルトのStatelessを得る。<br>
	 * @return Stateless
	 */
	CheckBoxRenderer createToolbarPanelAdapter();
	
	/**
	 * デフォルトのValueControlを得る。<br>
	 * @return コントロール
	 */
	ValueControl createRightSplitControl();
}
