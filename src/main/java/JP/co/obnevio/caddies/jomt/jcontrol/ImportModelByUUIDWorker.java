/*
 * Passes the keepOpen flag to the command's serverCommand.runImport from construct, the step of
 * SwingWorker that does the work.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.SwingWorker;

/**
 * インポート処理を別スレッドで実行します。
 */
class ImportModelByUUIDWorker extends SwingWorker{

	/** 処理に渡すフラグ。 */
	final boolean keepOpen;
	/** ImportModelByUUIDCommand インスタンス。 */
	final ImportModelByUUIDCommand command;

	/**
	 * コンストラクタ。
	 * @param command ImportModelByUUIDCommand インスタンス。
	 * @param keepOpen 処理に渡すフラグ。
	 */
	ImportModelByUUIDWorker(ImportModelByUUIDCommand command, boolean keepOpen){
		super();
		this.command = command;
		this.keepOpen = keepOpen;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object construct(){
		// A command with no serverCommand does nothing. The worker itself is returned as the
		// result.
		if(this.command.serverCommand != null){
			this.command.serverCommand.runImport(this.keepOpen);
		}
		return this;
	}
}
