package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

/**
 * A TreeCellEditor and TableCellEditor allows the
 * user to select from a number of values using a JComboBox.
 *
 *
 */
public class ComboBoxCellEditor extends AbstractCellEditor
         implements TableCellEditor, TreeCellEditor
{
    protected JComponent editorComponent;
    
    /**
     * The delegate to perform operations common to editors.
     */
    protected EditorListener editorHandler;

    /**
     * The number of clicks required to start editing.
     */
    protected int clickCountToStart = 1;

    /**
     * Constructs a cell editor that uses the given JComboBox as its editor component.
     */
    public ComboBoxCellEditor(JComboBox comboBox) {
        // This Swing client property tells the combo box UI it is serving as a table cell editor.
        // The delegate is registered so each combo box action reaches it.
        editorComponent = comboBox;
        comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
	    editorHandler = new ComboBoxEditorDelegate(this, comboBox);
        comboBox.addActionListener(editorHandler);
    }

    /**
     * Returns the component used for editing.
     */
    public Component getEditorComponent() {
        return editorComponent;
    }

    /**
     * Specifies the number of clicks needed to start editing.
     * @param count  int specifying the number of clicks needed to start editing
     */
    public void setClickCountToStart(int count) {
        // isCellEditable asks editorHandler about the click count, not this field directly.
        clickCountToStart = count;
    }

    // implements javax.swing.CellEditor
    /**
     * Returns the value contained in the editor.
     * @return the JComboBox editor's contents
     */
    @Override
    public Object getCellEditorValue() {
	// The selected item is returned as is, so it need not be a String even after tree editing.
	return editorHandler.getValue();
    }

    //implements javax.swing.CellEditor
    /**
     * Ask the editor if it can start editing using <code>event</code>.
     * @param   event           the event the editor should use to consider whether
     *                          to begin editing or not
     * @return  true if editing can be started
     * @see #shouldSelectCell
     */
    @Override
    public boolean isCellEditable(EventObject event) {
	    return editorHandler.isClickCountSufficient(event);
    }

    //implements javax.swing.CellEditor
    /**
     * Returns whether the editing cell may be selected.
     * @param   event           the event the editor should use to start
     *                          editing
     * @see #isCellEditable
     */
    @Override
    public boolean shouldSelectCell(EventObject event) {
        return editorHandler.acceptsEvent(event);
    }

    //implements javax.swing.CellEditor
    /**
     * Stops editing through the delegate.
     */
    @Override
    public boolean stopCellEditing() {
        return editorHandler.stopEditing();
    }

    //implements javax.swing.CellEditor
    @Override
    public void cancelCellEditing() {
        editorHandler.cancelEditing();
    }

    //implements javax.swing.tree.TreeCellEditor
    /**
     * Implements the <code>TreeCellEditor</code> interface.
     * @param tree  the JTree we're editing
     * @param value  the value to be put in the cell; becomes the default editor value
     */
    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value,
                                                boolean isSelected,
                                                boolean expanded,
                                                boolean leaf, int row) {
        // Tree editing seeds the combo box with the node's display text rather than the node
        // object. An item must equal that text to become selected.
        String         stringValue = tree.convertValueToText(value, isSelected,
                                             expanded, leaf, row, false);

        editorHandler.setValue(stringValue);
        return editorComponent;
    }

    //implements javax.swing.table.TableCellEditor
    /**
     * Implements the <code>TableCellEditor</code> interface.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int row, int column) {
        // The cell value is passed as is. A non-editable JComboBox keeps its current selection
        // when the value is not one of its items.
        editorHandler.setValue(value);
        return editorComponent;
    }

    // Open to the package, so the editor's listener can end or cancel the edit.
    @Override
    protected void fireEditingStopped() {
        super.fireEditingStopped();
    }

    @Override
    protected void fireEditingCanceled() {
        super.fireEditingCanceled();
    }
}
