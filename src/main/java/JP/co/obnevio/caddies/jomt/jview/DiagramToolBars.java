package JP.co.obnevio.caddies.jomt.jview;

/**
 * Holds the diagram editor's main and edit tool bars, so views can switch them together.
 */
public final class DiagramToolBars {

    /**
     * Both bars are created once and shared by every view. The getters always return these same
     * instances.
     */
    private static final ModelToolBar mainToolBar = new ModelToolBar();
    private static final ModelToolBar editToolBar = new ModelToolBar();

    private DiagramToolBars() {
    }

    public static ModelToolBar getMainToolBar() {
        return mainToolBar;
    }

    public static ModelToolBar getEditToolBar() {
        return editToolBar;
    }
}
