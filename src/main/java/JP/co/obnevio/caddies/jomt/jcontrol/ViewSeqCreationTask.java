/*
 * Runnable that, when run, creates a CreateViewSeqCommand bound to the stored project and passes
 * it to the owning command's callCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

/**
 * 内部クラス：ViewSeqCreationTask
 */
class ViewSeqCreationTask implements Runnable {
	/**
	 * コンストラクタ
	 */
	ViewSeqCreationTask(UpdateReferedModelsCommand command, Project project) {
		this.command = command;
		this.project = project;

	}

	/**
	 * タスク実行
	 */
	public void run() {
		CreateViewSeqCommand cvs = new CreateViewSeqCommand();
		cvs.setProject(project);
		command.callCommand(cvs);
	}

	final Project project;
	final UpdateReferedModelsCommand command;
}
