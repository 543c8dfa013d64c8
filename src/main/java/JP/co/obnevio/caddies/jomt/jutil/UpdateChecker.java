/*
 * Asks an update web service for releases newer than the installed product and returns them as
 * ReleaseInfo objects. checkForUpdate builds request parameters from loadSettings (product,
 * version, a saved unique id and the user type) and, when enabled, adds command usage counts. It
 * sends them through sendRequest and hands the XML reply to parseUpdateEntries. That method keeps
 * each entry whose edition matches the installed product and whose version isVersionNewer finds
 * higher, and for some editions isLicenseValid decides whether the release is marked usable under
 * the current license period. Failures go to the shared UpdateErrorHandler by exception type and
 * yield null, while a reply with nothing newer yields an empty list.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.util.UniqueIdGenerator;
import JP.co.obnevio.caddies.jomt.jmodel.ProductInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ReleaseInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.LicenseFileChecker;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.license.LicenseManager2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * アップデート通知機能クラス
 *
 */
public class UpdateChecker extends WebServiceClient{
    
    private static final Logger logger = LoggerFactory.getLogger(UpdateChecker.class);
    
    static String updateCheckUrl = "http://members.vendor.example/members-api/check-update.xml";
        
    /**
     * One handler serves every call; each call gives it the exception, a message key and whether
     * the check was started by hand.
     */
    static UpdateErrorHandler errorHandler = new UpdateErrorHandler();
    
    /**
     * アップデート情報をWebServiceから取得し、
     * 現在のバージョンより新しいリリースの一覧を返します。
     *
     */
    public static List checkForUpdate(int mode, boolean isManual) {
        // For this target name no request is made and null is returned.
        if (MessageBundles.getTargetName().equals("H")){
            return null;
        }
        // The mode is stored in requestMode before sendRequest runs.
        requestMode = mode;
        ProductInfo productInfo = UpdateChecker.loadSettings();
        if (productInfo == null) {
            return null;
        }
        // A LinkedHashMap keeps the parameters in insertion order: the four product fields first,
        // then any command counts.
        Map map = new LinkedHashMap();
        map.put("e", productInfo.getProduct());
        map.put("v", productInfo.getVersion());
        map.put("id", productInfo.getUid());
        map.put("ut", productInfo.getUserType());
        
        if (AppState.settings.getBoolean("jude.report_command_log")){
            // The null key is removed from the counts map itself, so no parameter is sent without
            // a name.
            AppState.commandLogCounts.remove(null);
            map.putAll(AppState.commandLogCounts);
            if (logger.isDebugEnabled()){
                Iterator iter = AppState.commandLogCounts.entrySet().iterator();
                while (iter.hasNext()){
                    Entry entry = (Entry)iter.next();
                    logger.debug("{} : {}" , entry.getKey(),entry.getValue());
                }
            }
        }
        // Any exception from sending or from parsing the reply lands in the catches below.
        // SocketTimeoutException, ConnectException and FileNotFoundException must come before
        // IOException to get their own message key. Timeouts and other I/O errors share the
        // timeout message; everything else gets the server-error message.
        try {
            // The update server's address is a setting; the built-in one when it is unset.
            String url = AppState.settings.getStringOrDefault("jude.update_check.url");
            return parseUpdateEntries(
                sendRequest(url != null ? url : updateCheckUrl, map, true), productInfo, isManual);
        }catch (SocketTimeoutException e) {
            errorHandler.handleError(e, "check_version_timeout.message", isManual);
        }catch (ConnectException e) {
            errorHandler.handleError(e, "check_version_server_error.message", isManual);
        }catch(FileNotFoundException e){
            errorHandler.handleError(e, "check_version_server_error.message", isManual);
        }catch(IOException e){
            errorHandler.handleError(e, "check_version_timeout.message", isManual);
        }catch (Exception e) {
            errorHandler.handleError(e, "check_version_server_error.message", isManual);
        }
        // Null for every failure, unlike the empty list returned when the reply lists nothing
        // newer.
        return null;
    }
    
    /**
     * 設定ファイルから パラメータをロードする。
     * @return ProductInfo
     */
    protected static ProductInfo loadSettings() {
        // Null here makes checkForUpdate return without sending a request.
        if (MessageBundles.getProjectViewProps()==null){
            return null;
        }
        String prod = MessageBundles.getJudeProps().getProperty("product.name");
        String productVersion = MessageBundles.getJudeProps().getProperty("product.version");
        String product="";
        String edition ="";
        String judeMode = "";
        String userType = "";
        // product.name picks how product and edition are found. In the first branch the edition is
        // the text of product.version after the matched keyword and one separator character; if no
        // keyword matches, product and edition both stay empty.
        if ("jude".equals(prod)){
            if (productVersion.indexOf("Community") != -1){
                product = "JUDE_Community";
                edition = productVersion.substring("Community".length()+1, productVersion.length());
            } else if (productVersion.indexOf("Professional") != -1){
                product = "JUDE_Professional";
                edition = productVersion.substring("Professional".length() + 1, productVersion.length());
            } else if (productVersion.indexOf("Biz") != -1){
                product = "JUDE_Biz";
                edition = productVersion.substring("Biz".length() + 1, productVersion.length());
            } else if (productVersion.indexOf("Think!") != -1) {
                product = "JUDE_Think";
                edition = productVersion.substring("Think!".length() + 1, productVersion.length());
            }
        }else if("astah".equals(prod)){
            product = LicenseFileChecker.getProductKind();
            edition = LicenseFileChecker.getProductVersion();
        }else{
            // This product's own name: the edition's product name, as the update entries name it.
            product = LicenseManager2.getProductName();
            edition = LicenseFileChecker.getProductVersion();
        }
        // A missing USER_TYPE becomes an empty string, so the ut parameter is never null.
        String userTypeToUpdate = AppState.license.getValue(product, "USER_TYPE");
        if (userTypeToUpdate == null) userTypeToUpdate = "";
        
        String MAID = AppState.settings.getString("vc.uid");
        // A missing id is generated once and saved under vc.uid, so later checks send the same id.
        if (MAID == null || MAID.equals("")) {
            MAID = UniqueIdGenerator.nextId();
            if (AppState.settings != null){
                AppState.settings.setString("vc.uid", MAID);
            }
        }
        return new ProductInfo(product, edition, MAID, userTypeToUpdate);
    }
        
    private static List parseUpdateEntries(Document xmlDoc, ProductInfo productInfo, boolean isManual) {
        // Counts are cleared only after sendRequest has returned, even with a null reply, so
        // counts from a failed request remain for the next one.
        AppState.commandLogCounts.clear();
        List listOfReleaseInfo = new ArrayList();
        // A null reply gives an empty list and shows no message.
        if (xmlDoc == null) {
            return listOfReleaseInfo;			
        }
        Element root = xmlDoc.getDocumentElement();
        NodeList entries = root.getElementsByTagName("entry");
        
        String formattedDate = "";
        for (int i = 0; i < entries.getLength(); i++) {
            // Each entry needs a title, two category elements whose term attributes give the
            // edition and then the version, and an updated element. If one is missing an exception
            // is thrown, which checkForUpdate reports as a server error.
            Element entry = (Element) entries.item(i);
            Element titleChild = (Element) entry.getElementsByTagName("title").item(0);
            String title = titleChild.getFirstChild().getNodeValue();
			                        
            NodeList categories = entry.getElementsByTagName("category");
            String editionEntry = ((Element) categories.item(0)) .getAttributeNode("term").getNodeValue();
            String versionEntry = ((Element) categories.item(1)) .getAttributeNode("term").getNodeValue();
            Element updateNode = (Element) entry.getElementsByTagName("updated").item(0);
            String date = updateNode.getFirstChild().getNodeValue();
            // A timestamp is cut at its last T so that only the date part remains.
            if (date.indexOf("T") != -1){
                date = date.substring(0, date.lastIndexOf("T"));
            }
            // The slash form is what isLicenseValid and parseDate need; ReleaseInfo still receives
            // the unconverted date.
            formattedDate = formatDate(date);
            // The installed product must equal the branch's name exactly, while the entry's
            // edition only has to contain it. Editions checked against the license get their flag
            // from isLicenseValid; the others are always marked true.
            if (productInfo.getProduct().equals("JUDE_Community") && editionEntry.indexOf("JUDE_Community")!= -1){
                if (isVersionNewer(versionEntry, productInfo.getVersion())){
                    listOfReleaseInfo.add(new ReleaseInfo(title, versionEntry, date, true));
                }
            } else if (productInfo.getProduct().equals("astah_community") && editionEntry.indexOf("astah_community")!= -1){
                if (isVersionNewer(versionEntry, productInfo.getVersion())){
                    listOfReleaseInfo.add(new ReleaseInfo(title, versionEntry, date, true));
                }
            } else if (productInfo.getProduct().equals("astah_UML") && editionEntry.indexOf("astah_UML")!= -1    ){
                if(isVersionNewer(versionEntry, productInfo.getVersion())){
                    if (isLicenseValid(formattedDate)){
                        listOfReleaseInfo.add(new ReleaseInfo(title, versionEntry, date, true));
                    } else {
                        listOfReleaseInfo.add(new ReleaseInfo(title, versionEntry, date, false));
                    }
                }
            } else if (productInfo.getProduct().equals("JUDE_Professional") && editionEntry.indexOf("JUDE_Professional")!= -1){
                if (isVersionNewer(versionEntry, productInfo.getVersion())){
                    if (isLicenseValid(formattedDate)){
                        listOfReleaseInfo.add(new ReleaseInfo(title, versionEntry, date, true));
                    } else {
                        listOfReleaseInfo.add(new ReleaseInfo(title, versionEntry, date, false));
                    }
                }
            } else if (productInfo.getProduct().equals("astah_professional") && editionEntry.indexOf("astah_professional")!= -1){
                if (isVersionNewer(versionEntry, productInfo.getVersion())){
                    if (isLicenseValid(formattedDate)){
                        listOfReleaseInfo.add(new ReleaseInfo(title, versionEntry, date, true));
                    } else {
                        listOfReleaseInfo.add(new ReleaseInfo(title, versionEntry, date, false));
                    }
                }
            } else if (productInfo.getProduct().equals("JUDE_Biz") && editionEntry.indexOf("JUDE_Biz")!= -1){
                if (isVersionNewer(versionEntry, productInfo.getVersion())){
                    if (isLicenseValid(formattedDate)){
                        listOfReleaseInfo.add(new ReleaseInfo(title, versionEntry, date, true));
                    } else {
                        listOfReleaseInfo.add(new ReleaseInfo(title, versionEntry, date, false));
                    }
                }
            } else if (productInfo.getProduct().equals("JUDE_Think") && editionEntry.indexOf("JUDE_Think")!= -1) {
                if (isVersionNewer(versionEntry, productInfo.getVersion())) {
                    listOfReleaseInfo.add(new ReleaseInfo(title, versionEntry, date, true));
                }
            } else if (productInfo.getProduct().equals("astah_think") && editionEntry.indexOf("astah_think")!= -1    ){
                if(isVersionNewer(versionEntry, productInfo.getVersion())){
                    listOfReleaseInfo.add(new ReleaseInfo(title, versionEntry, date, true));
                }
            } else if (productInfo.getProduct().equals("astah_SysML") && editionEntry.indexOf("astah_SysML")!= -1){                
                if (isVersionNewer(versionEntry, productInfo.getVersion())){
                    if (isLicenseValid(formattedDate)){
                        listOfReleaseInfo.add(new ReleaseInfo(title, versionEntry, date, true));
                    } else {
                        listOfReleaseInfo.add(new ReleaseInfo(title, versionEntry, date, false));
                    }
                }
            }
        }
        // When nothing newer is found, the message is only logged for automatic checks or when
        // AppState.isEnabled() is true. Otherwise it is shown through MessageView.askFeedback.
        if (listOfReleaseInfo.size() == 0) {
            if (AppState.isEnabled() || !isManual) {
            	logMessage("app","check_version_not_found.message");
            } else {
                MessageView.askFeedback("app", "check_version_not_found.message");
            }
        }
        return listOfReleaseInfo;
    }
    
    /**
     * Turns only the first two hyphens into slashes, so "yyyy-MM-dd" becomes "yyyy/MM/dd". A third
     * hyphen is dropped with no separator ("a-b-c-d" gives "a/b/cd"), and input without hyphens
     * comes back unchanged.
     */
    private static String formatDate(String date) {
        String formattedDate = "";
        String afterFormatted = "";
        int count = 0;
        
        formattedDate = date;
        while (formattedDate.indexOf("-") != -1){
            afterFormatted += formattedDate.substring(0, formattedDate.indexOf("-"));
            formattedDate = formattedDate.substring(formattedDate.indexOf("-") + 1, formattedDate.length());
            if (count < 2){
                afterFormatted += "/";
            }
            count += 1;
        }
        afterFormatted += formattedDate;
        
        return afterFormatted;
    }
    
    private static boolean isVersionNewer(String serverVersion,
            String productVersion) {

        int serverSelVersion;
        int serverSecVersion;
        String serverFouVersion = "0";
        int serverFouVersionNum = 0;

        // Splits at the first dot into the major number and the rest. A value with no dot makes
        // substring throw, and that exception reaches the catches in checkForUpdate.
        serverSelVersion = Integer.valueOf(serverVersion.substring(0, serverVersion
                .indexOf(".")));
        serverVersion = serverVersion.substring(serverVersion.indexOf(".") + 1,
                serverVersion.length());
        // The rest has one of three forms. "1.5" gives minor 1 and patch 5; "1b" gives minor 1 and
        // patch -1, so a beta ranks below its release; "1" gives patch 0. Example: "10.1.5" gives
        // 10, 1, 5.
        if(serverVersion.indexOf(".") != -1){
            // version number like 10.1.5
            serverSecVersion = Integer.valueOf(serverVersion.substring(0,
                    serverVersion.lastIndexOf(".")));
            serverFouVersionNum = Integer.valueOf(serverVersion.substring(serverVersion.lastIndexOf(".") + 1,
            serverVersion.length()));
        }else if(serverVersion.indexOf("b") != -1){
            serverSecVersion = Integer.valueOf(serverVersion.substring(0,
                    serverVersion.lastIndexOf("b")));
            // beta
            serverFouVersionNum = -1;
        }else{
            serverSecVersion = Integer.valueOf(serverVersion);
            serverFouVersionNum = 0;
        }

        int productSelVersion;
        int productSecVersion;
        String productFouVersion = "0";
        int productFouVersionNum = 0;
        
        // The installed version is split by the same rules.
        productSelVersion = Integer.valueOf(productVersion.substring(0,
                productVersion.indexOf(".")));
        productVersion = productVersion.substring(
                productVersion.indexOf(".") + 1, productVersion.length());
        if(productVersion.indexOf(".") != -1){
            productSecVersion = Integer.valueOf(productVersion.substring(0,
                    productVersion.lastIndexOf(".")));
            productFouVersionNum = Integer.valueOf(productVersion.substring(productVersion.lastIndexOf(".") + 1,
            productVersion.length()));
        }else if(productVersion.indexOf("b") != -1){
            productSecVersion = Integer.valueOf(productVersion.substring(0,
                    productVersion.lastIndexOf("b")));
            // beta
            productFouVersionNum  = -1;
        }else{
            productSecVersion = Integer.valueOf(productVersion);
            productFouVersionNum = 0;
        }
        
        // Compares major, then minor, then patch, and is true only when the server is higher at
        // the first level that differs. Server "10.1.5" against installed "10.1" compares patch 5
        // with 0 and returns true. Server "10.1" against installed "10.1b" compares 0 with -1 and
        // also returns true.
        if (productSelVersion < serverSelVersion)
            return true;
        else if (productSelVersion == serverSelVersion) {
            if (productSecVersion < serverSecVersion) {
                return true;
            } else if (productSecVersion == serverSecVersion) {
                if (productFouVersionNum < serverFouVersionNum) {
                    return true;
                }
                else{
                    return false;
                }
            }
            return false;
        }else{
            return false;
        }
    }
    
    private static boolean isLicenseValid(String date) {
        String productName = null;
        
        // The target name picks the license product key; any other target skips the license check
        // and returns true.
        String judeMode = MessageBundles.getTargetName();
        if (judeMode.equals("T")){
            productName = "astah_think";
        } else if (judeMode.equals("U")){
            productName = "astah_UML";
        } else if (judeMode.equals("P")){
            productName = "astah_professional";
        } else if (judeMode.equals("N")){
            productName = "JUDE_Professional_for_MODEREA";
        } else if (judeMode.equals("B")){
            productName = "JUDE_Biz";
        } else if (judeMode.equals("E")){
            productName = "JUDE_Enterprise";
        } else if (judeMode.equals("Y")){
            productName = "astah_SysML";
        }
        
        if (productName != null) {
            // Today is formatted as yyyy/MM/dd and parsed back, giving a calendar at midnight with
            // no time part.
            Date todayDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            String todayStr = sdf.format(todayDate);
            GregorianCalendar today = parseDate(todayStr);
            
            GregorianCalendar endUpdateDate = parseDate(date);
            
            String startRunDate =AppState.license.getValue(productName, "USER_RUN_FROM");
            String endRunDate = AppState.license.getValue(productName,"USER_RUN_TO");
            String startSupportDate = AppState.license.getValue(productName, "USER_SUPPORT_FROM");
            String endSupportDate = AppState.license.getValue(productName,"USER_SUPPORT_TO");
            
            // The release date is passed both as text and parsed. An empty message from
            // checkLicensePeriod means the license period allows the release.
            String message = AppState.license.checkLicensePeriod(today, date, 
                    endUpdateDate, startRunDate, endRunDate, startSupportDate, 
                    endSupportDate);
            
            if (message.equals("")) {
                return true;
            } else {
                return false;
            }
            
        }else{
            return true;
        }
    }
    
    /**
     * Reads fixed positions, so the input must have a four-digit year and two-digit month and day.
     * The month is lowered by one because GregorianCalendar counts months from zero.
     */
    private static GregorianCalendar parseDate(String date) {
        // yyyy/MM/dd
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(5, 7)) - 1;
        int day = Integer.parseInt(date.substring(8, 10));
        return new GregorianCalendar(year, month, day);
    }

}
