/*
 * Lists where a classifier is used as a type: one table row per attribute from getTypeInv, showing
 * the owning entity and the attribute itself. applyModel sizes the table and fillRows writes the
 * cells and registers the tab's observer on each attribute and entity. A single right-click
 * selects the row under the pointer and shows the popup from JumpElementPopupManager for that
 * row's attribute. The tab adds no model parameters.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.JumpElementPopupManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class DomainReferenceTab extends ModelTab implements MouseListener {
   
    protected JTable table = null;
    protected DefaultTableModel tableModel = null;

    /**
     * Supplies the popup for the attribute picked by a right-click.
     */
    private JumpElementPopupManager popupManager = new JumpElementPopupManager();

    protected void initTab(){
        JPanel p = new JPanel(new BorderLayout());

        tableModel = new DomainReferenceTableModel(this);
        tableModel.addColumn(
            localize("projectview.table.header.domain_entity.label"));
        tableModel.addColumn(
            localize("projectview.table.header.domain_attribute.label"));

        table = new RowHeightTable(tableModel);
        table.setShowGrid(false);
        table.addMouseListener(this);

        JScrollPane sp = new JScrollPane(table);
        p.add("Center", sp);

        add(p);
    }
    public void applyModel(){
        init();
        setToolbarsEnabled(false);

        // Non-classifier models leave the table as it was.
        if( !(model instanceof UClassifier) ){
            return;
        }

        List dr = ((UClassifier)model).getTypeInv();
        // The row count equals the number of referencing attributes, and rows are filled from 0
        // onward.
        tableModel.setNumRows(dr.size());

        fillRows(dr, 0);

        // Ends any cell edit in progress so it is not written into the refilled rows.
        table.removeEditor();
        table.clearSelection();

        repaint();

        setToolbarsEnabled(true);
    }
    /**
     * Column indices are found by header text, so moved columns still get the right cells; row = i
     * + j, so with i 0 and three attributes rows 0 to 2 are written.
     */
    private void fillRows(List dr, int i){
        int column_domain_entity =
            JomtUtilities.getColumnIndex(table,
                localize("projectview.table.header.domain_entity.label"));
        int column_domain_attribute =
            JomtUtilities.getColumnIndex(table,
                localize("projectview.table.header.domain_attribute.label") );
        for( int j=0; j < dr.size(); j++ ){
            // Each entry is cast to ERAttribute and its owner to EREntity.
            ERAttribute r = (ERAttribute)dr.get(j);

            int row_index = i + j;
            EREntity owner = (EREntity)r.getOwner();
            tableModel.setValueAt(owner,
                              row_index, column_domain_entity);
            tableModel.setValueAt(r,
                              row_index, column_domain_attribute);
            // The observer is registered on every load, on each attribute and its entity.
            r.addObserver(observer);
            owner.addObserver(observer);
        }
    }
    public List getModelParameters(){
        return new ArrayList();
    }
    public String getTabName(){
        return localize("projectview.tab.domain_reference.label");
    }

    public void mouseClicked(MouseEvent e){
        // Double clicks are ignored; only the first click of a sequence is handled.
        if( e.getClickCount() > 1 ){
            return;
        }

        if( MouseButtons.isRightClick(e)
            && !MouseButtons.isOtherButton(e) ) {
            // The row is selected first so that getSelectedAttribute returns the clicked row's
            // attribute when building the popup.
            selectRowAt(e.getPoint().y);
            showPopupMenu(e);
        }
    }
    private void selectRowAt(int y){
        int rowIndex = rowAt(y);
        // A click below the last row gives an index past the end and leaves the selection
        // unchanged.
        if( 0 <= rowIndex && rowIndex < table.getRowCount() ){
            table.setRowSelectionInterval(rowIndex, rowIndex);
        }
    }
    // All rows share one height, so the row follows directly from y.
    private int rowAt(int y){
        // Row height 16 and y 40 give 40 / 16 = 2, the third row.
        return y / table.getRowHeight();
    }
    private void showPopupMenu(MouseEvent e){
        Object selectedAttribute = getSelectedAttribute();
        PopupMenuHandle popupMenu
        = popupManager.getPopupMenu(selectedAttribute);
        // No popup is shown when the manager returns none for the selection.
        if( popupMenu != null ){
            popupMenu.show( e.getComponent(), e.getX(), e.getY() );
        }
    }
    public Object getSelectedAttribute(){
        // Returns the attribute cell of the selected row, or null when no row is selected.
        int rowIndex = table.getSelectedRow();
        if( rowIndex == -1 ){
            return null;
        }

        int columnIndex
        = JomtUtilities.getColumnIndex( table,
                                        localize("projectview.table.header.domain_attribute.label") );
        Object value = table.getValueAt(rowIndex, columnIndex);
        return value;
    }
    /**
     * Only clicks matter; the other mouse events are empty.
     */
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
    public void mousePressed(MouseEvent e){}
    public void mouseReleased(MouseEvent e){}
}
