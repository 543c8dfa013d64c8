package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * プロパティビューの表でセルの編集が終わったときに送るコマンドを決める。
 */
public class ControlManager {

    /**
     * The private constructor keeps this class to its static method; no instance is made.
     */
    private ControlManager() {
    }

    /** セルの編集を確定するコマンドの名前（設定 jude.model_update_command、既定は ModelUpdate） */
    public static String getInstance() {
        return ValidationCommands.getUpdateCommandName();
    }
}
