/*
 * Shows periodic licence reminders: each event passed to handle bumps a counter shared by all
 * instances and, on certain counts, shows an error or an expiry warning. getEvaluationLicense
 * finds the evaluation licence file whose last line gives the expiry date shown in the warning.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.license.LicenseManager3;

import unnamed.ElementVisitor;
import unnamed.TypedActionEvent;

public class EvaluationChecker implements ElementVisitor {
    /**
     * Static, so every instance adds to one shared count for the whole run.
     */
    private static int count = 0;

    @Override
    public void handle(TypedActionEvent e) {
        count++;
        checkEvaluation();
    }

    private void checkEvaluation() {
        // Both cases need the entity store disabled. The first case wins when both apply: at count
        // 180, a multiple of both 20 and 90, an evaluation-licensed user gets the error and not
        // the warning; without evaluationLicensed, only target T in evaluation mode gets the
        // warning, on every 90th event.
        if (AppState.evaluationLicensed && !AppState.isEnabled() && count % 20 == 0) {
            MessageView.showErrorDialog("app",
                    "no_term_license_evaluation.message");
        } else if (MessageBundles.getTargetName().equals("T")
                && AppState.evaluationMode && !AppState.isEnabled()
                && count % 90 == 0) {
            // When no licence file is found, an error dialog replaces the expiry warning.
            String filePath = getEvaluationLicense();
            if (!filePath.equals("")) {
                String date = LicenseManager3
                        .readLastLicenseLine(filePath);
                String month = LicenseManager3
                        .getExpiryDateString(date);
                String[] params = { month };
                MessageView.showWarning("app",
                        "license_evaluation_term.message", params);
            } else {
                MessageView.showErrorDialog("app",
                        "incorrect_eva_license.message");
            }
        }
    }

    /**
     * Search order: for a product version containing Beta, the installed beta path and then the
     * beta path; otherwise the installed path and then the plain path. Returns the first path that
     * exists, or "" if none does.
     */
    public static String getEvaluationLicense() {
        String filePath;
        if (LicenseFileChecker.getProductVersion().indexOf("Beta") != -1) {
            filePath = LicenseManager3.installedBetaLicensePath;
            if (LicenseManager3.isExistingFile(filePath)) {
                return filePath;
            } else {
                filePath = LicenseManager3.betaLicensePath;
                if (LicenseManager3.isExistingFile(filePath)) {
                    return filePath;
                } else {
                    return "";
                }
            }
        } else {
            filePath = LicenseManager3.installedLicensePath;
            if (LicenseManager3.isExistingFile(filePath)) {
                return filePath;
            } else {
                filePath = LicenseManager3.licensePath;
                if (LicenseManager3.isExistingFile(filePath)) {
                    return filePath;
                } else {
                    return "";
                }
            }
        }
    }
}
