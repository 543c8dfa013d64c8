package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Press on the function tree of CrudEditDialog: toggles the clicked check box and updates the
 * function-side buttons.
 */
class OwnerMousePressAdapter extends MouseAdapter {

    final CrudEditDialog owner;

    OwnerMousePressAdapter(CrudEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        owner.handleTreeClick(e, owner.functionTree);
        owner.updateFunctionButtons();
    }
}
