/*
 * Base class for commands. A subclass supplies execute; start runs it and then clears the event
 * passed in through setCommandEvent. The callCommand overloads wrap either a Command object or a
 * command string in a TypedActionEvent whose source is this command, and pass it to the
 * CommandDispatcher singleton. The update mode is 1 unless the caller supplies one.
 */
package unnamed;

import java.awt.Point;

/**
 * コマンドを表す抽象クラス。
 *
 */
public abstract class Command {

	// 正常終了
	public final static int NORMAL_END = 0;
	// 失敗
	public final static int FAIL_END = 1;

	/**
	 * Starts as NORMAL_END and stays so unless a subclass calls setEndState, for example with
	 * FAIL_END.
	 */
	private int endState = NORMAL_END;
	
	private Point point = null;
	
	protected boolean useTransaction = true;

	public void start() {
		execute();
		// Cleared after execute, so an event set by setCommandEvent serves only one run.
		event = null;
	}

	protected void setEndState(int endState) {
		this.endState = endState;
	}

	/**
	 * 終了状態を取得する。
	 */
	public int getEndState() {
		return this.endState;
	}

	public abstract void execute();

	protected TypedActionEvent event = null;

	public String getName() {
		return getClass().getName();
	}

	protected void callCommand(TypedActionEvent event) {
		// With no dispatcher instance, the event is dropped without any error.
		if (CommandDispatcher.getInstance() != null) {
			CommandDispatcher.getInstance().execute(event);
		}
	}

	public void callCommand(Command command) {
		callCommand(command, 1);
	}

	protected void callCommand(Command command, int updateMode) {
		// The Command-object form passes an empty command string and carries the command itself in
		// the event.
		callCommand(new TypedActionEvent(this,
				0,
				"",
				command,
				0,
				updateMode));
	}

	protected void callCommand(String commandString) {
		callCommand(commandString, 1);
	}

	protected void callCommand(String commandString, int updateMode) {

		// The string form carries only the command string and no Command object.
		callCommand(new TypedActionEvent(this,
				0,
				commandString,
				0,
				updateMode));
		TypedActionEvent tae = null;
	}

	public void setCommandEvent(TypedActionEvent commandEvent) {
		this.event = commandEvent;
	}

	void setPoint(Point ptn) {
		point = ptn;
	}
	
	public void setArgumentString(String command){
		
	}
	
	/**
	 * @return Point ポインタの座標値
	 */
	protected Point getPoint(){
		return point;
	}

	public void setUseTransaction(boolean arg) {
		useTransaction = arg;
	}
}
