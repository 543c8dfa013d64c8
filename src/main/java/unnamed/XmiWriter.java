package unnamed;

/**
 * 名前からコマンドクラスを読み込みます。
 */
public class XmiWriter {

    /**
     * This is static and shared by every instance. The setter on any instance changes it for all
     * of them.
     */
    private static String commandPackage = null;

    /**
     * 実行するコマンドクラスが属するパッケージのフルパスを指定します。
     *
     * @param aPackage コマンドクラスが属するパッケージ
     */
    public void setCommandPackage(String aPackage) {
        XmiWriter.commandPackage = aPackage;
    }

    /**
     * 名前に対応するコマンドクラスのインスタンスを生成します。
     * 名前にパッケージが含まれない場合は設定されたパッケージを補います。
     *
     * @param basicCommand コマンド名
     * @return 生成したコマンド。生成できない場合は null
     */
    public static Command loadCommand(String basicCommand) {

        Class cls = null;
        Command command = null;

        String commandName;
        // A name with no dot gets the package prefix. For example, "Open" becomes commandPackage +
        // ".OpenCommand", and "a.b.Open" becomes "a.b.OpenCommand".
        if (basicCommand.indexOf(".") == -1) {
            commandName = commandPackage + "." +
                basicCommand + "Command";
        } else {
            commandName = basicCommand + "Command";
        }

        try {

            cls = Class.forName(commandName);
            if (cls == null) {
                return null;
            }
            command = (Command) cls.newInstance();

        } catch (Exception e) {
            return null;
        }
        if (command == null || !(command instanceof Command)) {
            return null;
        }
        return command;
    }
    /**
     * コマンドIDに対応するコマンドを探します (CommandDispatcher が使う)。
     *
     * @param commandId コマンドID
     * @return コマンド。見つからない場合は null
     */
    public static Command findCommand(String commandId) {
        return commandId == null ? null : loadCommand(commandId);
    }

    /**
     * 設定に書かれたコマンド名からコマンドを生成します。
     *
     * @param commandName コマンド名
     * @return コマンド。生成できない場合は null
     */
    public static Command createCommand(String commandName) {
        return findCommand(commandName);
    }
}
