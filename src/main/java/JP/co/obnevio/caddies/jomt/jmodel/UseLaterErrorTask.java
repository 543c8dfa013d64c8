/*
 * A Runnable that shows the use_later_model_error confirm dialog with the given message arguments
 * and writes the dialog's return value into result[0], where the caller reads it after run.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jview.MessageView;

/**
 * use_later_model_error メッセージを表示し、その結果を格納します。
 */
class UseLaterErrorTask implements Runnable {
  /**
   * A one-element array shared with the caller; only index 0 is written.
   */
  final int[] result;
  final String[] messageArgs;
  final JomtEntityStore store;

  UseLaterErrorTask(JomtEntityStore entityStore, int[] result,
      String[] message) {
    this.store = entityStore;
    this.result = result;
    this.messageArgs = message;
  }

  @Override
  public void run() {
    result[0] = MessageView.showConfirmDialogWithArgs("app",
        "use_later_model_error.message", messageArgs);
  }
}
