/*
 * Runs one export command through the shared CommandDispatcher; DiagramAdapter.exportImage passes
 * it to SwingUtilities.invokeAndWait when called off the event dispatch thread.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand;

/**
 * イメージ出力処理をEDTにて行うためのタスククラスです。
 * 
 */
class ImageExportTask implements Runnable {

    final JudeToImageCommand command;
    final DiagramAdapter owner;


    ImageExportTask(DiagramAdapter owner, JudeToImageCommand command) {
        this.owner = owner;
        this.command = command;
    }


    @Override
    public void run() {
        CommandDispatcher.getInstance().execute(command);
    }

}
