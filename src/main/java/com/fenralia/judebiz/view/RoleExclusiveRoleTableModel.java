package com.fenralia.judebiz.view;

import com.fenralia.judebiz.model.Role;

import java.util.ArrayList;
import java.util.List;

/**
 * One single-entry row per exclusive role, in the order the role returns them.
 */
public class RoleExclusiveRoleTableModel extends ModelElementCommonTableModel{

    @Override
    protected void loadRows(List list) {
        List exRoleList = ((Role)modelElement).getExclusiveRoles();
        for(int i = 0;i < exRoleList.size();i++){
            List record = new ArrayList();
            Object r = exRoleList.get(i);
            record.add(r);
            list.add(record);
        }

    }
}
