/*
 * Organization contract holding three lists, employees, businesses and IT systems, each with add
 * and remove methods and a getter.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.commontable.CommonDataObject;

import java.util.List;

public interface Organization extends CommonDataObject {
	void addEmployee(Employee emp);
	void removeEmployee(Employee emp);

	void addBusinesses(Business biz);
	void removeBusinesses(Business biz);

	void addITSystem(ITSystem its);
	void removeITSystem(ITSystem its);

	List getBusinesses();
	List getEmployees();
	List getItSystems();
}
