package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * 現在のプロジェクトを、選んだ別のファイルに保存する（名前を付けて保存）。以後はそのファイルのプロジェクトになる。
 */
public class SaveAsPrjSeqCommand extends SavePrjSeqCommand {

    public SaveAsPrjSeqCommand() {
        // Forces the path dialog even when the project already has a name.
        saveAs = true;
    }
}
