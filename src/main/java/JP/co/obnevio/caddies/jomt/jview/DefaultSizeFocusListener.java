/*
 * Checks a text field when it loses focus and accepts only a whole number from 1 to 1000 written
 * in single-byte characters. An invalid entry shows a warning that names that range and puts back
 * the text the field held when it gained focus. No check is made when the editor's
 * isRestoreDefaultsFocus reports true for the focus event.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

class DefaultSizeFocusListener implements FocusListener {

   private String previousText;

   final PropertyEditor editor;

   DefaultSizeFocusListener(PropertyEditor editor) {
      super();
      this.editor = editor;
   }

   /**
    * テキストフィールドに入力された文字が設定された範囲内かどうか検証する。
    * 
    * @param src
    *           テキストフィールドに設定された文字列
    * @return 範囲内であればtrue
    */
   private boolean isValidDefaultSize(String src) {
      try {
         // Integer.parseInt also accepts other Unicode digits such as full-width ones, which take
         // more than one byte in the default charset. Comparing byte count to character count
         // refuses them before parsing.
         if (byteLength(src) != src.length()) {
            return false;
         }
         int value = Integer.parseInt(src);
         return value >= 1 && value <= 1000;
      } catch (NumberFormatException e) {
         return false;
      }
   }

   private int byteLength(String str) {
      if (str == null) {
         return -1;
      }
      try {
         return str.getBytes().length;
      } catch (Exception e) {
         return -1;
      }
   }

   public void focusGained(FocusEvent e) {
      previousText = ((JTextField) e.getComponent()).getText();
   }

   public void focusLost(FocusEvent e) {
      JTextField field = (JTextField) e.getComponent();
      if (!editor.isRestoreDefaultsFocus(e) && !isValidDefaultSize(field.getText())) {
         MessageView.showWarning("app", "tell_default_size_error.message", new String[] {
               String.valueOf(1), String.valueOf(1000) });
         // Puts back the text captured in focusGained, so the field never keeps an out-of-range
         // value.
         field.setText(previousText);
      }
   }
}
