/*
 * Base for tables that list what one model element holds. Subclasses fill the rows through
 * collectRows, and each row is a list of objects picked by each column's index. getValueAt reads a
 * cell by column type. setValueAt posts a command through the dispatcher, and only when the value
 * has changed, instead of writing the model directly. refresh rebuilds the rows from modelElement,
 * so setModelElement takes effect only at the next refresh.
 */
package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.golf.commontable.CommonDataObject;
import JP.co.obnevio.caddies.golf.commontable.CommonTableColumn;
import JP.co.obnevio.caddies.golf.commontable.CommonTableModel;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.judebiz.control.SetModelElementCommonTableCellValueCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import unnamed.CommandDispatcher;
import unnamed.TypedActionEvent;

public abstract class ModelElementCommonTableModel extends CommonTableModel{
	
	protected UModelElement modelElement;

	/**
	 * CommonTableView がリソースの tablemodel.class から生成するときのコンストラクタ。
	 * 行は element から集める。
	 */
	public ModelElementCommonTableModel(ResourceBundle bundle, UModelElement element) {
		// Rows are collected only after modelElement is set, because collectRows reads it.
		super(bundle, new ArrayList());
		modelElement = element;
		collectRows(rowData);
	}
	
	@Override
	public List createRowData(){
		// Builds a fresh list without touching rowData.
		List list = new ArrayList();
		collectRows(list);
        return list;
	}
	
	protected abstract void collectRows(List list);
	
	@Override
	public Object getValueAt(int i, int j) {
        // A leading row-number column shifts columns by one, and j == -1 then means that column,
        // shown as a 1-based number: with row numbers, i=4 and j=0 return 5, and j=2 reads column
        // 1.
        if (columnModel.hasRowNumberColumn()) {
            j--;
        }
        if (j == -1) {
            return new Integer(i + 1);
        }

        CommonTableColumn objColumn = columnModel.getColumn(j);
        Object o = rowData.get(i);

        if (o instanceof List) {
            List list = (List) o;
            // The column's index picks which object in the row supplies the cell, for example 0
            // for the data object in package class rows.
            int index = objColumn.getIndex();
            Object target = list.get(index);
            // A model element is read through getCellValue, which casts it to CommonDataObject.
            if (target instanceof UModelElement) {
                return getCellValue((UModelElement) target, objColumn);
            } else if (target instanceof CommonDataObject) {
                CommonDataObject _CommonDataObject = (CommonDataObject) target;
                return _CommonDataObject.getObject(objColumn.getKey());
            }
        } else if (o instanceof UModelElement) {
            return getCellValue((UModelElement) o, objColumn);
        } else if (o instanceof CommonDataObject) {
            CommonDataObject _CommonDataObject = (CommonDataObject) o;
            return _CommonDataObject.getObject(objColumn.getKey());
        }
        return null;
    }
	
    private Object getCellValue(UModelElement elem, CommonTableColumn objColumn) {
        String colType = objColumn.getType();
        // The column type picks the accessor; an unknown type yields null.
        if (colType.equals("string")) { 
            return ((CommonDataObject) elem).getString(objColumn.getKey());
        } else if (colType.equals("boolean")) {
            return ((CommonDataObject) elem).getBoolean(objColumn.getKey());
        } else if (colType.equals("int")) {
            return new Integer(((CommonDataObject) elem).getInt(objColumn.getKey()));
        } else if (colType.equals("object")) {
            return ((CommonDataObject) elem).getObject(objColumn.getKey());
        }
        return null;
    }
    
    @Override
    public void setValueAt(Object object, int i, int j) {
        if (columnModel.hasRowNumberColumn()) {
            j--;
        }
        if (j == -1) {
            // The row-number column cannot be edited.
            return;
        }

        CommonTableColumn objColumn = columnModel.getColumn(j);

        Object o = rowData.get(i);

        // Editing requires rows to be lists; only data-object cells are edited and the rest are
        // ignored.
        List coldatalist = (List)o;
        int colindex = objColumn.getIndex();
        Object obj = coldatalist.get(colindex);
        if (!(obj instanceof CommonDataObject)) {
            return;
        }
        CommonDataObject _CommonDataObject = (CommonDataObject) obj;

        String type = objColumn.getType();
        // An unchanged value returns without posting a command; object values compare by identity,
        // and other types fall through and always post.
        if (type.equals("string")) {
            String str = _CommonDataObject.getString(objColumn.getKey());
            if (str.equals(object.toString())) {
                return;
            }
        } else if (type.equals("boolean")) {
            boolean val = _CommonDataObject.getBoolean(objColumn.getKey());
            if (val == ((Boolean) object).booleanValue()) {
                return;
            }
        }  else if (type.equals("int")) {
        	int val = _CommonDataObject.getInt(objColumn.getKey());
            if (val == ((Integer) object).intValue()) {
                return;
            }
        } else if (type.equals("object")) {
            Object _obj = _CommonDataObject.getObject(objColumn.getKey());
            if (_obj == object) {
                return;
            }
        }

        // the model element edited by this row follows its data object, or is the data object
        // itself when nothing follows it
        Object target = colindex + 1 < coldatalist.size() ? coldatalist.get(colindex + 1) : obj;
        // The cast requires a UModelElement. For a package class row [data, classifier] with
        // column index 0, the command targets the classifier.
        postSetValueCommand((UModelElement) target, object, objColumn);
    }

    private void postSetValueCommand(UModelElement element, Object object,
            CommonTableColumn objColumn) {

    	SetModelElementCommonTableCellValueCommand command=new SetModelElementCommonTableCellValueCommand();
    	command.setModelElement(element);
    	command.setValue(object);
    	command.setColumn(objColumn);

        // Without a dispatcher the edit is dropped.
        if(CommandDispatcher.getInstance() != null) {
            TypedActionEvent e = new TypedActionEvent(this,
                    0, "", command, 0, 1);
            CommandDispatcher.getInstance().execute(e);
        }
    }
    
    @Override
    public void refresh(){
        // Rows are cleared and refilled in place before the base refresh runs.
        rowData.clear();
        collectRows(rowData);
        super.refresh();
    }
    
    /**
     * Does not rebuild rows; call refresh afterwards.
     */
    public void setModelElement(UModelElement element){
    	modelElement=element;
    }
}
