/*
 * Sizes and places a state invariant label on a lifeline. Its father is the presentation of the
 * first classifier role the invariant covers. Without auto-resize, resize keeps the width at least
 * "mm", centres the box on the father and keeps it no higher than the father's bottom edge, grows
 * the height to at least getDefaultHeight, then asks the father to update its lifeline. Upward and
 * downward resize limits stop at the father's destroy activation when there is one.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;

import java.util.List;
import java.util.Observable;

public class StateInvariantPresentation extends LabelPresentation
		implements IStateInvariantPresentation {
	/**
	 * @see java.io.Serializable
	 */
	static final long serialVersionUID = 1089409636216881230L;

	/** 名前部分のオフセット */
	public static final double NAME_TOP_OFFSET = 0.0;
	/** 名前部分オフセット(下) */
	public static final double NAME_BOTTOM_OFFSET = 5.0;

	public static final double MIN_WIDTH = 60.0;

	public static final double DEFAULT_HEIGHT = 10.0;
	public static final double DEFAULT_WIDTH = 60.0;

	/**
	 * デフォルト高さ。
	 * 
	 * @return
	 */
	@Override
	public double getDefaultHeight() {
		// Example: a name height of 16 gives 0 + 16 + 5 = 21, unless getMinHeight is larger.
		double nameHeight = NAME_TOP_OFFSET + getNameHeight() + NAME_BOTTOM_OFFSET;
		return Math.max(nameHeight, getMinHeight());
	}

	/**
	 * 名前表示領域の高さ。
	 * 
	 * @return
	 */
	@Override
	public double getNameHeight() {
		double nameH = 0;
		// Auto-resize assumes a fixed single line of 16; otherwise the name is wrapped at the
		// width minus 20.
		nameH = 16.0;
		if (getAutoResize()) {
			return nameH;
		}
		double wrapWidth = getWidth() - 20.0;
		double height = TextMetrics.getWrappedStringHeight(getFont(), getName(), wrapWidth, 0);
		return height;
	}

	/**
	 * モデルのサイズを元にグラフィカル表現のサイズを調整。
	 */
	@Override
	public void resize() {
		if (suppressResize) {
			return;
		}
		if (!isValid()) {
			return;
		}

		if (doAutoResize) {
			super.resize();
		} else {
			// "mm"の幅より小さい幅にはならないようにする。
			double mmLeng = TextMetrics.getStringWidth(getFont(), "mm");
			if (this.getWidth() < mmLeng) {
				this.setWidth(mmLeng);
			}
			if (getFather() != null) {
				// x centres the box on the father; y keeps the current position but never above
				// the father's bottom edge.
				double x = getFather().getCenterX() - getWidth() / 2.0;
				double y = Math.max(getLocation().y, getFather().getMaxY());
				setLocation(new Pnt2d(x, y));
			}

			// 高さの保持
			setHeight(Math.max(getDefaultHeight(), getHeight()));
			// Lifeline更新
			if (getFather() != null) {
				// The lifeline is updated after the move and height change so it reflects the new
				// box.
				getFather().updateLifeline();
			}
		}
	}

	/**
	 * 親を取得する。
	 * 
	 * @return
	 */
	@Override
	public IClassifierRolePresentation getFather() {
		// Returns null when there is no model or no covered role; otherwise only the first role
		// and its first presentation are used.
		UStateInvariant stateInvariant = (UStateInvariant) getModel();
		if (stateInvariant == null || stateInvariant.getCovereds() == null
				|| stateInvariant.getCovereds().isEmpty()) {
			return null;
		}
		List cRoles = stateInvariant.getCovereds();

		UClassifierRole role = (UClassifierRole) cRoles.get(0);
		return (IClassifierRolePresentation) role.getPresentations().get(0);
	}

	@Override
	public String getLabel() {
		return getName();
	}

	// Resize調整 start

	@Override
	public double getMinResizeLeftWidth() {
		return MIN_WIDTH;
	}

	@Override
	public double getMinResizeUpHeight() {
		// Using the current height as the minimum means the box cannot be shrunk from its top
		// edge.
		return getHeight();
	}

	@Override
	public double getMinResizeRightWidth() {
		return MIN_WIDTH;
	}

	@Override
	public double getMinResizeDownHeight() {
		return NAME_TOP_OFFSET + getMinHeight() + NAME_BOTTOM_OFFSET;
	}

	@Override
	public double getMaxResizeUpHeight() {
		double maxY = Double.MAX_VALUE;
		// The limit is the distance from this box's top to the destroy activation's top; without a
		// destroy activation it is unlimited.
		IActivationPresentation destroyAct = getFather().getDestroyActivation();
		if (destroyAct != null) {
			return destroyAct.getMinY() - getMinY();
		}
		return maxY;
	}

	@Override
	public double getMaxResizeDownHeight() {
		double maxY = Double.MAX_VALUE;
		IActivationPresentation destroyAct = getFather().getDestroyActivation();
		if (destroyAct != null) {
			return destroyAct.getMinY() - getMinY();
		}
		return maxY;
	}

	// Resize調整 end

	/**
	 * テキストの行数を求めるメソッド
	 * 
	 * @param text
	 * @return 行数
	 */
	@Override
	public int getLineCount(String text) {
		int line = 1;
		if (text == null || text.equals("")) {
			return 0;
		}
		double wrapW = getWidth() - 20.0;
		// Example: text width 250 and box width 120 give wrapW 100, so (int)(2.5) + 1 = 3 lines.
		line = (int) (TextMetrics.getStringWidth(getFont(), text) / wrapW) + 1;
		return line;
	}

	/**
	 * Notifies this object that the object's model has been changed.
	 * 
	 * @param observable
	 *            the Observable object
	 * @param obj
	 *            null or set
	 */
	@Override
	public void update(Observable observable, Object obj) {
		if (isValid()) {
			// Observers are notified with null whatever argument arrived.
			super.update(observable, null);
			notifyObservers(null);
		}
	}

	@Override
	public boolean isSupportedStyleKey(String key) {
		// Only fill colour, font and font colour style keys are supported.
		if (key.equals("fill.color") || key.equals("font") || key.equals("font.color")) {
			return true;
		}
		return false;
	}
}
