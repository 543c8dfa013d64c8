package JP.co.obnevio.caddies.jomt.jview.swing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * Paging of printed tables: rows are counted onto pages and the pages are then filled with the
 * same rows.
 */
class TablePagingTest {

    @Test
    void aRowAsHighAsThePageFillsOnePage() {
        int[] rows = {100, 40};
        TablePrintContext table = new TablePrintContext(null, null);
        assertEquals(2, table.countPages(null, 100, 1.0, rows));
        assertEquals(2, new CrudTablePrintContext(null, null, null).countPages(null, 100, 1.0, rows));
        assertArrayEquals(new double[] {100, 40}, table.fillPageHeights(null, 100, new double[2], 1.0, rows));
    }

    @Test
    void aTallRowAfterAFilledPageEndsOnTheLastPage() {
        JTable table = new JTable();
        table.setSize(100, 370);
        double[] pages = new TablePrintContext(null, null).fillPageHeights(table, 100, new double[3], 1.0,
                new int[] {60, 60, 250});
        assertArrayEquals(new double[] {60, 100, 210}, pages);
    }
}
