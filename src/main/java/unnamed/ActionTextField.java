/*
 * JTextField that shares one FocusActionNotifier and one CommandAction across all its instances.
 * Both are built from ValidationCommands' update command name. The focus notifier is created in a
 * static block and the action listener at its declaration, so both exist before any constructor
 * runs. The static getters hand out those same shared listeners.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;

import javax.swing.JTextField;

public class ActionTextField extends JTextField {

	protected static FocusActionNotifier focusListener;
	
	private static CommandAction actionListener = new CommandAction(ValidationCommands.getUpdateCommandName());

	static {
		focusListener = new FocusActionNotifier(ValidationCommands.getUpdateCommandName());
	}

	/**
	 * コンストラクタ．
	 * 
	 */
	public ActionTextField() {
		super();
		// Both constructors attach the shared listeners here. A subclass overriding
		// registerListeners changes what every constructor attaches.
		registerListeners();
	}

	/**
	 * コンストラクタ．
	 * 
	 * @param columns	列数
	 */
	public ActionTextField(int columns) {
		super(columns);
		registerListeners();
	}
	
	/**
	 * リスナを登録します。
	 * 
	 */
	protected void registerListeners() {
		addFocusListener(focusListener);
		addActionListener(actionListener);
	}

	/**
	 * Enterキー押下時のリスナを返します。
	 * 
	 * @return			Enterキー押下時のリスナ
	 */
	public static CommandAction getActionListener() {
		return actionListener;
	}
	
	/**
	 * フォーカス喪失時のリスナを返します。
	 * 
	 * @return			フォーカス喪失時のリスナ
	 */
	public static FocusActionNotifier getFocusListener() {
		return focusListener;
	}
}
