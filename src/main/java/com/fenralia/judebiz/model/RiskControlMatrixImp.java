/*
 * Risk control matrix holding the business it belongs to; BusinessImp keeps its own separate
 * reference, and neither setter updates the other side.
 */
package com.fenralia.judebiz.model;

public class RiskControlMatrixImp extends CommonDataObjectImp implements RiskControlMatrix {

	private static final long serialVersionUID = 7137330861554468086L;

	private Business business = null;

	/* ------- RiskControlMatrix implements ------- */

	@Override
	public Business getBusiness() {
		return business;
	}

	@Override
	public void setBusiness(Business b) {
		this.business = b;
	}
}
