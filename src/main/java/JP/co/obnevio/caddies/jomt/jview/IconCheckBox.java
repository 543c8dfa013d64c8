package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

/**
 * <p>タイトル: IconCheckBox</p>
 * <p>説明: アイコンを表示したチェックボックス</p>
 */
class IconCheckBox extends JCheckBox {

	// アイコン
	private Icon icon;

	/**
	 * <p>コンストラクタ.<br>
	 * 項目名、チェック状態、アイコンを指定する</p>
	 * @param name 項目名
	 * @param icon アイコン
	 * @param checked チェック状態
	 */
	public IconCheckBox(String name, Icon icon, boolean checked) {
		super(name, checked);
		this.icon = icon;
	}

	/**
	 * <p>描画。</p>
	 * @param g グラフィック
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Only an ImageIcon is drawn; other Icon kinds are ignored.
		if (icon instanceof ImageIcon) {
			// Drawn after super.paint so the image sits on top, at a fixed offset of 25, 4.
			g.drawImage(((ImageIcon) icon).getImage(), 25, 4, null);
		}
	}

}
