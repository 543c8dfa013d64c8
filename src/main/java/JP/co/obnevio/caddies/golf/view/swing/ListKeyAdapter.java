/*
 * Moves a list's selection one step with the Up and Down keys, clamped to the list ends. Other
 * keys are ignored.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JList;

public class ListKeyAdapter extends KeyAdapter {

	final FontChooser owner;
	private JList list;

	public ListKeyAdapter(FontChooser owner, JList list) {
		super();
		this.owner = owner;
		this.list = list;
	}

	public void keyPressed(KeyEvent event) {
		int selectedIndex = list.getSelectedIndex();
		switch (event.getKeyCode()) {
		// With no selection the index is -1, so Up gives -2, which is clamped to 0 and selects the
		// first item.
		case KeyEvent.VK_UP:
			selectedIndex--;
			if (selectedIndex < 0)
				selectedIndex = 0;

			list.setSelectedIndex(selectedIndex);
			break;
		case KeyEvent.VK_DOWN:
			// On the last of 5 items, Down gives 5, which is clamped to 4.
			int size = list.getModel().getSize();
			selectedIndex++;
			if (selectedIndex >= size)
				selectedIndex = size - 1;

			list.setSelectedIndex(selectedIndex);
			break;
		default:
		}
	}
}
