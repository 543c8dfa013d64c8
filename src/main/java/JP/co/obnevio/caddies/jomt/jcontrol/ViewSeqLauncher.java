/*
 * Runnable that builds a view-sequence command for the current project and hands it to the merge
 * command's callCommand; the project is read from AppState when run, not when constructed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

/**
 * {@link CreateViewSeqCommand}を実行するためのランチャ。<br>
 * 
 */
class ViewSeqLauncher implements Runnable {

    /**
     * マージコマンド。
     */
    final MergeReferedModelsCommand mergeCommand;
    
    /**
     * コンストラクタ。<br>
     * 
     * @param command マージコマンド
     */
    ViewSeqLauncher(MergeReferedModelsCommand command) {
        this.mergeCommand = command;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        CreateViewSeqCommand command = new CreateViewSeqCommand();
        command.setTarget(AppState.projectContext.getProject());
        mergeCommand.callCommand(command);

    }

}
