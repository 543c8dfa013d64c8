package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.ToolBarUI;

// UI 更新でレイアウトが失われた場合に元の FlowLayout を戻すツールバー
class FilterToolBar extends JToolBar {

    final HierarchyView owner;

    FilterToolBar(HierarchyView e) {
        super();
        owner = e;
    }

    @Override
    public void updateUI() {

        setUI((ToolBarUI) UIManager.getUI(this));

        // The layout is restored only when the new UI left none; any other layout is kept. The
        // call made by JToolBar's constructor comes before owner is set and is skipped.
        if (getLayout() == null && owner != null) {
            owner.flowLayout.setHgap(0);
            owner.flowLayout.setVgap(0);
            setLayout(owner.flowLayout);
        }
        invalidate();
    }
}
