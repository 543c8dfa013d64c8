/*
 * Provides the rows of a roles table for one Business. collectRows runs from the base constructor
 * and from refresh, and wraps each role in a one-item list so that column index 0 of each row is
 * the role.
 */
package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.ResourceBundle;
import com.fenralia.judebiz.model.Business;

import java.util.ArrayList;
import java.util.List;

/**
 * @stereotype JomtTable(BusinessRoleTable)に表示するListを保持するModel
 */
public class BusinessRoleTableModel extends ModelElementCommonTableModel {

    public BusinessRoleTableModel(ResourceBundle bundle, UModelElement element) {
        super(bundle, element);
    }
	
	@Override
	protected void collectRows(List list){
		// modelElement must be a Business; any other element fails the cast with
		// ClassCastException.
		List roles=((Business)modelElement).getRoles();
		for(Object child:roles){
			List entry=new ArrayList();
			entry.add(child);
			list.add(entry);
		}
	}
}
