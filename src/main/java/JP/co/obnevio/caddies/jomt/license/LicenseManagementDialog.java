/*
 * Builds a dialog that shows license details and offers license actions. The left half shows
 * product details and the user license read from AppState.license. When GlobalFlags.isFlagQ() is
 * true, it also shows a volume-license activation section. The right half has buttons that open
 * web pages, explain the old license file, or let the user pick a user license file. Every button
 * sends its action command to actionPerformed, which either acts in place (opening a URL, or
 * activating, changing or returning a volume license and then redrawing the affected panels) or
 * records an outcome in result and disposes. The static panel and button fields are written by the
 * builder methods and read by the refresh methods, so building must come before any refresh.
 */
package JP.co.obnevio.caddies.jomt.license;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenURLCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.GlobalFlags;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.StringCodec;
import JP.co.obnevio.caddies.jomt.jview.BaseDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import unnamed.FileChooser;

/**
 * ライセンス管理ダイアログです。
 *
 */
public class LicenseManagementDialog extends BaseDialog implements ActionListener {
    /**
     * These fields are static and so shared across instances: the refresh and button-state methods
     * act on whatever the most recently built dialog stored here. The activation panel and the
     * three activation buttons stay null unless createActivationPanel has run.
     */
    private static JPanel userLicensePanel = null;
    private static JPanel activationPanel = null;
    private static JButton initActivationButton = null;
    private static JButton changeActivationButton = null;
    private static JButton returnActivationButton = null;

    /**
	 * @return licenseFilePath を戻します。
	 */
	public String getLicenseFilePath() {
		// Null until the UserLicense action accepts a file; it is then set to that file's absolute
		// path just before the dialog disposes.
		return licenseFilePath;
	}
	/**
	 * Outcome code returned by getResult. It starts at 3, and the close button and Escape also set
	 * 3. The Evaluation command sets 1. UserLicense sets 2 as soon as it is chosen.
	 */
	private int result = 3;
    private String licenseFilePath = null;

    /**
     * コンストラクタ。
     *
     * @param owner このダイアログのオーナを受け取ります。
     */
    public LicenseManagementDialog(final Frame owner) {
        super(owner, true);
        JPanel panel = createContentPanel();

        Container contentPane = getContentPane();
        setTitle(MessageBundles.getProjectViewProps().getString("ui.license_management_dialog.title"));
        contentPane.setLayout(new BorderLayout());
        contentPane.add(panel, BorderLayout.CENTER);
        // pack runs after the panel is added, so the window takes the preferred sizes set by
        // equalizeSizes. Centering on the owner comes after pack because it needs the final size.
        pack();

        setLocationRelativeTo(owner);
    }

    private JPanel createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        JPanel centerPanel = new JPanel(new GridLayout(1, 2));
        JPanel p1 = createUserInfoPanel();
        JScrollPane p2 = createLicenseActionsPane();
        centerPanel.add(p1);
        centerPanel.add(p2);
        // Must run after both halves are built, because it reads their preferred sizes.
        equalizeSizes(p1, p2);
        JPanel bottomPanel = createBottomPanel();

        panel.add(centerPanel, BorderLayout.CENTER);
        panel.add(bottomPanel, BorderLayout.SOUTH);

        return panel;
    }

    /**
     * Gives both halves one preferred size: the width is the right pane's width plus 150 pixels
     * and the height is the taller of the two. For example, 300x200 and 250x400 both become
     * 400x400, so the 1x2 grid shows two equal halves.
     */
    private void equalizeSizes(final JPanel p1, final JScrollPane p2) {
       Dimension p1d = p1.getPreferredSize();
       Dimension p2d = p2.getPreferredSize();
       int width = p2d.width + 150;
       int high = Math.max(p1d.height, p2d.height);
       Dimension d = new Dimension(width, high);
       p1.setPreferredSize(d);
       p2.setPreferredSize(d);
    }

    /**
     * Stacks the product info at the top and the user license in the middle. userLicensePanel is
     * kept in a field so refreshUserLicensePanel can swap its label later.
     */
    private JPanel createUserInfoPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        JLabel li = createProductInfoLabel();
        JScrollPane li2 = new JScrollPane(li);

        userLicensePanel = new JPanel(new GridLayout(1, 0));
        JLabel l = createUserLicenseLabel();
        userLicensePanel.add(l);
        JScrollPane p = new JScrollPane(userLicensePanel);

        panel.add(li2, BorderLayout.NORTH);
        panel.add(p, BorderLayout.CENTER);
        // This is the only path that creates activationPanel and the activation buttons, so
        // refreshActivationInfo and updateActivationButtons need this flag to have been true when
        // the dialog was built.
        if (GlobalFlags.isFlagQ()) {
            JScrollPane p2 = new JScrollPane(createActivationPanel());
            panel.add(p2, BorderLayout.SOUTH);
        }

        return panel;
    }

    /**
     * Builds an HTML label with three lines (kind, version, release). Each line is a localized
     * label followed by the secondary license value for the current product name, and the label is
     * framed by a titled black-and-white border.
     */
    private JLabel createProductInfoLabel() {
        ConfigReader props = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getJudeProps();
        StringBuilder b = new StringBuilder();
        String key = LicenseManager2.getProductName();

        String productKindLabel = props.getString("product.product.kind.label");
        String kind = AppState.license.getSecondaryValue(key, "PRODUCT_KIND");
        String productKind = productKindLabel + " " + kind;

        String productVersionLabel = props.getString("product.product.version.label");
        String version = AppState.license.getSecondaryValue(key, "PRODUCT_VERSION");
        String productVersion = productVersionLabel + " " + version;

        String releaseLabel = props.getString("product.product.release.label");
        String release = AppState.license.getSecondaryValue(key, "RELEASE");
        String r = releaseLabel + " " + release;

        b.append("<html>");
        b.append(productKind);
        b.append("<br>");
        b.append(productVersion);
        b.append("<br>");
        b.append(r);
        b.append("</html>");
        JLabel label = new JLabel(b.toString());

        String productLabel = props.getString("product.product.licence.label");
        label.setBorder(BorderFactory.createTitledBorder(new CompoundBorder(new LineBorder(
                Color.black), new LineBorder(Color.white)), productLabel));
        return label;
    }
    
    /**
     * ライセンス登録が済んでいるか否か。
     *
     */
    private boolean isActivated() {
        // Any non-null result counts as registered, even an empty array; null means no activation
        // record was loaded.
        String[] activations = AvlLicenseStore.loadLicenseLines();
    	if (activations != null) {
    		return true;
    	} else {
    		return false;
    	}
    }

    /**
     * Shows the registered name, or a no-name message, above the init, change and return buttons
     * in a four-row grid. Each button reaches actionPerformed through its command string.
     */
    private JPanel createActivationPanel() {
        ConfigReader props = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getJudeProps();
        StringBuilder b = new StringBuilder();
        
        String[] activations = AvlLicenseStore.loadLicenseLines();
        if (activations != null) { //ライセンス登録済み
        	String nameLabel = props.getString("volume.license.activation.info.name.label");
	        // The third entry of the loaded lines holds the encoded registrant name, so the array
	        // needs at least three entries. StringCodec.decode turns that entry into display text.
	        String name = activations[2];
	        b.append(nameLabel).append(" ").append(StringCodec.decode(name));
        } else { //ライセンス未登録
        	b.append(props.getString("volume.license.activation.info.no_name.label"));
        }

        JLabel label = new JLabel("<html>" + b.toString() + "</html>");
        // Stored in a field so refreshActivationInfo can later replace its label without
        // rebuilding the buttons.
        activationPanel = new JPanel(new GridLayout(1, 0));

        activationPanel.add(label);

        String s = props.getString("volume.license.activation.info.label");
        TitledBorder b1 = BorderFactory.createTitledBorder(new CompoundBorder(new LineBorder(
                Color.black), new LineBorder(Color.white)), s);
        
        JPanel p = new JPanel(new GridLayout(4, 0));
        p.add(activationPanel);
		initActivationButton = new JButton(
				MessageBundles.getProjectViewProps().getString("ui.license_management_dialog.button.init_activation.label"));
		initActivationButton.setActionCommand("INIT_ACTIVATEION");
		initActivationButton.addActionListener(this);
		p.add(initActivationButton);
		changeActivationButton = new JButton(
				MessageBundles.getProjectViewProps().getString("ui.license_management_dialog.button.change_activation.label"));
		changeActivationButton.setActionCommand("CHANGE_ACTIVATEION");
		changeActivationButton.addActionListener(this);
		p.add(changeActivationButton);
		returnActivationButton = new JButton(
				MessageBundles.getProjectViewProps().getString("ui.license_management_dialog.button.return_activation.label"));
		returnActivationButton.setActionCommand("RETURN_ACTIVATEION");
		returnActivationButton.addActionListener(this);
		p.add(returnActivationButton);
        p.setBorder(b1);
        
        // Called last because it sets the enabled state of the buttons created just above.
        updateActivationButtons();
        
        return p;
    }
    
    /**
     * ライセンスのアクティベーション情報表示を更新します。
     * 
     */
    private void refreshActivationInfo() {
        ConfigReader props = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getJudeProps();
        StringBuilder b = new StringBuilder();
        
        // Reloads the activation record so the label reflects what the preceding activate or
        // return call stored. The text is built the same way as in createActivationPanel.
        String[] activations = AvlLicenseStore.loadLicenseLines();
        if (activations != null) { //ライセンス登録済み
        	String nameLabel = props.getString("volume.license.activation.info.name.label");
	        String name = activations[2];
	        b.append(nameLabel).append(" ").append(StringCodec.decode(name));
        } else { //ライセンス未登録
        	b.append(props.getString("volume.license.activation.info.no_name.label"));
        }

        JLabel label = new JLabel("<html>" + b.toString() + "</html>");
        // Swaps the old label out of the existing panel rather than rebuilding it, which leaves
        // the buttons in place. updateUI then has the panel redrawn with its new child.
        activationPanel.removeAll();
        activationPanel.add(label);
        activationPanel.updateUI();
    }
    
    /**
     * アクティベーションボタンの状態表示を更新します。
     * 
     */
    private void updateActivationButtons() {
        // When registered, only change and return are enabled; when unregistered, only init is
        // enabled. Exactly one of these two groups is usable at a time.
        if (isActivated()) { //ライセンス登録済みの時
        	initActivationButton.setEnabled(false);
        	changeActivationButton.setEnabled(true);
        	returnActivationButton.setEnabled(true);
        } else { //ライセンス未登録の時
        	initActivationButton.setEnabled(true);
        	changeActivationButton.setEnabled(false);
        	returnActivationButton.setEnabled(false);
        }
    }
    
    /**
     * ライセンス情報表示を更新します。
     * 
     */
    private void refreshUserLicensePanel() {
        // Rebuilds the label from the current AppState.license values after an activation changes
        // them, replacing the previous label in the shared panel.
        userLicensePanel.removeAll();
        JLabel l = createUserLicenseLabel();
        userLicensePanel.add(l);
        userLicensePanel.updateUI();
    }

    /**
     * Builds the HTML text for the user license from AppState.license.getValue lookups under the
     * product name. When USER_ORGANIZATION is null, the whole block is replaced by a plain
     * no-license message. Otherwise each field appears on its own line after a leading blank line.
     */
    private String createUserLicenseText() {
    	
        ConfigReader props = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getJudeProps();
        StringBuilder b = new StringBuilder();
        
        String key = LicenseManager2.getProductName();

        String licenseNoLabel = props.getString("product.user.license.number.label");
        String licenseNo = AppState.license.getValue(key, "USER_LICENSE_NO");
        String no = licenseNoLabel + " " + licenseNo;
        
        String userIdLabel = props.getString("product.user.id.label");
        String userId = AppState.license.getValue(key, "USER_ID");
        String id = userIdLabel + " " + userId;

        String userCompanyLabel = props.getString("product.user.company.label");
        String company = AppState.license.getValue(key, "USER_ORGANIZATION");
        String com = userCompanyLabel + " " + company;
        
        String managerNameLabel = "";
        String manager = "";
        String mg = "";
        manager = AppState.license.getValue(key, "MANAGER_NAME");
        // The manager line is optional: when MANAGER_NAME is null, mg stays empty and the line is
        // skipped below.
        if (manager != null) {
            managerNameLabel = props.getString("product.manager.name.label");
            manager = AppState.license.getValue(key, "MANAGER_NAME");
            mg = managerNameLabel + " " + manager;
        }

        String userNameLabel = props.getString("product.user.name.label");
        String userName = AppState.license.getValue(key, "USER_NAME");
        String name = userNameLabel + " " + userName;

        String userKindLabel = props.getString("product.product.kind.label");
        String userKind = AppState.license.getValue(key, "USER_KIND");
        String kind = userKindLabel + " " + userKind;

        String userVersionLabel = props.getString("product.product.version.label");
        String userVersion = AppState.license.getValue(key, "USER_VERSION");
        String version = userVersionLabel + " " + userVersion;
        
        String userSupportLabel = props.getString("product.user.support.label");
        String userSuportFrom = AppState.license.getValue(key, "USER_SUPPORT_FROM");
        String userSuportTo = AppState.license.getValue(key, "USER_SUPPORT_TO");
        // The support and run lines each join two values into a "from - to" range after their
        // label.
        String support = userSupportLabel + " " + userSuportFrom + " - " + userSuportTo;

        String userRunLabel = props.getString("product.user.run.label");
        String userRunFrom = AppState.license.getValue(key, "USER_RUN_FROM");
        String userRunTo = AppState.license.getValue(key, "USER_RUN_TO");
        String run = userRunLabel + " " + userRunFrom + " - " + userRunTo;

        String userAttentionLabel = "";
        String userAttention = "";
        String att = "";
        userAttention = AppState.license.getValue(key, "USER_ATTENTION");
        // The attention line is optional like the manager line: it is included only when
        // USER_ATTENTION is non-null.
        if (userAttention != null) {
            userAttentionLabel = props.getString("product.user.attention.label");
            userAttention = AppState.license.getValue(key, "USER_ATTENTION");
            att = userAttentionLabel + " " + userAttention;
        }

        // userAttention is reused here to hold USER_ORGANIZATION, which decides whether any
        // license details are shown at all.
        userAttention = AppState.license.getValue(key, "USER_ORGANIZATION");
        if (userAttention == null) {
            String noInfoMessage = props.getString("product.user.no.label");
            b.append(noInfoMessage);
        } else {
            b.append("<html>");
            b.append("<br>");
            b.append(no);
            b.append("<br>");
            b.append(id);
            b.append("<br>");
            b.append(com);
            b.append("<br>");
            // An empty mg means no manager name was found; this check relies on the empty-string
            // default set above.
            if (!mg.equals("")) {
                b.append(mg);
                b.append("<br>");
            }
            b.append(name);
            b.append("<br>");
            b.append(kind);
            b.append("<br>");
            b.append(version);
            b.append("<br>");
            b.append(support);
            b.append("<br>");
            b.append(run);
            if (!att.equals("")) {
                b.append("<br>");
                b.append(att);
            }
            b.append("</html>");
        }

        return b.toString();
    }

    /**
     * Wraps the user license text in an opaque label with a titled border. Used both at build time
     * and by refreshUserLicensePanel.
     */
    private JLabel createUserLicenseLabel() {
        JLabel label = new JLabel(createUserLicenseText());
        String userLicenseLabel = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getJudeProps().getString("product.user.licence.label");
        label.setOpaque(true);
        label.setBorder(BorderFactory.createTitledBorder(new CompoundBorder(new LineBorder(
                Color.black), new LineBorder(Color.white)), userLicenseLabel));
        return label;
    }

    /**
     * Builds the right-hand column: an intro label and up to five label-and-button rows, each
     * button sending its command to actionPerformed.
     */
    private JScrollPane createLicenseActionsPane() {

        JPanel panel0 = new JPanel(new BorderLayout());
        String s = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getString("ui.license_management_dialog.text.top.label");
        panel0.add(new JLabel(s), BorderLayout.CENTER);

        JPanel panel1 = new JPanel(new GridLayout(2, 0));

        String fileMessage = MessageBundles.getProjectViewProps()
                .getString("ui.license_management_dialog.text.had_license.label");
        panel1.add(new JLabel(fileMessage));

        JButton b1 = new JButton(MessageBundles.getProjectViewProps().getString(
                "ui.license_management_dialog.button.copy_user_license.label"));
        b1.setActionCommand("UserLicense");
        b1.addActionListener(this);
        panel1.add(b1);

        JPanel panelReg = new JPanel(new GridLayout(2, 0));
        String userMessage = MessageBundles.getProjectViewProps()
                .getString("ui.license_management_dialog.text.reg_license.label");
        panelReg.add(new JLabel(userMessage));
        JButton bReg = new JButton(MessageBundles.getProjectViewProps()
                .getString("ui.license_management_dialog.button.web_register.label"));
        bReg.setActionCommand("REGISTER");
        bReg.addActionListener(this);
        panelReg.add(bReg);

        JPanel panel2 = new JPanel(new GridLayout(2, 0));
        // The buy and evaluation rows are filled only when LicenseManager.isProductInfoPresent()
        // is false. Otherwise their empty panels are still added below and show as blank grid
        // rows.
        if (!LicenseManager.isProductInfoPresent()) {
            String buyMessage = MessageBundles.getProjectViewProps()
                    .getString("ui.license_management_dialog.text.buy_license.label");
            panel2.add(new JLabel(buyMessage));
            JButton b2 = new JButton(MessageBundles.getProjectViewProps()
                    .getString("ui.license_management_dialog.button.web_buy.label"));
            b2.setActionCommand("BUY");
            b2.addActionListener(this);
            panel2.add(b2);
        }

        JPanel panel4 = new JPanel(new GridLayout(2, 0));
        if (!LicenseManager.isProductInfoPresent()) {
            String evalMessage = MessageBundles.getProjectViewProps()
                    .getString("ui.license_management_dialog.text.evaluation_license.label");
            panel4.add(new JLabel(evalMessage));
            JButton b2 = new JButton(MessageBundles.getProjectViewProps()
                    .getString("ui.license_management_dialog.button.web_get_evaluation.label"));
            b2.setActionCommand("EVALUATION");
            b2.addActionListener(this);
            panel4.add(b2);
        }

        JPanel panel3 = new JPanel(new GridLayout(2, 0));
        // The old-license row is built, and added below, only for target name P.
        if (MessageBundles.getTargetName().equals("P")) {
            String oldMessage = MessageBundles.getProjectViewProps()
                    .getString("ui.license_management_dialog.text.old_jude.label");
            panel3.add(new JLabel(oldMessage));
            JButton b2 = new JButton(MessageBundles.getProjectViewProps()
                    .getString("ui.license_management_dialog.button.web_old_jude.label"));
            b2.setActionCommand("OLD_JUDE");
            b2.addActionListener(this);
            panel3.add(b2);
        }

        // Six rows fit the intro, the four panels that are always added, and the optional
        // old-license panel.
        JPanel panel = new JPanel(new GridLayout(6, 0));
        panel.add(panel0);
        panel.add(panel1);
        panel.add(panelReg);
        panel.add(panel2);
        panel.add(panel4);
        if (MessageBundles.getTargetName().equals("P")) {
            panel.add(panel3);
        }

        JScrollPane p = new JScrollPane(panel);
        return p;
    }

    /**
     * The close button gets no action command, so Swing reports its label text as the command.
     * That text falls to the final else in actionPerformed, which sets result to 3 and disposes.
     */
    private JPanel createBottomPanel() {

        JPanel panel = new JPanel(new GridLayout(1, 0));
        JButton b3 = new JButton(MessageBundles.getProjectViewProps()
                .getString("ui.license_management_dialog.button.web_top.label"));
        b3.setActionCommand("WEB");
        b3.addActionListener(this);

        JButton b4 = new JButton(MessageBundles.getProjectViewProps().getString("projectview.button.close.label"));
        b4.addActionListener(this);

        // Only the button order depends on isUtilFlagOne: close comes first when it is true, web
        // first otherwise.
        if (JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.isUtilFlagOne()) {
            panel.add(b4);
            panel.add(b3);
        } else {
            panel.add(b3);
            panel.add(b4);
        }

        return panel;
    }

    /**
     * @return result を戻します。
     */
    public int getResult() {
        return result;
    }

    /**
     * Creates a file chooser through the widget factory, starting in the work directory and
     * limited to XML files. It is then unwrapped to a JFileChooser to set the approve button text
     * and tooltips, which name the expected license file for targetName.
     */
    private JFileChooser createFileChooser(final String targetName) {
        String dir = AppState.getWorkDir();
        FileChooser chooser = AppState.widgetFactory.createFileChooser(dir, "Open Dialog");

        chooser.addExtension("xml", "XML Files ");

        JFileChooser fc = (JFileChooser) chooser.unwrap();
        
        fc.setToolTipText(MessageBundles.getProjectViewProps()
        		.getString("ui.license_management_dialog.file_chooser.select_user_license_file.tooltip")
        		+ " [" + LicenseManager.getLicenseFile(targetName) + "]");
        fc.setApproveButtonText(MessageBundles.getProjectViewProps()
                .getString("ui.license_management_dialog.button.select_user_license_file.label"));
        fc.setApproveButtonToolTipText(MessageBundles.getProjectViewProps()
                .getString("ui.license_management_dialog.button.select_user_license_file.tooltip")
                + " [" + LicenseManager.getLicenseFile(targetName) + "]");

        return fc;
    }

    /**
     * コマンド処理をします。
     */
    @Override
    public void actionPerformed(final ActionEvent e) {

        // Dispatches on the command string set on each button. The URL, old-license and activation
        // actions keep the dialog open. The license-file, Evaluation and close paths dispose it.
        String command = e.getActionCommand();

        if (command.equals("Evaluation")) {
            result = 1;
            dispose();
        } else if (command.equals("UserLicense")) {
            // Set before any file is chosen, so result stays 2 when the selection is cancelled or
            // rejected and the dialog remains open.
            result = 2;
            String targetName = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getTargetName();
            File file = null;
            // When isUtilFlagOne is true, an AWT FileDialog filtered by XmlFileFilter is used, and
            // the joined directory and file name are normalized to Unicode NFC before the File is
            // built. Otherwise the Swing chooser from createFileChooser is used.
            if (JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.isUtilFlagOne()) {
                // The main window that owns this dialog.
                Frame frame = (Frame) getOwner();
                FileDialog dialog = new FileDialog(frame);
                dialog.setMode(FileDialog.LOAD);
                dialog.setFilenameFilter(new XmlFileFilter(this));
                dialog.setDirectory(AppState.getWorkDir());
                dialog.setVisible(true);
                String filename = dialog.getFile();
                // getFile returns null when the dialog is cancelled.
                if (null == filename) {
                    return;
                }
                filename = JomtUtilities.normalizeToNFC(dialog.getDirectory() + filename);
                file = new File(filename);
            } else {
                JFileChooser fileChooser = createFileChooser(targetName);
                int status = fileChooser.showOpenDialog(this);
                if (status != JFileChooser.APPROVE_OPTION) {
                    return;
                }

                file = fileChooser.getSelectedFile();
            }
            // A selection that does not exist on disk is reported as an error, and the dialog
            // stays open.
            if (null == file || !file.exists()) {
                MessageView.showErrorDialog("app", "cannot_find_jude_file.message");
                return;
            }
            
            String dir = MessageBundles.getUserConfigPath() + File.separator;
            String key = LicenseManager2.getLicenseFileName(targetName);
            String licenseFile = dir + key;
            // Rejects picking the license file already in the user config directory and shows the
            // cannot-overwrite alert. The match is an exact comparison of absolute path strings.
            if (file.getAbsolutePath().equals(licenseFile)) {
                MessageView.showAlert("app", "cannot_overwrite.message");
                return;
            }
            // Exposed through getLicenseFilePath once the dialog is disposed.
            licenseFilePath = file.getAbsolutePath();

            dispose();
        } else if (command.equals("REGISTER")) {

            // Opens the registration web page through OpenURLCommand; the dialog stays open.
            OpenURLCommand ouCommand = new OpenURLCommand();
            String url = "https://members.vendor.example/members/license/registration_entry.xhtml";
            ouCommand.setArgumentString(url);
            ouCommand.execute();

        } else if (command.equals("WEB")) {

            OpenURLCommand commandOpenUrl = new OpenURLCommand();
            // Which top page opens depends on whether product info is present.
            if (LicenseManager.isProductInfoPresent()) {
                commandOpenUrl.setArgumentString("http://www.reseller.example/jude/");
            } else {
                commandOpenUrl.setArgumentString("http://product.vendor.example/");
            }
            commandOpenUrl.execute();

        } else if (command.equals("BUY")) {

            OpenURLCommand commandOpenUrl = new OpenURLCommand();
            commandOpenUrl.setArgumentString("http://product.vendor.example/shopping.var");
            commandOpenUrl.execute();

        } else if (command.equals("OLD_JUDE")) {
            // Fills the message's three arguments: the license file path under the old config
            // directory, the same file name under the current config directory, and the absolute
            // install path.
            String[] properties = new String[3];
            properties[0] = MessageBundles.getOldUserConfigPath() + File.separator
                    + "JUDE_License_User_Professional.xml";
            properties[1] = MessageBundles.getUserConfigPath() + File.separator
                    + "JUDE_License_User_Professional.xml";
            properties[2] = new File(JomtUtilities2.getInstalledPath()).getAbsolutePath();
            MessageView.showDialog("app", "explain_old_jude_license.message", properties);
        } else if ("EVALUATION".equals(command)) {

            OpenURLCommand commandOpenUrl = new OpenURLCommand();
            commandOpenUrl
                    .setArgumentString(JP.co.obnevio.caddies.jomt.jsystem.MessageBundles
                            .getProjectViewProps()
                            .getString(
                                    "ui.license_management_dialog.button.web_get_evaluation.url.label"));
            commandOpenUrl.execute();
        } else if ("INIT_ACTIVATEION".equals(command)) {
            // Clears the stored update selection before activating.
            AppState.license.removeValue("VOLUME_LINCENSE_UPDATE", "VOLUME_UPDATE_SELECT");
            String productKey = LicenseManager2.getProductName();
            // Only a successful activation refreshes the user license text, the activation name
            // and the button states. On failure, checkTrialTerm is called for the product instead.
            if (AppState.license.activateVolumeLicense(productKey)) {
        		refreshUserLicensePanel();
        		refreshActivationInfo();
        		updateActivationButtons();
            } else {
            	AppState.license.checkTrialTerm(productKey);
            }
        } else if ("CHANGE_ACTIVATEION".equals(command)) {
            AppState.license.removeValue("VOLUME_LINCENSE_UPDATE", "VOLUME_UPDATE_SELECT");
            String productKey = LicenseManager2.getProductName();
        	// Nothing happens unless the user confirms. A change is a return followed by a fresh
        	// activation, and if either step fails, checkTrialTerm runs instead.
        	if (MessageView.showConfirmDialog("app", "volume_license_change_ask.message") == JOptionPane.YES_OPTION) {
				if (AppState.license.returnVolumeLicense(productKey, true)) {
					if (AppState.license.activateVolumeLicense(productKey)) {
	                	try {
							AppState.license.validateLicense();
						} catch (LicenseException ex) {
	        				// 検証に失敗しても表示は更新する
						}
	            		refreshUserLicensePanel();
	            	} else {
	                	AppState.license.checkTrialTerm(productKey);
	            	}
	        	} else {
	            	AppState.license.checkTrialTerm(productKey);
	        	}
        		// Runs after every confirmed change, whether or not it succeeded, so the name and
        		// buttons match what was stored.
        		refreshActivationInfo();
        		updateActivationButtons();
            }
        } else if ("RETURN_ACTIVATEION".equals(command)) {
            // The name and buttons are refreshed whatever returnVolumeLicense reports.
            AppState.license.returnVolumeLicense(LicenseManager2.getProductName(), true);
            
    		refreshActivationInfo();
    		updateActivationButtons();
        } else if (command.startsWith("PCInfo")) { //PC情報
            // Matches any command that starts with PCInfo.
            openPCInfoDialog();
        } else {
            // Any other command, including the close button's label text, ends the dialog with
            // result 3.
            result = 3;
            dispose();
        }
    }

    private void openPCInfoDialog() {
        Frame frame = (Frame) getOwner();
        PcInformationDialog dialog = new PcInformationDialog(frame);
        // The PC information dialog is centered on the owner frame before it is shown.
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        int code = e.getKeyCode();
        // Escape behaves like the close button: result 3, then dispose.
        if (code == KeyEvent.VK_ESCAPE) {
            result = 3;
            dispose();
        }
    }
}
