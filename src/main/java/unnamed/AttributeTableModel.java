/*
 * Table model for the ER attribute panel that decides per cell whether editing is allowed and
 * reports each column's class from the first row's values. It reads the panel's table, attributes
 * list and entity to make that choice, so it relies on the panel having filled rows and list in
 * the same order.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import javax.swing.table.DefaultTableModel;

class AttributeTableModel extends DefaultTableModel {
    final ERAttributePanel owner;

    AttributeTableModel(ERAttributePanel owner, Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        this.owner = owner;
    }

    /* (非 Javadoc)
     * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Column positions are found from the localized header text on every call, so they follow
        // the header order set up in the panel.
        int domaincol = JomtUtilities.getColumnIndex(owner.table, ModelTab
                .localize("projectview.table.header.er_domain.label"));
        int typecol = JomtUtilities.getColumnIndex(owner.table, ModelTab
                .localize("projectview.table.header.er_type.label"));
        int lengthcol = JomtUtilities.getColumnIndex(owner.table, ModelTab
                .localize("projectview.table.header.length_precision.label"));

        // Row index is taken as an index into the panel's attributes list, which applyModel fills
        // in table row order.
        ERAttribute myATT
            = (ERAttribute) owner.attributes
            .get(rowIndex);
        // 外部キーはdomaincolとtypecolは編集不可
        if (myATT.isForeignKey()
            && (columnIndex == domaincol || columnIndex == typecol)) {
            return false;
        }
        // The domain cell holds either the marker string or a domain classifier set by fillRows or
        // the domain combo editor.
        Object value = owner.table.getValueAt(rowIndex, domaincol);
        // domaincolに"<<Unspecified>>"以外の値が設定されていたらtypecolとlengthcolは編集不可.
        if (!"<<Unspecified>>".equals(value)
            && (columnIndex == typecol || columnIndex == lengthcol)) {
            return false;
        }
        else if (columnIndex == lengthcol) {
            // The attribute comes from the entity's structural features at the same index, and
            // hasLengthPrecision turns down foreign keys, domain types and types with NONE for
            // both length and precision.
            return owner.hasLengthPrecision( (ERAttribute) ( (EREntity) owner.model)
                .getStructuralFeatures().get(rowIndex));
        }
        else {
            return true;
        }
    }

    /**
     * この Model でエディタを表現する場合にはオーバライドすること。
     *
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    @Override
    public Class getColumnClass(int columnIndex) {
        // Using the first row's value class lets JTable pick renderers by type, e.g. Boolean for
        // the primary-key column; with no rows every column reports the superclass default.
        if (!dataVector.isEmpty()) {
            return dataVector.elementAt(0).elementAt(columnIndex).getClass();
        }
        else {
            return super.getColumnClass(columnIndex);
        }
    }
}
