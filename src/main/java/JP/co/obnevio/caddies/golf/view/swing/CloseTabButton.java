/*
 * Icon button that closes the tab it sits in. On click it asks its CloseTabButtonPanel for the
 * tab's current index and removes the view at that index from the application's UI state. It
 * paints its own icons, using the rollover icon for both hover and press.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.jomt.jview.PeerBackedView;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;

public class CloseTabButton extends JButton implements ActionListener {
	final CloseTabButtonPanel tabPanel;

	public CloseTabButton(CloseTabButtonPanel tabPanel) {
		super();
		this.tabPanel = tabPanel;

		Icon icon = IconFactory.getCloseTabIcon();
		setIcon(icon);

		// The preferred size equals the icon size, so the button adds no padding to the tab
		// header.
		Dimension buttonSize = new Dimension(icon.getIconWidth(), icon.getIconHeight());
		setPreferredSize(buttonSize);
		setToolTipText(localize("managementview.tabbed_panel.close_button.tooltip"));
		setUI(new BasicButtonUI());
		setContentAreaFilled(false);
		setFocusable(false);
		setBorderPainted(false);
		setRolloverEnabled(true);

		setRolloverIcon(IconFactory.getCloseTabRolloverIcon());

		addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		// The index is looked up on each click rather than stored, so it reflects the tab's
		// position at that moment. The UI state's view list must use the same order as the tabs.
		int index = tabPanel.getTabIndex(tabPanel.tabbedPane);
		PeerBackedView view = AppState.uiState.getView(index);
		AppState.uiState.removeView(view);
	}

	/**
	 * Left empty so that neither the JButton constructor nor a look-and-feel change installs a UI
	 * over the BasicButtonUI set in the constructor.
	 */
	public void updateUI() {
	}

	protected void paintComponent(Graphics g) {
		// When pressed, the rollover icon is drawn at 2,2 instead of 1,1, one pixel lower and to
		// the right, which reads as a press.
		if (getModel().isPressed()) {
			getRolloverIcon().paintIcon(this, g, 2, 2);
		} else if (getModel().isRollover()) {
			getRolloverIcon().paintIcon(this, g, 1, 1);
		} else {
			getIcon().paintIcon(this, g, 1, 1);
		}
	}

	private String localize(String key) {
		ConfigReader bundle = MessageBundles.getManagementWindowProps();
		String value = bundle.getString(key);
		// A missing key falls back to the key itself, so the tooltip is never null.
		if (value == null) {
			return key;
		}
		return value;
	}
}
