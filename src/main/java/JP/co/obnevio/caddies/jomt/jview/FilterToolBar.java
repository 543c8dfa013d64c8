package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.ToolBarUI;

// UI 更新でレイアウトが失われた場合に元の FlowLayout を戻すツールバー
class FilterToolBar extends JToolBar {

    final HierarchyView owner;

    FilterToolBar(HierarchyView e) {
        owner = e;
        // owner is assigned before super() because JToolBar's constructor calls updateUI, and that
        // method reads owner.
        super();
    }

    @Override
    public void updateUI() {

        setUI((ToolBarUI) UIManager.getUI(this));

        // The layout is restored only when the new UI left none; any other layout is kept.
        if (getLayout() == null) {
            owner.flowLayout.setHgap(0);
            owner.flowLayout.setVgap(0);
            setLayout(owner.flowLayout);
        }
        invalidate();
    }
}
