/*
 * Selects all text in a text component as soon as it gains focus, so typing replaces the previous
 * search text. The toolbar it is built with is kept in a field.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/**
 * 検索テキストフィールドに入ったらテキストを選択状態にする
 * 
 */
class FocusHandler extends FocusAdapter {

    /**
     * @uml.property  name="dialog"
     * @uml.associationEnd  
     */
    final SearchToolbar dialog;

    /**
     * リスナー生成。
     */
    FocusHandler(SearchToolbar dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * @param e 受け取ったイベント
     */
    public void focusGained(FocusEvent e) {
        ((JTextComponent) e.getSource()).selectAll();
    }
}
