/*
 * Supplies the page break that RtfDocumentWriter.newPage appends: an RTF element whose output is
 * just the \page control word.
 */
package unnamed;

import com.lowagie.text.rtf.RtfElement;
import com.lowagie.text.rtf.document.RtfDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ページ区切り
 */
public class RtfPageBreak extends RtfElement {

    /**
     * \page
     */
    private static final byte[] PAGE_BREAK_TAG= "\\page".getBytes();
    /**
     * Logger
     */
    private static final Logger LOG= LoggerFactory
            .getLogger(RtfPageBreak.class);

    /**
     * コンストラクタ
     * 
     * @param document
     *            RtfDocument
     */
    public RtfPageBreak(RtfDocument document) {
        super(document);
    }

    /** @return Returns the byte array. */
    @Override
    public byte[] write() {
        ByteArrayOutputStream result= new ByteArrayOutputStream();
        try {
            // OutputStream.write(byte[]) declares IOException, hence the catch; the returned array
            // holds exactly these bytes, with no delimiter or line feed after them.
            result.write(PAGE_BREAK_TAG);
        } catch (IOException ioe) {
            LOG.error("error has occurred.", ioe);
        }
        return result.toByteArray();
    }
}
