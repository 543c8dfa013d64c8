/*
 * Employee object that keeps lists of its organizations and roles, marks itself changed on each
 * add or remove, and saves both lists with the inherited state under biz8 and biz4.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EmployeeImp extends CommonDataObjectImp implements Employee {

	static final long serialVersionUID = -2087210820015952304L;

	/**
	 * Both lists are returned directly by their getters, so outside edits bypass setChanged.
	 */
	private List organizations = new ArrayList();
	private List roles = new ArrayList();

	/* (非 Javadoc)
	 * @see com.fenralia.judebiz.model.Employee#addOrganization(com.fenralia.judebiz.model.Organization)
	 */
	@Override
	public void addOrganization(Organization org) {
		this.organizations.add(org);
		setChanged();

	}

	/* (非 Javadoc)
	 * @see com.fenralia.judebiz.model.Employee#addRole(com.fenralia.judebiz.model.Role)
	 */
	@Override
	public void addRole(Role role) {
		this.roles.add(role);
		setChanged();


	}

	/* (非 Javadoc)
	 * @see com.fenralia.judebiz.model.Employee#getOrganizations()
	 */
	@Override
	public List getOrganizations() {
		return organizations;
	}

	/* (非 Javadoc)
	 * @see com.fenralia.judebiz.model.Employee#getRoles()
	 */
	@Override
	public List getRoles() {
		return roles;
	}

	/* (非 Javadoc)
	 * @see com.fenralia.judebiz.model.Employee#removeOrganization(com.fenralia.judebiz.model.Organization)
	 */
	@Override
	public void removeOrganization(Organization org) {
		// List.remove drops only the first equal entry, so an organization added twice stays
		// listed once.
		this.organizations.remove(org);
		setChanged();

	}

	/* (非 Javadoc)
	 * @see com.fenralia.judebiz.model.Employee#removeRole(com.fenralia.judebiz.model.Role)
	 */
	@Override
	public void removeRole(Role role) {
		this.roles.remove(role);
		setChanged();

	}

	@Override
	public void storeState(Hashtable h) {
		super.storeState(h);

		// Null lists are skipped, so a later restoreState keeps whatever list is current.
		if (organizations != null) h.put("biz8", CollectionUtil.copyList(organizations));
		if (roles != null)         h.put("biz4", CollectionUtil.copyList(roles));
	}

	@Override
	public void restoreState(Hashtable h) {
		List tmp;

		super.restoreState(h);

		// The superclass state is restored first, including the values map.
		tmp = (List)h.get("biz8");
		// A missing key keeps the current list rather than clearing it.
		if (tmp != null) organizations = CollectionUtil.copyList(tmp);
		tmp = (List)h.get("biz4");
		if (tmp != null) roles = CollectionUtil.copyList(tmp);
	}
}
