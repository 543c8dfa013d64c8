package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Press on the model tree of CrudEditDialog: toggles the clicked check box and updates the
 * model-side buttons.
 */
class OwnerMousePressAdapter2 extends MouseAdapter {

    final CrudEditDialog owner;

    OwnerMousePressAdapter2(CrudEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        owner.handleTreeClick(e, owner.modelTree);
        owner.updateModelButtons();
    }
}
