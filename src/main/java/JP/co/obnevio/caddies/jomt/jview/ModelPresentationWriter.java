/*
 * Four-column table panel that lists each presentation name as a checked row. Each row shows the
 * first kind entry and a package, which is blank for UML element kinds and the diagram's package
 * otherwise.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

public class ModelPresentationWriter extends TopicConvertPanel {

	public ModelPresentationWriter(List presentations) {
		super(presentations);
	}

	@Override
	protected String[] createColumnNames() {
		String[] columnNames = { selectHeader, nameHeader, kindHeader,
				packageHeader };
		return columnNames;
	}

	@Override
	protected Object[][] createTableData(int numOfColumns) {
		String defaultPackage = getDiagramPackageName();
		Object[][] cellValues = null;
		int index = 0;
		if (presentations != null) {
			// Null presentations give a table with zero rows and the requested number of columns.
			cellValues = new Object[presentations.size()][numOfColumns];
			for (int i = 0; i < presentations.size(); i++) {
				int j = 0;
				// Each element must be a String, or the cast throws ClassCastException.
				String name = (String) presentations.get(i);
				cellValues[i][j++] = Boolean.TRUE;
				cellValues[i][j++] = name;
				// Every row uses the first kind entry, so kindItems must not be empty.
				String kind = (String) kindItems.get(0);
				cellValues[i][j++] = kind;
				// UML element kinds have no package
				if (isUmlElementKind(kind)) {
					cellValues[i][j++] = "";
					// index rises once per row in step with i, so rowPackageNames needs at least
					// presentations.size() slots.
					rowPackageNames[index] = "";
					index++;
				} else {
					cellValues[i][j++] = defaultPackage;
					rowPackageNames[index] = defaultPackage;
					index++;
				}
			}
		} else
			cellValues = new Object[0][numOfColumns];
		return cellValues;
	}

	@Override
	protected void setColumnWidths() {
		// Widths are in pixels: 70 for the checkbox column and 200 for each other column. Columns
		// are looked up by header value.
		table.getColumn(selectHeader).setPreferredWidth(70);
		table.getColumn(nameHeader).setPreferredWidth(200);
		table.getColumn(kindHeader).setPreferredWidth(200);
		table.getColumn(packageHeader).setPreferredWidth(200);
	}
}
