package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;

import unnamed.Command;

/**
 * ハイパーリンクの参照先（ファイル、URL、モデル要素）を開く。
 */
public class OpenHyperlinkCommand extends Command {

    private Hyperlink hyperlink;

    public void setHyperlink(Hyperlink hyperlink) {
        this.hyperlink = hyperlink;
    }

    @Override
    public void execute() {
        // Fails when no link was set, as when a subclass finds the index out of range.
        if (hyperlink == null) {
            setEndState(FAIL_END);
            return;
        }
        HyperlinkFileChecker.open(hyperlink);
    }
}
