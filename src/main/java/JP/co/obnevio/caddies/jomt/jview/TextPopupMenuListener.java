/*
 * Mouse listener that shows a copy and paste popup on right-button release over an enabled,
 * editable text component. The items reuse the component's own copy and paste actions from its
 * action map, with localized labels and icons.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

/**
 * <p>編集可能なテキストコンポーネントに対して、コピーとペーストのポップアップメニューを表示するクラス。</p>
 */
public class TextPopupMenuListener extends MouseAdapter {

    /**
     * The labels are read once, when the class loads.
     */
    private static final String copyLabel = MessageBundles.getDiagramEditorProps().getString("copy.label");
    private static final String pasteLabel = MessageBundles.getDiagramEditorProps().getString("paste.label");

    @Override
    public void mouseReleased(MouseEvent e) {
        if (MouseButtons.isRightClick(e)) {
            // The cast comes before the type checks, so the listener must be registered only on
            // JComponents.
            JComponent comp = (JComponent)e.getComponent();
            if (comp.isEnabled()
                && comp instanceof JTextComponent
                && ((JTextComponent)comp).isEditable()) {

                // メニュー表示
                JPopupMenu menu = new JPopupMenu();

                // コピー
                JMenuItem copy = menu.add(comp.getActionMap()
                        .get(DefaultEditorKit.copyAction));
                // Icon and text set after adding replace those taken from the action.
                copy.setIcon(IconFactory.getCopyIcon());
                copy.setText(copyLabel);

                // ペースト
                JMenuItem paste = menu.add(comp.getActionMap()
                        .get(DefaultEditorKit.pasteAction));
                paste.setIcon(IconFactory.getPasteIcon());
                paste.setText(pasteLabel);

                Point p = SwingUtilities.convertPoint(
                    comp,
                    e.getPoint(),
                    comp);
                // The menu opens at the release point.
                menu.show(comp, p.x, p.y);

                // A PopupTextComponent is told that its popup is now showing.
                if (comp instanceof PopupTextComponent) {
                    ((PopupTextComponent)comp).setPopupShowing(true);
                }

                // Focus returns to the component, since the text actions apply to the focused text
                // component.
                comp.requestFocusInWindow();
            }
        }
    }
}
