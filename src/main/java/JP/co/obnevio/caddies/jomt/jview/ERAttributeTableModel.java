/*
 * Table model in which every cell is editable except column 5, which is locked when the type in
 * the row's column 4 has neither length nor precision.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import javax.swing.table.DefaultTableModel;

/**
 *　テーブルモデル
 */
class ERAttributeTableModel extends DefaultTableModel {
	final DomainTable owner;
    ERAttributeTableModel(DomainTable owner, Object[][] data, Object[] columnData) {
        super(data, columnData);
		this.owner = owner;
	}

    @Override
	public boolean isCellEditable(int modelRow, int modelColumn) {
        // Column 4 must hold a UClassifier. The cell locks only when both length and precision
        // equal ERUtilities.NONE; if either has another value, it stays editable.
        if (modelColumn == 5) {
            SimpleClassifier simpleUml = (SimpleClassifier)SimpleUmlUtil.getSimpleUml(
                (UClassifier)getValueAt(modelRow, 4));
            String length = simpleUml.getERDataTypeLength();
            String precision = simpleUml.getERDataTypePrcision();
            if (length.equals(ERUtilities.NONE) && precision.equals(ERUtilities.NONE)) {
                return false;
            }
        }
        return true;
    }

}
