/*
 * Names a table-cell presentation as a value, total-header or header cell by its interface.
 * Anything else gets the empty string, not a shape fallback.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public class TableCellType {
    public static String presentationTypeName(final IUPresentation p) {
        if (p instanceof IValueCellPresentation) {
            return "ValueCell";
        } else if (p instanceof ITotalHeaderCellPresentation) {
            return "TotalHeaderCell";
        } else if (p instanceof IHeaderCellPresentation) {
            return "HeaderCell";
        }
        return "";
    }
}
