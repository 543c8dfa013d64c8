package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * 入力ストリームからプロジェクトを開く。ファイルではないのでロックは確かめない。
 */
public class OpenPrjSeqFromStreamCommand extends OpenPrjSeqCommand {

    public OpenPrjSeqFromStreamCommand() {
        checkLock = false;
    }
}
