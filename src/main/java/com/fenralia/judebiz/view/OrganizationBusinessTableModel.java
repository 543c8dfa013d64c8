/*
 * Lists the businesses of one Organization, one row each; every row is a one-item list whose index
 * 0 is the business.
 */
package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.ResourceBundle;
import com.fenralia.judebiz.model.Organization;

import java.util.ArrayList;
import java.util.List;

/**
 * @stereotype JomtTable(OrganizationBusinessTable)に表示するListを保持するModel
 */
public class OrganizationBusinessTableModel extends
		ModelElementCommonTableModel {

    public OrganizationBusinessTableModel(ResourceBundle bundle, UModelElement element) {
        super(bundle, element);
    }

	@Override
	protected void collectRows(List list) {
		// modelElement must be an Organization, otherwise the cast fails.
		List businesses=((Organization)modelElement).getBusinesses();
		for(Object child:businesses){
			List entry=new ArrayList();
			entry.add(child);
			list.add(entry);
		}
	}
}
