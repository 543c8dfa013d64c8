package unnamed;

import javax.swing.JFrame;

/**
 * Component holder of the application's main window.
 */
public interface ApplicationView extends AppContext {

	/** The main window's frame, the owner for dialogs opened from it. */
	JFrame getMainFrame();
}
