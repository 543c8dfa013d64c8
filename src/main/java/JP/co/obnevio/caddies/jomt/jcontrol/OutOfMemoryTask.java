/*
 * Runnable that, when run, shows an error dialog using the "app" message group and the
 * out-of-memory message key.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.MessageView;

/**
 * 内部クラス：OutOfMemoryTask
 */
class OutOfMemoryTask implements Runnable {
	/**
	 * コンストラクタ
	 */
	OutOfMemoryTask(UpdateReferedModelsCommand command) {
		this.command = command;
	}

	/**
	 * タスク実行
	 */
	public void run() {
		MessageView.showErrorDialog("app", "out_of_memory.message");
	}

	final UpdateReferedModelsCommand command;
}
