package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * 設定で差し替えられるコマンドを生成する。
 */
public class CommandFactory {

    /**
     * jude.validate_command で指定された整合性チェックコマンドを生成する。
     */
    public static ModelValidationCommand createModelValidationCommand() {
        // The choice of command is left wholly to ValidationCommands; this factory adds no logic
        // of its own.
        return ValidationCommands.getModelValidationCommand();
    }
}
