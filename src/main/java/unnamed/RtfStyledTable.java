/*
 * Writes an iText table through RtfTable, preceded by \plain so that character formatting left
 * from earlier text does not carry into the table.
 */
package unnamed;

import com.lowagie.text.Table;
import com.lowagie.text.rtf.document.RtfDocument;
import com.lowagie.text.rtf.table.RtfTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * \plain を前置する Table
 * </p>
 */
public class RtfStyledTable extends RtfTable {

    /**
     * \plain
     */
    public static final byte[] PLAIN_TAG= "\\plain".getBytes();
    /**
     * Logger
     */
    private static final Logger LOG= LoggerFactory
            .getLogger(RtfStyledTable.class);

    /**
     * コンストラクタ
     * 
     * @param doc
     *            RtfDocument
     * @param table
     *            Table
     */
    public RtfStyledTable(RtfDocument doc, Table table) {
        super(doc, table);
    }

    /** @return Table as RTF. */
    @Override
    public byte[] write() {
        ByteArrayOutputStream byt= new ByteArrayOutputStream();
        try {
            // The reset goes before the table bytes from super.write; an IOException is only
            // logged, and whatever was written so far is returned.
            byt.write(PLAIN_TAG);
            byt.write(super.write());
        } catch (IOException ioe) {
            LOG.error("error has occurred.", ioe);
        }
        return byt.toByteArray();
    }
}
