/*
 * Small 20x20 icon button whose shared TabMenuMouseListener opens a popup of hidden editor tabs
 * and shows the border only while the pointer is over the button.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import JP.co.obnevio.caddies.jomt.jview.IconFactory;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * 
 * エディタ一覧表示をするためのボタンです。
 * 
 */
public class EditorListButton extends JButton {

    /**
     * Loaded once and shared by all instances; updateUI sets it again after the super call.
     */
    private static final Icon listIcon = IconFactory.editorListIcon();

    public EditorListButton() {
        super(listIcon);
        setPreferredSize(new Dimension(20, 20));
        setUI(new BasicButtonUI());
        setContentAreaFilled(false);
        setFocusable(false);
        setBorder(BorderFactory.createEtchedBorder());
        // The border starts hidden; the mouse listener turns it on when the pointer enters and off
        // when it leaves.
        setBorderPainted(false);
        addMouseListener(mouseHandler);
        setRolloverEnabled(true);
        setRolloverIcon(IconFactory.editorListRolloverIcon());
        setOpaque(true);
    }

    public void updateUI() {
        super.updateUI();
        setIcon(listIcon);
    }

    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);
        // While pressed, an area the size of the rollover icon starting at (1,1) is cleared and
        // the icon is repainted at (3,3), shifting it as a pressed effect.
        if (getModel().isPressed()) {
            // ボタンがおされたら、アイコンを動かす。
            Icon icon = getRolloverIcon();
            g.clearRect(1, 1, icon.getIconWidth(), icon.getIconHeight());
            icon.paintIcon(this, g, 3, 3);
        }
    }

    /**
     * One listener instance serves every EditorListButton; it keeps no per-button state.
     */
    private static final MouseListener mouseHandler = new TabMenuMouseListener();
}
