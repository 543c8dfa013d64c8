/*
 * Provides a panel base for a table with a check-box column and a name column, and sorts by header
 * click. The table field starts null and is not assigned here, so it must be set before any check
 * or query method runs. Every check and query method looks up its columns by header text on each
 * call: the check column by checkColumnName and the value column by the localized nameColumnName
 * that the constructor picks. The item getters walk each row and collect the name-column value
 * wherever the check cell matches. The panel is also a mouse listener whose click handler toggles
 * sorting on the clicked header column.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import unnamed.SortableTableModel;

/**
 *
 * テーブルを抽象化したクラスです
 *
 **/
public class AbstractTableView extends JPanel implements CheckablePanel, MouseListener {
  protected SortableTableModel tableModel = null;
  protected JTable table = null;
  protected JScrollPane scrollPane = null;
  protected String[] columnNames = null;
  /**
   * Header text of the check-box column; every lookup compares it exactly against the column
   * names.
   */
  protected final String checkColumnName = "C";
  /**
   * Header text of the column whose values the checked and unchecked item getters return; each
   * constructor sets it from the resource bundle.
   */
  protected String nameColumnName = "";

  public AbstractTableView() {
    this.nameColumnName = localize("projectview.table.header.name.label");
  }

  /**
   * The flag's value is ignored; choosing this overload alone selects the attribute-name header
   * instead of the plain name header.
   */
  public AbstractTableView(boolean isAttributeTab) {
    this.nameColumnName = localize("projectview.table.header.attribute_name.label");
  }
  
  /**
   * Looks the key up in the project-view bundle and returns the key itself when the lookup gives
   * null, so a missing entry shows as its key.
   */
  protected static String localize(String key) {
      String value = MessageBundles.getProjectViewProps().getString(key);
      return value != null ? value : key;
  }

  /**
   *
   * すべてのチェックボックスをオフにします
   *
   **/
  @Override
  public void uncheckAll(){
    // The column is found by header text on each call; each row's cell receives Boolean false
    // through autoboxing.
    int checkColumnNo = findColumnIndex(table, checkColumnName);
    for (int i = 0; i < table.getRowCount(); i++) {
      table.setValueAt(false, i, checkColumnNo);
    }
  }

  /**
   *
   * すべてのチェックボックスをオンにします
   *
   **/
  @Override
  public void checkAll(){
    int checkColumnNo = findColumnIndex(table, checkColumnName);
    for (int i = 0; i < table.getRowCount(); i++) {
      table.setValueAt(true, i, checkColumnNo);
    }
  }

  /**
   * Selecting all rows checks them all; deselecting unchecks them.
   */
  public void selectAll() {
    checkAll();
  }

  public void deselectAll() {
    uncheckAll();
  }

  /**
   * Returns the view index of the first column whose header equals name exactly, or -1 when none
   * matches; for example, headers {"C", "Name"} searched for "Name" give 1.
   */
  protected static int findColumnIndex(JTable t, String name) {
    int index = -1;
    for (int i = 0; i < t.getColumnCount(); i++) {
      if (t.getColumnName(i).equals(name)) {
        index = i;
        break;
      }
    }
    return index;
  }


  /**
   *
   * チェックボックスがオンになっている要素のリストを返します
   * @return List チェックボックスがオンになっている要素のリスト
   *
   **/
  @Override
  public List getCheckedItems() {
    return getCheckedValues(true);
  }

  /**
   *
   * チェックボックスがオフになっている要素のリストを返します
   * @return List チェックボックスがオフになっている要素のリスト
   *
   **/
  @Override
  public List getUncheckedItems() {
    return getCheckedValues(false);
  }

  /**
   * Shared by both item getters, with b as the check state to match. Each check cell is cast to
   * Boolean, so every row must hold a Boolean there. Results follow the table's row order, and an
   * empty table gives an empty list.
   */
  private List getCheckedValues(boolean b) {
    List values = new ArrayList();
    int checkColumnNo = findColumnIndex(table, checkColumnName);
    int nameColumnNo = findColumnIndex(table, nameColumnName);
    for (int i = 0; i < table.getRowCount(); i++) {
      if (((Boolean)table.getValueAt(i, checkColumnNo)).booleanValue() ==b) {
        values.add(table.getValueAt(i, nameColumnNo));
      }
    }
    return values;
  }

  public JTable getTable() {
    return table;
  }

  /**
   * ヘッダ部をクリックするとソートします
   *
   * @param e マウスイベント
   */
  @Override
  public void mouseClicked(MouseEvent e){
    // Clicks with a count above one return at once, so a double click does not toggle the sort a
    // second time.
    if (e.getClickCount() > 1){
      return;
    }
    if(e.getSource() instanceof JTableHeader){

      //テーブルヘッダと列とソートキーを定義します
      JTableHeader header = (JTableHeader) e.getSource();
      SortableTableModel model = null;
      // The click's x position becomes a view column and then a model column, because the sort
      // works on model indices; -1 means the click fell outside every column.
      int vColIndex = header.getColumnModel().getColumnIndexAtX(e.getX());
      if (vColIndex == -1){
        return;
      }
      int mColIndex = header.getColumnModel().getColumn(vColIndex).getModelIndex();
      // The clicked table's model is cast to SortableTableModel, so this handler works only on
      // tables that use that model.
      model = (SortableTableModel) header.getTable().getModel();

      //シングルクリックの場合のみソートします
      if (e.getClickCount()==1) {
        if(mColIndex != -1){
          model.toggleAndSort(mColIndex);
        }
      }
    }
    else{
      return;
    }
  }

  @Override
  public void mouseEntered(MouseEvent e){
    return;
  }

  @Override
  public void mouseExited(MouseEvent e){
    return;
  }

  @Override
  public void mousePressed(MouseEvent e){
    return;
  }

  @Override
  public void mouseReleased(MouseEvent e){
    return;
  }


}
