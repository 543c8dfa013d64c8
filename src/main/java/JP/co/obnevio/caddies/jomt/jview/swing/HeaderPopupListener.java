/*
 * Handles clicks on the matrix's column header. A click outside every column selects the matrix
 * diagram. A right click there also takes the editor's diagram popup, sets its undo and redo items
 * from the project, disables its copy, paste and style items, and attaches it to the matrix
 * diagram. A click on a column selects that column header's model, and a right click there builds
 * the header popup for it. Any resulting menu is shown at the pointer.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ActivityEditor;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import unnamed.ColorPopupOwner;
import unnamed.PopupMenuHandle;

class HeaderPopupListener extends MouseAdapter {
   final CrudDiagramView view;

    HeaderPopupListener(CrudDiagramView view) {
        this.view = view;
   }

   @Override
   public void mouseClicked(MouseEvent event) {
      // columnAtPoint returns -1 when the point lies past the last column, which is the branch
      // that treats the click as being on the diagram.
      int column = this.view.editorTable.getTableHeader().columnAtPoint(event.getPoint());
      PopupMenuHandle menu = null;
      if (column == -1) {
         this.view.selectModel(this.view.matrixDiagram);
         if (MouseButtons.isRightClick(event)) {
            ActivityEditor editor = (ActivityEditor)AppState.uiState.getCurrentView();
            // The diagram popup comes from the current editor, not from this view, so its item
            // states are refreshed before each show.
            menu = this.updateMenuItemStates(editor.getComponent("diagramview.popupmenu.crud.diagram_popup"), editor);
         }
      } else {
         IUPresentation header = this.view.matrixDiagram.getShowColumnHeader(column);
         this.view.selectModel(header.getModel());
         if (MouseButtons.isRightClick(event)) {
            // Only right clicks build a menu; other clicks just change the selection.
            menu = this.view.createPopupMenu("diagramview.popupmenu.crud.table.header", header);
         }
      }

      if (menu != null) {
         menu.show(event.getComponent(), event.getX(), event.getY());
      }

   }

   /**
    * Items are matched on action command against resource strings. Undo and redo follow the
    * project's canUndo and canRedo, the four copy and paste items are always disabled, and
    * unmatched items keep their state.
    */
   private PopupMenuHandle updateMenuItemStates(PopupMenuHandle menu, ActivityEditor editor) {
      Project project = AppState.projectContext.getProject();
      JPopupMenu popupMenu = (JPopupMenu)((ColorPopupOwner)menu).getPopupComponent();
      MenuElement[] elements = popupMenu.getSubElements();

      for(int index = 0; index < elements.length; ++index) {
         JMenuItem item = (JMenuItem)elements[index];
         String command = item.getActionCommand();
         if (command.equals(CrudDiagramView.getResourceString("diagramview.popupmenu.undo.action"))) {
            item.setEnabled(project.canUndo());
         } else if (command.equals(CrudDiagramView.getResourceString("diagramview.popupmenu.redo.action"))) {
            item.setEnabled(project.canRedo());
         } else if (command.equals(CrudDiagramView.getResourceString("diagramview.popupmenu.copy.action"))) {
            item.setEnabled(false);
         } else if (command.equals(CrudDiagramView.getResourceString("diagramview.popupmenu.paste.action"))) {
            item.setEnabled(false);
         } else if (command.equals(CrudDiagramView.getResourceString("diagramview.popupmenu.copy_style.action"))) {
            item.setEnabled(false);
         } else if (command.equals(CrudDiagramView.getResourceString("diagramview.popupmenu.paste_style.action"))) {
            item.setEnabled(false);
         }
      }

      // The menu is attached to the editor's matrix diagram before it is returned and shown.
      editor.attachPopup(editor.getMatrixDiagram(), menu);
      return menu;
   }
}
