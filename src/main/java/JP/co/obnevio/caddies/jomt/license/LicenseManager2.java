/*
 * Installs and checks the license file for the product chosen by a one-letter target code.
 * checkLicense shows a dialog in a loop. When the user picks a file, it validates it, stores the
 * license type and folder in settings, and revalidates. It then copies the file into the install
 * or user config directory through updateLicenseFile, and sets the evaluation mode and a global
 * flag from the license's user type. If validation fails, it rebuilds the previous license path
 * from the stored folder and type settings and reloads that license. updateLicenseFile backs up
 * any existing file to ".bak" and resets the alert flags before copying. getProductName and
 * getLicenseFileName map target codes to value keys and file names. AppState.settings,
 * AppState.license and AppState.evaluationMode are shared by all of these steps.
 */
package JP.co.obnevio.caddies.jomt.license;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.GlobalFlags;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ExitHandler;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.awt.Frame;
import java.io.File;

import unnamed.ComponentContainer;

/**
 * LicenseManager2.java<br>
 *
 */
public class LicenseManager2{

    /**
     * コンストラクタ
     */
    public LicenseManager2(){
    }
    
    /**
     * 利用期間切れ（満了）時のアラートを再び表示するためにフラグをリセットする
     */
    public static void resetLicenseAlertFlags(){
        // Clears every per-day and per-week expiry alert flag so that alerts can fire again for a
        // new license. updateLicenseFile calls this only after backing up an existing file.
        AppState.settings.setBoolean("license.alert.day.0", false);
        AppState.settings.setBoolean("license.alert.day.1", false);
        AppState.settings.setBoolean("license.alert.day.2", false);
        AppState.settings.setBoolean("license.alert.day.3", false);
        AppState.settings.setBoolean("license.alert.day.4", false);
        AppState.settings.setBoolean("license.alert.day.5", false);
        AppState.settings.setBoolean("license.alert.day.6", false);
        AppState.settings.setBoolean("license.alert.1.week", false);
        AppState.settings.setBoolean("license.alert.2.week", false);
        AppState.settings.setBoolean("license.alert.3.week", false);
        AppState.settings.setBoolean("license.alert.1.week", false);
        AppState.settings.setBoolean("license.alert.2.week", false);
    }
    
    /**
     * インストール先、またはユーザディレクトリの.astahのライセンスファイルを更新する
     *
     * @param baseDir
     * @param targetCode
     * @param tempFile
     * @return boolean
     */
    public static boolean updateLicenseFile(
        String baseDir, String targetCode, File tempFile){
        
        // An unknown target code maps to "". The application then runs its exit hook and exits
        // with status 0, so the return below is not reached in normal runs.
        String licenseFileName = getLicenseFileName(targetCode);
        if (licenseFileName.equals("")) {
            ExitHandler.beforeExit();
            System.exit(0);
            return false;
        }

        // Jude_professionalはライセンスファイル名を別につけるから
        String productName;
        // For code P, the current license's USER_KIND, read under the value key that
        // getProductName gives for P, can pick a different destination file name.
        if ("P".equals(targetCode)
                && "JUDE_Professional".equals(
                        AppState.license.getValue(
                                "astah_professional",
                                "USER_KIND"))) {
            productName = "JUDE_License_User_Professional.xml";
        } else {
            productName = licenseFileName;
        }
        
        // ライセンスのコピー先
        String copyPath = baseDir + productName;
        
        String dest[] = new String[2];
        dest[0] = tempFile.getAbsolutePath();
        dest[1] = new File(copyPath).getAbsolutePath();
        
        // コピーするライセンスファイルが同じ場所にある場合は何もしない
        File copyDestFile = new File(copyPath);
        // The source and destination are the same file here. copyFile opens the target for writing
        // first, which would empty the source, and the backup rename would move it away, so the
        // method returns at once.
        if (copyDestFile.getAbsolutePath().equals(dest[0])) {
            return true;
        }
        
        // ライセンスファイルのバックアップ
        if (copyDestFile.exists()) {
        	// Any old backup is deleted first so that the rename has no existing file in its way.
        	File copyデstFileBak = new File(copyPath + ".bak");
	        if (copyデstFileBak.exists()) {
	        	copyデstFileBak.delete();
	        }
        	copyDestFile.renameTo(copyデstFileBak);
        	
        	// Alert flags are reset only when an existing license file is being replaced.
        	resetLicenseAlertFlags();
        }
        
        // 一時ディレクトリにおいておいたライセンスファイルをコピーする
        if (copyFile(tempFile, copyDestFile)) {
            return true;
        } else {
            // By this point the previous file has already been renamed to ".bak", so a failed copy
            // leaves only the backup in place.
            MessageView.showDialog(
                "app", "user_license_moved_fail.message");
            return false;
        }
    }
    
    /**
     * src から target にファイルをコピーする
     * 
     * @param src
     * @param target
     * @return boolean       
     */
    private static boolean copyFile(File src, File target) {
        
        // Copies one byte at a time through buffered streams. The target is opened before the
        // source, so it is created or emptied even when the source cannot be opened.
        java.io.BufferedOutputStream dst = null;
        java.io.BufferedInputStream src2 = null;
        try {
            dst = new java.io.BufferedOutputStream(
                    new java.io.FileOutputStream(target));
            src2 = new java.io.BufferedInputStream(
                    new java.io.FileInputStream(src));
            int i = src2.read();
            while (i != -1) {
                dst.write(i);
                i = src2.read();
            }
            // The finally block still runs after this return. If closing throws, for example when
            // buffered bytes fail to flush, its return false replaces this true.
            return true;
            
        } catch (Throwable e) {
            // コピーに失敗した場合は false を返す
        } finally {
            try {
                if (dst != null) {
                    dst.close();
                }
                if (src2 != null) {
                    src2.close();
                }
            } catch (Throwable e2) {
                return false;
            }
        }
        return false;
    }
    
    /**
     * 製品コードに対応する製品名を返す
     */
    public static String getProductName(){
        // Unknown codes return null, unlike getLicenseFileName, which returns "". The result is
        // the key used to read license values such as USER_TYPE.
        String targetCode= MessageBundles.getTargetName();
        String productName = null;
        if(targetCode.equals("J")){
            productName = "JUDE_Community";
        }else if(targetCode.equals("T")){
            productName = "astah_think";
        }else if(targetCode.equals("B")){
            productName = "JUDE_Biz";
        }else if(targetCode.equals("U")){
            productName = "astah_UML";
        }else if(targetCode.equals("P")){
            productName = "astah_professional";
        }else if(targetCode.equals("Y")){
            productName = "astah_SysML";
        }else if(targetCode.equals("N")){
            productName = "JUDE_Professional_for_MODEREA";
        }else if(targetCode.equals("E")){
            productName = "JUDE_Enterprise";
        }else if(targetCode.equals("S")){
            productName = "JUDE_Server";
        }
        return productName;
    }
    
    /**
     * Returns "" for any code not listed. updateLicenseFile treats "" as fatal and exits. A null
     * code throws NullPointerException.
     */
    public static String getLicenseFileName(String targetCode){
        String licenseFileName = "";
        if(targetCode.equals("J")){
            licenseFileName = "JUDE_License_User_Community.xml";
        }else if(targetCode.equals("T")){
            licenseFileName = "astah_think_license.xml";
        }else if(targetCode.equals("B")){
            licenseFileName = "JUDE_License_User_Biz.xml";
        }else if(targetCode.equals("U")){
            licenseFileName = "astah_uml_license.xml";
        }else if(targetCode.equals("P")){
            licenseFileName = "astah_professional_license.xml";
        }else if(targetCode.equals("Y")){
            licenseFileName = "astah_sysml_license.xml";
        }else if(targetCode.equals("N")){
            licenseFileName = "JUDE_License_User_Professional_for_MODEREA.xml";
        }else if(targetCode.equals("E")){
            licenseFileName = "JUDE_License_User_Enterprise.xml";
        }else if(targetCode.equals("S")){
            licenseFileName = "JUDE_License_User_Server.xml";
        }
        return licenseFileName;
    }
    
    /**
     * ライセンスをチェックする
     *
     *
     */
    public static void checkLicense(){
        // Code T skips the dialog loop entirely and delegates to LicenseManager3.
        String targetCode = MessageBundles.getTargetName();
        // Code "T" is handled entirely by LicenseManager3.
        if (targetCode.equals("T")) {
            LicenseManager3.promptAndRegisterLicense();
            return;
        }
        Frame parent = null;
        boolean modal = true;
        JudeLicenseDialog dialog = null;

        // modal never changes, so the loop runs until a break or return. Each pass builds a new
        // dialog over the main view's owner window, which must be a Frame for the cast to work.
        do{
            parent = (Frame)((ComponentContainer)AppState.uiState.getMainView().getComponent()).getOwnerWindow();
            dialog = new JudeLicenseDialog(parent);
            dialog.setLocationRelativeTo(parent);
            dialog.setVisible(true);


            // Button 3 ends without changes, and button 2 without a chosen path also ends. Any
            // other button shows the dialog again.
            if (dialog.getSelectedButton() == 3){
                break;
            }
            if (dialog.getSelectedButton() == 2){
                if (dialog.getLicenseFilePath() == null){
                    break;
                }
                // ライセンスの検証
                if (dialog.getSelectedButton() == 2){
                    // The chosen path becomes the license id before validation. The
                    // "CHECK_COMMAND" key passed to the validator is the same key used below to
                    // read USER_KIND and USER_TYPE.
                    AppState.license.setLicenseId(dialog.getLicenseFilePath());
                    if (LicenseValidator.isValidLicense(dialog.getLicenseFilePath(),
                        "CHECK_COMMAND")) {

                        // super permit
                        if("JUDE_Professional".equals(
                            AppState.license.getValue(
                                "CHECK_COMMAND", "USER_KIND"))) {
                            // One specific USER_KIND selects judeLicenseType, and every other
                            // value selects astahLicenseType. The restore branch later reads this
                            // setting to pick a path.
                            AppState.settings.setString(
                                "license.type", LicenseManager.judeLicenseType);
                        }else{
                            AppState.settings.setString(
                                "license.type", LicenseManager.astahLicenseType);
                        }

                        // Timed licenses are recorded for the install directory, and all other
                        // user types for the user config directory.
                        if ("TimedLicense".equals(
                            AppState.license.getValue("CHECK_COMMAND", "USER_TYPE"))) {
                            AppState.settings.setString(
                                "license.folder", LicenseManager.installKey);
                        } else {
                            AppState.settings.setString("license.folder",
                                LicenseManager.userHomeKey);
                        }

                        try {
                            // Validation exceptions are ignored so that the file copy and the mode
                            // updates below still run.
                            AppState.license.validateLicenseWithOptions(true, false, true, false);
                        } catch (LicenseException e1) {
                            // 例外が起きていても処理を進める
                        }

                        // Product Name
                        String productName = getProductName();
                        
                        boolean shouldShowSupportMessage = true;
                        
                        if (AppState.license.getLicenseId() != null) {
                            String path = "";
                            String licenseFolder =
                                AppState.settings.getStringOrDefault("license.folder");
                            AppState.settings.getStringOrDefault("license.type");
                                
                            // The install path is used exactly as returned, while the user config
                            // path gets File.separator added, because updateLicenseFile
                            // concatenates without one.
                            if (LicenseManager.installKey.equals(
                                    licenseFolder)){
                                path = JomtUtilities2.getInstalledPath();
                            } else {
                                path = MessageBundles.getUserConfigPath() + File.separator;
                            }

                            // The current license id is the copy source, so the file that was just
                            // validated is the one installed.
                            boolean updateSuccess =
                                updateLicenseFile(path, targetCode,
                                    new File(AppState.license.getLicenseId()));
                                    
                            // These values are read under the getProductName key, not under
                            // "CHECK_COMMAND".
                            String userType = AppState.license.getValue(
                                productName, "USER_TYPE");
                            String userConstraint = AppState.license.getValue(
                                productName, "USER_CONSTRAINT2");
                                        
                            //License Type[Product, Upgrade, Support]の場合はメッセージを出す
                            if ("Evaluation".equals(userType)) {
                                // Evaluation mode is on only for the "Evaluation" user type and is
                                // off for every other value, including null.
                                AppState.evaluationMode = true;
                            } else {
                                AppState.evaluationMode = false;
                            }
                            
                            // The flag is set only for a timed license with a NodeCount
                            // constraint. It is updated even when the copy failed.
                            if ("TimedLicense".equals(userType) &&
                                    "NodeCount".equals(userConstraint)){
                                GlobalFlags.setFlagQ(true);
                            } else {
                                GlobalFlags.setFlagQ(false);
                            }
                                                                        
                            // A failed copy already showed its dialog in updateLicenseFile, so
                            // nothing more happens here. Product, Upgrade and Support show the
                            // purchase message, and a timed NodeCount license starts the license
                            // thread.
                            if (!updateSuccess) {
                            } else if ("Product".equals(userType) || 
                                    "Upgrade".equals(userType) ||
                                    "Support".equals(userType)) {
                                shouldShowSupportMessage = false; // これ以上メッセージは出さない
                                MessageView.askFeedback(
                                        "app", "buy_license.message");
                            } else if ("TimedLicense".equals(userType) &&
                                    "NodeCount".equals(userConstraint) &&
                                    shouldShowSupportMessage) {
                                // Q版はメッセージを出さずにノード数ライセンスを開始する
                                AppState.license.startLicenseThread();
                            } else {
                                //Unknownだった場合
                            }
                        }
                        // The license id is cleared after every successful validation, whether or
                        // not it was copied, and the loop ends.
                        AppState.license.setLicenseId(null);
                        break;
                    } else {
                        // 元に戻す
                        MessageView.askFeedback("app", "reset_license.message");
                        // Validation failed, so the previous license is restored from the stored
                        // settings. Both values empty means no license was ever installed: the id
                        // is set to "" and the method returns.
                        String folder = AppState.settings.getStringOrDefault("license.folder");
                        String type = AppState.settings.getStringOrDefault("license.type");
                        if (folder.equals("") && type.equals("")) {
                            AppState.license.setLicenseId("");
                            return;
                        }

                        String filepath = "";
                        // The path comes from folder (install or user), type and target code. P
                        // and Y get their own files; for the astah type, other codes get the UML
                        // file. For the other type only P gets a path. Example: folder=installKey,
                        // type=judeLicenseType, code U leaves filepath "".
                        if (LicenseManager.installKey.equals(folder)) {
                            if (LicenseManager.astahLicenseType.equals(type)) {
                                // astahのライセンス
                                if ("P".equals(
                                        targetCode)) {
                                    filepath = LicensePaths.INSTALLED_PROFESSIONAL_LICENSE_PATH;
                                }
                                else if ("Y".equals(
                                        targetCode)){
                                    filepath = LicensePaths.INSTALLED_SYSML_LICENSE_PATH;
                                } else {
                                    filepath = LicensePaths.INSTALLED_UML_LICENSE_PATH;
                                }
                            } else {
                                // JUDEライセンス
                                if ("P".equals(
                                    targetCode)) {
                                    filepath = LicensePaths.INSTALLED_JUDE_PROFESSIONAL_LICENSE_PATH;
                                }
                            }
                        } else {
                            if (LicenseManager.astahLicenseType.equals(type)) {
                                // astahのライセンス
                                if ("P".equals(
                                        targetCode)) {
                                    filepath = LicensePaths.USER_PROFESSIONAL_LICENSE_PATH;
                                }
                                else if ("Y".equals(
                                        targetCode)){
                                    filepath = LicensePaths.USER_SYSML_LICENSE_PATH;
                                } else {
                                    filepath = LicensePaths.USER_UML_LICENSE_PATH;
                                }
                            } else {
                                // JUDEライセンス
                                if ("P".equals(
                                        targetCode)) {
                                    filepath = LicensePaths.USER_JUDE_PROFESSIONAL_LICENSE_PATH;
                                }
                            }
                        }
                        // The restored path is revalidated with the same options, ignoring
                        // exceptions, and the loop ends.
                        AppState.license.setLicenseId(filepath);
                        try {
                            AppState.license.validateLicenseWithOptions(true, false, true, false);
                        } catch (LicenseException e1) {
                            // 例外が起きていても処理を進める
                        }
                        break;
                    }
                }
            }
        }while(modal);

    }

    /**
     * <product>_license.xml がインストールされているかをチェックする
     *
     * @param prefix
     * @return boolean
     */
    public static boolean isLicenseFileInstalled(String prefix) {

        // Returns true only when the current license's USER_TYPE is "Product" and the file for
        // prefix exists in the install path. The product key comes from MessageBundles, not from
        // prefix.
        if ("Product".equals(
                AppState.license.getValue(getProductName(), "USER_TYPE"))) {

            String licenseFilePath =
                JomtUtilities2.getInstalledPath() + getLicenseFileName(prefix);

            if (new File(licenseFilePath).exists()) {
                return true;
            }
        }
        return false;
    }
}
