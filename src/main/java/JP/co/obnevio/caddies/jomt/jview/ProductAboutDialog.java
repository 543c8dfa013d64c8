/*
 * A version check dialog built on SelectionDialog. initContent puts a CheckVersionPanel above the
 * button panel. The overridden panel factories supply an update button, a download button held in
 * the inherited cancelButton field, and an OK button. actionPerformed dispatches on the event
 * source. OK closes the dialog, download opens the download site, and update reloads the panel's
 * table on the Swing event thread, through UpdateInvoker when called from another thread.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenURLCommand;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * バージョン確認ダイアログ<br>
 */
public class ProductAboutDialog extends SelectionDialog {

    /**
     * Stays null until createSelectAllPanel builds the button. actionPerformed compares event
     * sources against it.
     */
    protected JButton updateButton = null;
    private static final Logger logger = LoggerFactory.getLogger(ProductAboutDialog.class);

    public ProductAboutDialog(JFrame frame) {
        super(frame);
    }

    /**
     * ダイアログを構成する UI要素を初期化します。
     */
    @Override
    protected void initContent() {

        JPanel content = new JPanel(new BorderLayout());

        // Target names "Y", "P" and "U" build the panel with true, and every other target name
        // builds it with false.
        if (MessageBundles.getTargetName().equals("Y") || MessageBundles.getTargetName().equals("P") ||
                MessageBundles.getTargetName().equals("U")) {
            // contentPanel is the inherited field. refreshVersionInfo casts it back, so it must
            // stay a CheckVersionPanel.
            contentPanel = new CheckVersionPanel(true);
        } else {
            contentPanel = new CheckVersionPanel(false);
        }
        setTitle(MessageBundles.getProjectViewProps().getString("ui.check_version_dialog.title.label"));

        JPanel buttonPanel = createButtonPanel();
        content.add("Center", contentPanel);
        content.add("South", buttonPanel);

        getContentPane().add(content);
        // pack sizes the dialog to its preferred size once both panels are added.
        pack();
    }

    /**
     * Relies on initContent having set contentPanel to a CheckVersionPanel. It reloads the table
     * directly, so it must run on the event dispatch thread.
     */
    protected void refreshVersionInfo() {
        ((CheckVersionPanel) contentPanel).reloadTable();
    }

    @Override
    protected JPanel createSelectAllPanel() {
        JPanel panel = new JPanel(new GridLayout());
        updateButton = new JButton(localize("ui.check_version_dialog.title.label"));
        updateButton.addActionListener(this);
        // The "UPDATE" action command lets actionPerformed recognise an update request by command
        // as well as by source.
        updateButton.setActionCommand("UPDATE");
        panel.add(updateButton);
        return panel;
    }

    /**
     * ダウンロードボタンと「OK」ボタンのパネルを作成します。
     *
     * @return ダウンロードボタンと「OK」ボタンのパネル
     */
    @Override
    protected JPanel createOkCancelPanel() {
        JPanel panel = new JPanel(new GridLayout());

        okButton = new JButton(localize("projectview.button.ok.label"));
        // The inherited cancel slot holds the download button. Clicking it opens the download site
        // instead of cancelling.
        cancelButton = new JButton(localize("ui.check_version_dialog_download_button.label"));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        panel.add(cancelButton);
        panel.add(okButton);
        return panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        String cmd = e.getActionCommand();
        // OK sets confirmed before hiding and disposing, so the result can be read after the
        // dialog closes.
        if (o == okButton) {
            confirmed = true;
            this.setVisible(false);
            this.dispose();
        } else if (o == cancelButton) {
            // The dialog stays open while the download site URL is opened.
            OpenURLCommand command = new OpenURLCommand();
            command.setArgumentString(MessageBundles.getDownloadSiteUrl());
            command.execute();
        } else if (o == updateButton || cmd.equals("UPDATE")) {
            // Calling from the event dispatch thread refreshes directly. Calling from any other
            // thread makes invokeAndWait block until UpdateInvoker has run the refresh there.
            if (SwingUtilities.isEventDispatchThread()) {
                refreshVersionInfo();
            } else {
                try {
                    SwingUtilities.invokeAndWait(new UpdateInvoker(this));
                } catch (InterruptedException ie) {
                    // An interruption, or an exception thrown by the refresh, is only logged. The
                    // action then returns normally.
                    logger.error("error has occurred.", ie);
                } catch (InvocationTargetException ie) {
                    logger.error("error has occurred.", ie);
                }
            }
        }
    }
}
