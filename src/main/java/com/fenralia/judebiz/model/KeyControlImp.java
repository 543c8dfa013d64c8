/*
 * Key control that holds one risk, reports its parent name through ElementNames and shows its
 * control purpose as its text.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.jomt.jview.ElementNames;

public class KeyControlImp extends CommonDataObjectImp implements KeyControl {

	static final long serialVersionUID = -2072568363331246886L;

	private Risk risk = null;

	/* ------- KeyControl ------- */

	@Override
	public Risk getRisk() {
		return risk;
	}

	@Override
	public void setRisk(Risk r) {
		this.risk = r;
		setChanged();
	}

	@Override
	public String getParentName() {
		return ElementNames.getParentName(this);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Gives an empty string when control_purpose is unset, since getString does so.
		return getString("control_purpose");
	}

}
