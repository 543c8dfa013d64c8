/*
 * Value property drawn as a part on a parametric diagram, with a flag that shows or hides its
 * initial value.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;

public interface IParametricDgmValuePropertyPresentation extends IPartPresentation {
	public void setInitialValueVisibility(boolean visibility);
	public boolean getInitialValueVisibility();
}
