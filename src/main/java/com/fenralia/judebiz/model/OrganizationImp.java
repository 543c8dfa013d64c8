/*
 * Organization that keeps lists of its employees, businesses and IT systems, marks itself changed
 * on each add or remove, and saves the lists with the inherited state under biz1, biz2 and biz3.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class OrganizationImp extends CommonDataObjectImp implements Organization {

	static final long serialVersionUID = -8755027674434209207L;

	/**
	 * The getters return these lists directly, so outside edits bypass setChanged.
	 */
	private List employees  = new ArrayList(0);
	private List businesses = new ArrayList(0);
	private List itSystems  = new ArrayList(0);

	@Override
	public void addEmployee(Employee e) {
		employees.add(e);
		setChanged();
	}

	@Override
	public void removeEmployee(Employee e) {
		// List.remove drops only the first equal entry, so an employee added twice stays listed
		// once.
		employees.remove(e);
		setChanged();
	}

	@Override
	public void addBusinesses(Business b) {
		businesses.add(b);
		setChanged();
	}

	@Override
	public void removeBusinesses(Business b) {
		businesses.remove(b);
		setChanged();
	}

	@Override
	public void addITSystem(ITSystem s) {
		itSystems.add(s);
		setChanged();
	}

	@Override
	public void removeITSystem(ITSystem s) {
		itSystems.remove(s);
		setChanged();
	}

	@Override
	public List getBusinesses() {
		return businesses;
	}

	@Override
	public List getEmployees() {
		return employees;
	}

	@Override
	public List getItSystems() {
		return itSystems;
	}

	@Override
	public void storeState(Hashtable h) {
		super.storeState(h);

		if (employees != null)
			h.put("biz1", CollectionUtil.copyList(employees));
		if (itSystems != null)
			h.put("biz2", CollectionUtil.copyList(itSystems));
		if (businesses != null)
			h.put("biz3", CollectionUtil.copyList(businesses));
	}

	@Override
	public void restoreState(Hashtable h) {
		List tmp;

		// A missing key keeps the current list; these fields are set before the superclass
		// restores its values.
		tmp = (List)h.get("biz1");
		if (tmp != null) employees = CollectionUtil.copyList(tmp);

		tmp = (List)h.get("biz2");
		if (tmp != null) itSystems = CollectionUtil.copyList(tmp);

		tmp = (List)h.get("biz3");
		if (tmp != null) businesses = CollectionUtil.copyList(tmp);

		super.restoreState(h);
	}

	@Override
	public List getAllOwnedElements() {
		List list = new ArrayList();

		// Order is businesses, then IT systems, then employees; duplicate entries appear as often
		// as listed.
		list.addAll(businesses);
		list.addAll(itSystems);
		list.addAll(employees);

		return list;
	}
}
