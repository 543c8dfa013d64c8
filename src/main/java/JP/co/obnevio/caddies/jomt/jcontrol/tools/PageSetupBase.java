package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * ページ設定ダイアログの基底クラス。
 * サブクラスは保存した設定から既定のページ書式を作り、ダイアログの結果を保存する。
 */
public abstract class PageSetupBase {

    /** ページ設定ダイアログを出すプリンタジョブ */
    protected PrinterJob printerJob = PrinterJob.getPrinterJob();

    /** 現在のページ書式 */
    protected PageFormat pageFormat;

    /**
     * ページ設定ダイアログを表示します。キャンセルされた場合は false を返します。
     */
    protected abstract boolean showPageSetup();

    /**
     * 保存された設定からページ書式を作ります。
     */
    protected PageFormat createDefaultPageFormat() {
        // Returns the print service's default page with no saved settings. PrintTool adds
        // orientation and margins.
        return printerJob.defaultPage();
    }
}
