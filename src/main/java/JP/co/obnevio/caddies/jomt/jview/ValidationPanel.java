/*
 * Runs a model validation when its button is pressed and lists each reported problem as element,
 * parent name and description in a read-only, sortable table. The validation class is named by a
 * resource key, created on the first press and then reused for later runs. Selecting a row sends
 * its element to the application-wide selection. A right click selects the row under the pointer
 * and opens a jump popup for its element. A single click on a header toggles sorting on that
 * column.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;
import JP.co.obnevio.caddies.jomt.jcontrol.ModelingValidation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;

import unnamed.SortableTableModel;

/**
 * 整合性チェック実行ビュー
 */
public class ValidationPanel extends JPanel
   implements ActionListener, MouseListener, ListSelectionListener {
   protected JButton validateButton = null;
   protected SortableTableModel tableModel = null;
   protected JTable table = null;
   /**
    * Holds Object[] entries with the element at index 0 and the description at index 1; each run
    * replaces the whole list.
    */
   protected List validationResults = new ArrayList();

   private JumpElementPopupManager popupManager = new JumpElementPopupManager();
   /**
    * Static, so it is loaded once and shared by every panel; construction fails with a
    * RuntimeException if the bundle is missing.
    */
   private static ConfigReader resources;
   private UIFactory resourceFactory;
   /**
    * Stays null until createValidation loads the class, and stays null if loading fails.
    */
   private ModelingValidation validation;

   public ValidationPanel() {
       if (resources == null) {
           resources =
               MessageBundles.getProjectViewProps();
           if (resources == null) {
               throw new RuntimeException(
                   "resource not found for store validation panel");
           }
       }
       resourceFactory = new UIFactory(resources);
       initLayout();
   }

   protected void initLayout() {
       setLayout(new BorderLayout());
       // Columns are later looked up by their header text, so the message keys used here must
       // match those in getSelectedElement and runValidation.
       tableModel = new ValidationTableModel(this, 3);
       tableModel.addColumn(getMessage("projectview.table.header.element.label"));
       tableModel.addColumn(getMessage("projectview.table.header.parent.label"));
       tableModel.addColumn(getMessage("projectview.table.header.description.label"));
       table = JomtUtilities.getTooltipedTable();
       table.setModel(tableModel);
       table.setDragEnabled(false);
       table.getSelectionModel().setSelectionMode(
           ListSelectionModel.SINGLE_SELECTION);
       table.getSelectionModel().addListSelectionListener(this);
       JScrollPane scroll = new JScrollPane(table);
       // The header listener handles sort clicks; the table listener handles right-click popups.
       table.getTableHeader().addMouseListener(this);
       table.addMouseListener(this);
       add("North", createButtonPanel());
       add("Center", scroll);
   }

   private JPanel createButtonPanel() {
       JPanel panel = new JPanel();
       FormLayout bag = new FormLayout();
       panel.setLayout(bag);
       validateButton =
           new JButton(getMessage("projectview.view.button.validation.label"));
       validateButton.addActionListener(this);

       JLabel label = new JLabel(" ");
       bag.constrain(label, 2, false);
       panel.add(label);
       bag.constrain(validateButton, 1, true);
       panel.add(validateButton);
       bag.constrain(label, 3, true);
       panel.add(label);
       return panel;
   }

   public void mouseClicked(MouseEvent e) {
       // Any click after the first in a multi-click sequence is ignored.
       if (e.getClickCount() > 1) {
           return;
       }
       if (e.getSource() instanceof JTableHeader) {
           int cur = ((JTableHeader)e.getSource()).columnAtPoint(e.getPoint());
           // columnAtPoint gives -1 when the click is not over a column.
           if ((e.getClickCount() == 1) && (cur != -1)) {
               // An empty table is not sorted.
               if (!tableModel.getDataVector().isEmpty()) {
                   tableModel.toggleAndSort(cur);
               }
           }
       } else if (MouseButtons.isRightClick(e)
           && !MouseButtons.isOtherButton(e)) {
           // Selecting the row first makes the popup act on the row that was clicked rather than
           // on an older selection.
           selectRow(e.getPoint().y);
           showPopup(e);
       }
   }

   private void selectRow(int y) {
       int row = rowAtY(y);
       // Ignores clicks below the last row, where the computed index is past the end.
       if (row >= 0 && row < table.getRowCount()) {
           table.setRowSelectionInterval(row, row);
       }
   }

   private int rowAtY(int y) {
       // Assumes every row has the same height; for example, y = 50 with a row height of 16 gives
       // row 3.
       return y / table.getRowHeight();
   }

   private void showPopup(MouseEvent e) {
       Object element = getSelectedElement();
       // The element is null if no row ended up selected.
       popupManager.getPopupMenu(element).show(e.getComponent(),
           e.getX(), e.getY());
   }

   public void mouseReleased(MouseEvent e) {
   }

   public void mousePressed(MouseEvent e) {
   }

   public void mouseEntered(MouseEvent e) {
   }

   public void mouseExited(MouseEvent e) {
   }

   public void actionPerformed(ActionEvent e) {
       if (e.getSource().equals(validateButton)) {
           runValidation();
       }
   }

   /**
    * An uninterpreted value is replaced by the result of getDefinitionInv, and only model elements
    * are forwarded to the UI state.
    */
   public void valueChanged(ListSelectionEvent e) {
       Object obj = getSelectedElement();
       if (obj instanceof UUninterpreted) {
           obj = ((UUninterpreted)obj).getDefinitionInv();
       }
       if (obj instanceof UModelElement) {
           AppState.uiState.selectModelElement(
               (UModelElement)obj);
       }
   }

   /**
    * Returns null when no row is selected.
    */
   public Object getSelectedElement() {
       int row = table.getSelectedRow();
       if (row == -1) {
           return null;
       }
       return table.getValueAt(row,
           JomtUtilities.getColumnIndex(table,
           getMessage("projectview.table.header.element.label")));
   }

   /**
    * Returns the first column whose name matches, or -1 when none does.
    */
   protected static int findColumn(JTable table, String headerValue) {
       int result = -1;
       for (int i = 0; i < table.getColumnCount(); ++i) {
           if (table.getColumnName(i).equals(headerValue)) {
               result = i;
               break;
           }
       }
       return result;
   }

   private static String getMessage(String key) {
       return MessageBundles.getProjectViewProps().getString(key);
   }

   /**
    * 整合性チェックを実行する
    */
   private void runValidation() {

       // Clears the old selection so no earlier row stays selected while the rows are rewritten.
       table.clearSelection();
       createValidation();
       // If the class could not be loaded, pressing the button does nothing.
       if (validation == null) {
           return;
       }
       validation.validate();
       validationResults = validation.getResults();
       // Resizes the table to one row per result, dropping rows left over from a previous run.
       tableModel.setNumRows(validationResults.size());
       for (int row = 0; row < validationResults.size(); ++row) {
           Object[] ret = (Object[])validationResults.get(row);
           UModelElement element = (UModelElement)ret[0];
           String desc = (String)ret[1];
           table.setValueAt(
               element, row,
               JomtUtilities.getColumnIndex(table,
                   getMessage("projectview.table.header.element.label")));
           table.setValueAt(desc, row,
               JomtUtilities.getColumnIndex(table,
                   getMessage("projectview.table.header.description.label")));
           table.setValueAt(ElementNames.getParentName(element),
               row,
               JomtUtilities.getColumnIndex(table,
               getMessage("projectview.table.header.parent.label")));
       }
       // After sorting by element, selecting row 0 fires valueChanged, which selects that element
       // in the UI; the table then scrolls to it.
       if (!validationResults.isEmpty()) {
           tableModel.sortByColumn(
               findColumn(table,
                   getMessage("projectview.table.header.element.label")));
           table.setRowSelectionInterval(0, 0);
           table.scrollRectToVisible(table.getCellRect(0, 0, false));
       }
   }

   private void createValidation() {
       if (validation != null) {
           return;
       }
       // Any failure leaves validation null, so loading is attempted again on the next press.
       try {
           validation = (ModelingValidation)
               Class.forName(resources.getString("projectview.view.validation.action")).newInstance();
       } catch (Exception e) {
       }
   }
}
