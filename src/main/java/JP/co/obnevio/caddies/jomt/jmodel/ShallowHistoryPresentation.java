/*
 * Presents a shallow-history pseudostate as a square figure. A model is valid only if it is a
 * UPseudostate of kind SHALLOW_HISTORY and the superclass also accepts it. Both size setters write
 * the same value to width and height, so the figure stays square; its minimum side is 10 and its
 * default and initial side is 20.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

public class ShallowHistoryPresentation extends PseudoStatePresentation
		implements IShallowHistoryPresentation {
	/**
	 * @see java.io.Serializable
	 */
	static final long serialVersionUID = -3084121499773705967L;

	@Override
	public boolean isValidModel(UModelElement m) {
		// The instanceof test comes first so that the cast and getKind are reached only for
		// pseudostates.
		return (m instanceof UPseudostate)
				&& ((UPseudostate) m).getKind().equals(UPseudostateKind.SHALLOW_HISTORY)
				&& super.isValidModel(m);
	}

	@Override
	public UPseudostate getShallowHistory() {
		return (UPseudostate) getModel();
	}

	/**
	 * @see #getWidth()
	 */
	@Override
	public void setWidth(double w) {
		// Setting either dimension sets both, so a resize drag keeps the figure square.
		super.setWidth(w);
		super.setHeight(w);
	}

	/**
	 * @see IStatePresentation#setHeight(double)
	 */
	@Override
	public void setHeight(double h) {
		super.setWidth(h);
		super.setHeight(h);
	}

	/**
	 * @return double
	 */
	@Override
	public double getMinWidth() {
		return 10.0;
	}

	/**
	 * @return double
	 */
	@Override
	public double getMinHeight() {
		return getMinWidth();
	}

	/**
	 * @return double
	 */
	@Override
	public double getDefaultWidth() {
		return 20.0;
	}

	/**
	 * @return double
	 */
	@Override
	public double getDefaultHeight() {
		return getDefaultWidth();
	}

	/**
	 * @see UGraphicalElementImpl#getInitialWidth()
	 */
	@Override
	public double getInitialWidth() {
		return getDefaultWidth();
	}

	/**
	 * @see UGraphicalElementImpl#getInitialHeight()
	 */
	@Override
	public double getInitialHeight() {
		return getDefaultWidth();
	}

}
