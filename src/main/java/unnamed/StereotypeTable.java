/*
 * Stereotype table that allows editing a row only when ClassifierUtil accepts the stereotype at
 * the same index in the tab's stereotypes list; the column is ignored.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import javax.swing.table.TableModel;

class StereotypeTable extends RowHeightTable {
	final StereotypeTab stereotypeTab;

	StereotypeTable(StereotypeTab stereotypeTab, TableModel dm)
	{
		super(dm);
		this.stereotypeTab = stereotypeTab;
	}

	@Override
	public boolean isCellEditable(int r, int c) {
		// The row index is used directly on the tab's list, so rows must stay aligned with it, as
		// applyModel ensures.
		return ClassifierUtil.isEditableStereotype((UStereotype)this.stereotypeTab.stereotypes.get(r));
	}
}
