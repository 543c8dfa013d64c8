/*
 * Runs the add-interface command, then starts editing the name cell in the last row of the
 * provided-interface table.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.event.ActionEvent;

 /**
  * Keeps a reference to the panel so its table can be reached after the command has run.
  */
 class AddInterfaceAction extends CommandAction {
    final ProvidedInterfacePanel owner;

    /**
     * コマンドを生成します。
     *
     * @param command コマンドの ID。
     */
    AddInterfaceAction(ProvidedInterfacePanel owner, String command) {
        super(command);
        this.owner = owner;
    }

    /**
     * インターフェースを追加後、ただちにインターフェースの編集を始めます。
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
        int column =
                JomtUtilities.getColumnIndex(
                        owner.table, ModelTab.localize("projectview.table.header.name.label"));
        // Editing goes to the last row, where the interface that was just added is expected to
        // appear.
        owner.table.editCellAt(owner.table.getRowCount() - 1, column);
        owner.table.getEditorComponent().requestFocus();
    }
}
