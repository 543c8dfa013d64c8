/*
 * Lists every employee that EmployeeCollector returns, one row each, not drawn from modelElement,
 * and stays empty when no project is open.
 */
package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.ResourceBundle;
import com.fenralia.judebiz.model.Employee;
import com.fenralia.judebiz.model.EmployeeCollector;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

/**
 * @stereotype JomtTable(ProjectEmployeeTable)に表示するListを保持するModel
 */
public class ProjectEmployeeTableModel extends ModelElementCommonTableModel {

    public ProjectEmployeeTableModel(ResourceBundle bundle, UModelElement element) {
        super(bundle, element);
    }
	@Override
	protected void collectRows(List list) {
		// With no current project the table has no rows.
		if(AppState.projectContext.getCurrentProject()==null){
			return;
		}
		// Rows come from EmployeeCollector, so the element given to the constructor does not
		// affect them.
		List<Employee> employees=(List<Employee>)EmployeeCollector.getEmployees();
		for(Employee child:employees){
			List entry=new ArrayList();
			entry.add(child);
			list.add(entry);
		}
	}
}
