/*
 * Business contract: a list of roles, one risk control matrix and one organization, each with
 * methods to set or add and to read or remove.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.commontable.CommonDataObject;

import java.util.List;

public interface Business extends CommonDataObject {
	void addRole(Role role);
	void removeRole(Role role);
	List getRoles();
	void addRiskControlMatrix(RiskControlMatrix riskControlMatrix);
	void removeRiskControlMatrix();
	RiskControlMatrix getRiskControlMatrix();
	Organization getOrganization();
	void setOrganization(Organization org);
}
