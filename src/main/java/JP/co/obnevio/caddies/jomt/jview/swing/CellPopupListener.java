/*
 * Handles mouse clicks on the CRUD matrix's value cells. A right click first selects the clicked
 * cell, unless a multi-cell selection already exists. It then builds the single-cell or multi-cell
 * popup, enables that popup's paste items from shared application state and shows it at the
 * pointer. Any other button selects the matrix diagram itself. A double click of any button then
 * also runs the view's set-matrix-value action.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ActivityEditor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import unnamed.ColorPopupOwner;
import unnamed.PopupMenuHandle;

class CellPopupListener extends MouseAdapter {
   final CrudDiagramView view;

    CellPopupListener(CrudDiagramView view) {
        this.view = view;
   }

   @Override
   public void mouseClicked(MouseEvent event) {
      if (MouseButtons.isRightClick(event)) {
         int column = this.view.editorTable.columnAtPoint(event.getPoint());
         int row = this.view.editorTable.rowAtPoint(event.getPoint());
         // The selection is reset only when at most one cell is selected, so right-clicking inside
         // an existing range keeps that range and gets the plural menu.
         if (this.view.editorTable.getSelectedColumnCount() <= 1 && this.view.editorTable.getSelectedRowCount() <= 1) {
            this.view.editorTable.setColumnSelectionInterval(column, column);
            this.view.editorTable.setRowSelectionInterval(row, row);
         }

         PopupMenuHandle menu = null;
         // This is re-evaluated after the reset above, so a right click that replaced a single
         // selection always gets the single value-cell menu.
         if (this.view.editorTable.getSelectedColumnCount() <= 1 && this.view.editorTable.getSelectedRowCount() <= 1) {
            menu = this.view.createPopupHandle("diagramview.popupmenu.crud.table.valuecell");
         } else {
            menu = this.view.createPopupHandle("diagramview.popupmenu.crud.table.plural_valuecell");
         }

         if (menu != null) {
            this.updatePasteItems(menu, (ActivityEditor)AppState.uiState.getCurrentView());
            menu.show(event.getComponent(), event.getX(), event.getY());
         }
      } else {
         this.view.selectModel(this.view.matrixDiagram);
      }

      // This runs after the popup or selection handling and does not depend on the button, so a
      // double right click both shows the menu and sets the value.
      if (event.getClickCount() == 2) {
         this.view.executeSetMatrixValue();
      }

   }

   /**
    * Matches each item by comparing its action command with resource strings. Paste is enabled
    * when the entity context can paste into the matrix diagram, and paste style when the style
    * model is not empty; other items keep their state.
    */
   private PopupMenuHandle updatePasteItems(PopupMenuHandle menu, ActivityEditor editor) {
      // The handle is expected to be a ColorPopupOwner whose component is a JPopupMenu, and each
      // of its sub-elements is handled as a JMenuItem.
      JPopupMenu popupMenu = (JPopupMenu)((ColorPopupOwner)menu).getPopupComponent();
      MenuElement[] elements = popupMenu.getSubElements();

      for(int index = 0; index < elements.length; ++index) {
         JMenuItem item = (JMenuItem)elements[index];
         String command = item.getActionCommand();
         boolean canPaste = AppState.entityContext.canPasteInto(this.view.matrixDiagram);
         boolean canPasteStyle = !AppState.golfModel.isEmpty();
         if (command.equals(CrudDiagramView.getResourceString("diagramview.popupmenu.matrix.paste.action"))) {
            item.setEnabled(canPaste);
         } else if (command.equals(CrudDiagramView.getResourceString("diagramview.popupmenu.matrix.paste_style.action"))) {
            item.setEnabled(canPasteStyle);
         }
      }

      return menu;
   }
}
