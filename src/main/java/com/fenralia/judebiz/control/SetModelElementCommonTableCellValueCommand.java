package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.commontable.CommonDataObject;
import JP.co.obnevio.caddies.golf.commontable.CommonTableColumn;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import unnamed.Command;

/**
 * 共通テーブルのセルで編集された値を、その行のモデル要素に設定します。
 * CommonDataObject は列のキーの値として、その他のモデル要素は名前("name")と定義("comment")を設定します。
 */
public class SetModelElementCommonTableCellValueCommand extends Command {

    protected UModelElement element;
    protected Object value;
    protected CommonTableColumn column;

    public void setModelElement(UModelElement element) {
        this.element = element;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setColumn(CommonTableColumn column) {
        this.column = column;
    }

    @Override
    public void execute() {
        EntityStore store = AppState.projectContext.getCurrentProject().doc;
        if (element == null || column == null || store == null) {
            setEndState(FAIL_END);
            return;
        }
        boolean own = useTransaction && !store.isInTransaction();
        try {
            if (own) {
                store.startTransaction();
            }
            String key = column.getKey();
            if (element instanceof CommonDataObject) {
                ((CommonDataObject) element).setObject(key, value);
            } else if ("name".equals(key)) {
                new SimpleModelElement(store, element).setName(String.valueOf(value));
            } else if ("comment".equals(key)) {
                new SimpleModelElement(store, element).setDefinition(String.valueOf(value));
            }
            if (own) {
                store.commitTransaction();
            }
        } catch (RuntimeException e) {
            if (own) {
                store.rollbackTransaction();
            }
            setEndState(FAIL_END);
            MessageView.reportBug(e);
        }
    }
}
