package unnamed;

import JP.co.obnevio.caddies.table.UModelElementTable;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the section heading of a model element table in the RTF export: the table's name at the
 * given outline level, tagged so hyperlinks to the table land on it.
 */
public class TableSectionWriter {
    private static final Logger logger = LoggerFactory.getLogger(TableSectionWriter.class);

    public void write(Document document, UModelElementTable table, int level) {
        try {
            document.add(new RtfExportParagraph(table.getNameString(), level,
                    RtfHelper.getHyperlinkName(table)));
        } catch (DocumentException e) {
            logger.error("error has occurred.", e);
        }
    }
}
