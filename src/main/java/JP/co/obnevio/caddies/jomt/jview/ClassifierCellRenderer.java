/*
 * Renders each cell as the value's text. For a classifier that sits in a namespace other than the
 * current project model, it also appends that namespace's dotted name.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ClassifierCellRenderer extends DefaultTableCellRenderer {

	final ShowInterfaceDialog owner;

	ClassifierCellRenderer(ShowInterfaceDialog owner) {
		this.owner = owner;
	}

	/**
	 * Return this component.
	 */
	public Component getTableCellRendererComponent(JTable table, Object c, boolean isSelected, boolean hasFocus, int row, int column) {
		// The superclass call sets colours, font and border for selection and focus; only the text
		// is replaced afterwards.
		super.getTableCellRendererComponent(table, c, isSelected, hasFocus, row, column);
		setText(getDisplayText(c));
		return this;
	}

	private String getDisplayText(Object c) {
		String str = c.toString();
		if (c instanceof UClassifier) {
			UClassifier clf = (UClassifier) c;
			UModelElement ns = clf.getNamespace();
			// A classifier directly under the project model, or with no namespace, shows its bare
			// text. Otherwise, if the full name without root is a.b, the cell reads "Foo - a.b".
			if (ns != null && ns != ModelQueries.getCurrentProjectModel()) {
				String packageName = ns.getFullNameWithoutRoot(".");
				str += " - " + packageName;
			}
		}
		return str;
	}

}
