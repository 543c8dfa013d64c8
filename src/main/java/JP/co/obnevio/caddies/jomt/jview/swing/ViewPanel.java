package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.PeerBackedView;

import javax.swing.JPanel;

/**
 * ビューを保持するパネル
 */
public class ViewPanel extends JPanel {

    /** 部品ビュー */
    private PeerBackedView view;

    /**
     * コンストラクタ
     * @param  pv View
     */
    public ViewPanel(PeerBackedView pv) {
        // Stored as given; null is not rejected.
        this.view = pv;
    }

    /**
     * ビューを取得する。
     * @return PeerBackedView 部品ビュー
     */
    public PeerBackedView getView() {
        return view;
    }
}
