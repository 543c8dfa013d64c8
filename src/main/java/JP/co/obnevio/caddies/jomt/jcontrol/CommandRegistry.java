/*
 * Keeps one eagerly created registry for the whole program. Commands are appended one at a time in
 * call order and read back through a view that callers cannot modify.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.Command;

/**
 * コマンドを保持するクラスです。
 */
public class CommandRegistry {

    /**
     * 唯一のインスタンスです。
     */
    private static final CommandRegistry instance = new CommandRegistry();

    /**
     * コマンドを入れるリストです。
     */
    private List commands = new ArrayList();

    /**
     * CommandRegistry を構築します。
     */
    private CommandRegistry() {
        super();
    }

    /**
     * コマンドを追加します。
     *
     * @param command Command
     */
    public void addCommand(Command command) {
        commands.add(command);
    }

    /**
     * コマンドリストを取得します。
     *
     * @return コマンドリスト
     */
    public synchronized List getCommands() {
        // The view wraps the live list rather than a snapshot, so commands added after this call
        // still show up in it.
        return Collections.unmodifiableList(commands);
    }

    /**
     * CommandRegistryの唯一のインスタンスを返します。
     *
     * @return CommandRegistry
     */
    public static synchronized CommandRegistry getInstance() {
        return instance;
    }

}
