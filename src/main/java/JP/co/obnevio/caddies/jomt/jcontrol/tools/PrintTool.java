package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Iterator;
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

    public PageFormat getPageFormat() {
        if (pageFormat == null) {
            pageFormat = createDefaultPageFormat();
        }
        return pageFormat;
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
        if (!preview && !showPageSetup()) {
            return null;
        }
        Book book = new Book();
        for (Iterator it = getPrintables().iterator(); it.hasNext();) {
            book.append((Printable) it.next(), getPageFormat());
        }
        return book.getNumberOfPages() == 0 ? null : book;
    }
}
