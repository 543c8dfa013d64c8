/*
 * Hides the search toolbar it was built with when Enter is pressed in the listened-to component;
 * every other key is ignored.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * エディタでのキー押下時に、このダイアログを閉じるリスナークラス。
 * 
 */
class CloseKeyListener extends KeyAdapter {

    /**
     * @uml.property  name="dialog"
     * @uml.associationEnd  
     */
    final SearchToolbar dialog;

    /**
     * リスナー生成。
     */
    CloseKeyListener(SearchToolbar dialog) {
        super();
        this.dialog = dialog;
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            dialog.setVisible(false);
        }
    }
}
