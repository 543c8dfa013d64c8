/*
 * Lists the IT systems of one Organization, one row each; every row is a one-item list whose index
 * 0 is the system.
 */
package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.ResourceBundle;
import com.fenralia.judebiz.model.Organization;

import java.util.ArrayList;
import java.util.List;

/**
 * @stereotype JomtTable(OrganizationITSystemTable)に表示するListを保持するModel
 */
public class OrganizationITSystemTableModel extends ModelElementCommonTableModel {

    public OrganizationITSystemTableModel(ResourceBundle bundle, UModelElement element) {
        super(bundle, element);
    }
	@Override
	protected void collectRows(List list) {
		// modelElement must be an Organization, otherwise the cast fails.
		List children=((Organization)modelElement).getItSystems();
		for(Object child:children){
			List entry=new ArrayList();
			entry.add(child);
			list.add(entry);
		}
	}
}
