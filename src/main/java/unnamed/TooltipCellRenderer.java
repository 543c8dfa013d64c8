/*
 * Cell renderer for the domain column that shows the cell's text and repeats it as the tooltip,
 * using an empty tooltip for null values.
 */
package unnamed;

import javax.swing.table.DefaultTableCellRenderer;

class TooltipCellRenderer extends DefaultTableCellRenderer {

    final ERAttributePanel owner;

    TooltipCellRenderer(ERAttributePanel parent) {
        owner = parent;
    }

    /* (非 Javadoc)
     * @see javax.swing.table.DefaultTableCellRenderer#setValue(java.lang.Object)
     */
    @Override
    protected void setValue(Object value) {
        super.setValue(value);
        if (value != null) {
            setToolTipText(value.toString());
        }
        else {
            setToolTipText("");
        }
    }
}
