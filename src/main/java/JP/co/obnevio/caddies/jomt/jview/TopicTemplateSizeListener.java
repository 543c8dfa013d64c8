/*
 * Forwards every change of the topic template-size spinner to the panel, which then enables or
 * disables the topic template sub-groups.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TopicTemplateSizeListener implements ChangeListener {
    final MindmapPropertyPanel panel;

    TopicTemplateSizeListener(MindmapPropertyPanel panel) {
        this.panel = panel;
    }
    public void stateChanged(ChangeEvent e) {
		panel.updateTopicTemplateSizes();
    }
}
