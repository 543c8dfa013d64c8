package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Collections;
import java.util.List;

/**
 * 選択されたハイパーリンクを一つ下へ移す。最後の行が選ばれているときは何もしない。
 */
public class DownHyperlinkCommand extends DeleteHyperlinkCommand {

    @Override
    protected List change(List links) {
        if (selectedRows[selectedRows.length - 1] >= links.size() - 1) {
            return null;
        }
        for (int i = selectedRows.length - 1; i >= 0; i--) {
            Collections.swap(links, selectedRows[i], selectedRows[i] + 1);
        }
        reselect(1);
        return links;
    }
}
