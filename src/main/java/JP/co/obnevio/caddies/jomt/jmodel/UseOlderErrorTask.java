/*
 * A Runnable that shows the use_older_model_error confirm dialog and stores the dialog's return
 * value in result[0], where the caller reads it after run completes.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jview.MessageView;

/**
 * use_older_model_error メッセージを表示し、その結果を格納します。
 */
class UseOlderErrorTask implements Runnable {
  final JomtEntityStore store;
  final int version;
  final int[] result;

  UseOlderErrorTask(JomtEntityStore entityStore, int version, int[] result) {
    this.store = entityStore;
    this.version = version;
    this.result = result;
  }

  @Override
  public void run() {
    // The arguments are passed as decimal strings, the supplied version first and
    // JomtEntityStore.modelVersion second.
    result[0] = MessageView
        .showConfirmDialogWithArgs("app", "use_older_model_error.message",
            new String[] { Integer.toString(version),
                Integer.toString(JomtEntityStore.modelVersion) });
  }
}
