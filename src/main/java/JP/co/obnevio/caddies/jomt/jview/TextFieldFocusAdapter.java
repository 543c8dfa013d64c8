/*
 * Passes focus on to the owner's text area whenever the component it listens to gains focus.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class TextFieldFocusAdapter extends FocusAdapter {
	
	final UCDescriptionCellEditor owner;
	
	TextFieldFocusAdapter(UCDescriptionCellEditor owner) {
		this.owner = owner;
	}
	
	//フォーカス取得時イベント
	public void focusGained(FocusEvent e) {
		//テキストフィールドにフォーカスを当てる
		owner.textArea.requestFocus();
	}
}
