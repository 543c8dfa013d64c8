/*
 * Modal dialog that hosts a HyperlinkPanel for one observable. It appends a Close button to the
 * panel's own button area. Either Close or the Escape key disposes the dialog.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

public class HyperlinkDialog extends BaseDialog implements ActionListener {

	public HyperlinkDialog(Frame parentFrame, IExObservable observable) {
		super(parentFrame, true);
		initLayout(observable);
	}

	protected void initLayout(IExObservable observable) {
		HyperlinkPanel hyperlinkPanel = new HyperlinkPanel(observable);
		getContentPane().add(hyperlinkPanel);

		// This label comes from the application messages through this class's localize, not from
		// HyperlinkPanel's project-view bundle.
		JButton closeButton = new JButton(localize("projectview.button.close.label"));
		closeButton.setActionCommand("Close");
		closeButton.addActionListener(this);

		JPanel closeButtonPanel = new JPanel(new GridLayout(1, 0));
		closeButtonPanel.add(closeButton);
		hyperlinkPanel.getButtonPanel().add(closeButtonPanel);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("Close")) {
			dispose();
		}
	}

	/**
	 * When the bundle returns null, the key itself is shown as the text.
	 */
	protected static String localize(String key) {
		String ret = MessageBundles.getAppMessages().getString(key);
		if (ret == null) {
			ret = key;
		}
		return ret;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Escape closes the dialog the same way the Close button does.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			dispose();
		}
	}
}
