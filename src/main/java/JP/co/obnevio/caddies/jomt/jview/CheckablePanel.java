package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

/**
 * A list panel whose rows carry a check box ("C" column).
 */
public interface CheckablePanel {
    /**
     * Sets or clears the check box of every row.
     */
    void checkAll();

    void uncheckAll();

    List getCheckedItems();

    List getUncheckedItems();
}
