/*
 * Employee contract for adding, removing and listing the organizations and roles the employee
 * belongs to.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.commontable.CommonDataObject;

import java.util.List;

public interface Employee extends CommonDataObject {
	void addOrganization(Organization org);
	void addRole   (Role role);
	void removeOrganization (Organization org);
	void removeRole(Role role);
	List getRoles();
	List getOrganizations();
}
