package unnamed;

import javax.swing.JTable;

/**
 * Double-buffered table that the matrix editor, its row header and the tooltip tables build on.
 */
public class BaseTable extends JTable {

	public BaseTable() {
		super();
		// Every table built on this class paints through an off-screen buffer, which keeps
		// repaints from flickering.
		setDoubleBuffered(true);
	}
}
