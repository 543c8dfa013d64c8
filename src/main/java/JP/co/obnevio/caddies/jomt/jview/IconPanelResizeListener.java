package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays the stereotype icons out again when the scroll pane holding them changes size.
 */
class IconPanelResizeListener extends ComponentAdapter {

    final StereotypeIconChooserDialog dialog;

    IconPanelResizeListener(StereotypeIconChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // This runs on every size change, including each step of a drag resize.
        dialog.rebuildGrid();
    }
}
