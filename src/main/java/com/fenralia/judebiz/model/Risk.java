/*
 * Risk contract holding a list of key controls with add and remove methods.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.commontable.CommonDataObject;

import java.util.List;

public interface Risk extends CommonDataObject {
	void addKeyControl(KeyControl kc);
	void removeKeyControl(KeyControl kc);
	List getKeyControl();
}
