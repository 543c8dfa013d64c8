/*
 * Checks a text field when it loses focus and accepts only single-byte text that parses as a
 * double other than NaN. An invalid entry shows a number-format error and puts back the text the
 * field held when it gained focus. No check is made when the editor's isRestoreDefaultsFocus
 * reports true for the event.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

class DoubleFieldFocusListener implements FocusListener {

   private String previousText;

   final PropertyEditor editor;

   DoubleFieldFocusListener(PropertyEditor editor) {
      this.editor = editor;
   }

   /**
    * テキストフィールドに入力された文字が設定された範囲内かどうか検証する。
    * 
    * @param src
    *           テキストフィールドに設定された文字列
    * @return 範囲内であればtrue
    */
   private boolean isValidDouble(String src) {
      try {
         // Refuses text containing multi-byte characters before parsing, because the byte count in
         // the default charset then exceeds the character count.
         if (byteLength(src) != src.length()) {// バイト数
            return false;
         }
         double value = Double.valueOf(src).doubleValue();
         // Double.valueOf parses "NaN", so that text is refused here instead. "Infinity" parses to
         // an infinite value and passes.
         return !Double.isNaN(value);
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
      if (!editor.isRestoreDefaultsFocus(e) && !isValidDouble(field.getText())) {
         MessageView.showErrorDialog("app", "tell_number_format_error.message");
         field.setText(previousText);
      }
   }
}
