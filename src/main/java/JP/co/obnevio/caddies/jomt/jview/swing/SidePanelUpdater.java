/*
 * Change listener that shows the side panel at the editor's east edge while any tab is hidden,
 * removes it when none are, and refreshes the editor afterwards.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jutil.TabbedPaneUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SidePanelUpdater implements ChangeListener {

    /**
     * When false, stateChanged does nothing.
     */
    private boolean enabled = true;

    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (!enabled) {
            return;
        }
        JPanel editor = TabbedPaneUtils.getEditorPanel();
        if (editor == null) {
            return;
        }
        JPanel panel = TabbedPaneUtils.getSidePanel();
        if (editor != null && panel != null) {
            // With no hidden tabs the panel is removed. Otherwise it is added only if
            // containsComponent reports it absent, so it is not added a second time.
            if (TabbedPaneUtils.getHiddenTabIndexes().isEmpty()) {
                editor.remove(panel);
            } else if (!TabbedPaneUtils.containsComponent(editor, panel)) {
                editor.add(panel, BorderLayout.EAST);
            }
        }
        editor.updateUI();
    }
}
