package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * 印刷設定（向き、余白）を開いている図に対して変える。
 */
public class PrintSetupDgmCommand extends PrintSetupCommand {

    public PrintSetupDgmCommand() {
        diagramMode = true;
    }
}
