package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.golf.commontable.CommonTableModel;

import java.awt.Component;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Table model of a dialog's element list. The columns come from the bundle; the rows are lists of
 * CommonDataObject that the owning dialog (owner) rebuilds with setRows.
 */
public class Styleable extends CommonTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * The bundle gives the columns and the list gives the rows, both passed to CommonTableModel.
     */
    public Styleable(Component owner, ResourceBundle bundle, List rows) {
        super(bundle, rows);
    }
}
