package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.ToolBarUI;

final class StructureToolBar extends JToolBar {

    final DiagramPreferences view;

    StructureToolBar(DiagramPreferences view) {
        super();

        this.view = view;
        updateUI();
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.JComponent#updateUI()
     */
    @Override
    public void updateUI() {
        setUI((ToolBarUI) UIManager.getUI(this));
        // view is touched only once it is set, so the shared toolBarLayout survives
        // look-and-feel changes.
        if (view != null) {
            view.toolBarLayout.setHgap(0);
            view.toolBarLayout.setVgap(0);
            setLayout(view.toolBarLayout);
        }
        invalidate();
    }
}
