/*
 * Watches keys in a SearchToolbar's keyword field and acts when a key is released. Pressing Enter,
 * Up or Down arms the handler. On release, an armed Enter with a non-empty keyword calls
 * selectNext, or selectPrevious when Shift is held. An armed Up or Down only disarms. Most other
 * releases store -1 for the current diagram in DiagramValueStore.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.KeyStrokes;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.license.DiagramValueStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SearchKeyHandler extends KeyAdapter {

    /**
     * Set by a press of Enter, Up or Down and cleared at the end of keyReleased, so a release
     * counts as navigation only if this handler saw its press.
     */
    boolean armed;

    final SearchToolbar owner;

    SearchKeyHandler(SearchToolbar owner) {
        super();
        armed = false;
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        switch (keyCode) {
        case KeyEvent.VK_ENTER:
        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN:
            armed = true;
            break;
        default:
            break;
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        int keyCode = e.getKeyCode();
        Toolkit tk = Toolkit.getDefaultToolkit();
        // The shortcut is skipped only when the modifiers equal this mask exactly, so the same key
        // released with Shift also held is not skipped.
        int keyMask = tk.getMenuShortcutKeyMask();
        // The diagram search shortcut itself is ignored
        if (keyCode == KeyStrokes.getKeyCode(MessageBundles
                .getManagementWindowProps(),
                "managementview.menu.edit.dgm_search.key")
                && e.getModifiers() == keyMask) {
            return;
        }
        // Like the shortcut return above, this leaves armed unchanged, so releasing Control
        // between pressing and releasing Enter does not cancel the pending action.
        if (keyCode == KeyEvent.VK_CONTROL) {
            return;
        }
        if (!armed || (keyCode != KeyEvent.VK_UP && keyCode != KeyEvent.VK_DOWN)) {
            if (armed && keyCode == KeyEvent.VK_ENTER && !e.isShiftDown()
                    && !"".equals(owner.keywordField.getText())) {
                owner.selectNext();
            } else if (armed && keyCode == KeyEvent.VK_ENTER && e.isShiftDown()
                    && !"".equals(owner.keywordField.getText())) {
                owner.selectPrevious();
            } else if (keyCode != KeyEvent.VK_SHIFT) {
                // Typed letters, and an armed Enter with an empty keyword, reach this branch.
                UDiagram diagram = AppState.uiState.getCurrentDiagramEditor()
                        .getDiagram();
                DiagramValueStore.getInstance().setDiagramValue(
                        diagram, -1);
            }
        }
        armed = false;
    }

}
