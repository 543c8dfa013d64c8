package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Collections;
import java.util.List;

/**
 * 選択されたハイパーリンクを一つ上へ移す。先頭の行が選ばれているときは何もしない。
 */
public class UpHyperlinkCommand extends DeleteHyperlinkCommand {

    @Override
    protected List change(List links) {
        // A first selected row at index 0 means the top row is selected. null is returned, so
        // nothing changes.
        if (selectedRows[0] <= 0) {
            return null;
        }
        for (int i = 0; i < selectedRows.length; i++) {
            Collections.swap(links, selectedRows[i], selectedRows[i] - 1);
        }
        // The selection moves up one row along with the links.
        reselect(-1);
        return links;
    }
}
