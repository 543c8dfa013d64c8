package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * タブのアイコン、タイトル、閉じるボタンを並べるタブ用コンポーネントです。<br>
 * アイコンとタイトルは描画のたびにタブから読むので、setIconAt, setTitleAt の変更に追従します。
 */
public class CloseTabButtonPanel extends JPanel {

    final JTabbedPane tabbedPane;

    public CloseTabButtonPanel(JTabbedPane tabbedPane) {
        // Left-aligned with 2-pixel gaps, so the icon, title and button sit close together.
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        this.tabbedPane = tabbedPane;
        // Not opaque, so the tab's own background shows through.
        setOpaque(false);
        add(new TabIconLabel(this, tabbedPane));
        TabTitleLabel title = new TabTitleLabel(this, tabbedPane);
        // A 3-pixel right margin keeps the title off the close button.
        title.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
        add(title);
        add(new CloseTabButton(this));
    }

    /**
     * @param pane このパネルを持つタブペイン
     * @return このパネルのタブの位置。pane に無ければ -1
     */
    public int getTabIndex(JTabbedPane pane) {
        return pane.indexOfTabComponent(this);
    }
}
