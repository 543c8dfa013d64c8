package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.io.File;

import javax.swing.JFrame;

import unnamed.ComponentWrapperImpl;

/**
 * Shows the About dialog; select only shows it and always returns null.
 */
public class AboutDialogSelector implements FileSelector {

	private ProductAboutDialog aboutDialog;

	public AboutDialogSelector() {
		try{
			JFrame jf = (JFrame) ((ComponentWrapperImpl) AppState.uiState.getComponentHolder().getComponent()).getWindow();
			aboutDialog = new ProductAboutDialog(jf);
			aboutDialog.setLocationRelativeTo(jf);
		} catch(Exception e){
			// If setup fails, aboutDialog stays null and a later select throws.
			MessageView.reportBug(e);
		}
	}

	@Override
	public File select() {
		aboutDialog.setVisible(true);
		return null;
	}

}
