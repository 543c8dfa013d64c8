/*
 * Builds a non-resizable About dialog with a white background: the version logo on the left, an
 * HTML label with the product description and the edition and version line in the centre, and an
 * OK button at the bottom right. The logo image is kept so that the dialog height can follow it.
 * Clicking OK or pressing Escape disposes the dialog.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jsystem.LicenseFileChecker;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 製品情報（About）を表示するダイアログ。
 * OKボタンのクリック時、またはESCキー押下時に破棄されます。
 */
public class AboutDialog extends BaseDialog implements ActionListener {

	/**
	 * Image of the version logo, read only to size the dialog.
	 */
	private Image logoImage = null;
	/**
	 * コンストラクタ
	 * コンポーネントの配置と、初期値のセットを行います。
	 * @param frame 親フレーム
	 */
	public AboutDialog(Frame frame) {
		super(frame, false);

		setBackground(Color.WHITE);
		setResizable(false);
		ConfigReader props =
		MessageBundles.getJudeProps();
		String title = props.getString("jude.about_product_title.label");
		setTitle(title);

		// The same icon feeds both the logo label and logoImage, so the height used for sizing is
		// the height that is shown.
		ImageIcon icon= JomtUtilities2.getIcon(props.getString("jude.version_logo_file"));
		logoImage = icon.getImage();			

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBackground(getBackground());
		{
			JPanel panel = new JPanel(new BorderLayout());
			panel.setBackground(getBackground());
				JLabel logo = new JLabel(icon);
				logo.setBackground(getBackground());
				panel.add(logo, BorderLayout.NORTH);
			mainPanel.add(panel, BorderLayout.WEST);
		}
		{
			// The html wrapper makes the JLabel render markup, so the br tag puts the version line
			// under the description.
			StringBuilder sb =
				new StringBuilder("<html>").append(
					props.getString("jude.about_product_contents.label"));
			sb.append("<br>").append(props.getString("product.product.version.label"))
				.append(' ').append(LicenseFileChecker.getEditionAndVersion()).append("</html>");

			JPanel panel = new JPanel(new GridLayout(1,1));
			panel.setBackground(getBackground());
			JLabel label = new JLabel(sb.toString());
			panel.add(label);
			mainPanel.add(panel, BorderLayout.CENTER);			
		}
		{			
			JPanel panel = new JPanel(new BorderLayout());
			panel.setBackground(getBackground());
			{
				JButton okButton =
					new JButton(
						MessageBundles.getProjectViewProps().getString(
							"projectview.button.ok.label"));
			
				// The dialog itself is the listener, and the OK button is its only registered
				// source, so any action it receives disposes the dialog.
				okButton.addActionListener(this);
				panel.add(okButton, BorderLayout.EAST);
			
			}

			mainPanel.add(panel, BorderLayout.SOUTH);

		}		
		getContentPane().add(mainPanel);
		// Width is fixed at 500 and height is 120 plus the logo height, so a 200-pixel-tall logo
		// gives a 500 by 320 dialog.
		setSize(500, (120 + logoImage.getHeight(null)));
	}


	/**
	 * Action イベントを処理する。
	 * @param e ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * キーイベント
	 * @param e {@link KeyEvent}
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		// Only Escape closes the dialog; other keys are ignored.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			dispose();
		}
	}
	
}
