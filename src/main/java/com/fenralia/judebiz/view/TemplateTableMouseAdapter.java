/*
 * Opens the template editor when the template table's selected row is double-clicked.
 */
package com.fenralia.judebiz.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TemplateTableMouseAdapter extends MouseAdapter {

    TemplateTableMouseAdapter(EditActivityTemplateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Uses the selection as of the mouse release; -1 means nothing is selected.
        final int activRow = dialog.templateTable.getSelectedRow();

        if (activRow == -1) {
            return;
        }
        if (e.getClickCount() == 2) {
            dialog.editTemplate(activRow);
            e.consume();
        }
    }

    final EditActivityTemplateDialog dialog;
}
