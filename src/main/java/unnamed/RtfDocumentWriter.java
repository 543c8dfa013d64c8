/*
 * Bridges an iText Document to an RTF export: registered as the document's listener, it receives
 * open, add, newPage and close calls and forwards them to its own RtfDocument. open reads paper
 * size, orientation and margins from the application settings into the RtfDocument header's page
 * setting, add maps each element to its RTF form and appends it, and close serialises the whole
 * RtfDocument to the stream in one write. Headers and footers go to the same document header,
 * while the page count, watermark and text wrap calls have no effect.
 */
package unnamed;

import com.lowagie.text.DocListener;
import com.lowagie.text.DocWriter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Watermark;
import com.lowagie.text.rtf.RtfBasicElement;
import com.lowagie.text.rtf.document.RtfDocument;
import com.lowagie.text.rtf.document.RtfPageSetting;

import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

/**
 * <p>
 * RTF 文書の書き出し
 * </p>
 */
public class RtfDocumentWriter extends DocWriter implements DocListener {

    /**
     * RTF document
     */
    RtfDocument document= null;
    /**
     * Logger
     */
    private static final Logger LOG= LoggerFactory
            .getLogger(RtfDocumentWriter.class);

    /**
     * コンストラクタ
     * 
     * @param document
     *            Document
     * @param os
     *            OutputStream
     */
    public RtfDocumentWriter(Document document, OutputStream os) {
        // DocWriter keeps the stream in the inherited os field, which close later writes to.
        super(document, os);
        // Registering as listener is what makes the Document's open, add, newPage and close calls
        // reach this writer; without it nothing would be written.
        document.addDocListener(this);
        // The RtfDocument field gets its value here and every other method dereferences it;
        // setLandscape casts this document's header page setting to RtfSectionPageSetting, so that
        // setting must be one or the cast fails.
        this.document= new RtfExportDocument();
    }

    /**
     * Applies the page settings to the writer.
     */
    private void applyPageSettings() {
        // Margins are read as whole millimetres; setMargins converts them to twips.
        int top= AppState.settings.getInt("rtf.print.margin.top");
        int right= AppState.settings.getInt("rtf.print.margin.right");
        int left= AppState.settings.getInt("rtf.print.margin.left");
        int bottom= AppState.settings.getInt("rtf.print.margin.buttom");
        // Arguments go in setMargins' order (left, right, top, bottom), not the order they were
        // read in.
        setMargins(left, right, top, bottom);
        double width_mm= AppState.settings.getDouble("rtf.print.paper.width");
        double height_mm= AppState.settings.getDouble("rtf.print.paper.height");
        Rectangle rect= null;
        // Landscape swaps the stored dimensions: a paper stored as 595 wide and 842 high becomes
        // an 842 by 595 rectangle, and the section also gets the landscape flag.
        if (AppState.settings.getInt("rtf.print.orientation") == PageFormat.LANDSCAPE) {
            setLandscape(true);
            // The paper size is stored in points, as java.awt.print.Paper gives it (the margins in
            // millimetres), so it is passed to the Rectangle as it is.
            rect= new Rectangle(0, 0, (float)height_mm, (float)width_mm);
        } else {
            setLandscape(false);
            rect= new Rectangle(0, 0, (float)width_mm, (float)height_mm);
        }
        // Replaces the page size in the header's page setting; the orientation flag set above is
        // held separately in that setting and is not changed by this call.
        setPageSize(rect);
    }

    /**
     * @param landscape
     *            landscape
     */
    private void setLandscape(boolean landscape) {
        ((RtfSectionPageSetting) document.getDocumentHeader().getPageSetting())
                .setLandscape(landscape);
    }

    /** @return new RtfDocumentWriter */
    public static RtfDocumentWriter create(Document document, OutputStream os) {
        return new RtfDocumentWriter(document, os);
    }

    /** @return the document */
    public RtfDocument getRtfDocument() {
        return document;
    }

    /** @param header header */
    public void setHeader(HeaderFooter header) {
        // Header and footer live in the RtfDocument header, so they apply to the whole output;
        // passing null, as the reset methods do, removes them.
        document.getDocumentHeader().setHeader(header);
    }

    /** reset header */
    public void resetHeader() {
        document.getDocumentHeader().setHeader(null);
    }

    /** @param footer footer */
    public void setFooter(HeaderFooter footer) {
        document.getDocumentHeader().setFooter(footer);
    }

    /** reset footer */
    public void resetFooter() {
        document.getDocumentHeader().setFooter(null);
    }

    /** @param pagecount page count */
    public void setPageCount(int pagecount) {
        // not implemented
    }

    /** reset page count */
    public void resetPageCount() {
        // not implemented
    }

    /** @param watermark watermark */
    public boolean add(Watermark watermark) {
        // not implemented
        return false;
    }

    /** reset watermark. */
    public void removeWatermark() {
        // not implemented
    }

    /** reset text wrap. */
    public void clearTextWrap() {
        // not implemented
    }

    /** for DocListener */
    public void open() {
        // Page settings are read from AppState only when the Document opens, so settings changed
        // after that do not affect this export.
        applyPageSettings();
    }

    /** write to OutputStream */
    public void close() {
        try {
            // The whole RTF is built in memory by writeDocument and written in a single call;
            // nothing reaches the stream before close.
            os.write(document.writeDocument());
            os.close();
        } catch (IOException ioe) {
            // An IOException is logged and not rethrown, so the caller is not told of the failure;
            // if the write throws, the stream is not closed here.
            LOG.error("error has occurred.", ioe);
        }
    }

    /** add element */
    public boolean add(Element element) throws DocumentException {
        // pause is inherited from DocWriter; while it is set, elements are dropped and false is
        // returned.
        if (this.pause) {
            return false;
        }
        // The document's mapper turns the iText element into its RTF counterpart; a null result
        // means no mapping exists, and the element is skipped with false.
        RtfBasicElement rtfElement= this.document.getMapper().mapElement(
                element);
        if (rtfElement != null) {
            this.document.add(rtfElement);
            return true;
        }
        return false;
    }

    /** page break */
    public boolean newPage() {
        // Appends a page break element, which writes the \page control word at this point in the
        // body.
        this.document.add(new RtfPageBreak(this.document));
        return true;
    }

    /** for DocListener */
    public boolean setMargins(float marginLeft, float marginRight,
            float marginTop, float marginBottom) {
        RtfPageSetting settings= this.document.getDocumentHeader()
                .getPageSetting();
        // Negative values leave that margin unchanged. Each value is millimetres times 56.7 (twips
        // per millimetre), truncated: 20 mm gives 1134 twips, 12.5 mm gives (int)708.75 = 708.
        if (marginLeft >= 0) {
            settings.setMarginLeft((int) (marginLeft * 56.7));
        }
        if (marginRight >= 0) {
            settings.setMarginRight((int) (marginRight * 56.7));
        }
        if (marginTop >= 0) {
            settings.setMarginTop((int) (marginTop * 56.7));
        }
        if (marginBottom >= 0) {
            settings.setMarginBottom((int) (marginBottom * 56.7));
        }
        return true;
    }

    /** for DocListener */
    public boolean setPageSize(Rectangle pageSize) {
        RtfPageSetting settings= this.document.getDocumentHeader()
                .getPageSetting();
        // The rectangle goes to the page setting unchanged; its width and height become the page
        // width and height that RtfSectionPageSetting writes.
        settings.setPageSize(pageSize);
        return true;
    }

    /** @param generate generate */
    public void setAutoTocEntries(boolean generate) {
        this.document.setAutogenerateTOCEntries(generate);
    }
}
