/*
 * When the mouse is released on a double click while a row of the dialog's table is selected,
 * confirms the owning template dialog and consumes the event.
 */
package com.fenralia.judebiz.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * テーブルのダブルクリックリスナ.
 */
class DoubleClickListener extends MouseAdapter {
  /** このリスナーの親ダイアログ. */
  final TemplateSelectDialog dialog;

  DoubleClickListener(TemplateSelectDialog dialog) {
    this.dialog = dialog;
  }

  public void mouseReleased(MouseEvent e) {
    if (dialog.table.getSelectedRow() != -1 && e.getClickCount() == 2) {
      dialog.confirm();
      e.consume();
    }
  }
}
