/*
 * Enables the Delete and Edit buttons of an EditActivityTemplateDialog only while a template table
 * row is selected.
 */
package com.fenralia.judebiz.view;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TemplateSelectionListener implements ListSelectionListener {
    TemplateSelectionListener(EditActivityTemplateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Skips intermediate events while the selection is still changing, so only the final state
        // sets the buttons.
        if (e.getValueIsAdjusting())
            return;

        ListSelectionModel lsm = (ListSelectionModel) e.getSource();

        if (lsm.isSelectionEmpty()) {
            // 未選択
            dialog.deleteButton.setEnabled(false);
            dialog.editButton.setEnabled(false);
        } else {
            // 行が選択されたとき
            dialog.deleteButton.setEnabled(true);
            dialog.editButton.setEnabled(true);
        }
    }

    final EditActivityTemplateDialog dialog;
}
