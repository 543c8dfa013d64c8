/*
 * Runnable handed to SwingUtilities.invokeAndWait so that the stored release info is passed back
 * to the checker's showNotification on the event dispatch thread.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.ReleaseInfo;

/**
 * 最新バージョンの通知を表示するRunnableです。
 */
class LatestVersionNotifier implements Runnable {
    final ReleaseInfo versionInfo;
    final LatestVersionChecker outer;

    /**
     * コンストラクタです。
     * 
     * @param checker チェッカー
     * @param info 最新バージョン情報
     */
    LatestVersionNotifier(LatestVersionChecker checker,
            ReleaseInfo info) {
        outer = checker;
        versionInfo = info;
    }

    /**
     * 通知を表示します。
     */
    public void run() {
        outer.showNotification(versionInfo);
    }
}
