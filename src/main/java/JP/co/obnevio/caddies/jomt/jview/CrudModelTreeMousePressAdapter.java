package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Press on the model tree of CrudEditDialog: toggles the clicked check box and updates the
 * model-side buttons.
 */
class CrudModelTreeMousePressAdapter extends MouseAdapter {

    final CrudEditDialog owner;

    CrudModelTreeMousePressAdapter(CrudEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        owner.handleTreeClick(e, owner.modelTree);
        owner.updateModelButtons();
    }
}
