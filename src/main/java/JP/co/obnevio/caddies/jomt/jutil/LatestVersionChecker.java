/*
 * Runs as a background task that asks UpdateChecker for available releases and considers only the
 * newest one. If that release is not in the comma-separated ignore list stored in settings, a
 * confirmation dialog offers to open the download site. The dialog is shown on the Swing event
 * dispatch thread, either directly or through LatestVersionNotifier with invokeAndWait, so the
 * calling thread waits for the user's answer. After the check, the version is appended to the
 * stored ignore list whether or not the notification succeeded, so later checks skip a release
 * that was already offered. The dialog is suppressed once the licence support end date has passed.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenURLCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ReleaseInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.license.LicenseManager2;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 最新バージョンチェッククラスです。
 */
public class LatestVersionChecker implements Runnable {

    private static final Logger logger =
            LoggerFactory.getLogger(LatestVersionChecker.class);

    /**
     * 最新バージョンをチェックします。
     */
    public void run() {
        checkLatestVersion();
    }

    /**
     * 最新バージョンをチェックします。
     */
    private void checkLatestVersion() {

        // Skips the whole check when AppState.isEnabled() returns true or the skip flag is set,
        // and no settings are written in that case.
        if (AppState.isEnabled()
                || AppState.skipVersionCheck) {
            return;
        }

        // バージョンをチェックします。
        List versionInfos = UpdateChecker.checkForUpdate(
                300000, false);
        // Returns without recording anything when no release info came back (null or empty) or
        // when launch-time checking is turned off, so a disabled check leaves the ignore list
        // unchanged.
        if (versionInfos == null || versionInfos.isEmpty()
                || !AppState.settings
                .getBooleanOrDefault("check_latest.at_launching")) {
            return;
        }

        // Only the first entry is used, taken as the newest release.
        ReleaseInfo latestInfo = (ReleaseInfo) versionInfos.get(0);
        String ignoreReleaseKey = AppState.settings
                .getStringOrDefault("jude.ignore.check.versions");

        // The raw setting string is kept in ignoreReleaseKey so it can be extended below, while
        // the parsed list is used only for membership tests.
        List ignoreReleaseToken = parseIgnoredVersions(ignoreReleaseKey);
        // The finally block records the version even if dispatchNotification throws, so a failed
        // dialog still marks the release as seen.
        try {
            // 無視リストにない場合だけ表示します。
            if (!ignoreReleaseToken.contains(latestInfo.getVersion())) {
                dispatchNotification(latestInfo);
            }
        } finally {
            // 通知したバージョンを無視リストに追加します。
            if (!ignoreReleaseToken.contains(latestInfo.getVersion())) {
                String toIgnore;
                // An empty stored list gets the version alone, with no leading comma; for example
                // "" becomes "1.1", while "1.0" becomes "1.0,1.1".
                if (ignoreReleaseKey.equals("")) {
                    toIgnore = ignoreReleaseKey + latestInfo.getVersion();
                } else {
                    toIgnore = ignoreReleaseKey + "," + latestInfo.getVersion();
                }
                // Writes the extended list back under the same key it was read from.
                AppState.settings.setString(
                        "jude.ignore.check.versions", toIgnore);
            }
        }
    }

    /**
     * 無視リストを取得します。
     * 
     * @param ignored
     *            無視リスト(String)
     * @return 無視リスト(List)
     */
    private List parseIgnoredVersions(String ignored) {
        // Splits on commas, trims each token and drops duplicates while keeping first-seen order;
        // for example "1.0, 1.1,1.0" yields [1.0, 1.1]. An empty string yields an empty list.
        List ignoreReleaseToken = new ArrayList();
        StringTokenizer st = new StringTokenizer(ignored, ",");
        while (st.hasMoreTokens()) {
            final String token = st.nextToken().trim();
            if (!ignoreReleaseToken.contains(token)) {
                ignoreReleaseToken.add(token);
            }
        }
        return ignoreReleaseToken;
    }

    /**
     * イベントディスパッチスレッドで通知を表示します。
     * 
     * @param latestInfo
     *            最新バージョンの情報
     */
    private void dispatchNotification(ReleaseInfo latestInfo) {
        // On the EDT the dialog is shown directly, because invokeAndWait cannot be called from
        // that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            showNotification(latestInfo);
        } else {
            try {
                // invokeAndWait blocks this thread until showNotification has returned, so the
                // finally block in checkLatestVersion runs only after the user has answered.
                SwingUtilities.invokeAndWait(
                        new LatestVersionNotifier(this, latestInfo));
            } catch (InterruptedException e) {
                // Failures are only logged, and the caller still adds the version to the ignore
                // list.
                logger.error("error has occurred.", e);
            } catch (InvocationTargetException e) {
                logger.error("error has occurred.", e);
            }
        }
    }

    /**
     *
     * サポート期間過ぎの場合通知しない。<br>
     *
     * @param latestInfo   最新バージョンの情報
     */
    void showNotification(ReleaseInfo latestInfo) {
        // サポート期限の確認
        GregorianCalendar limitCal = parseDate(AppState.license.getValue(
                LicenseManager2.getProductName(), "USER_SUPPORT_TO"));
        // Today's date is formatted as yyyy/MM/dd and parsed back, so both calendars hold midnight
        // dates and are compared by day only.
        GregorianCalendar nowCal = parseDate(
                new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
        // A missing support end date (null) lets the dialog show. It is skipped only when the end
        // date is strictly before today, so the last support day still gets the notice.
        if (null != limitCal && limitCal.before(nowCal)) {
            return;
        }

        // 最新バージョンの存在の通知を行います
        int res = MessageView.showConfirmDialogWithArgs(
                "app", "show_latest_version.message", new Object[] {
                        latestInfo.getVersion(), latestInfo.getReleaseDate() });
        // ダウンロードサイトアクセスを表示
        if (res == JOptionPane.YES_OPTION) {
            // Only a yes answer opens the download site URL from the message bundles; any other
            // answer does nothing.
            OpenURLCommand cmd = new OpenURLCommand();
            cmd.setArgumentString(MessageBundles.getDownloadSiteUrl());
            cmd.execute();
        }
    }

    /**
     *
     * 渡された文字列から日付インスタンスを生成する。<br>
     *
     * @param dateStr   日付文字列(yyyy/MM/dd)
     * @return GregorianCalendarインスタンス
     */
    private static GregorianCalendar parseDate(String dateStr) {
        // A missing value yields null, which showNotification treats as having no limit.
        if (null == dateStr) {
            return null;
        }

        // Expects yyyy/MM/dd with fixed offsets: year at characters 0 to 3, month at 5 to 6 and
        // day at 8 to 9.
        int year = Integer.parseInt(dateStr.substring(0, 4));
        // The month is made zero-based, as GregorianCalendar expects; for example "03" becomes 2,
        // which is March.
        int month = Integer.parseInt(dateStr.substring(5, 7)) - 1;
        int day = Integer.parseInt(dateStr.substring(8, 10));

        return new GregorianCalendar(year, month, day);
    }
}
