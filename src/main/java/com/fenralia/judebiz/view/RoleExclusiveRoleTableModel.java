/*
 * Lists the exclusive roles of the Role being shown, one role per row, in the order
 * getExclusiveRoles returns them.
 */
package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.ResourceBundle;
import com.fenralia.judebiz.model.Role;

import java.util.ArrayList;
import java.util.List;

public class RoleExclusiveRoleTableModel extends ModelElementCommonTableModel{

    public RoleExclusiveRoleTableModel(ResourceBundle bundle, UModelElement element) {
        super(bundle, element);
    }

    @Override
    protected void collectRows(List list) {
        List exRoleList = ((Role)modelElement).getExclusiveRoles();
        for(int i = 0;i < exRoleList.size();i++){
            List record = new ArrayList();
            Object r = exRoleList.get(i);
            // Each role sits alone in a list so a column with element index 0 reads it.
            record.add(r);
            list.add(record);
        }

    }
}
