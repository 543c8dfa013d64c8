/*
 * Mouse listener for the index table that opens the owning tab's edit dialog for the selected row
 * on a double click.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ERIndexDoubleClickListener extends MouseAdapter {
    final ERIndexPropertyTab owner;

    ERIndexDoubleClickListener(ERIndexPropertyTab erindexpropertytab) {
        super();
        owner = erindexpropertytab;
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent) {
        // Only a click count of exactly 2 triggers editing. Single and triple clicks do nothing.
        if (mouseevent.getClickCount() == 2) {
            owner.editSelectedIndex();
        }

    }


}
