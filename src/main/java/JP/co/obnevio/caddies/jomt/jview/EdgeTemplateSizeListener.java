/*
 * Forwards every change of the edge template-size spinner to the panel, which then enables or
 * disables the edge template sub-groups.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EdgeTemplateSizeListener implements ChangeListener {
    final MindmapPropertyPanel panel;

    EdgeTemplateSizeListener(MindmapPropertyPanel panel) {
        this.panel = panel;
    }
    public void stateChanged(ChangeEvent e) {
		panel.updateEdgeTemplateSizes();
    }
}
