/*
 * Asks the user whether command logs may be reported and stores the answer as a boolean setting.
 * The fixed-size dialog shows a multi-line configured message above a row of three buttons, all
 * handled by actionPerformed. The detail button opens a configured URL and leaves the dialog open.
 * The accept and decline buttons, and the Escape key, store true or false and dispose of the
 * dialog.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenURLCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Jude の動作報告を行うかどうかを確認するダイアログ
 * 
 */
public class ReportCommandLogDialog extends BaseDialog implements
		ActionListener {
	private JButton detailButton = null;
	private JButton okButton = null;
	private JButton ngButton = null;

	public ReportCommandLogDialog(Frame owner) {
		super(owner, true);

		setResizable(false);
		ConfigReader config = MessageBundles.getProjectViewProps();
		setTitle(config
				.getString("jude.report_command_log_confirmation.title"));
		JPanel messagePanel = new JPanel(new BorderLayout());
		JPanel questionPanel = new JPanel(new BorderLayout());
		questionPanel.setBackground(getBackground());
		// The configured message is split on newline characters, and each piece becomes its own
		// label in a one-column grid, e.g. three lines give a 3×1 grid.
		String[] messages = config
				.getString("ask_to_report_command_log.message").split("\n");
		JPanel p = new JPanel();
		p.setLayout(new GridLayout(messages.length, 1));
		for (String message : messages) {
			p.add(new JLabel(message));
		}
		questionPanel.add(p);
		messagePanel.add(questionPanel, BorderLayout.NORTH);
		// One row with 0 columns lets the grid size itself to the three buttons and gives them
		// equal widths.
		JPanel buttonsPanel = new JPanel(new GridLayout(1, 0));
		buttonsPanel.setBackground(getBackground());
		detailButton = new JButton(
				config
						.getString("jude.report_command_log_confirmation_detail.label"));
		detailButton.addActionListener(this);
		okButton = new JButton(config
				.getString("jude.report_command_log_confirmation_ok.label"));
		okButton.addActionListener(this);
		ngButton = new JButton(config
				.getString("jude.report_command_log_confirmation_ng.label"));
		ngButton.addActionListener(this);
		buttonsPanel.add(detailButton);
		buttonsPanel.add(okButton);
		buttonsPanel.add(ngButton);
		messagePanel.add(buttonsPanel, BorderLayout.SOUTH);

		getContentPane().add(messagePanel);

		pack();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		// The buttons are told apart by identity because all three share this listener.
		if (source == detailButton) {
			OpenURLCommand command = new OpenURLCommand();
			command.setArgumentString(MessageBundles
					.getProjectViewProps()
					.getString(
							"jude.report_command_log_confirmation_detail.url"));
			command.execute();
		} else if (source == okButton) {
			AppState.settings
					.setBoolean("jude.report_command_log", true);
			this.setVisible(false);
			this.dispose();
		} else if (source == ngButton) {
			AppState.settings
					.setBoolean("jude.report_command_log", false);
			this.setVisible(false);
			this.dispose();
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
		// Escape counts as declining: the setting is stored as false, as with the decline button.
		case KeyEvent.VK_ESCAPE:
			AppState.settings
					.setBoolean("jude.report_command_log", false);
			this.setVisible(false);
			this.dispose();
			break;
		default:
			break;
		}
	}
}
