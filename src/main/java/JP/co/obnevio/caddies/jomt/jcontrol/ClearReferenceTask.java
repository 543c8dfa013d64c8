/*
 * Runnable that, when run, creates a CreateViewSeqCommand bound to the stored project and passes
 * it with the stored command to ClearReferenceModelInformationCommand.invokeCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

/**
 * 内部クラス：ClearReferenceTask
 */
class ClearReferenceTask implements Runnable {
	ClearReferenceTask(ClearReferenceModelInformationCommand command,
			Project project) {
		this.command = command;
		this.project = project;
	}

	public void run() {
		CreateViewSeqCommand cvs = new CreateViewSeqCommand();
		cvs.setProject(project);
		ClearReferenceModelInformationCommand.invokeCommand(command, cvs);
	}

	final ClearReferenceModelInformationCommand command;
	final Project project;
}
