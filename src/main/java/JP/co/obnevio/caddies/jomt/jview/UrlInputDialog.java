/*
 * Modal dialog that asks for one URL. OK, or Enter in the text field, parses the text and closes;
 * Cancel or Escape closes without parsing. The caller reads getUrl once the dialog is closed, and
 * gets null when nothing was accepted.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Input url to pop up the dialog.
 */
public class UrlInputDialog extends BaseDialog implements ActionListener {

	/**
	 * Set only by the OK path. It stays null after Cancel, after Escape, after text that does not
	 * parse, and after an http: text whose host part is empty.
	 */
	private URL url;
	private String initialText;
	private JTextField textField;

	/**
	 * Show dialog.
	 * 
	 * @param frame the frame.
	 * @param initialText Initial Text
	 */
	public UrlInputDialog(Frame frame, String initialText) {
		super(frame, true);

		this.initialText = initialText;
		
		JPanel textPanel = createTextPanel();
		JPanel buttonPanel = createButtonPanel();
		Container contentPane = getContentPane();
		setTitle(translate("ui.url_input_dialog.title"));
		contentPane.setLayout(new BorderLayout());
		contentPane.add(textPanel, BorderLayout.NORTH);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		// pack sets the height. The width is then fixed at 350 scaled by the icon default scale
		// and rounded up; for example, 1.5 gives 525 and 1.25 gives 438.
		pack();
		// ２倍スケール対応
		setSize((int)Math.ceil(350.0 * JomtUtilities2.getIconDefaultScale()), this.getHeight());
		setLocationRelativeTo(frame);
	}

	private JPanel createTextPanel() {
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		// 一行入力用のTextField
		textField = new JTextField();
		textField.addMouseListener(new TextPopupMenuListener());
		textField.setText(initialText);
		// Giving the field the OK command means that Enter there runs the same parse-and-close as
		// the OK button.
		textField.setActionCommand("OK");
		textField.addActionListener(this);
		panel.add(textField);
		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton okButton = new JButton(translate("projectview.button.ok.label"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		JButton cancelButton = new JButton(translate("projectview.button.cancel.label"));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		// When MessageBundles.isUtilFlagOne() is true, Cancel is placed before OK.
		if (MessageBundles.isUtilFlagOne()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);
		} else {
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
		}
		JPanel container = new JPanel(new BorderLayout());
		container.add(new JSeparator(), BorderLayout.NORTH);
		container.add(buttonPanel, BorderLayout.SOUTH);
		return container;
	}

	/**
	 * Clicked the ok or cancel button.
	 */
	public void actionPerformed(ActionEvent ev) {
		String command = ev.getActionCommand();
		if (command.equals("OK")) {
			try {
				url = new URL(textField.getText());
				// Only texts starting with "http:" are checked for a host; other schemes are
				// accepted as parsed.
				if (url.toString().startsWith("http:")) {
					if (url.getHost().equals("")) {
						url = null;
					}
				}
			} catch (MalformedURLException ex) {
				url = null;
			}
		} else if (command.equals("CANCEL")) {
			// Do nothing
		}

		// Closes on every command, so text that fails to parse does not keep the dialog open for
		// another try.
		dispose();
	}

	/**
	 * Answer the url input buy user.
	 * @return url the url input buy user.
	 */
	public URL getUrl() {
		return url;
	}

	/**
	 * Falls back to the key itself when the bundle returns null.
	 */
	private static String translate(String key) {
		String s = MessageBundles.getProjectViewProps().getString(key);
		if (s == null) {
			return key;
		}
		return s;
	}
	
    /**
     * If ESCAPE key pressed, close this dialog.
     * 
     * @param event event.
     */
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			dispose();
		}
    }
}
