package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.commontable.CommonDataObject;

/**
 * リスクコントロールマトリクスのセルで編集された値を、その列が読む CommonDataObject(状態やリスク)に
 * 設定します。
 */
public class SetRiskControlMatrixCellValueCommand extends SetModelElementCommonTableCellValueCommand {

    /**
     * Another name for setModelElement, taking the matrix row's CommonDataObject.
     */
    public void setElement(CommonDataObject element) {
        setModelElement(element);
    }
}
