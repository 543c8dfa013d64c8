package unnamed;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * Split pane of the main window whose bottom half shows the extra view (plug-in views); with no
 * extra view the divider sits at the bottom edge.
 */
public class BottomView {

	private final JSplitPane splitPane;
	private AppContext extraView;

	public BottomView(JSplitPane splitPane) {
		this.splitPane = splitPane;
	}

	public AppContext getExtraView() {
		return extraView;
	}

	public void setExtraView(AppContext view) {
		extraView = view;
		// getAwtComponent is called only when a view is given. Null empties the bottom half.
		splitPane.setBottomComponent(view == null ? null : view.getAwtComponent());
		if (view == null) {
			// With no view the top pane gets the whole height. Setting a view again does not move
			// the divider back, so it stays where it was.
			splitPane.setDividerLocation(1.0);
		}
	}

	/** The split pane itself. */
	public Component getViewComponent() {
		return splitPane;
	}

	public int getDividerLocation() {
		return splitPane.getDividerLocation();
	}

	/** Places the divider at a proportion of the height, 1.0 being the bottom edge. */
	public void setDividerLocation(double proportion) {
		// JSplitPane throws IllegalArgumentException for a proportion outside 0.0 to 1.0.
		splitPane.setDividerLocation(proportion);
	}
}
