package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.PageHeaderFooter;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.List;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

/**
 * 印刷の道具の土台。ページ書式と印刷属性を持ち、サブクラスが返す印刷物を一冊の本にまとめる。
 */
public abstract class PrintTool extends PageSetupBase {

    protected PrintRequestAttributeSet printAttributes = new HashPrintRequestAttributeSet();

    public PrinterJob getPrinterJob() {
        return printerJob;
    }

    /** ページ設定ダイアログで選んだ書式、選んでいなければ今の印刷設定から作った書式 */
    public PageFormat getPageFormat() {
        // A format chosen in the page dialog wins over all saved settings, for every printable.
        return pageFormat != null ? pageFormat : createDefaultPageFormat();
    }

    /** index 番目の印刷物のページ書式 */
    protected PageFormat getPageFormat(int index) {
        // Gives every printable the same format. ProjectPrintTool gives each diagram its own.
        return getPageFormat();
    }

    /**
     * 印刷設定（PrintConfigDialog の basic.print の項目）の向きと余白（mm）でページ書式を作る。
     */
    @Override
    protected PageFormat createDefaultPageFormat() {
        PageFormat format = super.createDefaultPageFormat();
        // "0" means landscape. Any other value, including a missing one, gives portrait.
        format.setOrientation("0".equals(getSetting("basic.print.orientation")) ? PageFormat.LANDSCAPE
                : PageFormat.PORTRAIT);
        Paper paper = format.getPaper();
        double top = getMargin("basic.print.margin.top");
        double left = getMargin("basic.print.margin.left");
        // Example: paper 612 pt wide with 28.35 pt margins left and right leaves 555.3 pt.
        double width = paper.getWidth() - left - getMargin("basic.print.margin.right");
        double height = paper.getHeight() - top - getMargin("basic.print.margin.bottom");
        // Margins that use up the whole paper leave the printer's default imageable area
        // unchanged.
        if (width > 0 && height > 0) {
            paper.setImageableArea(left, top, width, height);
            format.setPaper(paper);
        }
        return format;
    }

    /** ヘッダ（フッタ）の左、中央、右の文字列。設定が無ければ空 */
    private String[] getTexts(String key) {
        String[] texts = { getSetting(key + ".left"), getSetting(key + ".center"), getSetting(key + ".right") };
        for (int i = 0; i < texts.length; i++) {
            // Always three entries (left, center, right), none null.
            texts[i] = texts[i] == null ? "" : texts[i];
        }
        return texts;
    }

    private double getMargin(String key) {
        try {
            // Converts millimetres to points: 10 mm * 72 / 25.4 = 28.35 pt.
            return Double.parseDouble(getSetting(key)) * 72 / 25.4;
        } catch (RuntimeException e) {
            // A missing or non-numeric value gives 1 cm, which is 28.35 pt.
            return 72 / 2.54;
        }
    }

    /**
     * 印刷設定の値。プロジェクトのモデルに保存した値、無ければ既定値（PrintTabPanel と同じ順）。
     */
    protected String getSetting(String key) {
        String value = ModelQueries.getCurrentProjectModel() == null ? null
                : ModelQueries.getCurrentProjectModel().getStyleMapFromKey(key);
        // Lookup order is the project model first, then the application default.
        return value != null ? value : AppState.settings.getDefaultValue(key);
    }

    public void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    public PrintRequestAttributeSet getPrintAttributes() {
        return printAttributes;
    }

    public void setPrintAttributes(PrintRequestAttributeSet printAttributes) {
        this.printAttributes = printAttributes;
    }

    @Override
    protected boolean showPageSetup() {
        PageFormat current = getPageFormat();
        PageFormat chosen = printerJob.pageDialog(current);
        // pageDialog returns the same object when cancelled. Identity therefore tells cancel from
        // OK, even when the values are unchanged.
        if (chosen == current) {
            return false;
        }
        pageFormat = chosen;
        return true;
    }

    /** 印刷するもの（Printable）を順に返す */
    protected abstract List getPrintables();

    /**
     * 印刷物を今のページ書式で一冊の本にまとめる。印刷するものがなければ null。
     * preview が false なら、まずページ設定のダイアログを出し、取り消されたら null を返す。
     */
    public Book createBook(boolean preview) {
        // Printing, unlike preview, first asks for page setup. Cancelling it builds nothing.
        if (!preview && !showPageSetup()) {
            return null;
        }
        // ロゴの設定は無いので、ロゴは描かない
        PageHeaderFooter.setLogoEnabled(false);
        // Header and footer texts are static, so they apply to every book until set again.
        PageHeaderFooter.setHeaderTexts(getTexts("basic.print.header"));
        PageHeaderFooter.setFooterTexts(getTexts("basic.print.footer"));
        Book book = new Book();
        List printables = getPrintables();
        for (int i = 0; i < printables.size(); i++) {
            // Each printable takes one page.
            book.append((Printable) printables.get(i), getPageFormat(i));
        }
        // Set even for zero pages. With 3 diagrams it is 3.
        PageHeaderFooter.setTotalPages(book.getNumberOfPages());
        return book.getNumberOfPages() == 0 ? null : book;
    }
}
