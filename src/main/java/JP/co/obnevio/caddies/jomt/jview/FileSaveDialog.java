package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.LicenseFileChecker;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.StringCodec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import unnamed.ScaledTextArea;

public class FileSaveDialog
        extends BaseDialog implements ActionListener {

    /**
     * Initialised with the field, so the bundle is ready before the constructor body reads labels.
     */
    private ConfigReader resources = MessageBundles.getJudeProps();
    /**
     * Every branch calls equals on this code, so a null value would throw NullPointerException.
     */
    private String userType = MessageBundles.getTargetName();

    public FileSaveDialog(Frame owner) {
        super(owner, true);

        setBackground(Color.WHITE);
        setResizable(false);
        setTitle(resources.getString("jude.version_information.label"));

        ImageIcon icon = JomtUtilities2.getIcon(
                resources.getString("jude.version_logo_file"));

        String licence
                = resources.getString("product.user.licence.label");

        // An edition code outside the ten listed leaves the product key null.
        String productName = null;
        if (userType.equals("J")) {
            productName = "JUDE_Community";
        } else if (userType.equals("H")) {
            productName = "astah_HRTM";
        } else if (userType.equals("T")) {
            productName = "astah_think";
        } else if (userType.equals("B")) {
            productName = "JUDE_Biz";
        } else if (userType.equals("N")) {
            productName = "JUDE_Professional_for_MODEREA";
        } else if (userType.equals("U")) {
            productName = "astah_UML";
        } else if (userType.equals("P")) {
            productName = "astah_professional";
        } else if (userType.equals("E")) {
            productName = "JUDE_Enterprise";
        } else if (userType.equals("S")) {
            productName = "JUDE_Server";
        } else if (userType.equals("Y")) {
            productName = "astah_SysML";
        }
        AppState.license.getValue(productName, "USER_TYPE");

        String userCompanyLabel = "";
        String userNameLabel = "";
        // USER_TYPE "Publicity" swaps the company and name labels for sponsor and purpose labels.
        // A null or any other type keeps the default pair.
        if (getUserType(getProductName()) != null
                && getUserType(getProductName()).equals("Publicity")) {
            userCompanyLabel = resources.getString(
                    "product.user.sponsor.label");
            userNameLabel = resources.getString("product.user.purpose.label");
        } else {
            userCompanyLabel = resources.getString(
                    "product.user.company.label");
            userNameLabel = resources.getString("product.user.name.label");
        }
        String runPeriod = resources.getString("product.user.run.label");
        String supportPeriod = resources.getString("product.user.support.label");

        JPanel outer = new JPanel(new BorderLayout());
        outer.add(new JLabel(icon), BorderLayout.NORTH);

        JPanel inner = new JPanel(new BorderLayout());
        // With three fixed rows, GridLayout computes columns as ceil(n/3), so four added rows
        // produce two columns.
        JPanel infoPanel = new JPanel(new GridLayout(3, 1));
        inner.setBackground(getBackground());
        infoPanel.setBackground(getBackground());

        // These calls set the top-to-bottom order of the rows. addUserLabel and addReleaseLabel
        // may add nothing.
        addRuntimeInfo(infoPanel);
        addUserLabel(infoPanel);
        addReleaseLabel(infoPanel);
        addVersionLabel(infoPanel);

        inner.add(infoPanel, BorderLayout.NORTH);

        JPanel shrink = null;

        // Editions J and H never get the licence box, so a 1x1 grid holds only the note. Other
        // editions use BorderLayout, with the box in CENTER and the note at SOUTH.
        if (userType.equals("J") || userType.equals("H")) {

            shrink = new JPanel(new GridLayout(1, 1));
        } else {
            shrink = new JPanel(new BorderLayout());
        }

        shrink.setBackground(getBackground());

        String userCompany
                = AppState.license.getValue(getProductName(), "USER_ORGANIZATION");
        String userName
                = AppState.license.getValue(getProductName(), "USER_NAME");

        // Empty defaults mean a purchased licence on edition T leaves period blank.
        String period = "";

        String runFrom = "";
        String runTo = "";
        String supportFrom = "";
        String supportTo = "";

        // Purchased licences show only the support period, others also the run period
        if (getUserType(
                getProductName()) != null
                && (getUserType(getProductName()).equals("Product")
                || getUserType(getProductName()).equals("Upgrade")
                || getUserType(getProductName()).equals("Support"))) {
            // Edition T skips the support dates, so period stays empty.
            if (!userType.equals("T")) {
                supportFrom = AppState.license.getValue(
                        getProductName(), "USER_SUPPORT_FROM");
                supportTo = AppState.license.getValue(
                        getProductName(), "USER_SUPPORT_TO");

                period = supportPeriod + " "
                        + supportFrom + " - " + supportTo;

            }
        } else {
            // Any other type, null included, produces two lines: "runLabel from - to", then a
            // newline, then "supportLabel from - to".
            supportFrom = AppState.license.getValue(
                    getProductName(), "USER_SUPPORT_FROM");
            supportTo = AppState.license.getValue(
                    getProductName(), "USER_SUPPORT_TO");

            runFrom = AppState.license.getValue(
                    getProductName(), "USER_RUN_FROM");
            runTo = AppState.license.getValue(
                    getProductName(), "USER_RUN_TO");

            period = runPeriod + " "
                    + runFrom + " - " + runTo
                    + "\n" + supportPeriod + " "
                    + supportFrom + " - " + supportTo;
        }

        // The licence box is shown for every edition except J and H, and except edition T with an
        // Evaluation licence.
        if (!userType.equals("J")
                && !userType.equals("H")
                && !(userType.equals("T")
                && "Evaluation".equals(getUserType(getProductName())))) {
            // The box has three lines: company label and value, name label and value, then period.
            // period can itself be empty or two lines.
            JTextArea ta = new ScaledTextArea(
                    userCompanyLabel + " " + userCompany + "\n"
                    + userNameLabel + " " + userName + "\n"
                    + period);

            ta.setOpaque(true);
            // The titled border frames the box with a black outer line and a white inner line,
            // titled with the licence label.
            ta.setBorder(BorderFactory.createTitledBorder(
                    new CompoundBorder(
                    new LineBorder(Color.black),
                    new LineBorder(Color.white)),
                    licence));
            ta.setEditable(false);
            ta.setFocusable(false);
            ta.setBackground(getBackground());
            ta.setDisabledTextColor(getForeground());
            shrink.add(ta, BorderLayout.CENTER);
        }

        // The note is added after the box, so under BorderLayout it sits below it. addNoteArea
        // repeats the J/H test to choose the matching constraint.
        addNoteArea(shrink);


        inner.add(shrink, BorderLayout.CENTER);

        JPanel lowerFixed = new JPanel(new GridLayout(1, 1));
        JPanel buttonPanel = new JPanel(new BorderLayout());
        JLabel label = new JLabel(resources.getString("product.copyright"));
        lowerFixed.setBackground(getBackground());
        buttonPanel.setBackground(getBackground());
        label.setBackground(getBackground());
        buttonPanel.add(label, BorderLayout.CENTER);

        JButton button = new JButton(
                MessageBundles.getProjectViewProps().getString(
                        "projectview.button.ok.label"));
        button.addActionListener(this);
        buttonPanel.add(button, BorderLayout.EAST);
        lowerFixed.add(buttonPanel);
        inner.add(lowerFixed, BorderLayout.SOUTH);

        outer.add(inner, BorderLayout.CENTER);

        getContentPane().add(outer);
        // The dialog is not resizable, so the size packed here is final.
        pack();
    }

    // Maps the edition code to the licence product key
    private String getProductName() {
        // Returns null for any code not listed, and callers then pass null as the product key to
        // the licence store.
        String productName = null;
        if (userType.equals("J")) {
            productName = "JUDE_Community";
        } else if (userType.equals("H")) {
            productName = "astah_HRTM";
        } else if (userType.equals("T")) {
            productName = "astah_think";
        } else if (userType.equals("B")) {
            productName = "JUDE_Biz";
        } else if (userType.equals("N")) {
            productName = "JUDE_Professional_for_MODEREA";
        } else if (userType.equals("U")) {
            productName = "astah_UML";
        } else if (userType.equals("P")) {
            productName = "astah_professional";
        } else if (userType.equals("E")) {
            productName = "JUDE_Enterprise";
        } else if (userType.equals("S")) {
            productName = "JUDE_Server";
        } else if (userType.equals("Y")) {
            productName = "astah_SysML";
        }
        return productName;
    }

    private String getUserType(String productName) {
        // Re-read from the licence store on each call. Callers compare the result with Publicity,
        // Product, Upgrade, Support and Evaluation.
        return AppState.license.getValue(
                productName, "USER_TYPE");
    }

    private void addUserLabel(JPanel panel) {

        // Product names starting with either prefix tested here (case-sensitive) skip the
        // user/developer row entirely.
        String productType = resources.getString("product.name");
        if (productType.startsWith("jude") || productType.startsWith("astah")) {
            return;
        }

        String userLabel = resources.getString("product.user");
        String devLabel = resources.getString("product.developer");
        String label = userLabel + " " + devLabel;
        panel.add(new JLabel(label));
    }

    private void addRuntimeInfo(JPanel panel) {

        // An empty system info yields just the product name, otherwise "name/info". A null sysInfo
        // passes the equals check and String.format prints it as "null".
        String sysInfo = LicenseFileChecker.getSystemInfo();
        String runtimeInfo = null;
        if ("".equals(sysInfo)) {
            runtimeInfo = String.format("%s",
                    LicenseFileChecker.getProductName());
        } else {
            runtimeInfo = String.format("%s/%s",
                    LicenseFileChecker.getProductName(),
                    sysInfo);
        }

        // Append the evaluation notice for the current licence mode
        if (AppState.evaluationLicensed) {
            // Three spaces separate the appended text from the product text.
            runtimeInfo += "   ";
            // An evaluation-licensed install reads key "basic.o.ee" and evaluation mode reads
            // "basic.ee". The licensed branch wins when both flags are set.
            String ee = AppState.settings.getStringOrDefault("basic.o.ee");
            runtimeInfo += StringCodec.decode(ee);
            // If the stored value is shorter than four characters, an embedded encoded string is
            // also decoded and appended. Which string depends on whether the default locale
            // language is "ja".
            if (ee.length() < 4) {
                if (Locale.getDefault().getLanguage().equals("ja")) {
                    runtimeInfo += StringCodec.decode("UEsDBBQACAAIAPB2rzQAAAAAAAAAAAAAAAAFAAAAZW50cnkBEQDu/yjoqZXkvqHmnJ/plpPlpJYpUEsHCLy9iHQWAAAAEQAAAFBLAQIUABQACAAIAPB2rzS8vYh0FgAAABEAAAAFAAAAAAAAAAAAAAAAAAAAAABlbnRyeVBLBQYAAAAAAQABADMAAABJAAAAAAA=");
                } else {
                    runtimeInfo += StringCodec.decode("UEsDBBQACAAIADh0rzQAAAAAAAAAAAAAAAAFAAAAZW50cnnT8C8tUchPUyjJSFVILUvMKU0syczPUyhILcrMT9EEAFBLBwi90PuXIAAAAB4AAABQSwECFAAUAAgACAA4dK80vdD7lyAAAAAeAAAABQAAAAAAAAAAAAAAAAAAAAAAZW50cnlQSwUGAAAAAAEAAQAzAAAAUwAAAAAA");
                }
            }
        } else if (AppState.evaluationMode) {
            runtimeInfo += "   ";
            String ee = AppState.settings.getStringOrDefault("basic.ee");
            runtimeInfo += StringCodec.decode(ee);
            // Same rule as the licensed branch: a stored value under four characters adds the
            // embedded string for the locale.
            if (ee.length() < 4) {
                if (Locale.getDefault().getLanguage().equals("ja")) {
                    runtimeInfo += StringCodec.decode("UEsDBBQACAAIAFYGXzEAAAAAAAAAAAAAAAAFAAAAZW50cnnTcC1LzClNLMnMz9MEAFBLBwilhD84DgAAAAwAAABQSwECFAAUAAgACABWBl8xpYQ/OA4AAAAMAAAABQAAAAAAAAAAAAAAAAAAAAAAZW50cnlQSwUGAAAAAAEAAQAzAAAAQQAAAAAA");
                } else {
                    runtimeInfo += StringCodec.decode("UEsDBBQACAAIAGZX8zIAAAAAAAAAAAAAAAAFAAAAZW50cnnTcC1LzClNLMnMz9MEAFBLBwilhD84DgAAAAwAAABQSwECFAAUAAgACABmV/MypYQ/OA4AAAAMAAAABQAAAAAAAAAAAAAAAAAAAAAAZW50cnlQSwUGAAAAAAEAAQAzAAAAQQAAAAAA");
                }
            }
        }

        // Line wrapping keeps long product and system text inside its grid cell instead of
        // widening the dialog.
        JTextArea ta = new ScaledTextArea(runtimeInfo);

        Object temp = null;
        ta.setEditable(false);
        ta.setLineWrap(true);
        // Borrows the default JLabel font so this text area matches the label rows. The null check
        // keeps the area's own font otherwise.
        Font f = new JLabel().getFont();
        if (f != null) {
            ta.setFont(f);
        }
        ta.setBackground(getBackground());
        panel.add(ta);
    }

    private void addReleaseLabel(JPanel panel) {
        // Editions J, H and T get no release row.
        if (userType.equals("J") || userType.equals("H") || userType.equals("T")) {
            return;
        }

        // The release is read through getSecondaryValue, not getValue.
        String version = AppState.license.getSecondaryValue(
                getProductName(), "RELEASE");
        String label
                = resources.getString("product.product.release.label");
        panel.add(new JLabel(label + " " + version + "\n"));
    }

    private void addVersionLabel(JPanel panel) {
        String version
                = resources.getString("product.model.version.label");
        // Integer.valueOf boxes the version so %s prints it in decimal. For example, label "L" and
        // version 36 give "L 36".
        panel.add(new JLabel(String.format(
                "%s %s",
                version,
                Integer.valueOf(LicenseFileChecker.getModelVersion()))));
    }

    private void addNoteArea(JPanel panel) {
        String text = resources.getString("product.note.label");

        // A missing or empty note falls back to two newlines, which reserves blank space.
        if (text == null || text.equals("")) {
            text = "\n\n";
        }

        // For Publicity licences the publicity label is prefixed straight onto the note text, with
        // no separator.
        if (getUserType(getProductName()) != null && getUserType(getProductName()).equals("Publicity")) {
            String startDate
                    = resources.getString("product.publicity.label");
            text = startDate + text;
        }

        JTextArea ta = new ScaledTextArea(text);

        ta.setOpaque(true);
        ta.setEditable(false);
        ta.setFocusable(false);
        ta.setBackground(getBackground());
        ta.setDisabledTextColor(getForeground());
        // Must match the layout chosen for shrink. J and H use a 1x1 grid, where no constraint
        // applies; others go to BorderLayout SOUTH.
        if (userType.equals("J") || userType.equals("H")) {
            panel.add(ta);
        } else {
            panel.add(ta, BorderLayout.SOUTH);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any action event, which here comes only from the OK button, closes the dialog.
        dispose();
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Only the Escape key closes the dialog; other keys are ignored.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dispose();
            return;
        }
    }
}
