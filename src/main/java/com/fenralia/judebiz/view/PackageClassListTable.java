/*
 * A common table that adds nothing to its base class.
 */
package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.golf.commontable.CommonTable;

public class PackageClassListTable extends CommonTable {

    public PackageClassListTable() {
        super();
    }
}
