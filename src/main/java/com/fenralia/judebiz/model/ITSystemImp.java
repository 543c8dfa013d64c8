package com.fenralia.judebiz.model;

/**
 * A class to have IT use situation about the management target organization.
 * Please enter a system name in traditional name.
 *
 *
 */
public class ITSystemImp extends CommonDataObjectImp implements ITSystem {
	/**
	 * Only the name and the common property map are held.
	 */
	static final long serialVersionUID = -8144553543720503504L;
}
