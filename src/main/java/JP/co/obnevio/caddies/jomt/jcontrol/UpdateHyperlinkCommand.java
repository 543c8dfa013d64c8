package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;

import java.util.List;

import unnamed.Command;

/**
 * 持ち主の index 番目のハイパーリンクを置き換える。
 */
public class UpdateHyperlinkCommand extends Command {

    private Hyperlink hyperlink;
    /**
     * This stays -1 until setIndex is called, so an unset index fails without storing anything.
     */
    private int index = -1;

    public void setHyperlink(Hyperlink hyperlink) {
        this.hyperlink = hyperlink;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void execute() {
        if (hyperlink == null || hyperlink.getOwner() == null) {
            setEndState(FAIL_END);
            return;
        }
        // The owner's whole list is gathered, one entry is replaced, and the whole list is written
        // back.
        List links = HyperlinkHelper.collectHyperlinks(hyperlink.getOwner());
        if (index < 0 || index >= links.size()) {
            setEndState(FAIL_END);
            return;
        }
        links.set(index, hyperlink);
        if (!AddHyperlinkCommand.store(this, hyperlink.getOwner(), links)) {
            setEndState(FAIL_END);
        }
    }
}
