package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.commontable.CommonDataObject;

/**
 * InterFace class of the organization and the IT system. Please enter a system
 * name from name.
 *
 *
 */
public interface ITSystem extends CommonDataObject {
}
