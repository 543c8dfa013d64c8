/*
 * Wraps a JDialog by handing it to ComponentAdapterBase so it can be used as a SelectableDialog;
 * it adds no behaviour of its own.
 */
package com.fenralia.judebiz.view;

import javax.swing.JDialog;

import unnamed.ComponentAdapterBase;

/**
 * ダイアログを扱うクラス.
 *
 */
public class SimpleDialog extends ComponentAdapterBase implements SelectableDialog {

  /**
   * オブジェクトを構築します.
   *
   * @param dlg ダイアログ.
   */
  public SimpleDialog(JDialog dlg) {
    super(dlg);
  }
}
