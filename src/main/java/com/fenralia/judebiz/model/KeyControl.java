/*
 * Key control contract linked to a single risk.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.commontable.CommonDataObject;

public interface KeyControl extends CommonDataObject {
	public Risk getRisk();
	public void setRisk(Risk r);
}
