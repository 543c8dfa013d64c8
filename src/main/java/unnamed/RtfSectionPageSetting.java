/*
 * Writes the section's page definition (page width and height, the four margins and, when set, the
 * landscape flag) using the section-level sxn control words. The values come from the inherited
 * RtfPageSetting fields that RtfDocumentWriter fills through setPageSize and setMargins, while the
 * landscape flag is set only through setLandscape.
 */
package unnamed;

import com.lowagie.text.rtf.document.RtfDocument;
import com.lowagie.text.rtf.document.RtfPageSetting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RtfPageSetting
 */
public class RtfSectionPageSetting extends RtfPageSetting {

    private static final byte[] PAGE_WIDTH_TAG= "\\pgwsxn".getBytes();
    private static final byte[] PAGE_HEIGHT_TAG= "\\pghsxn".getBytes();
    private static final byte[] MARGIN_LEFT_TAG= "\\marglsxn".getBytes();
    private static final byte[] MARGIN_RIGHT_TAG= "\\margrsxn".getBytes();
    private static final byte[] MARGIN_TOP_TAG= "\\margtsxn".getBytes();
    private static final byte[] MARGIN_BOTTOM_TAG= "\\margbsxn".getBytes();
    private static final byte[] LANDSCAPE_TAG= "\\lndscpsxn".getBytes();
    private boolean landscape= false;
    /**
     * Logger
     */
    private static final Logger LOG= LoggerFactory
            .getLogger(RtfSectionPageSetting.class);

    /**
     * コンストラクタ
     * 
     * @param doc
     *            RtfDocument
     */
    public RtfSectionPageSetting(RtfDocument doc) {
        super(doc);
    }

    /**
     * @param landscape
     *            landscape
     */
    public void setLandscape(boolean landscape) {
        // Only records the flag for writeSectionDefinition; nothing is swapped here, as
        // RtfDocumentWriter already passes a rectangle with width and height exchanged.
        this.landscape= landscape;
    }

    /**
     * Writes the page setting settings.
     * 
     * @return the settings as an array of bytes
     */
    @Override
    public byte[] writeSectionDefinition() {
        ByteArrayOutputStream result= new ByteArrayOutputStream();
        try {
            // The branches differ only in the leading landscape word; width and height are written
            // in stored order either way.
            if (landscape) {
                // landscape
                result.write(LANDSCAPE_TAG);
                // page width
                result.write(PAGE_WIDTH_TAG);
                result.write(intToByteArray(getPageWidth()));
                // page height
                result.write(PAGE_HEIGHT_TAG);
                result.write(intToByteArray(getPageHeight()));
                // Byte 10 is a line feed, so the margins start on a new line of the RTF text.
                result.write(10);
            } else {
                // page width
                result.write(PAGE_WIDTH_TAG);
                result.write(intToByteArray(getPageWidth()));
                // page height
                result.write(PAGE_HEIGHT_TAG);
                result.write(intToByteArray(getPageHeight()));
                result.write(10);
            }
            // margins
            result.write(MARGIN_LEFT_TAG);
            // Margins are written as the decimal twip values stored by setMargins, so a 20 mm left
            // margin gives \marglsxn1134.
            result.write(intToByteArray(getMarginLeft()));
            result.write(MARGIN_RIGHT_TAG);
            result.write(intToByteArray(getMarginRight()));
            result.write(MARGIN_TOP_TAG);
            result.write(intToByteArray(getMarginTop()));
            result.write(MARGIN_BOTTOM_TAG);
            result.write(intToByteArray(getMarginBottom()));
        } catch (IOException ioe) {
            LOG.error("error has occurred.", ioe);
        }
        return result.toByteArray();
    }
}
