/*
 * Runs commands through one shared dispatcher and reports each one to an optional listener. Events
 * arrive through elementChanged or execute. createExecutor then takes the command from the event's
 * owner or looks it up by the ID before a percent sign in the event name. It applies any argument,
 * the mouse point and the run type, and wraps the command in a CommandRunner that execute starts.
 * The static suppressed flag stops all execution. The execute(Command) and executeWithEndState
 * paths wrap a command in an event, so they go through the same steps.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.awt.Point;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * コマンドを実行し、管理するクラス。
 *
 */
public class CommandDispatcher implements PresentationElementWriter {

    /** コマンドディスパッチャ */
    private static CommandDispatcher instance;

    /** コマンドレジストラ */
    private XmiWriter commandRegistry = new XmiWriter();

    /** 現在のマウス位置 */
    private Point currentPoint = null;

    /** コマンド実行時のリスナー */
    private ElementVisitor listener;

    /** コマンドを実行させない */
    public static boolean suppressed = false;


    /**
     * コンストラクタ。
     */
    private CommandDispatcher() {
    }

    /**
     * コマンドディスパッチャを取得する
     * @return コマンドディスパッチャ
     */
    public static CommandDispatcher getInstance() {
        // Created on the first call; every later call returns the same dispatcher, so the
        // registry, point and listener are shared by all callers.
        if (instance == null) {
            instance = new CommandDispatcher();
        }
        return instance;
    }

    /**
     * コマンドを登録する。
     * @param cmdName コマンド名
     */
    public void registerCommand(String cmdName) {
        // Forwards the name to the registry's setCommandPackage; createExecutor looks commands up
        // through the static XmiWriter.findCommand, not through this instance.
        commandRegistry.setCommandPackage(cmdName);
    }

    /**
     * Executes a command.
     * @param actionEvent The ActionEvent of the command.
     * <br>Execute command details:
     * <br>1.Check command is suppressed or not.
     * <br>2.Create CommandRunner.
     * <br>3.Put the log output.
     * <br>4.Execute CommandRunner.
     * <br>5.Notify listener.
     */
    @Override
    public void elementChanged(TypedActionEvent actionEvent) {
        execute(actionEvent);
    }

    public void execute(TypedActionEvent actionEvent) {
        // サプレッション中は実行してはいけないコマンド。
        if (suppressed) {
            // Suppressed calls return before lookup, so the command is not counted, logged, run or
            // passed to the listener.
            return;
        }

        // 当該コマンドを実行するためのAction生成。
        CommandRunner action = createExecutor(actionEvent);
        // A name with no matching command yields null; the call then ends without logging or
        // notification.
        if (action == null) {
            return;
        }

        // コマンドの履歴をデバグログに記録する。
        if (LOG.isDebugEnabled(COMMAND_MARKER)) {
            // The debug line uses the runner's name and falls back to its class name when that is
            // null.
            String name = action.getName();
            if (name == null) {
                name = action.getClass().getCanonicalName();
            }
            LOG.debug(COMMAND_MARKER, "CM: {} was Performed.", name);
        }
        action.startCommand();
        // The listener hears of the event only after startCommand returns normally; if the command
        // throws, notification is skipped.
        notifyListener(actionEvent);
    }


    /**
     * 実行したコマンドをリスナに通知する。
     * @param actionEvent アクションイベント
     */
    private void notifyListener(TypedActionEvent actionEvent) {
        // Only one listener is held; setListener replaces it, and null turns notification off.
        if (listener != null) {
            listener.handle(actionEvent);
        }
    }


    /**
     * コマンドリスナーを設定する。
     * @param listener コマンドリスナー
     */
    public void setListener(ElementVisitor listener) {
        this.listener = listener;
    }


    /**
     * コマンド実行クラスを生成する。
     * @param actionEvent アクションイベント
     * @return コマンド実行クラス。コマンドが見つからない場合はnullを返す
     */
    protected CommandRunner createExecutor(TypedActionEvent actionEvent) {

        // コマンド名からそのインスタンスを検索する。
        Command command = null;
        CommandRunner executor = null;
        String command_name = null;

        String artifact = actionEvent.getName();
        Command requestedCommand = actionEvent.getOwner();
        // An event with no owner command is resolved by name; an event that carries a command uses
        // it directly and skips argument parsing.
        if (requestedCommand == null) {
            // "コマンドID%引数" の形式を分解する。
            int idx = artifact.indexOf("%");
            String commandId = artifact;
            String parameter = null;
            // Example: "open%a.txt" gives ID "open" and argument "a.txt"; "open%" gives ID "open"
            // and no argument because nothing follows the sign; "open" is used whole. Only the
            // first percent sign splits, so "a%b%c" gives argument "b%c".
            if (idx != -1) {
                commandId = artifact.substring(0, idx);
                if (idx + 1 < artifact.length()) {
                    parameter = artifact.substring(idx + 1);
                }
            }

            command = XmiWriter.findCommand(commandId);

            if (command == null) {
                return null;
            }

            command_name = command.getName();

            // The argument string is applied only when one was present, so a command called
            // without one keeps whatever argument string it already holds.
            if (parameter != null) {
                command.setArgumentString(parameter);
            }
        } else {
            command = requestedCommand;
            command_name = command.getName();
        }

        // Counting happens for each resolved command, whichever of the two paths found it.
        AppState.countCommandLog(command_name);

        // コマンド名をデバグログに記録する。
        if (LOG.isDebugEnabled(COMMAND_MARKER)) {
            LOG.debug(COMMAND_MARKER, "CM: {}", command_name);
        }

        // currentPointがnullでないなら指定する。
        if (currentPoint != null) {
            command.setPoint(currentPoint);
        }

        // 各種プロパティを設定する。
        executor = new CommandRunner(command);
        executor.setCommandEvent(actionEvent);
        // Run type 1 maps to runner mode 0 and run type 2 to mode 1; any other value leaves the
        // runner's mode as constructed.
        switch (actionEvent.getRunType()) {
            case 1 :
                executor.setMode(0);
                break;
            case 2 :
                executor.setMode(1);
                break;
            default:
                // 何もしない。
        }

        return executor;
    }


    /**
     * 現在のマウスカーソルの位置をセットする。
     * @param point 現在のマウスカーソルの位置
     */
    public void setPoint(Point point) {
        currentPoint = point;
    }


    /**
     * コマンドを実行し、その終了状態を取得する。
     * @param command a command
     * @return コマンドの状態
     */
    public int executeWithEndState(Command command) {
        // The end state is read right after dispatch, so a suppressed or unresolved command
        // reports whatever end state it held before. This path passes 1 as the event's last
        // argument, execute(Command) passes 0.
        executeInternal(command, 1);
        return command.getEndState();
    }


    /**
     * コマンドを実行する。
     * @param command a command
     */
    public void execute(Command command) {
        executeInternal(command, 0);
    }


    private void executeInternal(Command command, int runType) {
        // Wrapping the command in an event makes direct calls go through the same suppression
        // check, logging and listener notification as dispatched events.
        TypedActionEvent tae = new TypedActionEvent(this, 0, "", command, 0, runType);
        execute(tae);
    }


    private static final Logger LOG = LoggerFactory.getLogger(CommandDispatcher.class);

    /**
     * Command debug lines carry this marker, so they can be switched on apart from other debug
     * output.
     */
    private static final Marker COMMAND_MARKER = MarkerFactory.getMarker("command");
}
