/*
 * Risk control matrix contract with a settable link to its business.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.commontable.CommonDataObject;

public interface RiskControlMatrix extends CommonDataObject {
	Business getBusiness();
	void setBusiness(Business b);
}
