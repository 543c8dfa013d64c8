/*
 * Decodes and checks 20-character product keys and manages the gzip-compressed license files that
 * hold either a registered organization, user and key or the start date of an evaluation term.
 * ensureLicensed drives the startup flow: it first verifies the registration files through
 * checkTrialLicenseFiles, then loops on a choice dialog that either starts or resumes an
 * evaluation or prompts for organization, user name and key. Each file is kept in two places,
 * under the installed path and under the user configuration path, and a successful write or check
 * copies one location to the other. Outcomes are also recorded in LicenseManager values and
 * AppState flags.
 */
package JP.co.obnevio.caddies.jomt.license;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.LicenseFileChecker;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ExitHandler;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ComponentContainer;

public class LicenseManager3 {

    /**
     * Evaluation file locations: the user-config copies sit inside that directory, while the
     * installed copies append the suffix directly to getInstalledPath. The Beta pair is selected
     * by getInstalledLicensePath and getSystemLicensePath.
     */
    public static String licensePath = MessageBundles.getUserConfigPath() + File.separator + ".jtep";
    public static String installedLicensePath = JomtUtilities2.getInstalledPath() + ".jtep";
    public static String betaLicensePath = MessageBundles.getUserConfigPath() + File.separator + ".jtbp";
    public static String installedBetaLicensePath = JomtUtilities2.getInstalledPath() + ".jtbp";

    /**
     * These hold the registered organization, user and key: saveInstalledLicense writes them here
     * and checkTrialLicenseFiles verifies them.
     */
    private static String trialLicensePath = MessageBundles.getUserConfigPath() + File.separator + ".jtls";
    private static String installedTrialLicensePath = JomtUtilities2.getInstalledPath() + ".jtls";

    /**
     * validateKey accepts a key only when its decoded product code equals this prefix and its
     * decoded version equals expectedVersion.
     */
    private static String productCodePrefix = "JT";
    private static int expectedVersion = 1;

    /**
     * The four strings validateKey can return; callers compare them with equals.
     */
    public static String resultValid = "TRUE";
    public static String resultInvalid = "FALSE";
    public static String resultProductCodeError = "ERR_PCODE";
    public static String resultVersionError = "ERR_VER";

    /**
     * Key characters after the first two are replaced by their index in this 32-entry table, so
     * each carries a 5-bit value from 0 to 31.
     */
    private static char[] keyAlphabet = {
        'Q', 'A', '2', '3', '4', '5', '6', '7', '8', '9', '@', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'R', 'S', 'T', 'V', 'W', 'X', 'Y', 'Z'
    };

    /**
     * Filled by parseLicenseKey through setters that ignore out-of-range values, leaving the
     * previous value, which is 0 or "" for a new instance.
     */
    private String productCode;
    private int version;
    private int revision;
    private int sequenceNumber;
    private int serialNumber;

    /**
     * A key has 20 characters; characters 4 to 19 are the 16 slots, each holding 5 data bits, 80
     * bits in all.
     */
    final int keyLength = 20;
    final int slotCount = 16;
    private static final Logger logger = LoggerFactory.getLogger(LicenseManager3.class);

    public LicenseManager3() {
        productCode = "";
    }

    public String getProductCode() {
        return productCode;
    }

    /**
     * Keeps the first two characters only when both are ASCII 'A' to 'Z' (65 to 90); otherwise
     * productCode stays "", which makes validateKey report a product code error.
     */
    public void setProductCode(String str) {
        if ((str.charAt(0) >= 65 && str.charAt(0) <= 90) && (str.charAt(1) >= 65 && str.charAt(1) <= 90)) {
            productCode = str.substring(0, 2);
        }
    }

    public int getVersion() {
        return version;
    }

    /**
     * Accepts 0 to 31, the range of one 5-bit key character.
     */
    public void setVersion(int num) {
        if (num < 0 || num > 31) {
            return;
        }
        version = num;
    }

    public void setRevision(int num) {
        if (num < 0 || num > 31) {
            return;
        }
        revision = num;
    }

    /**
     * Bounds match the decimal split in parseLicenseKey: up to 7 digits for the sequence number
     * and 8 for the serial number.
     */
    public void setSequenceNumber(int num) {
        if (num < 0 || num > 9999999) {
            return;
        }
        sequenceNumber = num;
    }

    public void setSerialNumber(int num) {
        if (num < 0 || num > 99999999) {
            return;
        }
        serialNumber = num;
    }

    /**
     * Returns -1 for a character outside keyAlphabet; parseLicenseKey casts that to char 0xFFFF.
     */
    private int indexOfAlphabet(int ch) {
        return new String(keyAlphabet).indexOf(ch);
    }

    /**
     * Folds all 20 characters, after the checksum bits have been shifted out, with a base-137
     * polynomial that may wrap around in a long; clearing the sign bit and taking the remainder by
     * 999983 gives 0 to 999982, which fits in the 20 bits the key reserves for it.
     */
    private long computeChecksum(char[] chars) {
        long sum = 0;
        for (int i = 0; i < keyLength; i++) {
            sum = sum * 137 + chars[i];
        }
        return (sum & 0x7fffffffffffffffL) % 999983;
    }

    /**
     * Maps a bit number onto slots 4 to 19 cyclically: bit 79 goes to slot 4 + 15 = 19, bit 64 to
     * slot 4, and bit 63 back to slot 19.
     */
    private int slotIndex(int n) {
        return 4 + n % slotCount;
    }

    /**
     * Returns false for a wrong length or a checksum mismatch, otherwise fills the fields; product
     * code and version are judged by validateKey, not here.
     */
    public boolean parseLicenseKey(String value) {
        if (value.length() != keyLength) {
            return false;
        }
        char[] chars = new char[keyLength];
        for (int i = 0; i < keyLength; i++) {
            // The first two characters stay literal letters; the rest become alphabet indexes, so
            // an unknown character becomes 0xFFFF instead of failing at this point.
            chars[i] = (i < 2) ? value.charAt(i) : (char) indexOfAlphabet(value.charAt(i));
        }

        // the highest 20 bits spread over the key slots hold the checksum
        long checksum = 0;
        // Bits 79 down to 60 are read most significant first, each time taking a slot's lowest bit
        // and shifting it away, so the next pass over the same slot sees its next bit.
        for (int i = 80; --i >= 60;) {
            int slot = slotIndex(i);
            checksum = (checksum << 1) | (chars[slot] & 0x0001);
            chars[slot] >>>= 1;
        }

        // The checksum is computed over the characters with those 20 bits already removed, so the
        // extraction above must run first.
        if (checksum != computeChecksum(chars)) {
            return false;
        }

        setProductCode(new String(chars).substring(0, 2));
        // Characters 2 and 3 are never slots, so they keep their full index; an index of 0xFFFF
        // fails the range check and leaves version at 0.
        setVersion(chars[2]);
        setRevision(chars[3]);

        long accumulator = 0;
        // The remaining 60 bits, again most significant first, form one number whose low 8 decimal
        // digits are the serial number and the next 7 the sequence number; for example
        // 123456789012 gives serial 56789012 and sequence 1234.
        for (int i = 60; --i >= 0;) {
            int slot = slotIndex(i);
            accumulator = (accumulator << 1) | (chars[slot] & 0x0001);
            chars[slot] >>>= 1;
        }

        setSerialNumber((int) (accumulator % 100000000));
        setSequenceNumber((int) ((accumulator / 100000000) % 10000000));
        return true;
    }

    /**
     * Returns true at once when the stored registration verifies; otherwise it keeps showing the
     * choice dialog until an evaluation starts or resumes or a key is saved. A failed evaluation
     * write ends the process with exit code 1.
     */
    public static boolean ensureLicensed() {
        if (checkTrialLicenseFiles()) {
            return true;
        }
        // choice 2 asks for a product key, choice 1 starts the evaluation
        int choice = 4;
        while (choice != 2 && choice != 1) {
            choice = showLicenseChoiceDialog();

            // Any choice other than 1 or 2 goes back to the dialog through continue.
            if (choice != 2) {
                if (choice == 1) {
                    // An existing evaluation file is reused, even one whose term has ended, so the
                    // start date is written only when no such file exists.
                    if (migrateLicenseFiles()) {
                        return true;
                    }
                    String today = getCurrentDateString();
                    // The evaluation file holds just the start date; applyEvaluationLicense later
                    // reads it back as the last non-empty line.
                    String err = saveActiveLicense(today);
                    if (err.equals("")) {
                        AppState.evaluationMode = true;
                        LicenseManager.getInstance().putValue("astah_think", "USER_TYPE", "Evaluation");
                        MessageView.showMessageWithArgs("app", "license_evaluation_term_first.message", new String[]{getExpiryDateString(today)});
                        LicenseManager.checked = true;
                        return true;
                    } else {
                        showWriteFailure();
                        ExitHandler.prepareExit();
                        System.exit(1);
                    }
                }
                continue;
            }

            // Stays on the key prompt while saves fail; a cancelled prompt or empty key sets
            // choice to 4, which leaves this loop and returns to the choice dialog.
            while (choice == 2) {
                String[] result = promptLicenseInput();
                if (result != null) {
                    String org = result[0];
                    String user = result[1];
                    String key = result[2];
                    if (!key.equals("")) {
                        MessageView.askFeedback("app", "buy_license.message");
                        // The key is saved as typed, without validateKey; it is checked by
                        // verifyLicenseFile when checkTrialLicenseFiles reads the file.
                        String err = saveInstalledLicense(org + System.getProperty("line.separator") + user + System.getProperty("line.separator") + key);
                        if (err.equals("")) {
                            LicenseManager.getInstance().putValue("astah_think", "USER_ORGANIZATION", org);
                            LicenseManager.getInstance().putValue("astah_think", "USER_NAME", user);
                            LicenseManager.getInstance().putValue("astah_think", "USER_TYPE", "Product");
                            return true;
                        }
                        showWriteFailure();
                    } else {
                        choice = 4;
                    }
                } else {
                    choice = 4;
                }
            }
        }
        return true;
    }

    private static String getCurrentDateString() {

        Date today = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return dateFormat.format(today);
    }

    /**
     * Expects the yyyy/MM/dd layout produced by getCurrentDateString; the month is reduced by one
     * because Calendar months count from 0, and the result is at midnight.
     */
    private static GregorianCalendar parseDate(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(5, 7)) - 1;
        int date = Integer.parseInt(yyyyMMdd.substring(8, 10));
        return new GregorianCalendar(year, month, date);
    }

    private static GregorianCalendar getTodayCalendar() {
        return parseDate(getCurrentDateString());
    }

    /**
     * Starts from today's midnight calendar so the time fields are zero, then sets the given date
     * and adds 20 days; a start on the 20th of a 31-day month gives the 9th of the next month.
     */
    private static GregorianCalendar getExpiryCalendar(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(5, 7)) - 1;
        int date = Integer.parseInt(yyyyMMdd.substring(8, 10));
        GregorianCalendar end = getTodayCalendar();
        end.set(year, month, date);
        end.add(Calendar.DATE, 20);
        return end;
    }

    public static String getExpiryDateString(String yyyyMMdd) {
        GregorianCalendar gc = getExpiryCalendar(yyyyMMdd);
        Date d = gc.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return dateFormat.format(d);
    }

    /**
     * The installed copy wins when both exist, and a valid file is copied to the other location so
     * both match. Returns false when neither exists or verification fails, and verification may
     * show an error dialog.
     */
    public static boolean checkTrialLicenseFiles() {

        File trialLicense = new File(installedTrialLicensePath);
        if (isExistingFile(installedTrialLicensePath)) {
            boolean valid = verifyLicenseFile(installedTrialLicensePath);
            if (valid) {
                copyFile(trialLicense, new File(trialLicensePath));
            }
            return valid;
        } else if (isExistingFile(trialLicensePath)) {
            boolean valid = verifyLicenseFile(trialLicensePath);
            if (valid) {
                copyFile(new File(trialLicensePath), trialLicense);
            }
            return valid;
        }
        return false;
    }

    public static boolean isExistingFile(String file) {
        File keyFile = new File(file);
        return keyFile.exists() ? true : false;
    }

    /**
     * Only the third line is checked; on success the organization and user name are recorded with
     * USER_TYPE Product, and each other result shows its own error dialog.
     */
    public static boolean verifyLicenseFile(String fileName) {

        String[] licenseLines = readLicenseLines(fileName);
        if (licenseLines == null) {
            return false;
        }

        String userOrg = licenseLines[0];
        String userName = licenseLines[1];
        String key = licenseLines[2];

        String result = LicenseManager3.validateKey(key);
        if (result.equals(LicenseManager3.resultValid)) {
            LicenseManager.getInstance().putValue("astah_think", "USER_ORGANIZATION", userOrg);
            LicenseManager.getInstance().putValue("astah_think", "USER_NAME", userName);
            LicenseManager.getInstance().putValue("astah_think", "USER_TYPE", "Product");
            return true;
        } else if (result.equals(LicenseManager3.resultInvalid)) {
            MessageView.showErrorDialog("app", "incorrect_user_license_again.message");
            return false;
        } else if (result.equals(LicenseManager3.resultProductCodeError)) {
            MessageView.showErrorDialog("app", "error_license_again_prpduct_code.message");
            return false;
        } else if (result.equals(LicenseManager3.resultVersionError)) {
            MessageView.showErrorDialog("app", "error_license_again_version.message");
            return false;
        }
        return false;
    }

    /**
     * Empty lines are skipped, so the first three non-empty lines become organization, user name
     * and key; fewer lines leave the rest as "", and extra lines are ignored. Returns null when
     * the gzip stream cannot be opened or read.
     */
    public static String[] readLicenseLines(String licenseFilePath) {

        String[] lines = new String[3];

        String userOrg = "";
        String userName = "";
        String key = "";

        BufferedReader reader = null;
        try {
            GZIPInputStream in = new GZIPInputStream(
                    new FileInputStream(licenseFilePath));
            InputStreamReader inreader = new InputStreamReader(in, "UTF-8");
            reader = new BufferedReader(inreader);
            String line = null;
            int index = 0;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    if (index == 0) {
                        userOrg = line;

                    } else if (index == 1) {
                        userName = line;

                    } else if (index == 2) {
                        key = line;
                    }
                    index++;
                }
            }
            reader.close();
        } catch (Exception err1) {
            logger.error("error has occurred.", err1);
            return null;
        }

        lines[0] = userOrg;
        lines[1] = userName;
        lines[2] = key;
        return lines;
    }

    /**
     * Returns the last non-empty line, which for an evaluation file is the saved start date; a
     * file with no such line gives "" and a read failure gives null.
     */
    public static String readLastLicenseLine(String licenseFilePath) {
        String line = "";

        BufferedReader reader = null;
        try {
            GZIPInputStream in = new GZIPInputStream(
                    new FileInputStream(licenseFilePath));
            InputStreamReader inreader = new InputStreamReader(in, "UTF-8");
            reader = new BufferedReader(inreader);

            String temp = null;

            while ((temp = reader.readLine()) != null) {
                if (temp.length() > 0) {
                    line = temp;
                }
            }
            reader.close();

        } catch (Exception err1) {
            logger.error("error has occurred.", err1);
            return null;
        }
        return line;
    }

    /**
     * Returns 5 without showing anything when AppState.isEnabled() is true; otherwise the choice
     * is read from the dialog once setVisible returns.
     */
    public static int showLicenseChoiceDialog() {
        if (AppState.isEnabled()) {
            return 5;
        }
        Frame frame = (Frame) ((ComponentContainer) AppState.uiState.getMainView().getComponent()).getFrame();
        LicenseChoiceDialog ld = new LicenseChoiceDialog(frame);
        ld.setLocationRelativeTo(frame);
        ld.setVisible(true);
        return ld.getChoice();
    }

    /**
     * Returns null when AppState.isEnabled() is true or the dialog result is 2; otherwise the
     * input values, which callers read as organization, user name and key.
     */
    public static String[] promptLicenseInput() {
        if (AppState.isEnabled()) {
            return null;
        }
        Frame frame = (Frame) ((ComponentContainer) AppState.uiState.getMainView().getComponent()).getFrame();
        ProductCodeDialog ld = new ProductCodeDialog(frame);
        ld.setLocationRelativeTo(frame);
        ld.setVisible(true);
        if (ld.getResult() == 2) {
            return null;
        } else {
            return ld.getInputValues();
        }
    }

    /**
     * The argument is the full 20-character key. A key that fails parsing gives resultInvalid, and
     * the product code is checked before the version, so a key wrong in both reports ERR_PCODE.
     */
    public static String validateKey(String productCode) {

        LicenseManager3 license = new LicenseManager3();
        if (license.parseLicenseKey(productCode)) {
            if (!(license.getProductCode().equals(productCodePrefix))) {
                return resultProductCodeError;
            }

            if (license.getVersion() != expectedVersion) {
                return resultVersionError;
            }
            return resultValid;
        } else {
            return resultInvalid;
        }
    }

    /**
     * The copy to the user configuration path happens only after the installed write succeeded.
     */
    public static String saveInstalledLicense(String data) {
        String error = writeCompressedFile(installedTrialLicensePath, data);
        if (error.equals("")) {
            copyFile(new File(installedTrialLicensePath), new File(trialLicensePath));
        }
        return error;

    }

    /**
     * Returns "" on success, otherwise the message of the failure; closing the writer also
     * finishes the gzip data, so an error on close is reported as well.
     */
    public static String writeCompressedFile(String licensePath, String written) {
        BufferedWriter writer = null;
        try {
            GZIPOutputStream out = new GZIPOutputStream(
                    new FileOutputStream(licensePath));
            OutputStreamWriter outwriter = new OutputStreamWriter(out, "UTF-8");
            writer = new BufferedWriter(outwriter);

            writer.write(written);

        } catch (Throwable err1) {
            return err1.getMessage();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException err) {
                return err.getMessage();
            }
        }
        return "";
    }

    /**
     * A product version containing "Beta" selects the beta evaluation file, so beta and release
     * evaluation terms are stored apart.
     */
    public static String getInstalledLicensePath() {

        if (LicenseFileChecker.getProductVersion().indexOf("Beta") != -1) {
            return installedBetaLicensePath;
        }
        return installedLicensePath;
    }

    public static String getSystemLicensePath() {

        if (LicenseFileChecker.getProductVersion().indexOf("Beta") != -1) {
            return betaLicensePath;
        }
        return licensePath;
    }

    /**
     * Resumes an existing evaluation, preferring the installed copy and copying it to the other
     * location first. Returns true whenever a file was found, whether or not its term has ended.
     */
    public static boolean migrateLicenseFiles() {
        if (LicenseFileChecker.getProductVersion().indexOf("Beta") != -1) {
            if (isExistingFile(installedBetaLicensePath)) {
                copyFile(new File(installedBetaLicensePath), new File(betaLicensePath));
                applyEvaluationLicense(installedBetaLicensePath);
                return true;
            } else if (isExistingFile(betaLicensePath)) {
                copyFile(new File(betaLicensePath), new File(installedBetaLicensePath));
                applyEvaluationLicense(betaLicensePath);
                return true;
            }
            return false;
        }

        if (isExistingFile(installedLicensePath)) {
            copyFile(new File(installedLicensePath), new File(licensePath));
            applyEvaluationLicense(installedLicensePath);
            return true;
        } else if (isExistingFile(licensePath)) {
            copyFile(new File(licensePath), new File(installedLicensePath));
            applyEvaluationLicense(licensePath);
            return true;
        }
        return false;
    }

    /**
     * Inside the term, evaluation mode is switched on and the expiry date is shown as a warning;
     * after it, evaluationLicensed is set instead and an error dialog reports that the term is
     * over.
     */
    public static void applyEvaluationLicense(String file) {
        String date = readLastLicenseLine(file);
        if (isWithinTerm(date)) {
            AppState.evaluationMode = true;
            LicenseManager.getInstance().putValue("astah_think", "USER_TYPE", "Evaluation");
            MessageView.showWarning("app", "license_evaluation_term_first.message",
                    new String[]{LicenseManager3.getExpiryDateString(date)});
        } else {
            AppState.evaluationLicensed = true;
            LicenseManager.getInstance().putValue("astah_think", "USER_TYPE", "Evaluation");
            MessageView.showErrorDialog("app", "no_term_license_evaluation.message");
        }
    }

    /**
     * Both ends count: the start day, the day 20 days later and any day strictly between return
     * true. All three calendars are midnight values built the same way, so equals compares the
     * day.
     */
    public static boolean isWithinTerm(String yyyyMMdd) {
        GregorianCalendar today = LicenseManager3.getTodayCalendar();
        GregorianCalendar start = LicenseManager3.parseDate(yyyyMMdd);
        GregorianCalendar end = LicenseManager3.getExpiryCalendar(yyyyMMdd);
        if (start.equals(today)) {
            return true;
        }

        if (end.equals(today)) {
            return true;
        }
        if (start.before(today)) {
            if (today.before(end)) {
                return true;
            }
        }
        return false;
    }

    public static String saveActiveLicense(String data) {
        String error = writeCompressedFile(getInstalledLicensePath(), data);
        if (error.equals("")) {
            copyFile(new File(getInstalledLicensePath()), new File(getSystemLicensePath()));
        }
        return error;
    }

    /**
     * Offers a single save attempt: choice becomes 2 once a non-empty key is entered, so the loop
     * stops even after a failed write. Cancelling or an empty key returns without saving.
     */
    public static void promptAndRegisterLicense() {
        int choice = 4;
        while (choice != 2 && choice != 1) {
            String[] result = promptLicenseInput();
            if (result == null) {
                break;
            }
            String org = result[0];
            String user = result[1];
            String key = result[2];
            if (key.equals("")) {
                break;
            }
            choice = 2;
            MessageView.askFeedback("app", "buy_license.message");
            String err = saveInstalledLicense(org + System.getProperty("line.separator")
                    + user + System.getProperty("line.separator") + key);
            if (err.equals("")) {
                LicenseManager.getInstance().putValue("astah_think", "USER_ORGANIZATION", org);
                LicenseManager.getInstance().putValue("astah_think", "USER_NAME", user);
                LicenseManager.getInstance().putValue("astah_think", "USER_TYPE", "Product");

                return;
            }
            showWriteFailure();

        }
    }

    public static void showWriteFailure() {
        MessageView.showMessage("app", "fail_write_license.message");
    }

    /**
     * Copies byte by byte through buffered streams, overwriting dest; any exception gives false,
     * and errors while closing are ignored.
     */
    public static boolean copyFile(File source, File dest) {

        BufferedOutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(dest));
            inputStream = new BufferedInputStream(new FileInputStream(source));
            int ch;
            while ((ch = inputStream.read()) != -1) {
                outputStream.write(ch);
            }
        } catch (Exception ex) {
            return false;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ie) {
            }
        }
        return true;
    }
}
