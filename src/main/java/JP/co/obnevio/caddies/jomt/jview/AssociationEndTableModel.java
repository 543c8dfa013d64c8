/*
 * Fills a four-column table model with one row per property, in list order, holding its name, its
 * type's name, its association and the icon the dialog picks for it. No cell can be edited.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import java.util.List;

import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
class AssociationEndTableModel extends DefaultTableModel {

    final AssociationEndChooserDialog dialog;

    public AssociationEndTableModel(AssociationEndChooserDialog dialog,
            List properties) {
        this.dialog = dialog;

        this.addColumn(AssociationEndChooserDialog.nameHeader);
        this.addColumn(AssociationEndChooserDialog.classNameHeader);
        this.addColumn(AssociationEndChooserDialog.associationNameHeader);
        this.addColumn(AssociationEndChooserDialog.dependTypeHeader);


        for (int i = 0; i < properties.size(); i++) {
            // Every element must be a UProperty whose type is non-null, because the type's name is
            // read directly.
            UProperty pro = (UProperty) properties.get(i);
            Object[] row = new Object[4];
            row[0] = pro.getNameString();
            row[1] = pro.getType().getNameString();
            row[2] = pro.getAssociation();
            row[3] = dialog.getIcon(pro);
            this.addRow(row);
        }
    }

    /**
     * Returning false for every cell keeps the table a read-only chooser.
     */
    @Override
    public boolean isCellEditable(int y, int x) {
        return false;
    }

}
