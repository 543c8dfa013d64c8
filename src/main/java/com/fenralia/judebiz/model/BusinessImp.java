/*
 * Business object that keeps its roles, organization and one risk control matrix, marks itself
 * changed on each edit, and saves or restores these fields in the state table next to the
 * inherited values.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class BusinessImp extends CommonDataObjectImp implements Business {
	static final long serialVersionUID = 1960090556730831023L;

	/**
	 * Returned directly by getRoles, so callers can change the live list without setChanged being
	 * called.
	 */
	private List roles = new ArrayList(0);
	private Organization org = null;
	private RiskControlMatrix riskControlMatrix = null;

	/* (非 Javadoc)
	 * @see com.fenralia.judebiz.model.Business#addRole()
	 */
	@Override
	public void addRole(Role role) {
		this.roles.add(role);
		setChanged();
	}

	/* (非 Javadoc)
	 * @see com.fenralia.judebiz.model.Business#removeRole()
	 */
	@Override
	public void removeRole(Role role) {
		this.roles.remove(role);
		setChanged();
	}

	/* (非 Javadoc)
	 * @see com.fenralia.judebiz.model.Business#getRoles()
	 */
	@Override
	public List getRoles() {
		return roles;
	}

	@Override
	public void addRiskControlMatrix(RiskControlMatrix riskControlMatrix) {
		this.riskControlMatrix = riskControlMatrix;
		setChanged();
	}

	@Override
	public void removeRiskControlMatrix() {
		this.riskControlMatrix = null;
		setChanged();
	}

	@Override
	public RiskControlMatrix getRiskControlMatrix() {
		return riskControlMatrix;
	}

	/* (非 Javadoc)
	 * @see com.fenralia.judebiz.model.Business#getOrganization()
	 */
	@Override
	public Organization getOrganization() {
		return org;
	}

	/* (非 Javadoc)
	 * @see com.fenralia.judebiz.model.Business#setOrganization(com.fenralia.judebiz.model.Organization)
	 */
	@Override
	public void setOrganization(Organization org) {
		this.org = org;
		setChanged();
	}

	@Override
	public void storeState(Hashtable h) {
		super.storeState(h);

		// A null organization is written as the marker key biz8n so restoreState can tell a
		// cleared value from an absent key; the matrix uses biz7n the same way.
		if (org != null) {
			h.put("biz8", org);
		} else {
			h.put("biz8n", Boolean.TRUE);
		}
		if (roles != null) {
			h.put("biz4", CollectionUtil.copyList(roles));
		}
		if (riskControlMatrix != null) {
			h.put("biz7", riskControlMatrix);
		} else {
			h.put("biz7n", Boolean.TRUE);
		}
	}

	@Override
	public void restoreState(Hashtable h) {
		List tmp;

		// A key that is missing leaves the current value unchanged; "biz8n" and "biz7n" clear the
		// organization and the matrix to null.
		tmp = (List)h.get("biz4");
		if (tmp != null) {
			roles = CollectionUtil.copyList(tmp);
		}
		Organization organization = (Organization)h.get("biz8");
		if (organization != null) {
			org = organization;
		} else if (h.get("biz8n") != null) {
			org = null;
		}
		RiskControlMatrix matrix = (RiskControlMatrix)h.get("biz7");
		if (matrix != null) {
			riskControlMatrix = matrix;
		} else if (h.get("biz7n") != null) {
			riskControlMatrix = null;
		}
		// Own fields are set before the superclass restores its part.
		super.restoreState(h);
	}

	@Override
	public List getAllOwnedElements() {
		List list = new ArrayList();

		// Owned elements are the inherited behaviors followed by the matrix when one is set; roles
		// and the organization are not included.
		for (int i = 0; i < getBehavior().size(); i++) {
			list.add(getBehavior().get(i));
		}

		if (getRiskControlMatrix() != null)
			list.add(getRiskControlMatrix());

		return list;
	}
}
