package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.ToolBarUI;

final class StructureToolBar extends JToolBar {

    final DiagramPreferences view;

    StructureToolBar(DiagramPreferences view) {
        super();

        this.view = view;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.JComponent#updateUI()
     */
    @Override
    public void updateUI() {
        setUI((ToolBarUI) UIManager.getUI(this));
        // view is touched only when no layout is set, so the shared toolBarLayout survives
        // look-and-feel changes.
        if (getLayout() == null) {
            view.toolBarLayout.setHgap(0);
            view.toolBarLayout.setVgap(0);
            setLayout(view.toolBarLayout);
        }
        invalidate();
    }
}
