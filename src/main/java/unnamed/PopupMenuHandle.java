package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.event.PopupMenuListener;

/**
 * ポップアップメニューを表します。
 */
public interface PopupMenuHandle extends Base {
	
	/**
	 * ポップアップメニューを指定のコンポーネントの座標に表示します。
	 * 
	 * @param c			コンポーネント
	 * @param x			ポップアップメニューを表示させる x 座標
	 * @param y			ポップアップメニューを表示させる y 座標
	 */
	void show(Component c, int x, int y);

	/**
	 * メニュー項目を返します。
	 * 
	 * @return	メニュー項目
	 */
	MenuNode[] getItems();

	/**
	 * ポップアップメニューのイベントリスナを追加します。
	 */
	void addPopupMenuListener(PopupMenuListener listener);

	/**
	 * アクションリスナーを追加します。
	 */
	void addActionListener(ActionListener listener);
	
	/**
	 * ポップアップメニューを非表示にします。
	 */
	void hide();
}
